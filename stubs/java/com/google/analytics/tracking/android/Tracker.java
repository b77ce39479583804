package com.google.analytics.tracking.android;

/**
 * Stand-in for Google Analytics v2's Tracker, which can't be had here. It sends nothing.
 */
public class Tracker {

    public void sendView(String appScreen) {
    }
}
