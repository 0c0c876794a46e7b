package com.eltenix.push.internal.platform.repository

internal object PlayServicesAvailable : PlayServicesStatus()
