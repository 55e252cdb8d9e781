package com.zenrivan.feedtrack;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.zenrivan.feedtrack.data.FeedTrackDBHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the job tests: the launch intent, starting the activity another one asked
 * for, handing a result back, letting the main looper run, and reading the settings and a view's
 * text. FeedTrackDBHelper keeps its instance
 * and current child in static fields, which would outlive a test's application, so each test
 * starts with them cleared.
 */
final class TestSupport {

    private TestSupport() {
    }

    static void resetDatabaseHelper() throws Exception {
        for (String name : new String[]{"dbHelper", "currentChild", "currentChildId"}) {
            Field field = FeedTrackDBHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("currentChildId") ? (Object) 0 : null);
        }
    }

    /** The manifest's launcher intent, as the host starts the app. */
    static Intent launchIntent() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
    }

    static ActivityController<MainActivity> startApp() {
        return Robolectric.buildActivity(MainActivity.class, launchIntent()).setup();
    }

    /** Starts the activity that from asked for last, checking that it is of the given class. */
    static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started by " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Hands the result of a finished activity back to the one that started it for result. */
    static void returnResult(Activity parent, Activity finished) {
        shadowOf(parent).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
