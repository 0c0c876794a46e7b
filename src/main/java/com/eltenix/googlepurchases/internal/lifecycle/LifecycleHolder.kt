package com.eltenix.googlepurchases.internal.lifecycle

import android.app.Application

internal class LifecycleHolder(application: Application) {
    val watcher = BillingActivityWatcher(application)
}
