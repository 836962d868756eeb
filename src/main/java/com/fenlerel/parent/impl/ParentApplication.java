/*
 * Starts Fabric with Crashlytics when the app process is created, before any activity runs.
 */
package com.fenlerel.parent.impl;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class ParentApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }
}
