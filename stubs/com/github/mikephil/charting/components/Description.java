// Minimal stand-in for the chart library's Description, written for this app.
package com.github.mikephil.charting.components;

/**
 * A text the chart draws at its bottom right corner. Null or empty text draws nothing.
 */
public class Description {

    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
