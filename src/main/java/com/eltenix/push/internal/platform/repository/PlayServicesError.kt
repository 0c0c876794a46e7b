package com.eltenix.push.internal.platform.repository

internal class PlayServicesError(val message: String, val exception: Exception?) : PlayServicesStatus()
