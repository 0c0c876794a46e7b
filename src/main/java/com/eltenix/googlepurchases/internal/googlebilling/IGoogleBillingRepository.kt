package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsParams

internal interface IGoogleBillingRepository {
    fun startConnection()
    fun endConnection()
    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener)
}
