/*
 * Checks the statistics screen, which charts feeding per day for the current child, both through
 * its bar chart and through prepareData, which turns a list of records into one GraphData per day.
 * Setup clears the helper's static state, saves a child, makes it current in the preferences and
 * stores three records over two days. The All, Left, Bottle and Right check boxes choose which
 * kinds are counted, and their state outlives the activity. Records carry end times formatted as
 * the app stores them, so the grouping by day parses real strings.
 */
package com.zenrivan.feedtrack;

import android.app.Application;
import android.widget.CheckBox;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.zenrivan.feedtrack.data.FeedTrackDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private Application app;
    private FeedTrackDBHelper dbHelper;
    /**
     * Id returned by addChild; every record and the current-child settings use it.
     */
    private int child;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabaseHelper();
        app = RuntimeEnvironment.getApplication();
        dbHelper = FeedTrackDBHelper.getInstance(app);
        child = dbHelper.addChild(new Child(0, 6, "Mia", ""));
        TestSupport.prefs().edit().putInt("currentChild", child).commit();
        // Saved oldest first, as the app saves them: 1 March left 2 min and right 5 min, 2 March 90 ml.
        dbHelper.addRecord(record(1, 150, 0, 1));
        // Kinds are 1 left, 2 bottle and 3 right, matching the left, bottle, right bar order; 150
        // s truncates to 150 / 60 = 2 minutes.
        dbHelper.addRecord(record(3, 300, 0, 1));
        dbHelper.addRecord(record(2, 0, 90, 2));
    }

    @Test
    public void statisticsShowOneGroupPerDayAndRememberTheBoxes() {
        MainActivity main = TestSupport.startApp().get();
        main.findViewById(R.id.titlebar_stat_image).performClick();
        ActivityController<StatisticsActivity> first = TestSupport.startNext(main, StatisticsActivity.class);
        StatisticsActivity stats = first.get();
        // With no box ticked every bar is 0, yet both days still get a label, oldest first.
        assertEquals("0000", boxes(stats));
        assertEquals("01-03: 0 0 0; 02-03: 0 0 0", bars(stats));

        // Ticking All counts every kind: day 1 has 2 min left and 5 min right, day 2 has 90 ml.
        stats.findViewById(R.id.checkBoxAll).performClick();
        assertEquals("01-03: 2 0 5; 02-03: 0 90 0", bars(stats));
        stats.findViewById(R.id.checkBoxAll).performClick();
        // Unticking All clears every kind, so ticking Right alone leaves only the 5.
        stats.findViewById(R.id.checkBoxRight).performClick();
        assertEquals("01-03: 0 0 5; 02-03: 0 0 0", bars(stats));
        stats.findViewById(R.id.checkBoxBottle).performClick();
        assertEquals("01-03: 0 0 5; 02-03: 0 90 0", bars(stats));
        // Destroying the screen before reopening shows the ticked boxes are saved outside the
        // activity.
        first.pause().stop().destroy();

        main.findViewById(R.id.titlebar_stat_image).performClick();
        StatisticsActivity again = TestSupport.startNext(main, StatisticsActivity.class).get();
        // Bottle and Right are still ticked, so the bars match those from before the screen was
        // closed.
        assertEquals("0011", boxes(again));
        assertEquals("01-03: 0 0 5; 02-03: 0 90 0", bars(again));
    }

    @Test
    public void prepareDataSumsEachDayAndOpensAGroupOnANewDay() {
        StatisticsActivity stats = openStatistics();
        stats.findViewById(R.id.checkBoxAll).performClick();
        // Newest first; minutes are truncated per record: 90 s + 90 s give 2, not 3.
        List<FeedingRecord> records = Arrays.asList(record(1, 60, 0, 3), record(3, 90, 0, 2),
                record(3, 90, 0, 2), record(2, 0, 40, 2), record(2, 0, 25, 2), record(1, 600, 0, 1));
        // Groups keep input order and open whenever the day changes: day 3 has 60 s right, day 2
        // has 40 + 25 = 65 ml and 90 s + 90 s right giving 1 + 1 = 2, and day 1 has 600 s left
        // giving 10.
        assertEquals("03-03 1/0/0, 02-03 0/65/2, 01-03 10/0/0", groups(stats.prepareData(records)));
        // An empty list yields no groups.
        assertEquals("", groups(stats.prepareData(Collections.<FeedingRecord>emptyList())));
    }

    @Test
    public void prepareDataCountsOnlyTheTickedKinds() {
        StatisticsActivity stats = openStatistics();
        List<FeedingRecord> day = Arrays.asList(record(1, 120, 0, 1), record(2, 0, 50, 1), record(3, 180, 0, 1));
        // No box is ticked on a fresh screen, so nothing is counted.
        assertEquals("01-03 0/0/0", groups(stats.prepareData(day)));
        int[] boxes = {R.id.checkBoxLeft, R.id.checkBoxBottle, R.id.checkBoxRight};
        String[] expected = {"01-03 2/0/0", "01-03 0/50/0", "01-03 0/0/3"};
        for (int i = 0; i < boxes.length; i++) {
            // Each box is ticked, checked alone, then unticked so the next check starts from none.
            stats.findViewById(boxes[i]).performClick();
            assertEquals(expected[i], groups(stats.prepareData(day)));
            stats.findViewById(boxes[i]).performClick();
        }
        // All counts the three kinds together: 120 s gives 2, 50 ml stays 50, 180 s gives 3.
        stats.findViewById(R.id.checkBoxAll).performClick();
        assertEquals("01-03 2/50/3", groups(stats.prepareData(day)));
    }

    private StatisticsActivity openStatistics() {
        // Makes the child current in the helper directly, since this screen is built on its own
        // without the main activity.
        dbHelper.setCurrentChildId(child, true);
        return Robolectric.buildActivity(StatisticsActivity.class).setup().get();
    }

    /** A record that ended at 22:00 on the given day of March 2024, in the app's stored format. */
    private FeedingRecord record(int kind, int seconds, int volume, int day) {
        // English MEDIUM date-time text, the stored format; month index 2 is March because
        // GregorianCalendar counts months from 0.
        String end = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.ENGLISH)
                .format(new GregorianCalendar(2024, 2, day, 22, 0).getTime());
        return new FeedingRecord(seconds, kind, child, volume, end, end, "");
    }

    private static String groups(List<GraphData> data) {
        // Each day becomes date, left/bottle/right values, joined by commas, so an empty list
        // gives an empty string.
        StringBuilder text = new StringBuilder();
        for (GraphData day : data) {
            text.append(text.length() > 0 ? ", " : "").append(day.getDate()).append(' ').append(day.getValueLeft())
                    .append('/').append(day.getValueBottle()).append('/').append(day.getValueRight());
        }
        return text.toString();
    }

    /** Per day label, the heights of the left, bottle and right bars. */
    private static String bars(StatisticsActivity stats) {
        BarChart chart = stats.findViewById(R.id.chart);
        List<BarDataSet> sets = chart.getData().getDataSets();
        StringBuilder text = new StringBuilder();
        // Entry i of each data set belongs to day i, and the sets come in left, bottle, right
        // order; the label is the x axis formatter's text for index i.
        for (int i = 0; i < sets.get(0).getEntries().size(); i++) {
            text.append(i > 0 ? "; " : "").append(chart.getXAxis().getFormattedLabel(i)).append(':');
            for (BarDataSet set : sets) {
                // Heights are cast to int, dropping any fraction.
                text.append(' ').append((int) set.getEntries().get(i).getY());
            }
        }
        return text.toString();
    }

    /** The All, Left, Bottle and Right boxes as 1 (ticked) or 0. */
    private static String boxes(StatisticsActivity stats) {
        StringBuilder text = new StringBuilder();
        // Order All, Left, Bottle, Right, matching the strings the tests compare.
        for (int id : new int[]{R.id.checkBoxAll, R.id.checkBoxLeft, R.id.checkBoxBottle, R.id.checkBoxRight}) {
            text.append(((CheckBox) stats.findViewById(id)).isChecked() ? '1' : '0');
        }
        return text.toString();
    }
}
