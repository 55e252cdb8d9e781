/*
 * Dialog-sized form that adds a new child or edits an existing one, with an icon chosen from two
 * built-in images or from a picked, cropped photo. REQUEST_TYPE from the launching intent picks
 * the mode (1 edit, 2 add), and CHILD_ID names the child to edit. The bitmap field holds the
 * current icon and is shared by the image click listeners, the pick result and the save handler. A
 * custom icon needs two steps: a storage-read permission request, then, once it is granted, an
 * image pick whose cropped output is read back from a temp file.
 */
package com.zenrivan.feedtrack;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.zenrivan.feedtrack.data.FeedTrackDBHelper;
import com.zenrivan.feedtrack.utils.FeedTrackBaseActivity;

import java.io.File;

public class AddChildActivity extends FeedTrackBaseActivity {
    /**
     * The same code is used for the permission request and for the image pick, so both callbacks
     * match on this one value.
     */
    static final int PICK_ICON_REQUEST = 1;  // The request code
    /**
     * The value 1 means edit and 2 means add; for any other value the save button does nothing.
     */
    private int REQUEST_TYPE;
    private int childId;
    /**
     * In add mode this stays null until the boy, girl or custom icon is chosen; in edit mode it
     * starts as the stored image.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_child);
        setTitle(getString(R.string.addChild));
        // A missing key gives 0, but if the intent carries no extras at all, getExtras() returns
        // null and this line throws.
        REQUEST_TYPE = getIntent().getExtras().getInt("REQUEST_TYPE");
        childId = getIntent().getExtras().getInt("CHILD_ID");

        //Make popup window width and height relative to display metrics.
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        int width = display.widthPixels;
        int height = display.heightPixels;
        // On a 1080x1920 display, for example, the window becomes 864x1344.
        getWindow().setLayout((int) (width * .8), (int) (height * .7));

        /**
         * Set up Form if user wants to edit a given child
         * */
        if (REQUEST_TYPE == 1) {
            EditText actChildName = findViewById(R.id.editTextChildName);
            EditText actChildAge = findViewById(R.id.editTextChildAge);
            EditText actComment = findViewById(R.id.editTextComment);
            ImageView actChildIcon = findViewById(R.id.imageViewCustomIcon);

            FeedTrackDBHelper dbHelper = FeedTrackDBHelper.getInstance(this);
            Child child = dbHelper.getChildByKeyID(childId);
            actChildAge.setText(child.getAgeMonth() + "");
            actChildName.setText(child.getName());
            actComment.setText(child.getComment());
            // Loading the stored image into bitmap means that saving without choosing a new icon
            // keeps the old one.
            bitmap = child.getImageBitmap();
            actChildIcon.setImageBitmap(bitmap);
        }

        /**
         * Set up chosen image view
         * */
        final ImageView imageViewBoy = findViewById(R.id.imageViewBoy);
        final ImageView imageViewGirl = findViewById(R.id.imageViewGirl);

        imageViewBoy.setClickable(true);
        imageViewBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageView)findViewById(R.id.imageViewBoy)).setImageResource(R.drawable.boy_checked);
                ((ImageView)findViewById(R.id.imageViewGirl)).setImageResource(R.drawable.girl);
                ((ImageView)findViewById(R.id.imageViewCustomIcon)).setImageResource(R.drawable.round_add_button);
                // The stored icon is the plain boy drawable, not the highlighted one shown in the
                // view.
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boy);
            }
        });
        imageViewGirl.setClickable(true);
        imageViewGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageView)findViewById(R.id.imageViewGirl)).setImageResource(R.drawable.girl_checked);
                ((ImageView)findViewById(R.id.imageViewBoy)).setImageResource(R.drawable.boy);
                ((ImageView)findViewById(R.id.imageViewCustomIcon)).setImageResource(R.drawable.round_add_button);
                // This mirrors the boy listener: it highlights girl, resets the others and stores
                // the plain girl drawable.
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.girl);
            }
        });
    }

    public void onButtonAddChildClick(View v) {
        EditText actChildName = findViewById(R.id.editTextChildName);
        EditText actChildAge = findViewById(R.id.editTextChildAge);
        EditText actComment = findViewById(R.id.editTextComment);

        switch (REQUEST_TYPE) {
            case 1: // edit an existing child
                try {
                    String childName = actChildName.getText().toString();
                    String comment = actComment.getText().toString();
                    // parseInt throws on an empty or non-numeric age; the catch shows a toast and
                    // keeps the form open.
                    int childAge = Integer.parseInt(actChildAge.getText().toString());

                    FeedTrackDBHelper dbHelper = FeedTrackDBHelper.getInstance(this);
                    // The child is reloaded from the database rather than kept from onCreate, and
                    // its fields are then overwritten from the form.
                    Child child = dbHelper.getChildByKeyID(childId);
                    child.setName(childName);
                    child.setComment(comment);
                    child.setAgeMonth(childAge);
                    child.setImage(bitmap);

                    dbHelper.editChild(child.getChildID(), child.getName(), child.getAgeMonth(), child.getImage(), child.getComment());
                    finish();
                }
                catch (Exception ex) {
                    Toast.makeText(this, R.string.addChildChecker, Toast.LENGTH_LONG).show();
                }
                break;
            case 2: // add a new child
                try {
                    String childName = actChildName.getText().toString();
                    String comment = actComment.getText().toString();
                    int childAge = Integer.parseInt(actChildAge.getText().toString());

                    FeedTrackDBHelper dbHelper = FeedTrackDBHelper.getInstance(this);
                    // The new child is built with ID 0 before it is handed to addChild.
                    Child child = new Child(0, childAge, childName, comment);
                    child.setImage(bitmap);
                    dbHelper.addChild(child);

                    Intent resultIntent = new Intent();
                    // Only add mode reports RESULT_OK to the caller; edit mode finishes without
                    // setting a result.
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
                catch (Exception ex) {
                    Toast.makeText(this, R.string.addChildChecker, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //test if PICK_ICON_REQUEST is responding to request code
        if (requestCode == PICK_ICON_REQUEST && resultCode == Activity.RESULT_OK) {
            //get bitmap
            bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/temp.jpg");
            ((ImageView)findViewById(R.id.imageViewCustomIcon)).setImageBitmap(bitmap);

            //set other views to default Image view
            ImageView imageViewBoy = findViewById(R.id.imageViewBoy);
            ImageView imageViewGirl = findViewById(R.id.imageViewGirl);

            imageViewBoy.setImageResource(R.drawable.boy);
            imageViewGirl.setImageResource(R.drawable.girl);
        }
    }

    public void onImageViewCustomIconClick(View v) {
        // The image pick is not started here; it is launched from onRequestPermissionsResult once
        // the permission is granted.
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                PICK_ICON_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first result is checked, matching the single permission requested; an empty
        // array, as when the request is interrupted, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // If external storage is not mounted, nothing happens and no message is shown.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Uri mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg"));
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // The crop and output extras ask the picker to crop the image and write it to
                // temp.jpg; onActivityResult then decodes that file instead of reading the
                // returned data.
                intent.putExtra("crop", "true");
                intent.putExtra("output", mImageCaptureUri);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
                startActivityForResult(intent, PICK_ICON_REQUEST);
            }
        } else {
            Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
        }
    }
}
