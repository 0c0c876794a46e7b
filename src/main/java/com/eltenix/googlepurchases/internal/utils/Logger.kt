package com.eltenix.googlepurchases.internal.utils

import android.util.Log

internal object Logger {

    private const val TAG = "GooglePurchases"

    fun message(text: String = "Product details request failed"): String {
        Log.i(TAG, text)
        return text
    }

    fun error(text: String) {
        Log.e(TAG, text)
    }
}
