package com.eltenix.googlepurchases.internal.core

import android.app.Application
import com.eltenix.googlepurchases.internal.googlebilling.BillingListenerHolder
import com.eltenix.googlepurchases.internal.googlebilling.GoogleBillingRepository
import com.eltenix.googlepurchases.internal.googlebilling.IGoogleBillingRepository
import com.eltenix.googlepurchases.internal.lifecycle.LifecycleHolder

internal class CoreFactory(application: Application) {
    val lifecycleHolder = lazy { LifecycleHolder(application) }
    val listenerHolder = lazy { BillingListenerHolder() }
    val billingRepository: Lazy<IGoogleBillingRepository> = lazy {
        GoogleBillingRepository(application, listenerHolder.value)
    }
}
