package com.eltenix.push.internal.platform.repository

internal class TokenFailure(val message: String) : TokenResult()
