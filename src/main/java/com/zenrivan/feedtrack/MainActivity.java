/*
 * Runs the main screen: it lists the current child's feedings, starts new ones from the bottom
 * buttons, and leads to the child, settings and statistics screens through the title bar. onCreate
 * builds the settings, opens the database and sets up the title bar, then handles the launch
 * intent by either offering to continue an unfinished feeding or starting a requested one. The
 * notification permission flow ends with a check that opens the add-child screen when no child
 * exists; when that screen returns, the first child becomes current and settings opens. onResume
 * rebuilds the list and title bar each time, and the adapter's change events keep statistics
 * enabled only while rows exist.
 */
package com.zenrivan.feedtrack;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenrivan.feedtrack.data.FeedTrackDBHelper;
import com.zenrivan.feedtrack.utils.FTContextWraper;
import com.zenrivan.feedtrack.utils.FeedTrackBaseActivity;

import java.util.List;
import java.util.Locale;

public class MainActivity extends FeedTrackBaseActivity implements AbsListView.OnScrollListener {

    /**
     * Request codes for startActivityForResult, which onActivityResult dispatches on.
     */
    static final int ADD_CHILD_ACTIVITY_RESULT = 1;
    static final int SETTINGS_ACTIVITY_RESULT = 2;
    static final int ADD_INIT_CHILD_ACTIVITY_RESULT = 3;
    /**
     * Not a request code. It is sent to AddChildActivity as the REQUEST_TYPE extra, though it
     * shares the value 2 with SETTINGS_ACTIVITY_RESULT.
     */
    private int ADD_CHILD_REQUEST = 2;
    /**
     * Kind values stored in records. They match the adapter's 1 left, 2 bottle, 3 right.
     */
    private int feedingTypeLeftBreast = 1, feedingTypeBottle = 2, feedingTypeRightBreast = 3;

    private ListView listView;
    private FloatingActionButton listFab;
    private View bottomButtons;
    private Settings settings;
    private FeedTrackDBHelper dbHelper;
    private TitleBarManager titleBarManager;


    /**
     * Whatever the user answers, the channel is created and the child check runs, so the add-child
     * screen opens only after the permission dialog closes.
     */
    private final ActivityResultLauncher<String> requestNotificationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if(isGranted) {
                    createNotificationChannel();
                } else {
                    createNotificationChannel();
                }
                checkChildProfilePresent(true);
            }
            );

    // the result of the exact alarm request is not used
    private final ActivityResultLauncher<String> requestAlertPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
            });



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settings = new Settings(PreferenceManager.getDefaultSharedPreferences(this), this);
        // Counts every creation of this activity, including re-creations after a configuration
        // change.
        settings.incrementRunCount();

        Locale testLang = FTContextWraper.getCurrentLocale(this.getResources().getConfiguration());
        Log.i("LANG", "************************");
        Log.i("LANG", testLang.getDisplayName());

        settings.isFirstRun();

        settings.isRateUsMessageDisplayRun();

        listFab = findViewById(R.id.listFab);
        // Hidden until the user scrolls away from the top; see onScrollStateChanged.
        listFab.hide();
        listFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });

        bottomButtons = findViewById(R.id.LLLbrButtons);
        listView = findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.empty_list_view));
        listView.setOnScrollListener(this);

        // Order matters: dbHelper and titleBarManager must exist before the CHILD ID check below
        // uses them.
        initDatabase();
        initTitleBar();
        checkBottomButtons();

        // A missing extra reads as -1, so only an id of 0 or more switches the current child. The
        // second read can default to 0 because the extra is known to be present by then.
        if (getIntent().getIntExtra("CHILD ID", -1) > -1) {
            dbHelper.setCurrentChildId(getIntent().getIntExtra("CHILD ID", 0), true);
            titleBarManager.update();
        }

        // An unfinished feeding takes precedence over a new one. A requested new feeding is then
        // started only if the user declines to continue, after the declined record is saved or its
        // volume screen closes; see BOTTLE_ACTIVITY_RESULT in onActivityResult.
        if (settings.getIsRunning()) {
            checkUnfinishedRecords();
        }else if(getIntent().getBooleanExtra("IS_NEW_FEEDING", false)
                && !settings.getIsRunning()) {
                runNewFeeding(getIntent().getIntExtra("FEEDING TYPE", 0));

        }

        // The alarm request is launched first. The notification check then either shows its own
        // request or creates the channel and checks for a child at once.
        checkAskAlarmPermission();
        checkAskNotificationPermission();
    }

    private void createNotificationChannel() {
        // Channels exist only from Android 8 on. This runs on each path of the notification check,
        // so it runs on every creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.notification_channel_name);
            String description = getString(R.string.notification_channel_description);
            String channelID = getString(R.string.notification_channel_id);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void checkAskNotificationPermission() {
        // From Android 13 on, posting notifications needs a runtime grant.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestNotificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            } else {
                // Already granted: no dialog, so the channel and the child profile check run now.
                createNotificationChannel();
                checkChildProfilePresent(true);
            }
        }else{
            // Below Android 13 no permission is asked for, so the channel is created and the
            // child profile check runs at once.
            createNotificationChannel();
            checkChildProfilePresent(true);

        }
    }

    private void checkAskAlarmPermission() {
        // Exact alarms are checked only from Android 12 on; earlier versions skip the request.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.SCHEDULE_EXACT_ALARM) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestAlertPermissionLauncher.launch(Manifest.permission.SCHEDULE_EXACT_ALARM);
            }
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view.getId() == listView.getId()) {
            // When a drag starts, the bottom buttons slide down by 30% of their top offset (top -
            // top*0.7), so a top of 1000 px moves them 300 px.
            if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
                bottomButtons.
                        animate().
                        translationY((float) (bottomButtons.getTop() - bottomButtons.getTop()*0.7)).
                        setInterpolator(new AccelerateInterpolator()).
                        start();
            }
            switch (scrollState) {
                case SCROLL_STATE_IDLE: {
                    // Back at the first row, the buttons return and the jump-to-top button hides.
                    // Elsewhere it shows only if rows remain below the last visible one: first 5
                    // plus 10 visible is 15, which is under 20 rows.
                    if(view.getFirstVisiblePosition() == 0){
                        resetListUI();
                    }else{
                        if (view.getChildCount() + view.getFirstVisiblePosition() < view.getCount()) {
                            listFab.show();
                        }
                    }
                    break;
                }
            }
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getId() == listView.getId()) {
            // Hides the jump-to-top button once the last row is in view, e.g. 10 + 10 == 20.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                listFab.hide();
            }
        }
    }

    /**
     * Returns false without launching anything when the database failed to open. Otherwise it
     * reports whether any child exists and, when none does and launchAddChild is true, opens the
     * add-child screen with ADD_INIT_CHILD_ACTIVITY_RESULT.
     */
    private Boolean checkChildProfilePresent(Boolean launchAddChild) {
        if(dbHelper == null){
            return false;
        }
        Boolean isPresent = false;
        int childCount = dbHelper.getAllChildren().size();

        if (childCount > 0) {
            isPresent = true;
        }

        if(!isPresent && launchAddChild) {
            Intent intent = new Intent(this, AddChildActivity.class);
            intent.putExtra("REQUEST_TYPE", ADD_CHILD_REQUEST);
            startActivityForResult(intent, ADD_INIT_CHILD_ACTIVITY_RESULT);
        }
        return isPresent;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on every resume, so records changed on other screens show up.
        initMainList();
        initTitleBar();

        // The flag is cleared before finish so the next launch does not close at once.
        if(settings.getForceClosing()){
            settings.setForceClosing(false);
            finish();
        }
    }

    /**
     * If getInstance or setCurrentChildId throws, the error is only logged and dbHelper may stay
     * null; checkChildProfilePresent then reports no child.
     */
    private void initDatabase() {
        try {
            dbHelper = FeedTrackDBHelper.getInstance(this);
            dbHelper.setCurrentChildId(settings.getCurrentChild(), true);
        } catch (Exception e) {
            Log.e("SQL", "Initialization of database failed.");
        }
    }

    /**
     * Runs at creation and again when settings returns, since the allowed feeding kinds can change
     * there.
     */
    private void checkBottomButtons() {
        if (!settings.getAllowBottle()) {
            findViewById(R.id.buttonB).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.buttonB).setVisibility(View.VISIBLE);
        }

        if (!settings.getAllowBreastFeeding()) {
            findViewById(R.id.buttonL).setVisibility(View.GONE);
            findViewById(R.id.buttonR).setVisibility(View.GONE);
            findViewById(R.id.button_splitter1).setVisibility(View.GONE);
            findViewById(R.id.button_splitter2).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.buttonL).setVisibility(View.VISIBLE);
            findViewById(R.id.buttonR).setVisibility(View.VISIBLE);
            findViewById(R.id.button_splitter1).setVisibility(View.VISIBLE);
            findViewById(R.id.button_splitter2).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // The current child is saved to settings before the database closes, and initDatabase
        // restores it on the next creation.
        settings.setCurrentChild(dbHelper.getCurrentChildId());
        dbHelper.close();
        super.onDestroy();
    }

    public void onButtonLeftBreastClick(View v) {
        runNewFeeding(feedingTypeLeftBreast);
    }

    public void onButtonRightBreastClick(View v) {
        runNewFeeding(feedingTypeRightBreast);
    }

    public void onButtonBottleClick(View v) {
        runNewFeeding(feedingTypeBottle);
    }

    private void initTitleBar() {
        // A new manager is built on each call, from onCreate and from every onResume, and each
        // listener is registered again.
        titleBarManager = new TitleBarManager(this.findViewById(R.id.titlebar), this, true);
        titleBarManager.registerOnChangeChildListener(new OnChangeChildListener() {
            @Override
            public void execute(Child child) {
                // Switching child reloads the list from the database for that child.
                dbHelper.setCurrentChildId(child.getChildID(), true);
                initMainList();
            }
        });
        titleBarManager.registerOnStatisticsClick(new OnStatisticsClickListener() {
            @Override
            public void execute() {
                Intent intent = new Intent(getApplicationContext(), StatisticsActivity.class);
                startActivity(intent);
            }
        });
        titleBarManager.registerOnSettingsClick(new OnSettingsClickListener() {
            @Override
            public void execute() {
                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivityForResult(intent, SETTINGS_ACTIVITY_RESULT);
            }
        });
        titleBarManager.registerOnChildClick(new OnChildClickListener() {
            @Override
            public void execute() {
                Intent intent = new Intent(getApplicationContext(), ChildrenListActivity.class);
                startActivityForResult(intent, ADD_CHILD_ACTIVITY_RESULT);
            }
        });
    }

    /**
     * Each call builds a fresh adapter over a new list from the database.
     */
    private void initMainList() {
        List<FeedingRecord> recordsList = dbHelper.getAllRecordsForCurrentChild();
        FeedingRecordAdapter recordsListAdapter = new FeedingRecordAdapter(this, R.layout.feeding_record_list_item, recordsList);
        // The check runs again when a row is deleted. Observers are told in reverse order, so this
        // one, registered before the list's own, runs after the list has counted its items.
        recordsListAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                checkStatisticsEnabled();
            }
        });
        listView.setAdapter(recordsListAdapter);
        // Runs after setAdapter, because the check counts the list view's rows.
        checkStatisticsEnabled();
        resetListUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // childPresent starts false and is passed as launchAddChild, so these checks never reopen
        // the add-child screen; they only report whether a child exists now.
        Boolean childPresent = false;
        if (requestCode == ADD_CHILD_ACTIVITY_RESULT) {
            titleBarManager.update();
            childPresent = checkChildProfilePresent(childPresent);
            if(childPresent){
                initMainList();
            }
        }

        if (requestCode == ADD_INIT_CHILD_ACTIVITY_RESULT) {
            titleBarManager.update();
            childPresent = checkChildProfilePresent(childPresent);
            if(childPresent){
                // The first child becomes current both in settings and in the helper. Then the
                // settings screen opens, and its result runs checkBottomButtons below.
                settings.setCurrentChild(dbHelper.getFirstChildID());
                dbHelper.setCurrentChildId(settings.getCurrentChild(), true);
                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivityForResult(intent, SETTINGS_ACTIVITY_RESULT);
            }
        }

        if(requestCode == SETTINGS_ACTIVITY_RESULT) {
            checkBottomButtons();
        }

        // Comes back when the volume screen opened by checkUnfinishedRecords closes. For other
        // kinds, checkUnfinishedRecords calls onActivityResult with it directly, with null data.
        if (requestCode == VolumeRecordActivity.BOTTLE_ACTIVITY_RESULT) {
            // A pending request from the launch intent starts now. The type defaults to 0 when the
            // extra is missing.
            if (getIntent().getBooleanExtra("IS_NEW_FEEDING", false)) {
                runNewFeeding(getIntent().getIntExtra("FEEDING TYPE", 0));
            }
        }

        // The direct call from checkUnfinishedRecords passes null data, so it never reaches the
        // superclass handler.
        if (data != null) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void checkStatisticsEnabled() {
        if (titleBarManager != null && listView != null) {
            // Statistics is enabled only while the list holds at least one row.
            titleBarManager.setStatisticsEnabled(listView.getCount() > 0);
        }
    }


    private void resetListUI() {
        // Slides the bottom buttons back to their laid-out position and hides the jump-to-top
        // button.
        bottomButtons.
                animate().
                translationY(0).
                setInterpolator(new AccelerateInterpolator()).
                start();
        listFab.hide();
    }

    public void checkUnfinishedRecords() {
        // Kept because inside the listeners this refers to the listener, not the activity.
        final Activity activityContext = MainActivity.this;
        new AlertDialog.Builder(this)
                .setMessage(R.string.main_activity_dialog_message)
                .setPositiveButton(R.string.main_activity_dialog_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Continues the saved feeding instead of starting a new one.
                        Intent intent = new Intent(getApplicationContext(), RecordProcessActivity.class);
                        intent.putExtra("CONTINUE_RUNNING", true);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.main_activity_dialog_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining clears the running flag, then loads the saved record. Bottle
                        // records go to the volume screen and return through
                        // BOTTLE_ACTIVITY_RESULT; other kinds are stored at once, with an alarm
                        // check.
                        settings.setIsRunning(false);
                        FeedingRecord record = settings.loadRunningRecord(true);
                        if (record.getKind() == feedingTypeBottle) {
                            VolumeRecordActivity.show(activityContext, record);
                        }
                        else {
                            FeedTrackDBHelper dbHelper = FeedTrackDBHelper.getInstance(activityContext);
                            dbHelper.addRecord(record);
                            AlarmReceiver.checkCreateAlarm(activityContext, record.getChild(), record.getStartTimePoint());
                            onActivityResult(VolumeRecordActivity.BOTTLE_ACTIVITY_RESULT, 0, null); //starts a pending new feeding, if one was requested
                        }
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every close of the dialog, whichever button was pressed, so the
                        // prompt does not come back on the next creation.
                        settings.setIsRunning(false);
                    }
                })
                .show();
    }

    private void runNewFeeding(int feedingType) {
        // Starts the feeding screen with CONTINUE_RUNNING false and the chosen kind, unlike the
        // dialog's continue path.
        Intent intent = new Intent(this, RecordProcessActivity.class);
        intent.putExtra("CONTINUE_RUNNING", false);
        intent.putExtra("FEEDING TYPE", feedingType);
        startActivity(intent);
    }
}
