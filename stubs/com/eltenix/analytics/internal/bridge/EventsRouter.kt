// Stand-in for the analytics core that sends events to its server, which this repository doesn't hold:
// it writes each call, with all its values, to android.util.Log.
package com.eltenix.analytics.internal.bridge

import android.util.Log
import com.eltenix.analytics.external.DTDLogLevel

object EventsRouter {

    private const val TAG = "EventsRouter"

    fun autoPayment(orderId: String, price: Double, productId: String, purchaseToken: String, currencyCode: String, type: Int) {
        Log.i(TAG, "autoPayment orderId=$orderId price=$price productId=$productId purchaseToken=$purchaseToken currencyCode=$currencyCode type=$type")
    }

    fun sendLog(level: DTDLogLevel, message: String, throwable: Throwable?) {
        Log.i(TAG, "sendLog level=$level message=$message throwable=$throwable")
    }
}
