/*
 * Tracks activities through the lifecycle callbacks: onActivityCreated adds an activity and
 * onActivityDestroyed removes it, and all other callbacks are empty. The single shared instance is
 * filled only once it receives these callbacks, so activities created before then are never
 * listed. finishAllActivities walks the list and finishes every activity that is not exempted.
 */
package com.velbera.qngj.mode.util.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities in creation order (fed by the application's lifecycle callbacks) so
 * that all of them, or all but some classes, can be finished at once.
 */
public final class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    /**
     * Finishes every tracked activity whose class is not one of {@code keep}.
     */
    @SafeVarargs
    public final void finishAllActivities(Class<? extends Activity>... keep) {
        // Iterates over a copy, so removals made by onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            boolean kept = false;
            for (Class<? extends Activity> cls : keep) {
                // The class must match exactly, so a subclass of a kept class is still finished.
                // With no arguments, every activity is finished.
                if (cls == activity.getClass()) kept = true;
            }
            // Activities that are already finishing are left alone.
            if (!kept && !activity.isFinishing()) activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
