package com.eltenix.googlepurchases.internal.googlebilling

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams

internal class GoogleBillingRepository(context: Context, listener: PurchasesUpdatedListener) : IGoogleBillingRepository {

    internal val billingClient: BillingClient = BillingClient.newBuilder(context)
        .setListener(listener)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    override fun startConnection() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    override fun endConnection() {
        billingClient.endConnection()
    }

    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        billingClient.queryProductDetailsAsync(params, listener)
    }
}
