package com.eltenix.push.internal.platform

internal sealed class GoogleFirebaseToken {
    class Success(val token: String) : GoogleFirebaseToken()
    class Failed(val message: String) : GoogleFirebaseToken()
}
