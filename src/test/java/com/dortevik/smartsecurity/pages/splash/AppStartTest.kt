/*
 * Robolectric tests of app start. launch() builds SplashView and returns the first activity it
 * starts. Without a session, the splash waits at least one second of main-looper time before
 * starting LoginView. With a stored session, it loads the stations and opens the dashboard of the
 * only station, or the devices list when there are several.
 */
package com.dortevik.smartsecurity.pages.splash

import android.content.Intent
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.widget.Button
import com.dortevik.TestSupport
import com.dortevik.TestSupport.app
import com.dortevik.smartcore.Core
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.pages.devices.DevicesView
import com.dortevik.smartsecurity.pages.login.LoginView
import com.dortevik.smartsecurity.pages.main.MainView
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The app's start: Application, launcher splash, then login or, with a stored session, the stations. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Before fun setUp() { TestSupport.backend() }

    private fun launch(): Intent {
        Robolectric.buildActivity(SplashView::class.java).setup()
        TestSupport.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    @Test fun freshInstallOpensLoginAfterTheSplashDelay() {
        // The app uses the Core object as its core and has registered itself as Core's handler for
        // unauthorized replies.
        assertSame(Core, app.core)
        assertSame(app, Core.unauthorizedHandler)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(SplashView::class.java, launcher).setup()
        val t0 = SystemClock.uptimeMillis()
        TestSupport.waitFor {
            // Each poll advances the main looper by 100 ms, so the splash delay passes in
            // simulated time on the same clock that t0 was read from.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(app).peekNextStartedActivity() != null
        }
        // At least 1000 ms of uptime must pass before LoginView is started.
        assertTrue(SystemClock.uptimeMillis() - t0 >= 1000)
        assertEquals(LoginView::class.java.name, shadowOf(app).peekNextStartedActivity().component!!.className)
        val login = TestSupport.startNext()
        assertFalse(login.findViewById<Button>(R.id.button_login).isEnabled)
    }

    @Test fun storedSessionWithOneStationOpensItsDashboard() {
        TestSupport.signIn("4155550101", "telo1234")
        val intent = launch()
        assertEquals(MainView::class.java.name, intent.component!!.className)
        // With one station, the intent is flagged as single and carries that station's id.
        assertTrue(intent.getBooleanExtra("MainView.IS_SINGLE_DEVICE", false))
        assertEquals("myx-100101", intent.getStringExtra("MainView.PARAM_DEVICE_ID"))
    }

    @Test fun storedSessionWithSeveralStationsOpensTheDevicesList() {
        TestSupport.signIn("6505550123", "family2024")
        val intent = launch()
        assertEquals(DevicesView::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("MainView.DID_DEVICES_RECEIVED", false))
        // With several stations, the list opens with the flag that they were received, and the app
        // already holds all four.
        assertEquals(4, app.baseStations!!.size)
    }
}
