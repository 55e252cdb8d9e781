/*
 * MainActivity registers this with the title bar manager; it receives the newly picked child.
 */
package com.zenrivan.feedtrack;

interface OnChangeChildListener {
    void execute(Child newChild);
}
