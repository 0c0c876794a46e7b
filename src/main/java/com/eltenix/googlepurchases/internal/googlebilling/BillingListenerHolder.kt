package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.eltenix.googlepurchases.internal.logic.PurchaseTracker

// A purchase doesn't say whether its product is one-time or a subscription: each product is queried as both.
internal class BillingListenerHolder : PurchasesUpdatedListener {

    var listener: PurchaseTracker? = null

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode != BillingResponseCode.OK) return
        val tracker = listener ?: return
        for (purchase in purchases.orEmpty()) {
            val queryMode = when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> 1
                Purchase.PurchaseState.PENDING -> 2
                else -> 0
            }
            for (productId in purchase.products) {
                for (productType in listOf(ProductType.INAPP, ProductType.SUBS)) {
                    val product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(productType)
                        .build()
                    tracker.queryProductDetails(
                        purchase.orderId.orEmpty(),
                        purchase.purchaseToken,
                        purchase.quantity,
                        queryMode,
                        QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
                    )
                }
            }
        }
    }
}
