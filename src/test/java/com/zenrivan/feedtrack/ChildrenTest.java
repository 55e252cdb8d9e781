/*
 * Robolectric tests of the children screens, reached from MainActivity's title bar. Each test
 * resets the database helper, seeds children straight through FeedTrackDBHelper and only then
 * starts the app, so the screens open on those rows. openList taps the profile image and picks up
 * the ChildrenListActivity that tap started. card and border find views inside RecyclerView
 * holders, which exist only after cards forces a measure and layout. addChild stores the row with
 * id 1 as the current child in preferences, so the first child added starts out current and
 * carries the highlighted border.
 */
package com.zenrivan.feedtrack;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrivan.feedtrack.data.FeedTrackDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static com.zenrivan.feedtrack.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChildrenTest {

    private FeedTrackDBHelper db;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabaseHelper();
        // Fetched after the reset; the assertions then compare what the screens did with what this
        // helper reads back.
        db = FeedTrackDBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void editFromCardUpdatesRowAndCard() {
        addChild("Anna", 3);
        int ben = addChild("Ben", 5);
        ActivityController<ChildrenListActivity> list = openList(startMain());
        // Cards follow the order the rows were added, so position 1 is Ben, and his edit link
        // opens AddChildActivity filled from his row.
        card(list.get(), 1, R.id.textViewEdit).performClick();
        AddChildActivity add = TestSupport.startNext(list.get(), AddChildActivity.class).get();
        assertEquals("Ben", text(add, R.id.editTextChildName));
        assertEquals("5", text(add, R.id.editTextChildAge));
        // The comment field shows "Ben's" because addChild stores the name plus "'s" as the
        // comment.
        assertEquals("Ben's", text(add, R.id.editTextComment));

        FirstRunTest.fill(add, "Benny", "6");
        FirstRunTest.tapAdd(add);
        // Saving an edit finishes the form and rewrites Ben's row under the same id instead of
        // adding a row.
        assertTrue(add.isFinishing());
        assertEquals("Benny", db.getChildByKeyID(ben).getName());
        assertEquals(6, db.getChildByKeyID(ben).getAgeMonth());
        // The card shows the new name once the list is paused and resumed, as it is when the form
        // closes and the list comes back to the front.
        list.pause().resume();
        assertEquals("Benny", ((TextView) card(list.get(), 1, R.id.textViewChildName)).getText().toString());
    }

    @Test
    public void customPhotoAsksPermissionThenPicksAndSavesImage() throws Exception {
        addChild("Anna", 3);
        ChildrenListActivity list = openList(startMain()).get();
        list.findViewById(R.id.fab).performClick();
        AddChildActivity add = TestSupport.startNext(list, AddChildActivity.class).get();

        // A denial gives the permission_denied toast and starts no picker; the grant that follows
        // must start one.
        answerPhotoPermission(add, PackageManager.PERMISSION_DENIED);
        assertEquals(add.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivityForResult());

        // External storage is mounted before the grant, because the picked image is read from
        // temp.jpg in that storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        answerPhotoPermission(add, PackageManager.PERMISSION_GRANTED);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 7x5 JPEG is written where the activity reads the picked image; its sizes differ from
        // the 4x4 bitmaps addChild uses, so the later checks can tell it apart.
        try (FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/temp.jpg")) {
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries an empty intent, so the 7-pixel width seen on the icon can only come
        // from that file.
        shadowOf(add).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent());
        ImageView icon = add.findViewById(R.id.imageViewCustomIcon);
        assertEquals(7, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        FirstRunTest.fill(add, "Ben", "2");
        FirstRunTest.tapAdd(add);
        // Index 1 is the child this form saved, after Anna; width 7 and height 5 show the picked
        // image was stored at its own size.
        Bitmap saved = db.getAllChildren().get(1).getImageBitmap();
        assertEquals(7, saved.getWidth());
        assertEquals(5, saved.getHeight());
    }

    @Test
    public void listSelectsCurrentChildAndDeletesAfterConfirmation() {
        addChild("Anna", 3);
        int ben = addChild("Ben", 5);
        addChild("Cara", 1);
        MainActivity main = startMain();
        ChildrenListActivity list = openList(main).get();
        // Three rows give three cards, and Anna, id 1, is current, so only her card has
        // child_card_border.
        assertEquals(3, cards(list).getChildCount());
        // The age text is the month count, a space and the child_adapter_age string.
        assertEquals("5 " + list.getString(R.string.child_adapter_age),
                ((TextView) card(list, 1, R.id.textViewChildAge)).getText().toString());
        assertEquals(R.drawable.child_card_border, border(list, 0));
        assertEquals(R.drawable.child_card_border_default, border(list, 1));

        // Tapping a card makes that child current and moves the highlighted border to it at once,
        // without reopening the list.
        card(list, 1, R.id.card_view).performClick();
        assertEquals(ben, db.getCurrentChildId());
        assertEquals(R.drawable.child_card_border_default, border(list, 0));
        assertEquals(R.drawable.child_card_border, border(list, 1));

        // Deleting Anna asks first: the row stays in the database until the dialog's positive
        // button is pressed.
        card(list, 0, R.id.textViewDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, db.getAllChildren().size());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // settle lets the deletion's queued work finish before the database and the cards are
        // checked.
        TestSupport.settle();
        assertEquals(2, db.getAllChildren().size());
        assertEquals(2, cards(list).getChildCount());
        assertEquals("Ben", ((TextView) card(list, 0, R.id.textViewChildName)).getText().toString());
        // Ben, still current, now sits at position 0 and keeps the highlight, in this list and in
        // a newly opened one.
        assertEquals(R.drawable.child_card_border, border(list, 0));
        ChildrenListActivity reopened = openList(main).get();
        assertEquals(R.drawable.child_card_border, border(reopened, 0));
    }

    @Test
    public void deletingCurrentChildMakesTheShownChildCurrent() {
        int oskar = addChild("Oskar", 3);
        int wren = addChild("Wren", 5);
        db.addRecord(new FeedingRecord(60, 1, oskar, 0, "", "", ""));
        // Overrides the value addChild stored for Oskar, so the child deleted below, Wren at card
        // 1, is the current one.
        TestSupport.prefs().edit().putInt("currentChild", wren).apply();
        ActivityController<MainActivity> run = TestSupport.startApp();
        MainActivity main = run.get();
        ChildrenListActivity list = openList(main).get();
        card(list, 1, R.id.textViewDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        // Back out of the list, hand its result to MainActivity, then pause and resume it so it
        // reloads its title and feeding list.
        list.onBackPressed();
        TestSupport.returnResult(main, list);
        run.pause().resume();

        // With its current child deleted, the main screen makes Oskar, the child it now shows,
        // current and lists his one feeding.
        assertEquals("Oskar", text(main, R.id.titlebar_name));
        assertEquals(oskar, db.getCurrentChildId());
        assertEquals(1, ((ListView) main.findViewById(R.id.listView)).getCount());
        // A feeding started and stopped now is saved for Oskar, so his rows go from one to two.
        main.findViewById(R.id.buttonL).performClick();
        TestSupport.startNext(main, RecordProcessActivity.class).get().findViewById(R.id.buttonStop).performClick();
        assertEquals(2, db.getAllRecordsForCurrentChild().size());
    }

    @Test
    public void arrowsSwitchChildAndItsFeedings() {
        int anna = addChild("Anna", 3);
        int ben = addChild("Ben", 5);
        db.addRecord(new FeedingRecord(60, 1, anna, 0, "", "", ""));
        db.addRecord(new FeedingRecord(60, 1, ben, 0, "", "", ""));
        db.addRecord(new FeedingRecord(0, 2, ben, 90, "", "", ""));
        MainActivity main = startMain();
        View left = main.findViewById(R.id.titlebar_left_arrow);
        View right = main.findViewById(R.id.titlebar_right_arrow);
        ListView feedings = main.findViewById(R.id.listView);
        // Anna is first, so the left arrow is hidden, and the list holds only her own feeding.
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(1, feedings.getCount());

        // Moving to Ben, the last child, hides the right arrow, shows the left one and swaps in
        // his two feedings.
        right.performClick();
        assertEquals("Ben", text(main, R.id.titlebar_name));
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.INVISIBLE, right.getVisibility());
        assertEquals(2, feedings.getCount());
        assertEquals(ben, ((FeedingRecord) feedings.getItemAtPosition(1)).getChild());

        left.performClick();
        assertEquals("Anna", text(main, R.id.titlebar_name));
        assertEquals(anna, ((FeedingRecord) feedings.getItemAtPosition(0)).getChild());
    }

    @Test
    public void arrowsStayHiddenAndInertWithOneChild() {
        // With one child both arrows stay invisible, and a click on either leaves Anna shown.
        addChild("Anna", 3);
        MainActivity main = startMain();
        for (int id : new int[]{R.id.titlebar_left_arrow, R.id.titlebar_right_arrow}) {
            assertEquals(View.INVISIBLE, main.findViewById(id).getVisibility());
            main.findViewById(id).performClick();
            assertEquals("Anna", text(main, R.id.titlebar_name));
        }
    }

    @Test
    public void dbHelperAddsEditsAndDeletesChildRows() {
        Child child = new Child(9, 3, "Anna", "a");
        int id = db.addChild(child);
        // addChild returns the new id and also sets it on the Child passed in; the next row gets
        // id + 1.
        assertEquals(id, child.getChildID());
        assertEquals(id + 1, addChild("Ben", 5));

        // The account id 9 is not among editChild's arguments, so the account check below shows
        // the edit keeps it.
        db.editChild(id, "Ann", 4, null, "b");
        Child row = db.getChildByKeyID(id);
        assertEquals("Ann", row.getName());
        assertEquals(4, row.getAgeMonth());
        assertEquals("b", row.getComment());
        assertEquals(9, row.getAccountID());

        // Deleting by id leaves only Ben's row.
        db.deleteChild(id);
        assertEquals(1, db.getAllChildren().size());
        assertEquals("Ben", db.getAllChildren().get(0).getName());
    }

    private int addChild(String name, int age) {
        // The first argument is the account id and the second the age in months, as the direct
        // checks in dbHelperAddsEditsAndDeletesChildRows show.
        Child child = new Child(0, age, name, name + "'s");
        child.setImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        int id = db.addChild(child);
        // Only id 1, the first row after the reset, is made current; later rows leave the
        // preference as it is.
        if (id == 1) {
            TestSupport.prefs().edit().putInt("currentChild", id).apply();
        }
        return id;
    }

    private MainActivity startMain() {
        return TestSupport.startApp().get();
    }

    private ActivityController<ChildrenListActivity> openList(MainActivity main) {
        main.findViewById(R.id.titlebar_profile_image).performClick();
        return TestSupport.startNext(main, ChildrenListActivity.class);
    }

    private void answerPhotoPermission(AddChildActivity add, int result) {
        add.findViewById(R.id.imageViewCustomIcon).performClick();
        // Draining the queue leaves only starts caused by the answer below, so the caller's check
        // for no picker, or its read of the pick intent, sees nothing from the tap itself.
        while (shadowOf(add).getNextStartedActivityForResult() != null) { // up to the permission request
        }
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", shadowOf(add).getLastRequestedPermission().requestedPermissions[0]);
        // The answer goes straight to the callback with the request code the activity used.
        add.onRequestPermissionsResult(shadowOf(add).getLastRequestedPermission().requestCode,
                new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{result});
    }

    private static RecyclerView cards(ChildrenListActivity list) {
        // A RecyclerView binds no holders until it is measured and laid out, so without this
        // findViewHolderForAdapterPosition returns null; the layout is redone on every call so
        // cards changed since are bound.
        RecyclerView view = list.findViewById(R.id.recyclerView);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    private static View card(ChildrenListActivity list, int position, int id) {
        // The holder is looked up by adapter position, so positions follow the adapter's order.
        return cards(list).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static int border(ChildrenListActivity list, int position) {
        // Gives the drawable resource the card's background was created from, which tells the
        // current child's border from the default one.
        return shadowOf(card(list, position, R.id.childCardLayout).getBackground()).getCreatedFromResId();
    }
}
