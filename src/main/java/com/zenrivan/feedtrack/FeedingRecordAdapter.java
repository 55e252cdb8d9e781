/*
 * Turns each feeding record of a list into one row of the main screen, showing its start date and
 * time, an icon for its kind, and either its duration or its volume. Rows are inflated only when
 * the list view offers none to reuse. Each row's delete icon removes the record from the database
 * and from the in-memory list, then notifies observers so the list redraws.
 */
package com.zenrivan.feedtrack;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrivan.feedtrack.data.FeedTrackDBHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FeedingRecordAdapter extends ArrayAdapter<FeedingRecord> {

    Context context;
    int     layoutResourceId;
    List<FeedingRecord> feedingRecordList = null;
    private FeedTrackDBHelper dbHelper;

    public FeedingRecordAdapter(Context context, int layoutResourceId, List<FeedingRecord> feedingRecordList) {
        super(context, layoutResourceId, feedingRecordList);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.feedingRecordList = feedingRecordList;
        // Fetched once per adapter and used only by the delete icons.
        dbHelper = FeedTrackDBHelper.getInstance(this.context);
    }

    public View getView(final int position, View row, ViewGroup parent) {
        if (row == null) {
            // The cast requires the context given to the constructor to be an Activity.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
        }

        FeedingRecord record = feedingRecordList.get(position);
        int kind = record.getKind();
        TextView textDate = row.findViewById(R.id.textViewMainListDate);
        TextView textTime = row.findViewById(R.id.textViewMainListTime);
        TextView textDuration = row.findViewById(R.id.textViewDuration);
        ImageView icon = row.findViewById(R.id.imageViewMainListFeedingType);
        ImageView deleteButton = row.findViewById(R.id.imageViewMainListDelete);

        // Seconds are cut to whole minutes, then split into hours and minutes. For example, 3725 s
        // gives 62 min, shown as 01 and 02 next to the hour and minute strings.
        int durationSec = record.getDuration();
        int durationMin = durationSec / 60;
        String duration = String.format("%02d" + context.getString(R.string.hour) + "%02d" + context.getString(R.string.minute),
                durationMin / 60, durationMin % 60);

        String volume = record.getVolume() + context.getString(R.string.ml);

        // Both helpers parse the same start text. A start that cannot be parsed therefore shows a
        // short message and leaves the date and time views as the row already had them.
        try {
            textTime.setText(getRecordTime(record));
            textDate.setText(getRecordDate(record));
        } catch (Exception e) {
            Toast.makeText(context, "bottle crashed", Toast.LENGTH_SHORT).show();
        }

        // kind: 1 = left breast, 2 = bottle, 3 = right breast
        switch (kind) {
            // A kind outside 1 to 3 sets neither the icon nor the text here.
            case 1:
                icon.setImageResource(R.drawable.feeding_type_left_breast);
                textDuration.setText(duration);
                break;
            case 2:
                icon.setImageResource(R.drawable.feeding_type_bottle);
                textDuration.setText(volume);
                break;
            case 3:
                icon.setImageResource(R.drawable.feeding_type_right_breast);
                textDuration.setText(duration);
                break;
        }

        // position is captured each time the row is bound. The click removes the record from the
        // database by its key first, then from the list, and notifyDataSetChanged rebinds the rows
        // and runs the observer MainActivity registers.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dbHelper.deleteRecord(feedingRecordList.get(position).getKeyId());
                feedingRecordList.remove(position);
                notifyDataSetChanged();
            }
        });

        return row;
    }

    /**
     * Parses the stored start text with the legacy Date(String) parser and formats it as 24-hour
     * time in the device's default time zone.
     */
    private String getRecordTime(FeedingRecord record) {
        Date date=new Date(record.getStartTimePoint());
        SimpleDateFormat df2 = new SimpleDateFormat("HH:mm");
        return df2.format(date);
    }

    private String getRecordDate(FeedingRecord record) {
        Date date=new Date(record.getStartTimePoint());
        SimpleDateFormat df2 = new SimpleDateFormat("dd-MM-yyyy");
        return df2.format(date);
    }
}
