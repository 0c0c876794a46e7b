package com.eltenix.googlepurchases.internal

import android.app.PendingIntent
import android.content.Intent
import android.os.Looper
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ConnectionState
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.Purchase
import com.eltenix.googlepurchases.internal.core.CoreFactory
import com.eltenix.googlepurchases.internal.googlebilling.GoogleBillingRepository
import com.eltenix.googlepurchases.internal.logic.ProductDetailsHandler
import com.eltenix.googlepurchases.internal.logic.PurchaseTracker
import com.eltenix.googlepurchases.internal.queue.TaskQueue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PurchaseTrackingTest {

    private lateinit var tracker: PurchaseTracker

    @Before
    fun setUp() {
        tracker = PurchaseTracker(CoreFactory(RuntimeEnvironment.getApplication()))
        tracker.register()
    }

    // The proxy activity as the billing library launches it, with the Play Store's buy intent.
    private fun launchProxyActivity() = Robolectric.buildActivity(
        ProxyBillingActivity::class.java,
        Intent().putExtra(
            "BUY_INTENT",
            PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
        )
    ).create()

    private fun drainQueue() {
        val done = CountDownLatch(1)
        TaskQueue.post { done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun connectionState() = (tracker.billingRepository as GoogleBillingRepository).billingClient.connectionState

    private fun payments() = ShadowLog.getLogsForTag("EventsRouter").map { it.msg }

    // Plays Google Play's billing service: hands the listener from createListener an OK answer.
    private fun answer(queryMode: Int, quantity: Int, productJson: String) {
        val details = ProductDetails::class.java.getDeclaredConstructor(String::class.java)
            .apply { isAccessible = true }.newInstance(productJson)
        val listener = PurchaseTracker.createListener(ProductDetailsHandler(tracker, "GPA.1", "tok", quantity, queryMode))
        (listener as ProductDetailsResponseListener).onProductDetailsResponse(
            BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), listOf(details)
        )
    }

    private val oneTime = """{"productId":"gem","type":"inapp","oneTimePurchaseOfferDetails":{"priceAmountMicros":1500000,"priceCurrencyCode":"EUR"}}"""

    @Test
    fun proxyActivityStartsAndEndsTheConnection() {
        val activity = launchProxyActivity()
        drainQueue()
        assertTrue(tracker.connected)
        assertNotEquals(ConnectionState.CLOSED, connectionState())
        activity.destroy()
        drainQueue()
        assertEquals(false, tracker.connected)
        assertEquals(ConnectionState.CLOSED, connectionState())
    }

    @Test
    fun destructionKeepsTheConnectionWhileATokenIsPending() {
        tracker.pendingTokens.add("tok")
        launchProxyActivity().destroy()
        drainQueue()
        assertEquals(false, tracker.connected)
        assertNotEquals(ConnectionState.CLOSED, connectionState())
    }

    @Test
    fun registerTwiceRegistersOnce() {
        tracker.register()
        assertEquals(listOf(tracker), tracker.lifecycle.watcher.trackers)
        assertSame(tracker, tracker.listenerHolder.listener)
    }

    @Test
    fun purchaseUpdateReachesTheHandlerAndAnAnswerNotOkReportsNothing() {
        val purchase = Purchase("""{"orderId":"GPA.1","productId":"gem","purchaseToken":"tok","quantity":1,"purchaseState":1}""", "")
        tracker.listenerHolder.onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), mutableListOf(purchase)
        )
        shadowOf(Looper.getMainLooper()).idle()
        // The billing service is absent here: both queries (one-time and subscription) are answered not OK.
        assertEquals(2, ShadowLog.getLogsForTag("GooglePurchases").count { it.msg == "Product details request failed" })
        assertEquals(emptyList<String>(), payments())
    }

    @Test
    fun purchasedOneTimeProductReportsPriceTimesQuantityAndEndsTheConnection() {
        tracker.pendingTokens.add("tok")
        answer(1, 3, oneTime)
        assertEquals(
            listOf("autoPayment orderId=GPA.1 price=4.5 productId=gem purchaseToken=tok currencyCode=EUR type=0"),
            payments()
        )
        assertEquals(emptyList<String>(), tracker.pendingTokens)
        assertEquals(ConnectionState.CLOSED, connectionState())
    }

    @Test
    fun pendingOneTimeProductKeepsItsToken() {
        answer(2, 1, oneTime)
        assertEquals(listOf("tok"), tracker.pendingTokens)
        assertEquals(emptyList<String>(), payments())
    }

    @Test
    fun subscriptionReportsEachPricingPhase() {
        answer(1, 1, """{"productId":"vip","type":"subs","subscriptionOfferDetails":[{"offerIdToken":"o","pricingPhases":[
            {"priceAmountMicros":0,"priceCurrencyCode":"USD"},{"priceAmountMicros":4990000,"priceCurrencyCode":"USD"}]}]}""")
        assertEquals(
            listOf(
                "autoPayment orderId=GPA.1 price=0.0 productId=vip purchaseToken=tok currencyCode=USD type=1",
                "autoPayment orderId=GPA.1 price=4.99 productId=vip purchaseToken=tok currencyCode=USD type=1"
            ),
            payments()
        )
    }
}
