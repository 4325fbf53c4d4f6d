package com.prirodex;

import android.app.Application;

import app.measure.MeasurementConnection;

/**
 * Sets the measurement connection going once per app start.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new MeasurementConnection(this, null, null, null);
    }
}
