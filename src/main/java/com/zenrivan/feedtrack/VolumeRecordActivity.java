/*
 * Collects a bottle volume for a finished feeding and saves the record. show copies a record's
 * fields into intent extras and starts this screen. onCreate rebuilds a FeedingRecord from those
 * extras, and the three digit pickers supply the volume. OK stores the record and asks
 * AlarmReceiver to check the feeding alarm before closing, while Cancel closes without saving.
 */
package com.zenrivan.feedtrack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrivan.feedtrack.data.FeedTrackDBHelper;

public class VolumeRecordActivity extends AppCompatActivity {
    /**
     * Request code passed to startActivityForResult in show.
     */
    static final int BOTTLE_ACTIVITY_RESULT = 566;
    NumberPicker hundredsNumberPicker = null;
    NumberPicker decadesNumberPicker = null;
    NumberPicker unitsNumberPicker = null;
    FeedingRecord feedingRecord;

    public VolumeRecordActivity() {
        // Created with the activity so that onCreate can fill it from the intent.
        feedingRecord = new FeedingRecord();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_record);

        hundredsNumberPicker = findViewById(R.id.hundredsNumberPicker);
        hundredsNumberPicker.setMaxValue(9);
        hundredsNumberPicker.setMinValue(0);
        // Hundreds starts at 1, so the initial reading is 100; wrapping is off so each digit stops
        // at 0 or 9 instead of rolling over.
        hundredsNumberPicker.setValue(1);
        hundredsNumberPicker.setWrapSelectorWheel(false);
        decadesNumberPicker = findViewById(R.id.decadesNumberPicker);
        decadesNumberPicker.setMaxValue(9);
        decadesNumberPicker.setMinValue(0);
        decadesNumberPicker.setWrapSelectorWheel(false);
        unitsNumberPicker = findViewById(R.id.unitsNumberPicker);
        unitsNumberPicker.setMaxValue(9);
        unitsNumberPicker.setMinValue(0);
        unitsNumberPicker.setWrapSelectorWheel(false);

        Intent intent = getIntent();
        // These keys must match the ones written in show; a missing int extra reads as 0.
        feedingRecord.setDuration(intent.getIntExtra("DURATION", 0));
        feedingRecord.setKind(intent.getIntExtra("KIND", 0));
        feedingRecord.setChild(intent.getIntExtra("CHILD", 0));
        feedingRecord.setStartTimePoint(intent.getStringExtra("START"));
        feedingRecord.setEndTimePoint(intent.getStringExtra("STOP"));

        TextView recordedTimeTextView = findViewById(R.id.recordedTimeTextView);
        recordedTimeTextView.setText(intent.getStringExtra("RECORDED TIME"));

        ImageButton buttonOk = findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onButtonOkClick(v);
            }
        });

        ImageButton buttonCancel = findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onButtonCancelClick(v);
            }
        });
    }

    public void onButtonCancelClick(View view) {
        finish();
    }

    public void onButtonOkClick(View view) {
        int volume;
        // The three digits form a decimal number from 0 to 999; for example 1, 2 and 5 give 125.
        volume = hundredsNumberPicker.getValue()*100 + decadesNumberPicker.getValue()*10 + unitsNumberPicker.getValue();

        feedingRecord.setVolume(volume);

        FeedTrackDBHelper.getInstance(this).addRecord(feedingRecord);
        // The alarm check uses the same child and start time that were just stored.
        AlarmReceiver.checkCreateAlarm(this, feedingRecord.getChild(), feedingRecord.getStartTimePoint());

        finish();
    }

    static public void show(Activity parentActivity, FeedingRecord record) {
        Intent intent = new Intent(parentActivity, VolumeRecordActivity.class);
        // Each key here is read back in onCreate; "RECORDED TIME" is only displayed there and is
        // not stored in the record.
        intent.putExtra("CHILD", record.getChild());
        intent.putExtra("KIND", record.getKind());
        intent.putExtra("DURATION", record.getDuration());
        intent.putExtra("RECORDED TIME" , record.getDurationStr());
        intent.putExtra("START", record.getStartTimePoint());
        intent.putExtra("STOP", record.getEndTimePoint());

        parentActivity.startActivityForResult(intent, BOTTLE_ACTIVITY_RESULT);
    }
}
