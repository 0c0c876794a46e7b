/*
 * Turns a GoogleFirebaseToken into a (token, message) pair for the wrapped callback. Success gives
 * (token, null) and Failed gives (null, message).
 */
package com.eltenix.push.internal.services

import com.eltenix.push.internal.platform.GoogleFirebaseToken

internal class TokenPairMapper(private val callback: (Pair<String?, String?>) -> Unit) : (GoogleFirebaseToken) -> Unit {
    override fun invoke(fireBaseToken: GoogleFirebaseToken) {
        when (fireBaseToken) {
            is GoogleFirebaseToken.Success -> callback.invoke(Pair(fireBaseToken.token, null))
            is GoogleFirebaseToken.Failed -> callback.invoke(Pair(null, fireBaseToken.message))
        }
    }
}
