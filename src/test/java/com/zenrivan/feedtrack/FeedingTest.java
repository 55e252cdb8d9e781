/*
 * Robolectric tests of recording feedings: the RecordProcessActivity timer, VolumeRecordActivity
 * for bottle volume, MainActivity's feeding list and the pick-up of an unfinished feeding kept in
 * preferences. setUp resets the database helper and adds Ann as the only, current child. Time
 * moves only when a test idles the main looper, through pass or idleFor, and the timer's text and
 * the saved durations are checked against those seconds. Helpers start a bottle feeding, carry out
 * a list scroll, answer the latest dialog and read list rows after settling.
 */
package com.zenrivan.feedtrack;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.zenrivan.feedtrack.data.FeedTrackDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenrivan.feedtrack.TestSupport.prefs;
import static com.zenrivan.feedtrack.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

/** The app's classes are instrumented so that their System.currentTimeMillis follows the clock idleFor moves. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zenrivan.feedtrack")
public class FeedingTest {

    private Context app;
    private FeedTrackDBHelper db;
    private int ann;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabaseHelper();
        app = RuntimeEnvironment.getApplication();
        db = FeedTrackDBHelper.getInstance(app);
        // Ann is stored without a photo or comment, and her id is made the current child for every
        // test.
        ann = db.addChild(new Child(0, 6, "Ann", ""));
        prefs().edit().putInt("currentChild", ann).apply();
    }

    @Test
    public void breastFeedingIsTimedSavedAndListedFirst() {
        // An older feeding, so the new one must come out first in the list.
        addRecord(ann, 1, 60);
        ActivityController<MainActivity> run = TestSupport.startApp();
        MainActivity main = run.get();
        main.findViewById(R.id.buttonR).performClick();
        RecordProcessActivity timer = TestSupport.startNext(main, RecordProcessActivity.class).get();
        // Five running seconds show "00:05"; the three paused seconds add nothing, so 5 + 120 =
        // 125 seconds are saved.
        pass(5);
        assertEquals("00:05", text(timer, R.id.textViewTimer));
        timer.findViewById(R.id.buttonPause).performClick();
        pass(3);
        assertEquals("00:05", text(timer, R.id.textViewTimer));
        timer.findViewById(R.id.buttonPause).performClick();
        pass(120);
        timer.findViewById(R.id.buttonStop).performClick();
        assertTrue(timer.isFinishing());

        FeedingRecord saved = db.getAllRecordsForCurrentChild().get(0);
        // Kind 3 is the right breast, the kind buttonR starts.
        assertEquals(3, saved.getKind());
        assertEquals(125, saved.getDuration());
        assertFalse(saved.getStartTimePoint().isEmpty());
        assertFalse(saved.getEndTimePoint().isEmpty());
        // Stopping the feeding leaves a reminder alarm scheduled.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // Resuming reloads the list, and row 0 is the new feeding.
        View row = row(resume(run), 0);
        assertTrue(text(row, R.id.textViewMainListDate).matches("\\d\\d-\\d\\d-\\d{4}"));
        assertTrue(text(row, R.id.textViewMainListTime).matches("\\d\\d:\\d\\d"));
        // 125 seconds show as "00h 02m": the 5 leftover seconds are dropped.
        assertEquals("00h 02m", text(row, R.id.textViewDuration));
        assertIcon(R.drawable.feeding_type_right_breast, row);
        // The stats icon is enabled while the child has feedings.
        assertTrue(main.findViewById(R.id.titlebar_stat_image).isEnabled());
    }

    @Test
    public void bottleFeedingAsksVolumeAndCancelSavesNothing() {
        // Turning bottle feeding on makes buttonB visible.
        prefs().edit().putBoolean(app.getString(R.string.pref_bottle_feeding_key), true).apply();
        ActivityController<MainActivity> run = TestSupport.startApp();
        MainActivity main = run.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonB).getVisibility());

        VolumeRecordActivity volume = bottle(main, 90);
        // The volume screen shows the timed 90 seconds as "01:30"; Cancel finishes it and stores
        // nothing.
        assertEquals("01:30", text(volume, R.id.recordedTimeTextView));
        volume.findViewById(R.id.buttonCancel).performClick();
        assertTrue(volume.isFinishing());
        assertTrue(db.getAllRecordsForCurrentChild().isEmpty());

        volume = bottle(main, 10);
        // The three pickers give the digits of the volume: 1, 2 and 5 make 125.
        picker(volume, R.id.hundredsNumberPicker).setValue(1);
        picker(volume, R.id.decadesNumberPicker).setValue(2);
        picker(volume, R.id.unitsNumberPicker).setValue(5);
        volume.findViewById(R.id.buttonOk).performClick();
        FeedingRecord saved = db.getAllRecordsForCurrentChild().get(0);
        assertEquals(2, saved.getKind());
        assertEquals(125, saved.getVolume());
        View row = row(resume(run), 0);
        // For a bottle the duration column shows the volume and the ml string instead of a time.
        assertEquals("125" + app.getString(R.string.ml), text(row, R.id.textViewDuration));
        assertIcon(R.drawable.feeding_type_bottle, row);
    }

    @Test
    public void feedingListShowsCurrentChildNewestFirstAndDeletes() {
        // Bob's feeding must not show: the list holds only the current child's two.
        int bob = db.addChild(new Child(0, 3, "Bob", ""));
        addRecord(ann, 1, 5430);
        addRecord(bob, 2, 0);
        addRecord(ann, 3, 3599);
        MainActivity main = TestSupport.startApp().get();
        ListView list = main.findViewById(R.id.listView);
        View stats = main.findViewById(R.id.titlebar_stat_image);
        assertEquals(2, list.getCount());
        // All rows share one start time, and the one added later is first; 3599 s shows "00h 59m"
        // and 5430 s, 90.5 minutes, shows "01h 30m".
        assertEquals("00h 59m", text(row(main, 0), R.id.textViewDuration));
        assertEquals("01h 30m", text(row(main, 1), R.id.textViewDuration));

        // The delete icon removes its row at once, and the stats icon stays enabled while one row
        // remains.
        row(main, 0).findViewById(R.id.imageViewMainListDelete).performClick();
        assertEquals(1, list.getCount());
        assertEquals(1, db.getAllRecordsForCurrentChild().get(0).getKind());
        assertTrue(stats.isEnabled());
        row(main, 0).findViewById(R.id.imageViewMainListDelete).performClick();
        assertTrue(db.getAllRecordsForCurrentChild().isEmpty());
        // With none left, the empty view shows and the stats icon is dimmed to half alpha.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_list_view).getVisibility());
        assertEquals(0.5f, stats.getAlpha(), 0.001f);
        while (shadowOf(main).getNextStartedActivity() != null) { // past the permission requests
        }
        // The icon gets a touch down and up, the path a finger takes, rather than performClick,
        // and no activity may start from it.
        stats.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        stats.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void scrollToTopButtonShowsAfterScrollingDownAndGoesBackToTop() {
        // Forty rows make a list that can be scrolled well past its first screen.
        for (int i = 0; i < 40; i++) {
            addRecord(ann, 1, 60);
        }
        MainActivity main = TestSupport.startApp().get();
        ListView list = main.findViewById(R.id.listView);
        View fab = main.findViewById(R.id.listFab);
        // Scrolling to position 30 and ending the scroll shows the scroll-to-top button.
        list.smoothScrollToPosition(30);
        scroll(list);
        assertEquals(View.VISIBLE, fab.getVisibility());

        // The button brings the list back to position 0 and hides itself.
        fab.performClick();
        scroll(list);
        assertEquals(0, list.getFirstVisiblePosition());
        assertFalse(fab.isShown());
    }

    @Test
    public void unfinishedFeedingContinuesWithElapsedTimeOnYes() {
        MainActivity main = TestSupport.startApp().get();
        main.findViewById(R.id.buttonL).performClick();
        ActivityController<RecordProcessActivity> left = TestSupport.startNext(main, RecordProcessActivity.class);
        pass(30);
        // Paused and stopped but not finished, the timer leaves its feeding unfinished; then 65.5
        // seconds pass with no activity running.
        left.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(65500));

        main = TestSupport.startApp().get();
        // A new start asks whether to go on; Yes reopens the timer at 30 + 65 = 95 seconds,
        // counting only whole elapsed seconds.
        answer(DialogInterface.BUTTON_POSITIVE);
        RecordProcessActivity timer = TestSupport.startNext(main, RecordProcessActivity.class).get();
        TestSupport.settle();
        assertEquals(FeedingRecord.getDurationStr(95), text(timer, R.id.textViewTimer));
    }

    @Test
    public void unfinishedBottleOnNoAsksVolumeThenStartsRequestedFeeding() {
        // A 40-second bottle feeding, kind 2, is kept as the running record with its running flag
        // off, and "isRunning" marks it unfinished.
        new Settings(prefs(), app).saveRunningRecord(ShadowSystem.currentTimeMillis(), ann, 2, 40, false, "Jan 5, 2024 10:00:00 AM");
        prefs().edit().putBoolean("isRunning", true).apply();
        // The launch also asks for a new feeding of kind 1, the left breast, for Ann.
        Intent intent = TestSupport.launchIntent().putExtra("IS_NEW_FEEDING", true)
                .putExtra("FEEDING TYPE", 1).putExtra("CHILD ID", ann);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // No still sends the unfinished bottle feeding to the volume screen with its 40 seconds.
        answer(DialogInterface.BUTTON_NEGATIVE);

        VolumeRecordActivity volume = TestSupport.startNext(main, VolumeRecordActivity.class).get();
        assertEquals("00:40", text(volume, R.id.recordedTimeTextView));
        // OK with the pickers untouched saves 100 ml, and then the timer for the requested kind 1
        // starts.
        volume.findViewById(R.id.buttonOk).performClick();
        TestSupport.returnResult(main, volume);
        FeedingRecord saved = db.getAllRecordsForCurrentChild().get(0);
        assertEquals(2, saved.getKind());
        assertEquals(40, saved.getDuration());
        assertEquals(100, saved.getVolume());
        RecordProcessActivity timer = TestSupport.startNext(main, RecordProcessActivity.class).get();
        assertEquals(1, timer.getIntent().getIntExtra("FEEDING TYPE", 0));
    }

    @Test
    public void leavingTheTimerWithoutStopReleasesItsWakeLockAndEndsItsTicks() {
        MainActivity main = TestSupport.startApp().get();
        main.findViewById(R.id.buttonL).performClick();
        ActivityController<RecordProcessActivity> left = TestSupport.startNext(main, RecordProcessActivity.class);
        PowerManager.WakeLock first = left.get().wakeLock;
        // Recreating the activity releases the lock the old instance held.
        left.recreate();
        assertFalse(first.isHeld());
        RecordProcessActivity timer = left.get();
        // Leaving by Back and destroying the activity releases the new instance's lock too.
        timer.onBackPressed();
        left.pause().stop().destroy();
        assertFalse(timer.wakeLock.isHeld());
        // One second passes first, so the reading compared is taken after the activity is gone,
        // and three more seconds must not change it.
        pass(1);
        String shown = text(timer, R.id.textViewTimer);
        pass(3);
        assertEquals(shown, text(timer, R.id.textViewTimer));
    }

    @Test
    public void runningRecordGainsWholeElapsedSecondsOnlyWhileRunning() {
        Settings settings = new Settings(prefs(), app);
        // 30 seconds are saved as running; after 65.5 s loading gives 95, whole seconds only, and
        // with "recordRunning" false the stored 30 comes back unchanged.
        settings.saveRunningRecord(ShadowSystem.currentTimeMillis(), ann, 1, 30, true, "start");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(65500));
        assertEquals(95, settings.loadRunningRecord().getDuration());
        prefs().edit().putBoolean("recordRunning", false).apply();
        assertEquals(30, settings.loadRunningRecord().getDuration());
    }

    private void addRecord(int child, int kind, int seconds) {
        // The start time and the zero fourth argument, the bottle volume, are the same for every
        // row; only duration, kind and child differ.
        db.addRecord(new FeedingRecord(seconds, kind, child, 0, "Jan 5, 2024 10:00:00 AM", "", ""));
    }

    /** Second by second: each tick waits behind a UI frame, so one long idle would count fewer ticks. */
    private static void pass(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private VolumeRecordActivity bottle(MainActivity main, int seconds) {
        main.findViewById(R.id.buttonB).performClick();
        // buttonB starts the same timer activity, and Stop then opens the volume screen from it.
        RecordProcessActivity timer = TestSupport.startNext(main, RecordProcessActivity.class).get();
        pass(seconds);
        timer.findViewById(R.id.buttonStop).performClick();
        return TestSupport.startNext(timer, VolumeRecordActivity.class).get();
    }

    /** Robolectric's list only records a smooth scroll: carry it out and report its end as the list would. */
    private static void scroll(ListView list) {
        list.setSelection(shadowOf(list).getSmoothScrolledPosition());
        // settle after the jump so the list lays out before the idle state is reported, and again
        // so the button's reaction to it runs.
        TestSupport.settle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.settle();
    }

    private static MainActivity resume(ActivityController<MainActivity> main) {
        // Pausing and resuming makes MainActivity reload its list from the database.
        return main.pause().resume().get();
    }

    private static View row(MainActivity main, int position) {
        // settle first so the list has laid out its rows; getChildAt counts visible rows, which
        // match list positions while the list is at the top.
        TestSupport.settle();
        return ((ListView) main.findViewById(R.id.listView)).getChildAt(position);
    }

    private static NumberPicker picker(VolumeRecordActivity volume, int id) {
        return volume.findViewById(id);
    }

    private static void assertIcon(int drawable, View row) {
        ImageView icon = row.findViewById(R.id.imageViewMainListFeedingType);
        // Compares the resource id the row's icon drawable was created from.
        assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private static void answer(int button) {
        // The cast expects the androidx AlertDialog MainActivity shows for an unfinished feeding;
        // settle lets the click's work run.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        TestSupport.settle();
    }
}
