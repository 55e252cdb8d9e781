// Minimal stand-in for the chart library's XAxis, written for this app.
package com.github.mikephil.charting.components;

/**
 * The x axis. TOP is the only position, and the chart always draws the labels above the bars.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private float labelRotationAngle = 0f;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /**
     * Degrees, clockwise as on a Canvas. A negative angle makes the labels rise to the right.
     */
    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }
}
