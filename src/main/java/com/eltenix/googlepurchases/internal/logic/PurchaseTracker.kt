package com.eltenix.googlepurchases.internal.logic

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.eltenix.googlepurchases.internal.core.CoreFactory
import com.eltenix.googlepurchases.internal.googlebilling.BillingListenerHolder
import com.eltenix.googlepurchases.internal.googlebilling.IGoogleBillingRepository
import com.eltenix.googlepurchases.internal.lifecycle.LifecycleHolder
import com.eltenix.googlepurchases.internal.utils.Logger
import java.lang.reflect.Proxy

internal class PurchaseTracker {

    internal var registered = false
    internal var connected = false

    internal val lifecycle: LifecycleHolder
    internal val listenerHolder: BillingListenerHolder

    internal val billingRepository: IGoogleBillingRepository
    internal val pendingTokens = ArrayList<String>()

    constructor(coreFactory: CoreFactory) {
        this.lifecycle = coreFactory.lifecycleHolder.value
        this.listenerHolder = coreFactory.listenerHolder.value
        this.billingRepository = coreFactory.billingRepository.value
    }

    fun register() {
        if (registered.not()) {
            registered = true
            val watcher = lifecycle.watcher
            val list = watcher.trackers.toMutableList()
            list.add(this)
            watcher.trackers = list
            listenerHolder.listener = this
        }
    }

    companion object {

        fun createListener(callBack: ProductDetailsHandler): Any = runCatching {
            Proxy.newProxyInstance(
                ProductDetailsResponseListener::class.java.classLoader,
                arrayOf<Class<*>>(ProductDetailsResponseListener::class.java)
            ) { _, method, args ->
                if (method.name != "onProductDetailsResponse" || args.size != 2) {
                    return@newProxyInstance Unit
                }

                val result = args[0] as? BillingResult
                val response = args[1]

                val list = when {
                    // the list may come wrapped in a result object
                    response.javaClass.name == "com.android.billingclient.api.QueryProductDetailsResult" -> {
                        val get = response.javaClass.getMethod("getProductDetailsList")
                        (get.invoke(response) as? List<*>) ?: emptyList<Any>()
                    }

                    response is List<*> -> response
                    else -> emptyList<Any>()
                }

                if (result != null) {
                    callBack.invoke(result, list)
                }
                Unit
            }
        }.onFailure {
            Logger.error(Logger.message(it.toString()))
        }.getOrNull() ?: Unit
    }

    internal fun queryProductDetails(
        orderId: String,
        purchaseToken: String,
        quantity: Int,
        queryMode: Int,
        queryParams: QueryProductDetailsParams,
    ) {
        runCatching {
            val method = billingRepository::class.java.methods.firstOrNull { m ->
                m.name == "queryProductDetailsAsync"
            } ?: return@runCatching

            val callBack = ProductDetailsHandler(
                tracker = this,
                orderId = orderId,
                purchaseToken = purchaseToken,
                quantity = quantity,
                queryMode = queryMode
            )

            method.invoke(
                billingRepository,
                queryParams,
                createListener(callBack),
            )
        }.onFailure {
            Logger.error(Logger.message(it.toString()))
        }
    }
}
