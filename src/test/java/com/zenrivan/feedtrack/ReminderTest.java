/*
 * Robolectric tests of feeding reminders: setUp adds Tom and then Mia, makes Mia current and turns
 * on standard notifications at 90 minutes with bottle feeding allowed. Stopping a feeding
 * schedules an alarm through AlarmReceiver; its PendingIntent, sent here by hand, posts a
 * notification under the child's id whose actions each open MainActivity for one feeding kind.
 * fire calls the receiver directly with fixed extras to check titles, texts, icons and which
 * actions appear under different preferences.
 */
package com.zenrivan.feedtrack;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivan.feedtrack.data.FeedTrackDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenrivan.feedtrack.TestSupport.prefs;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private Application app;
    private int other;
    private int child;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabaseHelper();
        app = RuntimeEnvironment.getApplication();
        FeedTrackDBHelper dbHelper = FeedTrackDBHelper.getInstance(app);
        other = dbHelper.addChild(new Child(0, 3, "Tom", ""));
        child = dbHelper.addChild(new Child(0, 6, "Mia", ""));
        // commit writes the preferences before any screen or receiver reads them; breast feeding
        // is left unset, and actionsFollowAllowedKinds shows it counts as on.
        prefs().edit().putInt("currentChild", child).putBoolean("pref_use_standard_notifications", true)
                .putInt("pref_notification_time", 90).putString("pref_language", "default")
                .putBoolean("pref_bottle_feeding", true).commit();
    }

    @Test
    public void savedFeedingSetsReminderWhoseActionStartsThatFeeding() throws Exception {
        MainActivity main = TestSupport.startApp().get();
        // The first permission request is answered with 0, a grant.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{0});
        // The host keeps the answers, so later starts ask no more.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.SCHEDULE_EXACT_ALARM);
        main.findViewById(R.id.buttonL).performClick();
        RecordProcessActivity timer = TestSupport.startNext(main, RecordProcessActivity.class).get();
        AlarmReceiver.checkCreateAlarm(timer, child, "earlier"); // to be replaced
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        timer.findViewById(R.id.buttonStop).performClick();

        // A single alarm, though one was set before the feeding: stopping replaces Mia's earlier
        // alarm rather than adding another.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms(timer).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // Wakes the device at a wall-clock time 90 minutes after the stop, with 2 seconds allowed
        // for the test's own run.
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).type);
        assertEquals(System.currentTimeMillis() + 90 * 60_000L, alarms.get(0).triggerAtTime, 2000);
        // The alarm's request code is the child's id.
        assertEquals(child, shadowOf(alarms.get(0).operation).getRequestCode());
        // The toast writes the 90 minutes as hours and minutes.
        assertEquals("Next feeding reminder in 01:30", ShadowToast.getTextOfLatestToast());

        String started = FeedTrackDBHelper.getInstance(app).getAllRecordsForCurrentChild().get(0).getStartTimePoint();
        alarms.get(0).operation.send();
        TestSupport.settle();
        // The notification is posted under Mia's id, in the app's channel, and its text carries
        // the saved feeding's start time.
        Notification notification = shadowOf(manager()).getNotification(child);
        String channel = app.getString(R.string.notification_channel_id);
        assertEquals(channel, notification.getChannelId());
        assertNotNull(manager().getNotificationChannel(channel));
        assertEquals("Mia: feeding time", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Last feeding: " + started, notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Left 1, Bottle 2, Right 3", actions(notification));

        // Tom is made current so the check below shows the action follows the child in the
        // notification.
        prefs().edit().putInt("currentChild", other).commit(); // the app was left on Tom
        // Action 2 is Right, kind 3; its intent opens MainActivity, which starts the timer for Mia
        // with the right breast picture.
        Intent tap = shadowOf(notification.actions[2].actionIntent).getSavedIntent();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        RecordProcessActivity next = TestSupport.startNext(opened, RecordProcessActivity.class).get();
        assertEquals("Mia", ((TextView) next.findViewById(R.id.titlebar_name)).getText().toString());
        ImageView kind = next.findViewById(R.id.imageViewLRB);
        assertEquals(R.drawable.right_breast_record, shadowOf(kind.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noAlarmWithNotificationsOff() {
        // With notifications off nothing is scheduled and no toast shows.
        prefs().edit().putBoolean("pref_use_standard_notifications", false).commit();
        AlarmReceiver.checkCreateAlarm(app, child, "now");
        assertTrue(alarms(app).getScheduledAlarms().isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void actionsFollowAllowedKinds() throws Exception {
        // All three kinds show by default; turning breast feeding off leaves only Bottle, turning
        // bottle off leaves Left and Right.
        assertEquals("Left 1, Bottle 2, Right 3", actions(fire()));
        prefs().edit().putBoolean("pref_breast_feeding", false).commit();
        assertEquals("Bottle 2", actions(fire()));
        prefs().edit().putBoolean("pref_breast_feeding", true).putBoolean("pref_bottle_feeding", false).commit();
        assertEquals("Left 1, Right 3", actions(fire()));
    }

    @Test
    public void textsAndIconsFollowLanguage() throws Exception {
        // Each row holds the language preference, the expected title, the text before the feeding
        // time and the actions; "default" and "en" share texts but not icons.
        String[][] cases = {
                {"default", "Mia: feeding time", "Last feeding: ", "Left 1, Bottle 2, Right 3"},
                {"en", "Mia: feeding time", "Last feeding: ", "Left 1, Bottle 2, Right 3"},
                {"es", "Mia: hora de comer", "Última toma: ", "Izquierda 1, Biberón 2, Derecha 3"},
                {"ru", "Mia: время кормления", "Последнее кормление: ", "Левая 1, Бутылочка 2, Правая 3"},
                {"uk", "Mia: час годування", "Останнє годування: ", "Ліва 1, Пляшечка 2, Права 3"}};
        // Left and right icons per language, in the same order as the cases; ru and uk share
        // icons, and the bottle icon is the same for all.
        int[][] icons = {{R.drawable.l_small, R.drawable.r_small}, {R.drawable.l_small_en, R.drawable.r_small_en},
                {R.drawable.l_small_es, R.drawable.r_small_es}, {R.drawable.l_small_uk_ru, R.drawable.r_small_uk_ru},
                {R.drawable.l_small_uk_ru, R.drawable.r_small_uk_ru}};
        for (int i = 0; i < cases.length; i++) {
            prefs().edit().putString("pref_language", cases[i][0]).commit();
            Notification notification = fire();
            assertEquals(cases[i][1], notification.extras.getString(Notification.EXTRA_TITLE));
            // The text ends with the FEED TIME extra the receiver got.
            assertEquals(cases[i][2] + "10:15", notification.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(cases[i][3], actions(notification));
            assertEquals(icons[i][0], notification.actions[0].getIcon().getResId());
            assertEquals(R.drawable.b_small, notification.actions[1].getIcon().getResId());
            assertEquals(icons[i][1], notification.actions[2].getIcon().getResId());
        }
    }

    /**
     * The receiver's request codes are the clock's milliseconds plus 0 to 3, so a fire within
     * 3 ms of the last one would be handed that one's PendingIntents: fires here are further apart,
     * as the alarms of a user's feedings are.
     */
    private Notification fire() throws InterruptedException {
        Thread.sleep(5);
        Intent intent = new Intent(app, AlarmReceiver.class).putExtra("CHILD ID", child)
                .putExtra("CHILD NAME", "Mia").putExtra("FEED TIME", "10:15");
        new AlarmReceiver().onReceive(app, intent);
        // Read back by the child's id, under which the receiver posts.
        return shadowOf(manager()).getNotification(child);
    }

    /** Each action as its title and the feeding kind its intent asks for. */
    private static String actions(Notification notification) {
        StringBuilder text = new StringBuilder();
        for (Notification.Action action : notification.actions) {
            Intent intent = shadowOf(action.actionIntent).getSavedIntent();
            // Every action must open MainActivity.
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            text.append(text.length() > 0 ? ", " : "").append(action.title).append(' ')
                    .append(intent.getIntExtra("FEEDING TYPE", 0));
        }
        return text.toString();
    }

    /** Robolectric keeps the alarms of each context's AlarmManager apart. */
    private static ShadowAlarmManager alarms(Context context) {
        // Callers therefore read the manager of the same context that set the alarm.
        return shadowOf(context.getSystemService(AlarmManager.class));
    }

    private NotificationManager manager() {
        return app.getSystemService(NotificationManager.class);
    }
}
