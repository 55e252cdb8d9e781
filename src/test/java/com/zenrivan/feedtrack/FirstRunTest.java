/*
 * Robolectric tests of the first start with no children: MainActivity creates the notification
 * channel, asks for the notification permission and, once that is answered or already granted,
 * opens AddChildActivity with REQUEST_TYPE 2. Saving the form stores the child and makes it
 * current, and when the form's result reaches MainActivity the settings screen opens. fill and
 * tapAdd are shared with ChildrenTest.
 */
package com.zenrivan.feedtrack;

import android.Manifest;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrivan.feedtrack.data.FeedTrackDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabaseHelper();
    }

    @Test
    public void firstChildIsSavedMadeCurrentAndSettingsOpen() {
        MainActivity main = TestSupport.startApp().get();
        AddChildActivity add = openAddChild(main);
        NotificationManager manager = main.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel(main.getString(R.string.notification_channel_id)));
        // REQUEST_TYPE 2 marks the form as opened for the first child.
        assertEquals(2, add.getIntent().getIntExtra("REQUEST_TYPE", 0));

        fill(add, "Anna", "4");
        ((EditText) add.findViewById(R.id.editTextComment)).setText("first");
        // Picking the girl picture stores that drawable as the photo.
        add.findViewById(R.id.imageViewGirl).performClick();
        tapAdd(add);
        assertTrue(add.isFinishing());

        List<Child> children = FeedTrackDBHelper.getInstance(main).getAllChildren();
        assertEquals(1, children.size());
        Child child = children.get(0);
        assertEquals("Anna", child.getName());
        assertEquals(4, child.getAgeMonth());
        assertEquals("first", child.getComment());
        Child girl = new Child();
        girl.setImage(BitmapFactory.decodeResource(main.getResources(), R.drawable.girl));
        // The stored bytes equal the girl drawable passed through Child.setImage, so both went
        // through the same encoding.
        assertArrayEquals(girl.getImage(), child.getImage());

        // Only after the result reaches MainActivity are the current child, the title and the
        // settings screen checked.
        TestSupport.returnResult(main, add);
        assertEquals(child.getChildID(), PreferenceManager.getDefaultSharedPreferences(main).getInt("currentChild", -1));
        assertEquals(child.getChildID(), FeedTrackDBHelper.getInstance(main).getCurrentChildId());
        assertEquals("Anna", ((TextView) main.findViewById(R.id.titlebar_name)).getText().toString());
        TestSupport.startNext(main, SettingsActivity.class);
    }

    @Test
    public void grantedNotificationPermissionStillCreatesChannelAndAsksForFirstChild() {
        // With the permission already held, the add form opens without any answer from the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = TestSupport.startApp().get();
        NotificationManager manager = main.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel(main.getString(R.string.notification_channel_id)));
        TestSupport.startNext(main, AddChildActivity.class);
    }

    @Test
    public void blankOrNonNumericAgeShowsCheckerAndKeepsForm() {
        MainActivity main = TestSupport.startApp().get();
        AddChildActivity add = openAddChild(main);
        for (String age : new String[]{"", "four"}) {
            // Cleared on each pass, so the toast checked is the one this attempt raised.
            ShadowToast.reset();
            fill(add, "Anna", age);
            // A picture is picked so that the age is the only field that fails.
            add.findViewById(R.id.imageViewBoy).performClick();
            tapAdd(add);
            assertEquals(add.getString(R.string.addChildChecker), ShadowToast.getTextOfLatestToast());
            assertFalse(add.isFinishing());
        }
        // Neither attempt stores a row.
        assertTrue(FeedTrackDBHelper.getInstance(main).getAllChildren().isEmpty());
    }

    private AddChildActivity openAddChild(MainActivity main) {
        // A denied answer still leads on to the add form.
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        main.onRequestPermissionsResult(code, new String[]{"android.permission.POST_NOTIFICATIONS"},
                new int[]{PackageManager.PERMISSION_DENIED});
        return TestSupport.startNext(main, AddChildActivity.class).get();
    }

    static void fill(AddChildActivity add, String name, String age) {
        ((EditText) add.findViewById(R.id.editTextChildName)).setText(name);
        ((EditText) add.findViewById(R.id.editTextChildAge)).setText(age);
    }

    static void tapAdd(AddChildActivity add) {
        // The add button is found as the last view in the form that holds the name field.
        ViewGroup form = (ViewGroup) add.findViewById(R.id.editTextChildName).getParent();
        form.getChildAt(form.getChildCount() - 1).performClick();
    }
}
