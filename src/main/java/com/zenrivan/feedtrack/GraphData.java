/*
 * Plain holder for one chart point: a date label plus one int each for the left, bottle and right
 * series, with a getter and a setter per field and no logic of its own.
 */
package com.zenrivan.feedtrack;

public class GraphData {
    private int valueLeft;
    private int valueBottle;
    private int valueRight;
    private String date;
    /**
     * Parameters come in the order of feeding kinds 1, 2 and 3.
     */
    public GraphData(int valueLeft, int valueBottle,  int valueRight, String date) {
        this.valueLeft = valueLeft;
        this.valueBottle = valueBottle;
        this.valueRight = valueRight;
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getValueLeft() {
        return valueLeft;
    }

    public void setValueLeft(int valueLeft) {
        this.valueLeft = valueLeft;
    }

    public int getValueBottle() {
        return valueBottle;
    }

    public void setValueBottle(int valueBottle) {
        this.valueBottle = valueBottle;
    }

    public int getValueRight() {
        return valueRight;
    }

    public void setValueRight(int valueRight) {
        this.valueRight = valueRight;
    }
}
