package com.eltenix.googlepurchases.internal.logic

internal class EndConnectionLambda(val tracker: PurchaseTracker) : () -> Unit {
    override fun invoke() {
        this.tracker.connected = false
        if (this.tracker.pendingTokens.isEmpty()) {
            this.tracker.billingRepository.endConnection()
        }
    }
}
