/*
 * Shows the preference screen from XML and keeps each preference's summary in step with its value.
 * onCreate finds the Preference for every key already in the default SharedPreferences, registers
 * this fragment as its change listener, and feeds the stored value through onPreferenceChange so
 * that initial summaries appear. onPreferenceChange updates the summary for each known key. It
 * keeps at least one feeding type on, enables the notification time only while notifications are
 * on, replaces the value "1" for language and volume unit with the first listed value, and
 * recreates the activity on language changes after the first.
 */
package com.zenrivan.feedtrack;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    /**
     * Counts language updates; the first comes from the initial binding in onCreate, so only later
     * ones recreate the activity.
     */
    private int updateCount;
    private SharedPreferences mPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_fragment);

        bindPreferenceSummaryToValue(getAllPreferences());

        if (mPrefs == null) {
            mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        }
    }

    public List<Preference> getAllPreferences() {
        if (mPrefs == null) {
            mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        }
        // Only keys that have already been stored are bound; a preference whose value was never
        // saved gets no listener or summary here.
        Set<String> keys = mPrefs.getAll().keySet();
        List<Preference> list = new ArrayList<Preference>();

        for(String key : keys){
            // findPreference returns null for stored keys that are not on this screen; such nulls
            // are kept in the list and skipped in the binding loop.
            Preference pref = findPreference(key);
            list.add(pref);
        }

        return list;
    }

    private void bindPreferenceSummaryToValue(List<Preference> preferences) {
        for (int i = 0; i < preferences.size(); i++) {
            Preference preference = preferences.get(i);
            if (preference != null) {
                // Устанавливаем onPreferenceChanges для изначальной загрузки summary preference'а
                preference.setOnPreferenceChangeListener(this);

                if (preference.getKey().equals(getString(R.string.pref_breast_feeding_key)) ||
                        preference.getKey().equals(getString(R.string.pref_bottle_feeding_key)) ||
                        preference.getKey().equals(getString(R.string.pref_use_standard_notifications_key))) {
                    // Stored values are read with the type that onPreferenceChange casts them to:
                    // boolean here, int and String below.
                    onPreferenceChange(preference, mPrefs.getBoolean(preference.getKey(), false));
                }

                if (preference.getKey().equals(getString(R.string.pref_notification_time_key))) {
                    onPreferenceChange(preference, mPrefs.getInt(preference.getKey(), 0));
                }

                if (preference.getKey().equals(getString(R.string.pref_language_key)) ||
                        preference.getKey().equals(getString(R.string.pref_volume_unit_key))) {
                    onPreferenceChange(preference, mPrefs.getString(preference.getKey(), ""));
                }
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals(getString(R.string.pref_breast_feeding_key))) {
            // newValue must be a Boolean here; any other type throws on the cast.
            boolean state = (boolean) newValue;
            preference.setSummary(getString(R.string.pref_breast_feeding_summary) + boolToStr(state));
            checkFeedingTypes(preference, state);
            Log.i(getString(R.string.log_tag_settings), getString(R.string.pref_breast_feeding_summary) + boolToStr(state));
        }

        if (preference.getKey().equals(getString(R.string.pref_bottle_feeding_key))) {
            boolean state = (boolean) newValue;
            preference.setSummary(getString(R.string.pref_bottle_feeding_summary) + boolToStr(state));
            checkFeedingTypes(preference, state);
            Log.i(getString(R.string.log_tag_settings), getString(R.string.pref_bottle_feeding_summary) + boolToStr(state));
        }

        if (preference.getKey().equals(getString(R.string.pref_use_standard_notifications_key))) {
            boolean state = (boolean) newValue;
            preference.setSummary(getString(R.string.pref_use_standard_notifications_summary) + boolToStr(state));
            Log.i(getString(R.string.log_tag_settings), getString(R.string.pref_use_standard_notifications_summary) + boolToStr(state));
            Preference notificationPreference = findPreference(getString(R.string.pref_notification_time_key));
            // The notification time can be edited only while notifications are on.
            if (state)
                notificationPreference.setEnabled(true);
            else
                notificationPreference.setEnabled(false);
        }

        if (preference.getKey().equals(getString(R.string.pref_notification_time_key))) {
            // The value is in minutes; the summary joins the summary text, SettingsActivity's
            // hours text and remaining minutes with ":", and then the time format suffix.
            int timeInMinutes = (int) newValue;
            preference.setSummary(getString(R.string.pref_notification_time_summary) +
                    SettingsActivity.getHoursText(timeInMinutes) + ":" +
                    SettingsActivity.getRemainingMinutes(timeInMinutes) + getString(R.string.pref_time_format));

            Log.i(getString(R.string.log_tag_settings), getString(R.string.pref_notification_time_summary) + String.valueOf(timeInMinutes));
        }

        if (preference.getKey().equals(getString(R.string.pref_language_key))) {
            updateCount++;
            String prefValue = (String) newValue;

            // The value "1" shows the default-language text, and the stored value is replaced with
            // the first entry of the language values list.
            if (prefValue.equals("1")) {
                preference.setSummary(getString(R.string.pref_language_summary) + getString(R.string.default_language_value));
                String[] prefValuesList = getResources().getStringArray(R.array.pref_language_values_list);
                String firstValue = prefValuesList[0];
                mPrefs.edit().putString(preference.getKey(), firstValue).apply();
            } else {
                preference.setSummary(getString(R.string.pref_language_summary) + prefValue);
            }

            // Skips the call made during onCreate's binding, so that opening the screen does not
            // recreate the activity.
            if (updateCount > 1) {
                getActivity().recreate();
            }
        }

        if (preference.getKey().equals(getString(R.string.pref_volume_unit_key))) {
            String prefValue = (String) newValue;

            // Handled like language, but with the unit values list and no recreate.
            if (prefValue.equals("1")) {
                preference.setSummary(getString(R.string.pref_volume_unit_summary) + getString(R.string.default_unit_value));
                String[] prefValuesList = getResources().getStringArray(R.array.pref_volume_unit_values_list);
                String firstValue = prefValuesList[0];
                mPrefs.edit().putString(preference.getKey(), firstValue).apply();
            } else {
                preference.setSummary(getString(R.string.pref_volume_unit_summary) + prefValue);
            }
        }

        return true;
    }

    /**
     * Keeps at least one feeding type enabled. Turning one switch off while the other is stored as
     * false forces the other on, both in preferences and on screen. For example, switching breast
     * feeding off with bottle stored false sets bottle to true, checks its switch and shows it as
     * enabled.
     */
    private void checkFeedingTypes(Preference preference, Boolean state) {
        String targetKey = null;
        String textValue = null;

        if (preference.getKey().equals(getString(R.string.pref_breast_feeding_key))) {
            targetKey = getString(R.string.pref_bottle_feeding_key);
            textValue = getString(R.string.pref_bottle_feeding_summary) + boolToStr(true);
        }

        if (preference.getKey().equals(getString(R.string.pref_bottle_feeding_key))) {
            targetKey = getString(R.string.pref_breast_feeding_key);
            textValue = getString(R.string.pref_breast_feeding_summary) + boolToStr(true);
        }

        if (targetKey != null && textValue != null) {
            SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
            // The other switch's stored value; a missing key counts as false.
            boolean targetState = sharedPreferences.getBoolean(targetKey, false);

            if (state == false && targetState == false) {
                mPrefs.edit().putBoolean(targetKey, true).apply();
                SwitchPreference targetPreference = (SwitchPreference) findPreference(targetKey);
                targetPreference.setChecked(true);
                targetPreference.setSummary(textValue);
            }
        }
    }

    private String boolToStr(boolean state) {
        if (state)
            return getString(R.string.flag_enabled);
        else
            return getString(R.string.flag_disabled);
    }
}
