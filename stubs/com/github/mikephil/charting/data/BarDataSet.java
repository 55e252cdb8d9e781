// Minimal stand-in for the chart library's BarDataSet, written for this app.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * A labelled list of bars with their colours. With several colours, entry i takes colour
 * i % colours, and the legend shows the first one.
 */
public class BarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {Color.GRAY};

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    /**
     * An empty array leaves the colours as they were.
     */
    public void setColors(int... colors) {
        if (colors.length > 0) {
            this.colors = colors.clone();
        }
    }

    public void setColor(int color) {
        colors = new int[] {color};
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
