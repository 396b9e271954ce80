package com.sylelix.browser.controller;

/**
 * Told by ResourceSniffer when the page changes and when a video is found on it.
 */
public interface SnifferListener {

    void onPageChanged();

    void onVideoFound();
}
