// Minimal stand-in for the chart library's YAxis, written for this app.
package com.github.mikephil.charting.components;

/**
 * A y axis. The chart has a left and a right one, and both show the same scale.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT
    }
}
