package com.zenrivan.feedtrack;

import android.os.Bundle;

import com.zenrivan.feedtrack.utils.FeedTrackBaseActivity;

/**
 * Shows SettingsFragment; MainActivity re-checks its bottom buttons when this screen returns.
 */
public class SettingsActivity extends FeedTrackBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    /**
     * The whole hours of a time in minutes, padded to two digits. For example, 90 gives "01".
     */
    public static String getHoursText(int minutes) {
        return String.format("%02d", minutes / 60);
    }

    /**
     * The minutes left over after the whole hours, padded to two digits. For example, 90 gives "30".
     */
    public static String getRemainingMinutes(int minutes) {
        return String.format("%02d", minutes % 60);
    }
}
