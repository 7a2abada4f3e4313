/*
 * On process start, calls o_2.a with this application and an empty listener, then builds an
 * AppOpenManager kept in a static field.
 */
package com.raltevo.si;

import android.app.Application;

import i1.o_2;

import o1.b_2;
import o1.c_2;

public class MyApplication extends Application {
    private static AppOpenManager appOpenManager;
    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the ads SDK.
        o_2.a(this, new c_2() {
            @Override
            public void a(b_2 initializationStatus) {}
        });

        appOpenManager = new AppOpenManager(this);
    }
}
