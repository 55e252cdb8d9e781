/*
 * Wraps the default SharedPreferences with typed getters and setters for the app's options: run
 * counter, feeding-type switches, volume unit, notifications, graph filters, current child and
 * language. Some keys are string literals and others come from string resources, so the resource
 * strings must match the keys the preference screens use. Every setter commits with apply(), which
 * writes asynchronously. saveRunningRecord and loadRunningRecord form a pair that keeps an
 * unfinished feeding record across activity restarts.
 */
package com.zenrivan.feedtrack;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

public class Settings {
    private SharedPreferences sharedPreferences;
    private Resources resources;
    private Context context;

    public Settings(SharedPreferences sharedPreferences, Context context) {
        this.sharedPreferences = sharedPreferences;
        this.resources = context.getResources();
        this.context = context;
    }

    public void incrementRunCount() {
        // Read, add one, write back; the first call stores 1.
        Integer runCount = sharedPreferences.getInt("runCount", 0);
        sharedPreferences.edit().putInt("runCount", ++runCount).apply();
    }

    public boolean isFirstRun() {
        // True only while the counter is exactly 1, that is, after the first increment.
        return sharedPreferences.getInt("runCount", 0) == 1;
    }

    public boolean isRateUsMessageDisplayRun() {
        // True on runs 50, 100, 150…, and also at 0, before any increment has been stored.
        return sharedPreferences.getInt("runCount", 0) % 50 == 0;
    }

    public void setRateUsUsed(Boolean used) {
        sharedPreferences.edit().putBoolean("rateUsUsed", used).apply();
    }

    public void setAllowBottle(Boolean allowBottle) {
        sharedPreferences.edit().putBoolean(
                resources.getString(R.string.pref_bottle_feeding_key), allowBottle).apply();
    }

    public Boolean getAllowBottle() {
        return sharedPreferences.getBoolean(
                resources.getString(R.string.pref_bottle_feeding_key), false);
    }

    public void setAllowBreastFeeding(Boolean allowBreastFeeding) {
        sharedPreferences.edit().putBoolean(
                resources.getString(R.string.pref_breast_feeding_key), allowBreastFeeding).apply();
    }

    public Boolean getAllowBreastFeeding() {
        // Breast feeding defaults to on, while bottle feeding defaults to off.
        return sharedPreferences.getBoolean(
                resources.getString(R.string.pref_breast_feeding_key), true);
    }

    public void setUseOzInsteadMl(Boolean useOzInsteadMl) {
        sharedPreferences.edit().putBoolean("useOzInsteadMl", useOzInsteadMl).apply();
    }

    public void setLockScreen(Boolean lockScreen) {
        sharedPreferences.edit().putBoolean("lockScreen", lockScreen).apply();
    }

    public void setNotificationPeriod(long notificationPeriod) {
        // The long is narrowed to int, so values outside the int range wrap.
        sharedPreferences.edit().putInt(
                resources.getString(R.string.pref_notification_time_key), (int) notificationPeriod).apply();
    }

    public int getNotificationPeriod() {
        return sharedPreferences.getInt(
                resources.getString(R.string.pref_notification_time_key), 0);
    }

    public Boolean getUseOzInsteadMl() {
        return sharedPreferences.getBoolean("useOzInsteadMl", false);
    }

    public Boolean getLockScreen() {
        return sharedPreferences.getBoolean("lockScreen", false);
    }

    public void setCurrentChild(int currentChild) {
        sharedPreferences.edit().putInt("currentChild", currentChild).apply();
    }

    public int getCurrentChild() {
        // A missing or negative id is clamped to 0.
        int currentChild = sharedPreferences.getInt("currentChild", -1);

        if (currentChild < 0)
            currentChild = 0;

        return currentChild;
    }

    public void setGraphSettings(boolean graphAll, boolean graphLeft, boolean graphBottle, boolean graphRight) {
        // Each flag is written in its own edit, each applied separately.
        sharedPreferences.edit().putBoolean("graphAll", graphAll).apply();
        sharedPreferences.edit().putBoolean("graphLeft", graphLeft).apply();
        sharedPreferences.edit().putBoolean("graphBottle", graphBottle).apply();
        sharedPreferences.edit().putBoolean("graphRight", graphRight).apply();
    }

    public boolean getGraphAll() {
        return sharedPreferences.getBoolean("graphAll", false);
    }

    public boolean getGraphLeft() {
        return sharedPreferences.getBoolean("graphLeft", false);
    }

    public boolean getGraphBottle() {
        return sharedPreferences.getBoolean("graphBottle", false);
    }

    public boolean getGraphRight() {
        return sharedPreferences.getBoolean("graphRight", false);
    }

    public boolean getUseNotifications() {
        return sharedPreferences.getBoolean(context.getString(R.string.pref_use_standard_notifications_key), true);
    }

    public void setIsRunning(boolean isRunning) {
        sharedPreferences.edit().putBoolean("isRunning", isRunning).apply();
    }

    public boolean getIsRunning() {
        return sharedPreferences.getBoolean("isRunning", false);
    }

    public void saveRunningRecord(long stopTimePoint, int child, int kind, int seconds, boolean running, String startTimePoint) {
        // The first argument is stored as the save time in milliseconds; loadRunningRecord
        // subtracts it from the current time.
        sharedPreferences.edit().putLong("recordSaveTime", stopTimePoint).apply();
        sharedPreferences.edit().putInt("recordChildId", child).apply();
        sharedPreferences.edit().putInt("recordKind", kind).apply();
        sharedPreferences.edit().putInt("recordDuration", seconds).apply();
        sharedPreferences.edit().putBoolean("recordRunning", running).apply();
        sharedPreferences.edit().putString("recordStartTimePoint", startTimePoint).apply();
    }

    public FeedingRecord loadRunningRecord() {
        // Missing values fall back to 0 and an empty start string; the other arguments are fixed
        // at 0 and empty strings.
        FeedingRecord record = new FeedingRecord(
                sharedPreferences.getInt("recordDuration", 0),
                sharedPreferences.getInt("recordKind", 0),
                sharedPreferences.getInt("recordChildId", 0),
                0,
                sharedPreferences.getString("recordStartTimePoint", ""), "", "");

        if (sharedPreferences.getBoolean("recordRunning", false)) {
            //  Если запись еще не была остановлена, то продолжаем отсчет времени
            int duration = (int) ((System.currentTimeMillis() - sharedPreferences.getLong("recordSaveTime", 0)) / 1000);
            record.setDuration(record.getDuration() + duration);
        }

        return record;
    }

    public FeedingRecord loadRunningRecord(Boolean stop) {
        FeedingRecord record = loadRunningRecord();
        // With stop true the end time is stamped as well, so the result is a finished record.
        if (stop)
            record.setEndTimePoint();

        return record;
    }

    public void setForceClosing(boolean forceClosing) {
        sharedPreferences.edit().putBoolean("forceClosing", forceClosing).apply();
    }

    public boolean getForceClosing() {
        return sharedPreferences.getBoolean("forceClosing", false);
    }

    public String getLanguage() {
        // Returns an empty string when no language has been stored.
        return sharedPreferences.getString(context.getString(R.string.pref_language_key), "");
    }

    public boolean getLangChangeDone() {
        return sharedPreferences.getBoolean(context.getString(R.string.pref_lang_changed_key), false);
    }

    public void setLangChangeDone(Boolean value) {
        sharedPreferences.edit().putBoolean(context.getString(R.string.pref_lang_changed_key), value).apply();
    }
}
