package com.eltenix.push.internal

import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.Looper
import com.eltenix.push.internal.platform.TokenResultMapper
import com.eltenix.push.internal.platform.repository.FirebaseTokenFetcher
import com.eltenix.push.internal.platform.repository.PlayServicesError
import com.eltenix.push.internal.platform.repository.TokenSuccess
import com.eltenix.push.internal.services.TokenPairMapper
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.components.ComponentDiscoveryService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTokenTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun fetchToken(): Pair<String?, String?>? {
        var token: Pair<String?, String?>? = null
        FirebaseTokenFetcher(app).fetchToken(TokenResultMapper(TokenPairMapper { token = it }))
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (token != null) break
            Thread.sleep(100)
        }
        return token
    }

    @After
    fun tearDown() {
        FirebaseApp.getApps(app).forEach { it.delete() }
    }

    @Test
    fun noFirebaseAppGivesTokenNotFound() {
        assertEquals(Pair(null, "Firebase token not found"), fetchToken())
    }

    @Test
    fun initializedFirebaseAppHandsTheTaskFailureToTheSecondSide() {
        // The application's part: the registrars its merged manifest lists, and its options.
        shadowOf(app.packageManager).addOrUpdateService(ServiceInfo().apply {
            packageName = app.packageName
            name = ComponentDiscoveryService::class.java.name
            metaData = Bundle()
            for (registrar in listOf("messaging.FirebaseMessaging", "installations.FirebaseInstallations", "datatransport.Transport", "FirebaseCommonKtx")) {
                metaData.putString("com.google.firebase.components:com.google.firebase.${registrar}Registrar", "com.google.firebase.components.ComponentRegistrar")
            }
        })
        FirebaseApp.initializeApp(
            app,
            FirebaseOptions.Builder().setApplicationId("1:123456789012:android:0123456789abcdef")
                .setApiKey("AIzaSyA00000000000000000000000000000000").setProjectId("test-project")
                .setGcmSenderId("123456789012").build()
        )
        // No Play services and no network here: the task fails, and its exception is the message.
        val token = fetchToken()!!
        assertNull(token.first)
        assertTrue(token.second!!.startsWith("java.io.IOException"))
    }

    @Test
    fun tokenSuccessReachesTheFirstSide() {
        var token: Pair<String?, String?>? = null
        TokenResultMapper(TokenPairMapper { token = it }).invoke(TokenSuccess("fcm-token"))
        assertEquals(Pair("fcm-token", null), token)
    }

    @Test
    fun playServicesCheckGivesAnErrorHere() {
        // The application's part: the version meta-data that its merged manifest holds.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putInt("com.google.android.gms.version", GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) }
        val status = FirebaseTokenFetcher(app).checkPlayServices() as PlayServicesError
        assertTrue(status.message, status.message.matches(Regex("This device is not supported. Code: [1-9][0-9]*")))
        assertNull(status.exception)
        // A check that throws becomes an error that carries the exception.
        val failing = object : ContextWrapper(app) {
            override fun getPackageManager(): PackageManager = throw IllegalStateException("no package manager")
        }
        val thrown = FirebaseTokenFetcher(failing).checkPlayServices() as PlayServicesError
        assertEquals("checkPlayServices:", thrown.message)
        assertEquals("no package manager", thrown.exception?.message)
    }
}
