package com.sylelix.browser.controller;

import android.app.Activity;

import com.sylelix.browser.View.ToastUtils;

/**
 * Links the browser activity to the helpers that are called without a context.
 */
public class ActivityLinker {

    public ActivityLinker(Activity activity) {
        ToastUtils.setContext(activity);
    }
}
