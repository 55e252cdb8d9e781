// Minimal stand-in for the chart library's Legend, written for this app.
package com.github.mikephil.charting.components;

/**
 * The row of data set labels, each after a square of its colour. ABOVE_CHART_CENTER is the only
 * position, and the chart always draws the legend there.
 */
public class Legend {

    public enum LegendPosition {
        ABOVE_CHART_CENTER
    }

    private LegendPosition position = LegendPosition.ABOVE_CHART_CENTER;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }
}
