/*
 * Counts started activities to tell background from foreground, and fires the foreground trigger
 * on the first resume after that count has reached zero.
 */
package co.brimevio.plus.inappmessaging

import android.app.Activity
import android.app.Application
import android.os.Bundle
import co.brimevio.plus.inappmessaging.trigger.TriggerManager
import javax.inject.Inject

/**
 * Tracks the resumed activity that piams show on, and triggers [FOREGROUND_EVENT] each time the app
 * comes to the foreground.
 */
class ActivityLifecycleListener @Inject constructor(private val triggerManager: TriggerManager) :
        Application.ActivityLifecycleCallbacks {
    /**
     * Volatile so that a thread other than the main one reads the latest value.
     */
    @Volatile
    var resumedActivity: Activity? = null
        private set
    private var startedActivities = 0
    /**
     * Starts true, so the first resume after launch fires the foreground event.
     */
    private var inBackground = true

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
    }

    override fun onActivityResumed(activity: Activity) {
        resumedActivity = activity
        if (inBackground) {
            inBackground = false
            triggerManager.foregroundSource.trigger(FOREGROUND_EVENT)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Cleared only if the pausing activity is the one recorded, so an earlier activity's pause
        // cannot erase a later one.
        if (resumedActivity === activity) resumedActivity = null
    }

    override fun onActivityStopped(activity: Activity) {
        // Going from A to B, B starts (count 2) before A stops (count 1), so the count stays above
        // zero and B's resume fires nothing.
        startedActivities--
        if (startedActivities <= 0) inBackground = true
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        const val FOREGROUND_EVENT = "app_foreground"
    }
}
