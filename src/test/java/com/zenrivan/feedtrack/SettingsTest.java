/*
 * Drives the settings screen through Robolectric the way a user reaches it, by clicking the main
 * screen's title bar icon and starting whatever activity that click requested. Each test begins
 * with the database helper's static state cleared, one child saved and the main activity set up.
 * Preferences are either read from the fragment's preference screen or clicked in the list, after
 * which the main looper is idled so listeners and dialogs have run. Assertions read the default
 * SharedPreferences, preference summaries and enabled states, and the main screen once settings
 * hands its result back.
 */
package com.zenrivan.feedtrack;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenrivan.feedtrack.data.FeedTrackDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The app's default SharedPreferences, the same store the settings screen writes, read back to
     * check what each tap saved.
     */
    private SharedPreferences prefs;
    /**
     * Already set up; openSettings clicks inside it, and the language test pauses and resumes it
     * to see the change.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // Runs before getInstance so the helper's static instance and current child start empty
        // instead of carrying over from an earlier test.
        TestSupport.resetDatabaseHelper();
        // Saved before startApp, so the main screen is created with a child already in the
        // database.
        FeedTrackDBHelper.getInstance(RuntimeEnvironment.getApplication()).addChild(new Child(0, 6, "Anna", ""));
        prefs = TestSupport.prefs();
        main = TestSupport.startApp();
    }

    /**
     * startNext fails the test if the click started nothing or an activity of another class.
     */
    private ActivityController<SettingsActivity> openSettings() {
        main.get().findViewById(R.id.titlebar_settings_image).performClick();
        return TestSupport.startNext(main.get(), SettingsActivity.class);
    }

    private Preference find(SettingsActivity activity, String title) {
        // The settings activity places its PreferenceFragment in android.R.id.content;
        // findPreference matches keys, so callers pass key strings even though the parameter is
        // named title.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        return fragment.getPreferenceScreen().findPreference(title);
    }

    /** Taps the row of the preference with that key, or with that title when it has no key. */
    private Preference tap(SettingsActivity activity, String keyOrTitle) {
        // Rows are scanned in adapter order and the first one whose key or title equals the
        // argument is clicked.
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Preference preference = (Preference) list.getAdapter().getItem(i);
            if (keyOrTitle.equals(preference.getKey()) || keyOrTitle.equals(String.valueOf(preference.getTitle()))) {
                // The view argument is null; the list still calls its item click listener with
                // position and id i.
                list.performItemClick(null, i, i);
                // Lets click handlers, summary updates and any dialog finish before the caller
                // inspects them.
                TestSupport.settle();
                return preference;
            }
        }
        throw new AssertionError("no preference " + keyOrTitle);
    }

    /**
     * Preference keys are string resources, used both on the preference screen and in
     * SharedPreferences.
     */
    private String key(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void settingsShowValuesAndSwitchTheMainButtons() {
        SettingsActivity settings = openSettings().get();
        assertEquals("Breast feeding: on", String.valueOf(find(settings, key(R.string.pref_breast_feeding_key)).getSummary()));
        assertEquals("Language: System default", String.valueOf(find(settings, key(R.string.pref_language_key)).getSummary()));
        assertEquals("default", prefs.getString(key(R.string.pref_language_key), ""));

        // Bottle is tapped before breast, so breast can then be switched off and bottle is left as
        // the only kind, which the main screen checks reflect.
        tap(settings, key(R.string.pref_bottle_feeding_key));
        Preference breast = tap(settings, key(R.string.pref_breast_feeding_key));
        assertEquals("Breast feeding: off", String.valueOf(breast.getSummary()));

        // The reminder row opens a time dialog; its TimePicker is found by walking the dialog's
        // view tree.
        Preference time = tap(settings, key(R.string.pref_notification_time_key));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = findPicker(dialog.getWindow().getDecorView());
        picker.setHour(1);
        picker.setMinute(30);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        // The time is stored in minutes: 1 h and 30 min give 1 * 60 + 30 = 90, shown in the
        // summary as 01:30.
        assertEquals(90, prefs.getInt(key(R.string.pref_notification_time_key), 0));
        assertEquals("Remind after: 01:30 (hh:mm)", String.valueOf(time.getSummary()));

        settings.finish();
        // Delivers the finished settings activity's result code and intent to the main activity,
        // whose buttons are checked next.
        TestSupport.returnResult(main.get(), settings);
        // With only bottle on, the bottle button shows and the left button and first splitter are
        // gone.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.buttonB).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.buttonL).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.button_splitter1).getVisibility());
    }

    /**
     * Depth-first search that returns the first TimePicker in child order, or null when the tree
     * has none.
     */
    private TimePicker findPicker(View view) {
        if (view instanceof TimePicker) {
            return (TimePicker) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TimePicker found = findPicker(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void feedingKindsNeverBothOffAndRemindersEnableTheTime() {
        SettingsActivity settings = openSettings().get();
        Preference bottle = find(settings, key(R.string.pref_bottle_feeding_key));
        // Switching breast off here also turns bottle on, so the two feeding kinds are never both
        // off.
        tap(settings, key(R.string.pref_breast_feeding_key));
        assertTrue(prefs.getBoolean(key(R.string.pref_bottle_feeding_key), false));
        assertEquals("Bottle feeding: on", String.valueOf(bottle.getSummary()));

        Preference time = find(settings, key(R.string.pref_notification_time_key));
        // The first tap disables the time row and the second enables it again.
        tap(settings, key(R.string.pref_use_standard_notifications_key));
        assertFalse(time.isEnabled());
        tap(settings, key(R.string.pref_use_standard_notifications_key));
        assertTrue(time.isEnabled());
    }

    @Test
    public void languageRecreatesTheScreensInIt() {
        ActivityController<SettingsActivity> settings = openSettings();
        tap(settings.get(), key(R.string.pref_language_key));
        // The third item of the language list is stored as "es" and applied at once to the
        // settings activity's configuration.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        TestSupport.settle();
        assertEquals("es", prefs.getString(key(R.string.pref_language_key), ""));
        assertEquals("es", settings.get().getResources().getConfiguration().locale.getLanguage());

        settings.get().finish();
        // Pausing and resuming the main activity is what makes it pick up the new language; after
        // settle its left button carries the Spanish text.
        main.pause().resume();
        TestSupport.settle();
        assertEquals("Izquierda", ((TextView) main.get().findViewById(R.id.buttonL)).getText().toString());
    }

    @Test
    public void aboutOpensFromSettingsWithLinks() {
        SettingsActivity settings = openSettings().get();
        // The About row is matched by its title string.
        tap(settings, settings.getString(R.string.title_activity_about));
        AboutActivity about = TestSupport.startNext(settings, AboutActivity.class).get();
        TextView authors = about.findViewById(R.id.textViewAuthors);
        Spanned text = (Spanned) authors.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The authors text carries six clickable spans; clicking the first starts an ACTION_VIEW
        // intent for its address.
        assertEquals(6, links.length);
        links[0].onClick(authors);
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.flaticon.com/authors/freepik", browser.getDataString());
    }

    @Test
    public void privacyPolicyOpensFromSettings() {
        SettingsActivity settings = openSettings().get();
        tap(settings, settings.getString(R.string.title_activity_privacy));
        PrivacyPolicyActivity privacy = TestSupport.startNext(settings, PrivacyPolicyActivity.class).get();
        TextView text = privacy.findViewById(R.id.tvPrivacyText);
        assertTrue(text.getText().toString().contains("local SQLite database"));
        // The policy text scrolls inside its TextView through a ScrollingMovementMethod.
        assertTrue(text.getMovementMethod() instanceof android.text.method.ScrollingMovementMethod);
    }
}
