/*
 * Keeps a weak-reference record of every live activity in creation order, so screens can be
 * unwound back to a given activity class or checked for existence. The lifecycle callbacks
 * registered in onCreate append each created activity and drop it when it is destroyed.
 * backActivity and existActivity read that shared list, and backActivity also prunes cleared
 * references. A single LocalBroadcastManager is created on first request and cached.
 */
package priv.liten.v3_hbg_widget.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : manage the application life cycle.
 */
public class HBGApplication extends Application {
    /**
     * Null until getLocalBroadcastManager is first called.
     */
    private LocalBroadcastManager mLocalBroadcastManager;
    // record activity instance list for backActivity.
    private List<WeakReference<Activity>> mActivityRecordList = new ArrayList<WeakReference<Activity>>();

    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivityRecordList.add(new WeakReference<Activity>(activity));
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Walks backwards so removing index a does not shift the entries still to be
                // visited; it does not stop at the first match, so cleared references are pruned
                // in the same pass.
                for (int a = mActivityRecordList.size() - 1; a >= 0; a--) {
                    Activity record = mActivityRecordList.get(a).get();
                    if (record == null || record == activity) {
                        mActivityRecordList.remove(a);     // removed memory release activity
                    }
                }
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
        });
    }

    /**
     * @return non-null LocalBroadcastManager instance.
     */
    public LocalBroadcastManager getLocalBroadcastManager() {
        if (mLocalBroadcastManager == null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        }
        return mLocalBroadcastManager;
    }

    // return true means the <activityClass> instance exists.
    public boolean backActivity(Class<? extends Activity> activityClass) {
        if (activityClass == null) {
            return false;
        }
        int target = -1;
        // Scans from the newest entry, so the target is the most recent instance; the class match
        // is exact, so a subclass instance does not count.
        for (int a = mActivityRecordList.size() - 1; a >= 0; a--) {
            Activity record = mActivityRecordList.get(a).get();
            if (record == null) {
                mActivityRecordList.remove(a);
            } else if (activityClass.equals(record.getClass())) {
                target = a;
                break;
            }
        }
        if (target == -1) {
            return false;
        } else {
            // Finishes everything stacked above the target, newest first. Example: list [A, B, C,
            // D] and backActivity(B.class) gives target 1, finishes D then C, leaves [A, B] and
            // returns true.
            for (int a = mActivityRecordList.size() - 1; a > target; a--) {
                Activity record = mActivityRecordList.get(a).get();
                mActivityRecordList.remove(a);
                if (record != null) {
                    record.finish();
                }
            }
        }
        return true;
    }

    // return true means the <activityClass> instance exists
    public boolean existActivity(Class<? extends Activity> activityClass) {
        // Unlike backActivity this does not prune cleared entries, and it skips activities already
        // destroyed but still recorded.
        for (WeakReference<Activity> record : mActivityRecordList) {
            Activity activity = record.get();
            if (activity != null && !activity.isDestroyed() && activityClass.equals(activity.getClass())) {
                return true;
            }
        }
        return false;
    }
}
