/*
 * Signs in so that a session is stored, then resets the backend so the stored token is unknown and
 * the stub answers 401. Starting SplashView must then clear the user and the stored session and
 * open LoginView.
 */
package com.dortevik.smartsecurity.pages.splash

import com.dortevik.TestSupport
import com.dortevik.TestSupport.app
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartsecurity.pages.login.LoginView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J19, alone in its class: Core keeps the first Application of the JVM as its 401 handler. */
@RunWith(RobolectricTestRunner::class)
class SessionExpiryTest {
    @Test fun aStoredSessionTheBackendRejectsIsClearedAndLoginOpens() {
        TestSupport.backend()
        TestSupport.signIn("4155550101", "telo1234")
        TestSupport.backend() // forgets every session token
        Robolectric.buildActivity(SplashView::class.java).setup()
        TestSupport.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(LoginView::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertNull(app.user)
        // A Failure from getLastUser shows that the stored session was removed too, not only the
        // user in memory.
        assertTrue(app.login.getLastUser(app) is ModelResponse.Failure)
    }
}
