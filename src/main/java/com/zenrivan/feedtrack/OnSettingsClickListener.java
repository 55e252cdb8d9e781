/*
 * No-argument callback. MainActivity registers one that opens the settings screen.
 */
package com.zenrivan.feedtrack;

interface OnSettingsClickListener {
    void execute();
}
