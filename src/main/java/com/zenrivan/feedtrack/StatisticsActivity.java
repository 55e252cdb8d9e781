/*
 * Charts a child's daily feeding totals as grouped bars: left and right side durations in minutes,
 * and bottle volume. onCreate loads the current child's records once, restores four series flags
 * from Settings into the checkboxes, and draws the chart. Each checkbox click updates its flag and
 * calls buildGraph again. buildGraph runs prepareData, which applies the flags while summing
 * records per day, then maps each day to one x position. The flags are written back to Settings in
 * onPause, so the next visit starts with the same selection.
 */
package com.zenrivan.feedtrack;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.zenrivan.feedtrack.data.FeedTrackDBHelper;
import com.zenrivan.feedtrack.utils.FeedTrackBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class StatisticsActivity extends FeedTrackBaseActivity {

    private BarChart chart;
    /**
     * Filled once in onCreate and reused by every buildGraph call, so records added while this
     * screen is open appear only after it is recreated.
     */
    private List<FeedingRecord> allFeedingRecordList;

    /**
     * Series flags read by prepareData: all includes every kind whatever the other three say, and
     * those three only matter while all is false.
     */
    private boolean all;
    private boolean left;
    private boolean bottle;
    private boolean right;

    private Settings settings;

    private TitleBarManager titleBarManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        // Settings wraps the default shared preferences; it is read below for the four graph flags
        // and written in onPause.
        settings = new Settings(PreferenceManager.getDefaultSharedPreferences(this), this);
        titleBarManager = new TitleBarManager(findViewById(R.id.titlebar), this, false);
        titleBarManager.setChild(FeedTrackDBHelper.getInstance(getApplicationContext()).getCurrentChild());
        titleBarManager.setTitle(getString(R.string.app_name) + " - " + getString(R.string.title_activity_statistics));

        chart = findViewById(R.id.chart);
        allFeedingRecordList = FeedTrackDBHelper.getInstance(this).getAllRecordsForCurrentChild();

        final CheckBox checkBoxAll = findViewById(R.id.checkBoxAll);
        final CheckBox checkBoxLeft = findViewById(R.id.checkBoxLeft);
        final CheckBox checkBoxBottle = findViewById(R.id.checkBoxBottle);
        final CheckBox checkBoxRight = findViewById(R.id.checkBoxRight);

        try {
            all = settings.getGraphAll();
            if (all) {
                checkBoxAll.setChecked(true);
                // While All is checked the single-series boxes are disabled, since prepareData
                // ignores their flags then; their checked state is still restored below, so it is
                // ready when All is cleared.
                checkBoxLeft.setEnabled(false);
                checkBoxBottle.setEnabled(false);
                checkBoxRight.setEnabled(false);
            } else {
                checkBoxAll.setChecked(false);
            }

            left = settings.getGraphLeft();
            if (left) { checkBoxLeft.setChecked(true); }

            bottle = settings.getGraphBottle();
            if (bottle) { checkBoxBottle.setChecked(true); }

            right = settings.getGraphRight();
            if (right) { checkBoxRight.setChecked(true); }

        } catch (Exception e) {
            // If reading any stored flag throws, every series is shown and the three single-series
            // boxes are locked.
            all = true; left = true; bottle = true; right = true;
            checkBoxLeft.setEnabled(false);
            checkBoxBottle.setEnabled(false);
            checkBoxRight.setEnabled(false);
        }

        // The first draw comes after the flags are set because prepareData reads them.
        buildGraph();

        checkBoxAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkBoxAll.isChecked()) {
                    checkBoxLeft.setEnabled(false);
                    checkBoxBottle.setEnabled(false);
                    checkBoxRight.setEnabled(false);

                    all = true;
                } else {
                    // Clearing All re-enables the boxes, and their own flags, kept from before,
                    // now decide which kinds are summed.
                    checkBoxLeft.setEnabled(true);
                    checkBoxBottle.setEnabled(true);
                    checkBoxRight.setEnabled(true);

                    all = false;
                }

                buildGraph();
            }
        });

        checkBoxLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBoxLeft.isChecked()) {
                    left = true;
                } else {
                    left = false;
                }

                buildGraph();
            }
        });

        checkBoxBottle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBoxBottle.isChecked()) {
                    bottle = true;
                } else {
                    bottle = false;
                }

                buildGraph();
            }
        });

        checkBoxRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBoxRight.isChecked()) {
                    right = true;
                } else {
                    right = false;
                }

                buildGraph();
            }
        });
    }

    public void buildGraph() {
        // Removes the previous data so each rebuild starts from a fresh BarData.
        chart.clear();
        List<GraphData> graphDataList = prepareData(allFeedingRecordList);
        // Reversed so that x index 0 is the last day in prepareData's order; dateString is filled
        // afterwards, so label i and bar group i refer to the same day.
        Collections.reverse(graphDataList);

        final String[] dateString = new String[graphDataList.size()];
        for (int i = 0; i < graphDataList.size(); i++) {
            dateString[i] = graphDataList.get(i).getDate();
        }

        List<BarEntry> valueSetLeft = new ArrayList<>();
        List<BarEntry> valueSetBottle = new ArrayList<>();
        List<BarEntry> valueSetRight = new ArrayList<>();

        // Every day gets an entry in all three series, with 0 for kinds excluded by the flags, so
        // the groups stay aligned by index.
        for (float i = 0; i < graphDataList.size(); i++) {
            valueSetLeft.add(new BarEntry(i, graphDataList.get((int) i).getValueLeft()));
            valueSetBottle.add(new BarEntry(i, graphDataList.get((int) i).getValueBottle()));
            valueSetRight.add(new BarEntry(i, graphDataList.get((int) i).getValueRight()));
        }

        BarDataSet barDataSetLeft = new BarDataSet(valueSetLeft, getResources().getString(R.string.statistics_left));
        BarDataSet barDataSetBottle = new BarDataSet(valueSetBottle,  getResources().getString(R.string.statistics_bottle));
        BarDataSet barDataSetRight = new BarDataSet(valueSetRight,  getResources().getString(R.string.statistics_right));

        int colorLeft = getResources().getColor(R.color.leftBar);
        int colorBottle = getResources().getColor(R.color.bottleBar);
        int colorRight = getResources().getColor(R.color.rightBar);

        // Left gets its color through a one-element array and the other two through setColor, so
        // each data set ends up with a single color.
        int[] colors ={colorLeft};

        barDataSetLeft.setColors(colors);
        barDataSetBottle.setColor(colorBottle);
        barDataSetRight.setColor(colorRight);

        BarData data = new BarData(barDataSetLeft, barDataSetBottle, barDataSetRight);
        data.setBarWidth(0.30f);
        chart.setData(data);

        // With bar width 0.30, bar space 0.01 and group space 0.07, one group spans 3 × (0.30 +
        // 0.01) + 0.07 = 1.0 x units; starting at -0.5 puts group i on -0.5 + i to 0.5 + i,
        // centred on x = i where its date label sits.
        chart.groupBars(-0.5f, 0.07f, 0.01f);

        Legend legend = chart.getLegend();
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);

        Description description = new Description();
        description.setText("");
        chart.setDescription(description);

        XAxis xAxis = chart.getXAxis();
        // The last group ends at size - 0.5, so a maximum of size leaves half a unit of margin on
        // the right.
        xAxis.setAxisMaximum(graphDataList.size());
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps labels on whole x values, each of which is a day index.
        xAxis.setGranularity(1);
        xAxis.setGranularityEnabled(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String returnDate;
                try {
                    // The cast truncates, so x = 2.0 reads dateString[2]; positions past the end
                    // of the array throw and produce an empty label.
                    returnDate = dateString[(int) value];
                } catch (Exception e) {
                    returnDate = "";
                }
                return returnDate;
            }
        });
        xAxis.setLabelRotationAngle(-45);

        chart.getAxisLeft().setAxisMinValue(0);
        chart.getAxisRight().setEnabled(false);

        // The viewport shows between 3 and 7 days at a time, and centerViewTo moves it to x = 0,
        // the first bar group.
        chart.setVisibleXRangeMinimum(3);
        chart.setVisibleXRangeMaximum(7);
        chart.centerViewTo(0f, 0f, YAxis.AxisDependency.LEFT);

        chart.invalidate();
    }

    /**
     * Merges consecutive records with the same dd-MM end date into one GraphData. An empty list
     * gives no days. Same-day records must be adjacent, and the year is ignored. Kind 1 goes to
     * left, 2 to bottle and 3 to right. Any other kind still opens a day but adds nothing.
     */
    public List<GraphData> prepareData(List<FeedingRecord> allFeedingRecordList) {
        List<GraphData> graphData = new ArrayList<>();
        // Created before the empty check; for an empty list this object is discarded and no days
        // are returned.
        GraphData dayGraphData = new GraphData(0,0,0, "");
        if (allFeedingRecordList.isEmpty()) {
            return graphData;
        }

        // The first record opens the first day; the loop below starts at index 1 and compares each
        // record only with its predecessor.
        dayGraphData.setDate(getDateFormatted(allFeedingRecordList.get(0)));

        int currentKind = allFeedingRecordList.get(0).getKind();
        switch (currentKind) {
            case 3:
                if (all || right) {
                    dayGraphData.setValueRight(secondsToMinutes(allFeedingRecordList.get(0).getDuration()));
                }
                break;
            case 2:
                if (all || bottle) {
                    dayGraphData.setValueBottle(allFeedingRecordList.get(0).getVolume());
                }
                break;
            case 1:
                if (all || left) {
                    dayGraphData.setValueLeft(secondsToMinutes(allFeedingRecordList.get(0).getDuration()));
                }
                break;
        }

        for (int i = 1; i < allFeedingRecordList.size(); i++) {
            if (getDateFormatted(allFeedingRecordList.get(i)).equals(getDateFormatted(allFeedingRecordList.get(i - 1)))) {
                // Each duration is floored to whole minutes before it is added, so two 90-second
                // feeds on one day sum to 1 + 1 = 2 minutes, not 3.
                currentKind = allFeedingRecordList.get(i).getKind();
                switch (currentKind) {
                    case 3:
                        if (all || right) {
                            dayGraphData.setValueRight(secondsToMinutes(allFeedingRecordList.get(i).getDuration()) + dayGraphData.getValueRight());
                        }
                        break;
                    case 2:
                        if (all || bottle) {
                            dayGraphData.setValueBottle(allFeedingRecordList.get(i).getVolume() + dayGraphData.getValueBottle());
                        }
                        break;
                    case 1:
                        if (all || left) {
                            dayGraphData.setValueLeft(secondsToMinutes(allFeedingRecordList.get(i).getDuration()) + dayGraphData.getValueLeft());
                        }
                        break;
                }
            } else {
                // A date change closes the current day; its totals are final because later records
                // never return to it.
                graphData.add(dayGraphData);
                dayGraphData = new GraphData(0, 0, 0, "");
                dayGraphData.setDate(getDateFormatted(allFeedingRecordList.get(i)));

                currentKind = allFeedingRecordList.get(i).getKind();
                switch (currentKind) {
                    case 3:
                        if (all || right) {
                            dayGraphData.setValueRight(secondsToMinutes(allFeedingRecordList.get(i).getDuration()) + dayGraphData.getValueRight());
                        }
                        break;
                    case 2:
                        if (all || bottle) {
                            dayGraphData.setValueBottle(allFeedingRecordList.get(i).getVolume() + dayGraphData.getValueBottle());
                        }
                        break;
                    case 1:
                        if (all || left) {
                            dayGraphData.setValueLeft(secondsToMinutes(allFeedingRecordList.get(i).getDuration()) + dayGraphData.getValueLeft());
                        }
                        break;
                }
            }
        }

        // The last day has no following date change to flush it, so it is added here; a non-empty
        // list therefore yields at least one day.
        graphData.add(dayGraphData);
        return graphData;
    }

    /**
     * Integer division truncates: 59 seconds gives 0 and 125 seconds gives 2.
     */
    private int secondsToMinutes(int seconds) {
        return seconds / 60;
    }

    /**
     * A new formatter is built per call; it uses the device's default time zone, so which day a
     * record near midnight falls on depends on that zone.
     */
    private String getDateFormatted(FeedingRecord record) {
        String pattern = "dd-MM";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Date date = new Date(record.getEndTimePoint());
        return simpleDateFormat.format(date);
    }

    @Override
    protected void onPause() {
        // Saved on every pause so the selection survives leaving the screen; onCreate reads it
        // back.
        settings.setGraphSettings(all, left, bottle, right);
        super.onPause();
    }
}
