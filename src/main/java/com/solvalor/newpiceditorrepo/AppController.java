package com.solvalor.newpiceditorrepo;

import android.app.Application;

/**
 * The application; its instance is the context of the update check.
 */
public class AppController extends Application {

    public static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
