/*
 * Converts a repository TokenResult into a GoogleFirebaseToken and passes it to the wrapped
 * callback: a TokenSuccess's token becomes Success and a TokenFailure's message becomes Failed.
 */
package com.eltenix.push.internal.platform

import com.eltenix.push.internal.platform.repository.TokenFailure
import com.eltenix.push.internal.platform.repository.TokenResult
import com.eltenix.push.internal.platform.repository.TokenSuccess

internal class TokenResultMapper(private val callback: (GoogleFirebaseToken) -> Unit) : (TokenResult) -> Unit {
    override fun invoke(result: TokenResult) {
        when (result) {
            is TokenSuccess -> callback.invoke(GoogleFirebaseToken.Success(result.token))
            is TokenFailure -> callback.invoke(GoogleFirebaseToken.Failed(result.message))
        }
    }
}
