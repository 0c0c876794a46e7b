/*
 * Gets the Firebase Cloud Messaging registration token asynchronously and separately checks
 * whether Google Play services are available. fetchToken asks FirebaseMessaging for a token task
 * and hands its completion to onTokenComplete, which turns the finished task into a TokenSuccess
 * or TokenFailure for the caller. If no task can be obtained, the caller gets a TokenFailure at
 * once. checkPlayServices returns a status value instead of throwing.
 */
package com.eltenix.push.internal.platform.repository

import android.content.Context
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

internal class FirebaseTokenFetcher(private val context: Context) {

    /**
     * Reports through callback once: a failure when no task is obtained, otherwise when the task
     * completes.
     */
    fun fetchToken(callback: (TokenResult) -> Unit) {
        // This stays null if getInstance or reading the token throws, and that sends the call to
        // the immediate failure below.
        var task: Task<String>? = null
        try {
            // Firebase is initialized here only when the platform is "Native"
            if ("Unity" == "Native") FirebaseApp.initializeApp(context)
            task = FirebaseMessaging.getInstance().token
        } catch (e: Exception) {
            if ("Unity" == "Native") EventsRouter.sendLog(DTDLogLevel.Error, "Firebase token registration error:", e)
        }
        if (task == null) {
            callback.invoke(TokenFailure("Firebase token not found"))
            return
        }
        // Failures are reported to the caller by the complete listener
        task
            .addOnCompleteListener { onTokenComplete(callback, it) }
            .addOnFailureListener { }

    }

    fun checkPlayServices(): PlayServicesStatus {
        try {
            val availability = GoogleApiAvailability.getInstance()
            val resultCode = availability.isGooglePlayServicesAvailable(context)
            // Any other result code becomes an error that carries the numeric code. An exception
            // thrown by the check itself becomes an error that carries that exception.
            return if (resultCode == ConnectionResult.SUCCESS) {
                PlayServicesAvailable
            } else {
                PlayServicesError("This device is not supported. Code: $resultCode", null)
            }

        } catch (exception: Exception) {
            return PlayServicesError("checkPlayServices:", exception)
        }
    }


    companion object {
        @JvmStatic
        private fun onTokenComplete(callback: (TokenResult) -> Unit, task: Task<String>) {
            // An unsuccessful task is logged as a warning and reported with the string form of its
            // exception. Each completion therefore invokes the callback exactly once, with either
            // a failure or the result.
            if (!task.isSuccessful) {
                EventsRouter.sendLog(
                    DTDLogLevel.Warning,
                    "Fetching FCM registration token failed",
                    null
                )
                callback.invoke(TokenFailure(task.exception.toString()))
                return
            }
            callback.invoke(TokenSuccess(task.result))
        }

    }
}
