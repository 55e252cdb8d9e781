/*
 * No-argument callback. MainActivity registers one that opens the statistics screen.
 */
package com.zenrivan.feedtrack;

interface OnStatisticsClickListener {
    void execute();
}
