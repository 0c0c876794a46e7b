package com.eltenix.googlepurchases.internal.logic

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.googlepurchases.internal.utils.Logger

internal class ProductDetailsHandler(
    val tracker: PurchaseTracker,
    val orderId: String,
    val purchaseToken: String,
    val quantity: Int,
    val queryMode: Int,
) : (Any?, Any?) -> Unit {
    override fun invoke(result: Any?, details: Any?) {
        val billingResult = result as BillingResult
        val productDetailsList = details as List<*>

        if (billingResult.responseCode != BillingResponseCode.OK) {
            Logger.message()
            return
        }

        productDetailsList.forEach { productDetail ->
            val product = productDetail as? ProductDetails
            product?.oneTimePurchaseOfferDetails?.let { offer ->
                when (queryMode) {
                    0 -> {}

                    1 -> {
                        var amount = offer.priceAmountMicros.toDouble().div(1000000.0)
                        if (quantity > 1) {
                            amount *= quantity
                        }
                        // 0 marks a one-time purchase
                        EventsRouter.autoPayment(
                            orderId,
                            amount,
                            product.productId,
                            purchaseToken,
                            offer.priceCurrencyCode,
                            0
                        )
                        if (tracker.pendingTokens.contains(purchaseToken)) {
                            tracker.pendingTokens.remove(purchaseToken)
                        }
                        if (tracker.pendingTokens.isEmpty() && !tracker.connected) {
                            tracker.billingRepository.endConnection()
                        }
                    }

                    2 -> {
                        tracker.pendingTokens.add(purchaseToken)
                    }
                }
            }

            product?.subscriptionOfferDetails?.forEach { subscriptionOffer ->
                subscriptionOffer.pricingPhases.pricingPhaseList.forEach {
                    val amount = it.priceAmountMicros.toDouble().div(1000000.0)
                    // 1 marks a subscription
                    EventsRouter.autoPayment(
                        orderId,
                        amount,
                        product.productId,
                        purchaseToken,
                        it.priceCurrencyCode,
                        1
                    )
                }
            }
        }
    }
}
