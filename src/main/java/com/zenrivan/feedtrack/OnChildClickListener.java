/*
 * No-argument callback. MainActivity registers one that opens the children list.
 */
package com.zenrivan.feedtrack;

interface OnChildClickListener {
    void execute();
}
