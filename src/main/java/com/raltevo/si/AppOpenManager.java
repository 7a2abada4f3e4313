/*
 * Counts started activities through the lifecycle callbacks it registers on itself, and tries to
 * show the loaded ad each time that count rises from zero. The constructor asks for the first ad
 * at once. The load callback stores it in appOpenAd, and the dismiss callback clears it, drops
 * isShowingAd and loads again. currentActivity follows the started and resumed activities so the
 * ad has one to show over.
 */
package com.raltevo.si;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import i1.a_2;
import i1.f_2;
import i1.l_2;
import i1.m_2;

/**
 * Shows an app-open ad over the current activity whenever the app comes to the foreground,
 * that is when its first activity starts, if one is loaded and none is showing. The next ad
 * is loaded once the shown one is dismissed.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";

    private final MyApplication myApplication;
    private q1.a_2 appOpenAd;
    private Activity currentActivity;
    /**
     * Activities started and not yet stopped; it drops back to 0 once every one of them is
     * stopped, which is what the next start treats as a return from the background.
     */
    private int startedActivities = 0;
    private boolean isShowingAd = false;

    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    private void fetchAd() {
        f_2 adRequest = new f_2.a_2().c();
        q1.a_2.a(myApplication, myApplication.getString(R.string.admob_appopen), adRequest,
                new q1.b_2() {
                    @Override
                    public void a(m_2 loadAdError) {
                        Log.d(LOG_TAG, loadAdError.c());
                    }

                    @Override
                    public void b(q1.a_2 ad) {
                        appOpenAd = ad;
                    }
                });
    }

    private void showAdIfAvailable() {
        if (isShowingAd || appOpenAd == null) {
            return;
        }
        // Set before showing so a second foregrounding while the ad is up does nothing; a failed
        // show clears only this flag and keeps the same ad for the next try.
        isShowingAd = true;
        appOpenAd.b(new l_2() {
            @Override
            public void b() {
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }

            @Override
            public void c(a_2 adError) {
                isShowingAd = false;
            }
        });
        appOpenAd.d(currentActivity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Set before the check so showAdIfAvailable has this activity to show over; e.g. a count
        // of 0 gives a show and leaves 1, and a second activity then finds 1 and shows nothing.
        currentActivity = activity;
        if (startedActivities++ == 0) {
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when it is the tracked activity, so an older activity destroyed after a
        // newer one resumed leaves the newer reference alone.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
