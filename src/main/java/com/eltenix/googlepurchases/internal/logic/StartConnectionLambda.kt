package com.eltenix.googlepurchases.internal.logic

internal class StartConnectionLambda(val tracker: PurchaseTracker) : () -> Unit {
    override fun invoke() {
        this.tracker.connected = true
        this.tracker.billingRepository.startConnection()
    }
}
