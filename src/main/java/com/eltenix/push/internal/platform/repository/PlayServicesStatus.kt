package com.eltenix.push.internal.platform.repository

internal sealed class PlayServicesStatus
