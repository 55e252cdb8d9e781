/*
 * Schedules one feeding reminder per child through AlarmManager and, when the alarm fires, turns
 * it into a status-bar notification. checkCreateAlarm is the scheduling entry point: it reads the
 * reminder period from Settings, cancels the child's pending alarm and sets an exact wake-up alarm
 * whose broadcast intent carries the child's ID, name and feeding time. When the broadcast
 * arrives, onReceive copies those extras into fields that showNotification and the language
 * helpers then read, so those helpers depend on onReceive having run first. The language setting
 * picks the text and icons for the title, the message and up to three quick-entry actions.
 */
package com.zenrivan.feedtrack;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.zenrivan.feedtrack.data.FeedTrackDBHelper;
import com.zenrivan.feedtrack.utils.FTContextWraper;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Set in onReceive and used by every instance helper to load resources and build intents; it
     * is null until onReceive runs.
     */
    Context context;
    private String childName;
    private String feedingTime;
    private int childId;
    private Settings settings;

    /**
     * Invoked by the alarm manager, this method reads the alarm extras and
     * displays the feeding reminder notification in the status bar.
     *
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        settings = new Settings(PreferenceManager.getDefaultSharedPreferences(context), context);
        childName = intent.getStringExtra("CHILD NAME");
        // A missing extra yields 0, and this value is also used as the notification ID.
        childId = intent.getIntExtra("CHILD ID", 0);
        feedingTime = intent.getStringExtra("FEED TIME");
        FTContextWraper.wrap(context, settings.getLanguage());

        // Must come after the fields above are set, because showNotification and its text helpers
        // read them.
        showNotification();
    }

    /**
     * The tap target opens MainActivity for the child. Depending on which feeding kinds are
     * enabled, the left, bottle and right actions open MainActivity to start a new feeding of type
     * 1, 2 or 3.
     */
    public void showNotification() {
        // The millisecond clock is truncated to int. Only its change from call to call matters,
        // because it is the base request code for the four PendingIntents below.
        int requestCode = (int) System.currentTimeMillis();

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("CHILD ID", childId);
        intent.putExtra("IS_NEW_FEEDING", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent running = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);

        Intent notificationIntentLeft = new Intent(context, MainActivity.class);
        notificationIntentLeft.putExtra("FEEDING TYPE", 1);
        notificationIntentLeft.putExtra("IS_NEW_FEEDING", true);
        notificationIntentLeft.putExtra("CHILD ID", childId);
        notificationIntentLeft.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each PendingIntent gets its own request code (base, +1, +2, +3). All four intents target
        // the same activity and differ only in extras, which PendingIntent matching ignores, so
        // equal codes would resolve to one shared PendingIntent.
        PendingIntent activityPendingIntentLeft = PendingIntent.getActivity(context, requestCode + 1, notificationIntentLeft, PendingIntent.FLAG_IMMUTABLE);

        Intent notificationIntentBottle = new Intent(context, MainActivity.class);
        notificationIntentBottle.putExtra("FEEDING TYPE", 2);
        notificationIntentBottle.putExtra("IS_NEW_FEEDING", true);
        notificationIntentBottle.putExtra("CHILD ID", childId);
        notificationIntentBottle.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent activityPendingIntentBottle = PendingIntent.getActivity(context, requestCode + 2, notificationIntentBottle, PendingIntent.FLAG_IMMUTABLE);

        Intent notificationIntentRight = new Intent(context, MainActivity.class);
        notificationIntentRight.putExtra("FEEDING TYPE", 3);
        notificationIntentRight.putExtra("IS_NEW_FEEDING", true);
        notificationIntentRight.putExtra("CHILD ID", childId);
        notificationIntentRight.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent activityPendingIntentRight = PendingIntent.getActivity(context, requestCode + 3, notificationIntentRight, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Action action_left;
        NotificationCompat.Action action_bottle;
        NotificationCompat.Action action_right;

        Settings settings = new Settings(PreferenceManager.getDefaultSharedPreferences(context), context);

        // On API 24 and higher the actions carry localized labels. Below that they are built with
        // empty titles, so only their icons tell them apart.
        if (Build.VERSION.SDK_INT >= 24) {

            action_left = new NotificationCompat.Action.Builder(getLDrawableId(settings), getLeftTxt(settings.getLanguage()), activityPendingIntentLeft).build();
            action_bottle = new NotificationCompat.Action.Builder(R.drawable.b_small, getBottleTxt(settings.getLanguage()), activityPendingIntentBottle).build();
            action_right = new NotificationCompat.Action.Builder(getRDrawableId(settings), getRightTxt(settings.getLanguage()), activityPendingIntentRight).build();
        } else {
            action_left = new NotificationCompat.Action.Builder(getLDrawableId(settings), "", activityPendingIntentLeft).build();
            action_bottle = new NotificationCompat.Action.Builder(R.drawable.b_small, "", activityPendingIntentBottle).build();
            action_right = new NotificationCompat.Action.Builder(getRDrawableId(settings), "", activityPendingIntentRight).build();
        }

        //Define sound URI
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Stays null when neither bottle nor breastfeeding is allowed, and in that case no
        // notification is posted.
        Notification notification = null;

        String notificationChannelId = context.getString(R.string.notification_channel_id);
        // Both kinds are allowed, so the left, bottle and right actions are added in that order.
        if (settings.getAllowBottle() && settings.getAllowBreastFeeding()) {
            notification = new NotificationCompat.Builder(context, notificationChannelId)
                    .setColor(context.getResources().getColor(R.color.colorPrimary))
                    .setContentTitle(getTitle(settings))
                    .setContentText(getMessage(settings))
                    .setContentIntent(running)
                    .setSmallIcon(R.drawable.notification)
                    .addAction(action_left)
                    .addAction(action_bottle)
                    .addAction(action_right)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .build();
        } else if (settings.getAllowBottle() && !settings.getAllowBreastFeeding()) {
            // Only bottle feeding is allowed, so the single bottle action is added.
            notification = new NotificationCompat.Builder(context, notificationChannelId)
                    .setColor(context.getResources().getColor(R.color.colorPrimary))
                    .setContentTitle(getTitle(settings))
                    .setContentText(getMessage(settings))
                    .setContentIntent(running)
                    .setSmallIcon(R.drawable.notification)
                    .addAction(action_bottle)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .build();
        } else if (!settings.getAllowBottle() && settings.getAllowBreastFeeding()) {
            // Only breastfeeding is allowed, so the left and right actions are added without the
            // bottle.
            notification = new NotificationCompat.Builder(context, notificationChannelId)
                    .setColor(context.getResources().getColor(R.color.colorPrimary))
                    .setContentTitle(getTitle(settings))
                    .setContentText(getMessage(settings))
                    .setContentIntent(running)
                    .setSmallIcon(R.drawable.notification)
                    .addAction(action_left)
                    .addAction(action_right)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .build();
        }

        if (notification != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Because the child ID is the notification ID, a new reminder for the same child
            // replaces the earlier one, while different children get separate notifications.
            notificationManager.notify(childId, notification);
        }
    }

    /**
     * Appends the feeding time to the message resource for the chosen language. For example, "es"
     * gives notification_text_es followed by the FEED TIME extra. Any language outside the five
     * handled values yields an empty message.
     */
    private String getMessage(Settings settings) {
        if (settings.getLanguage().equals("default")) {
            return context.getString(R.string.notification_text) + feedingTime;
        } else if (settings.getLanguage().equals("en")) {
            return context.getString(R.string.notification_text_en) + feedingTime;
        } else if (settings.getLanguage().equals("es")) {
            return context.getString(R.string.notification_text_es) + feedingTime;
        } else if (settings.getLanguage().equals("ru")) {
            return context.getString(R.string.notification_text_ru) + feedingTime;
        } else if (settings.getLanguage().equals("uk")) {
            return context.getString(R.string.notification_text_uk) + feedingTime;
        } else {
            return "";
        }
    }

    /**
     * Puts the child's name in front of the title resource for the chosen language, and returns an
     * empty title for any language not handled here.
     */
    private String getTitle(Settings settings) {
        if (settings.getLanguage().equals("default")) {
            return childName + context.getString(R.string.notification_title);
        } else if (settings.getLanguage().equals("en")) {
            return childName + context.getString(R.string.notification_title_en);
        } else if (settings.getLanguage().equals("es")) {
            return childName + context.getString(R.string.notification_title_es);
        } else if (settings.getLanguage().equals("ru")) {
            return childName + context.getString(R.string.notification_title_ru);
        } else if (settings.getLanguage().equals("uk")) {
            return childName + context.getString(R.string.notification_title_uk);
        } else {
            return "";
        }
    }

    /**
     * Both branches pass the language on unchanged, so "default" reaches the string overload and
     * falls through to the generic r_small icon.
     */
    private int getRDrawableId(Settings settings) {
        if (settings.getLanguage().equals("default"))
            return getRDrawableId("default");
        else {
            return getRDrawableId(settings.getLanguage());
        }
    }

    /**
     * "uk" and "ru" share one icon, and any value other than "en", "es", "uk" or "ru" gets
     * r_small.
     */
    private int getRDrawableId(String language) {
        if (language.equals("en"))
            return R.drawable.r_small_en;
        else if (language.equals("es"))
            return R.drawable.r_small_es;
        else if (language.equals("uk") || language.equals("ru"))
            return R.drawable.r_small_uk_ru;
        else return R.drawable.r_small;
    }

    /**
     * Mirrors getRDrawableId(Settings) for the left icon, with "default" ending at l_small.
     */
    private int getLDrawableId(Settings settings) {
        if (settings.getLanguage().equals("default"))
            return getLDrawableId("default");
        else {
            return getLDrawableId(settings.getLanguage());
        }
    }

    private int getLDrawableId(String language) {
        if (language.equals("en"))
            return R.drawable.l_small_en;
        else if (language.equals("es"))
            return R.drawable.l_small_es;
        else if (language.equals("uk") || language.equals("ru"))
            return R.drawable.l_small_uk_ru;
        else return R.drawable.l_small;
    }

    /**
     * Check the current settings, if alarms should be executed as well
     * set the new alarm manager to be invoked at a specific time in the
     * future. This time amount (in minutes) is defined in the application
     * settings and converted to milliseconds for our alarm manager instance
     */
    public static void checkCreateAlarm(Context context, int child, String feedingTime) {

        // Both values stay 0, and nothing is scheduled, when notifications are turned off in
        // settings.
        long targettime = 0;
        int period = 0;

        Settings settings = new Settings(PreferenceManager.getDefaultSharedPreferences(context), context);

        if (settings.getUseNotifications()) {
            targettime = settings.getNotificationPeriod();
            // Keeps the period in minutes for the toast text before targettime is converted to
            // milliseconds.
            period = (int) targettime;
            //Convert to millis...
            targettime = targettime * 60 * 1000;

            // For a 90-minute period targettime is 90 × 60 × 1000 = 5,400,000 ms, so the alarm
            // fires 90 minutes after the current wall-clock time.
            long timeNowMillis = System.currentTimeMillis();
            long targettimeMillis = timeNowMillis + targettime;

            // The cancel must come first because PendingIntent matching ignores extras. Without
            // it, getBroadcast in setNewAlarm would return the existing PendingIntent with the
            // earlier name and feeding time instead of the new ones.
            cancelExistingAlarm(context, child);
            setNewAlarm(context, child, feedingTime, targettimeMillis);

            // The toast confirms the period, split into hours and minutes by SettingsActivity
            // helpers and joined with a colon.
            Toast.makeText(context, context.getString(R.string.alarm_toast) + SettingsActivity.getHoursText(period) + ":" + SettingsActivity.getRemainingMinutes(period), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up the child's name in the database and puts it in the intent, so the receiver can
     * build the title without a query of its own.
     */
    private static void setNewAlarm(Context context, int child, String feedingTime, long targettimeMillis) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);

        FeedTrackDBHelper dbHelper = FeedTrackDBHelper.getInstance(context);
        Child currentChild = dbHelper.getChildByKeyID(child);
        String childName = currentChild.getName();
        intent.putExtra("CHILD ID", child);
        intent.putExtra("CHILD NAME", childName);
        intent.putExtra("FEED TIME", feedingTime);


        // The request code is the child ID, the same code cancelExistingAlarm uses, so the cancel
        // finds this child's PendingIntent while other children's alarms stay separate.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, child, intent, PendingIntent.FLAG_MUTABLE);
        // RTC_WAKEUP takes a wall-clock time and wakes the device for it, and setExact asks for
        // delivery at that moment.
        alarmMgr.setExact(AlarmManager.RTC_WAKEUP, targettimeMillis, alarmIntent);
    }

    private static void cancelExistingAlarm(Context context, int child) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        // No extras are needed here, because the target component and the request code alone match
        // the child's scheduled PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, child, intent, PendingIntent.FLAG_MUTABLE);
        // Cancelling the PendingIntent itself, and not only the alarm, makes the next getBroadcast
        // create a fresh one that carries the new extras.
        pendingIntent.cancel();
        alarmManager.cancel(pendingIntent);
    }

    /**
     * "en" and any unhandled language keep the default right_breast text, and "uk" maps to the _ua
     * resource.
     */
    private String getRightTxt(String lang) {

        String rt_txt = context.getString(R.string.right_breast);
        if (lang.equals("en")) {
            rt_txt = context.getString(R.string.right_breast);
        } else if (lang.equals("es")) {
            rt_txt = context.getString(R.string.right_breast_es);
        } else if (lang.equals("uk")) {
            rt_txt = context.getString(R.string.right_breast_ua);
        } else if (lang.equals("ru")) {
            rt_txt = context.getString(R.string.right_breast_ru);
        }
        return rt_txt;
    }

    /**
     * Uses the same language mapping as getRightTxt, for the left-breast label.
     */
    private String getLeftTxt(String lang) {

        String lt_txt = context.getString(R.string.left_breast);
        if (lang.equals("en")) {
            lt_txt = context.getString(R.string.left_breast);
        } else if (lang.equals("es")) {
            lt_txt = context.getString(R.string.left_breast_es);
        } else if (lang.equals("uk")) {
            lt_txt = context.getString(R.string.left_breast_ua);
        } else if (lang.equals("ru")) {
            lt_txt = context.getString(R.string.left_breast_ru);
        }
        return lt_txt;
    }

    /**
     * Uses the same language mapping as getRightTxt, for the bottle label, falling back to the
     * default bottle text.
     */
    private String getBottleTxt(String lang) {

        String btl_txt = context.getString(R.string.bottle);
        if (lang.equals("en")) {
            btl_txt = context.getString(R.string.bottle);
        } else if (lang.equals("es")) {
            btl_txt = context.getString(R.string.bottle_es);
        } else if (lang.equals("uk")) {
            btl_txt = context.getString(R.string.bottle_ua);
        } else if (lang.equals("ru")) {
            btl_txt = context.getString(R.string.bottle_ru);
        }
        return btl_txt;
    }

}
