package com.eltenix.googlepurchases.internal.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.eltenix.googlepurchases.internal.logic.EndConnectionLambda
import com.eltenix.googlepurchases.internal.logic.PurchaseTracker
import com.eltenix.googlepurchases.internal.logic.StartConnectionLambda
import com.eltenix.googlepurchases.internal.queue.TaskQueue

// Keeps the billing connection of every tracker open while the billing library's proxy activity exists.
internal class BillingActivityWatcher(context: Application) : Application.ActivityLifecycleCallbacks {

    var trackers = listOf<PurchaseTracker>()

    private fun listenersStartConnection() {
        for (tracker in trackers) {
            TaskQueue.post(StartConnectionLambda(tracker))
        }
    }

    private fun listenersEndConnection() {
        for (tracker in trackers) {
            TaskQueue.post(EndConnectionLambda(tracker))
        }
    }

    init {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity.localClassName == "com.android.billingclient.api.ProxyBillingActivity") {
            listenersStartConnection()
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity.localClassName == "com.android.billingclient.api.ProxyBillingActivity") {
            listenersEndConnection()
        }
    }
}
