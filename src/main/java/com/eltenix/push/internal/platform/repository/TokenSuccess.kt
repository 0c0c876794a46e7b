package com.eltenix.push.internal.platform.repository

internal class TokenSuccess(val token: String) : TokenResult()
