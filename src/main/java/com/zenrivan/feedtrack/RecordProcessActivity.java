/*
 * Times one feeding session and then saves it. onCreate either restores a running record saved in
 * Settings, when the intent carries CONTINUE_RUNNING, or starts a new record with the current
 * child, the kind from the intent and the current time. A Handler loop adds one second per tick
 * while running is true and shows the formatted duration. saveState and loadState copy the record,
 * seconds and running flag to and from Settings around pause and restore. The stop button stores
 * the duration; bottle records go on to VolumeRecordActivity, and other kinds are written to the
 * database before the activity finishes.
 */
package com.zenrivan.feedtrack;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivan.feedtrack.data.FeedTrackDBHelper;
import com.zenrivan.feedtrack.utils.FeedTrackBaseActivity;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordProcessActivity extends FeedTrackBaseActivity {

    private TitleBarManager titleBarManager;
    /**
     * Seconds counted so far; a fresh record starts at -1, because each tick increments before it
     * displays.
     */
    private int seconds;
    /**
     * Whether ticks add to seconds; it is toggled by play/pause and cleared by stop, and saveState
     * persists it.
     */
    private boolean running;
    private FeedingRecord feedingRecord;
    private Settings settings;

    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_process);

        titleBarManager = new TitleBarManager(findViewById(R.id.titlebar), this, false);
        settings = new Settings(PreferenceManager.getDefaultSharedPreferences(this), this);

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"My Tag");

        int kind;
        int child;

        feedingRecord = new FeedingRecord();

        // Resume path: loadState replaces feedingRecord and sets seconds from the saved duration,
        // so kind is read from the restored record rather than from the intent.
        if (getIntent().getBooleanExtra("CONTINUE_RUNNING", false)) {
            loadState();
            kind = feedingRecord.getKind();
            child = FeedTrackDBHelper.getInstance(this).getCurrentChildId();
        } else {
            child = FeedTrackDBHelper.getInstance(this).getCurrentChildId();
            // With -1, the first tick, posted at once, brings seconds to 0, so the timer first
            // shows zero.
            seconds = -1;
            kind = getIntent().getIntExtra("FEEDING TYPE", 0);

            feedingRecord.setChild(child); // Save current child id
            feedingRecord.setKind(kind);

            // The start time is kept as a string formatted with the English locale, so its text
            // does not depend on the device language.
            DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.ENGLISH);
            String startTimePoint = dateFormat.format(new Date());
            feedingRecord.setStartTimePoint(startTimePoint);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes any notification posted under an id equal to the current child's id.
        notificationManager.cancel(child);

        ImageButton playPauseButton = findViewById(R.id.buttonPause);
        ImageButton stopButton = findViewById(R.id.buttonStop);
        ImageView imageViewLRB = findViewById(R.id.imageViewLRB);

        // Kinds 1, 2 and 3 select the left, bottle and right images; any other value leaves the
        // layout's default image.
        switch (kind) {
            case 1:
                imageViewLRB.setImageResource(R.drawable.left_breast_record_activity);
                break;
            case 2:
                imageViewLRB.setImageResource(R.drawable.bottle_record);
                break;
            case 3:
                imageViewLRB.setImageResource(R.drawable.right_breast_record);
                break;
        }
        running = true; // Start counting time
        // Persists the running flag; back press and stop both reset it to false.
        settings.setIsRunning(true);
        playPauseButton.setImageResource(R.drawable.pause_button);

        playPauseButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onButtonPlayPauseClick(view);
                    }
                }
        );

        stopButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onButtonStopClick(view);
                    }
                }
        );

        // Running timer
        runTimer();
        // The partial wake lock keeps the CPU running while timing. It is released in
        // onButtonStopClick, or at onDestroy when the screen goes without a stop.
        wakeLock.acquire();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked first because onButtonStopClick may already have released the lock.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state goes to Settings rather than to outState, so it also outlives a restart of the
        // process.
        saveState();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Overwrites feedingRecord and seconds with the values saveState wrote, including time
        // elapsed since the save when the record was running.
        loadState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveState();
    }

    @Override
    public void onBackPressed() {
        // Leaving by back clears the running flag without storing the record.
        settings.setIsRunning(false);
        super.onBackPressed();
    }

    /**
     * Only the running flag and icon change; the timer loop keeps posting, so a pause just stops
     * the count.
     */
    public void onButtonPlayPauseClick(View view) {
        ImageButton playPauseButton = findViewById(R.id.buttonPause);

        if (running) {
            playPauseButton.setImageResource(R.drawable.play_button);
            running = false;
        } else {
            playPauseButton.setImageResource(R.drawable.pause_button);
            running = true;
        }
    }

    public void onButtonStopClick(View view) {
        wakeLock.release();
        running = false;
        settings.setIsRunning(false);

        // The counted seconds become the record's duration.
        feedingRecord.setDuration(seconds);
        seconds = 0;
        feedingRecord.setEndTimePoint();

        // Bottle feeding asks for the volume before the record is stored
        if (feedingRecord.getKind() == 2) {
            // Bottle records (kind 2) are passed on. This activity finishes when the volume screen
            // returns.
            VolumeRecordActivity.show(this, feedingRecord);
        } else {
            FeedTrackDBHelper.getInstance(this).addRecord(feedingRecord);
            AlarmReceiver.checkCreateAlarm(this, feedingRecord.getChild(), feedingRecord.getStartTimePoint());
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The volume screen returning under this request code ends the session.
            case VolumeRecordActivity.BOTTLE_ACTIVITY_RESULT:
                finish();
                break;
        }
    }

    private void runTimer() {
        final TextView textViewTimer = findViewById(R.id.textViewTimer);
        final Handler handler = new Handler();

        // The first run is posted immediately, then every 1000 ms until the activity is destroyed.
        // It ticks only while running, so a pause stops counting but keeps the loop alive.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    // For example, a new record goes -1, 0, 1, … on successive ticks, one second
                    // apart.
                    seconds++;
                    String timeFormatted = FeedingRecord.getDurationStr(seconds);
                    textViewTimer.setText(timeFormatted);
                }

                // Once the activity is destroyed no further tick is posted, which ends the loop.
                if (!isDestroyed()) {
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    private void saveState() {
        // The wall-clock time in milliseconds lets loadRunningRecord add the seconds that pass
        // while the activity is gone.
        settings.saveRunningRecord(System.currentTimeMillis(), feedingRecord.getChild(),
                feedingRecord.getKind(), seconds, running, feedingRecord.getStartTimePoint());

    }

    private void loadState() {
        feedingRecord = settings.loadRunningRecord();

        // Makes the restored record's child current, and the title bar is refreshed to show it.
        FeedTrackDBHelper.getInstance(this).setCurrentChildId(feedingRecord.getChild(), true);
        if (titleBarManager != null) {
            titleBarManager.update();
        }

        // If the record was running when saved, this already includes the time since the save.
        // Less one, as for a new record: the first timer tick increments before display.
        seconds = feedingRecord.getDuration() - 1;
    }
}
