package com.dortevik.smartcore

import com.dortevik.TestSupport
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartsecurity.global.application.OomaApplication
import com.dortevik.smartsecurity.pages.login.LoginView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A 401 reply clears the stored session and hands over to the app's unauthorized handler. Alone in
 * its class: Core keeps the handler of the Application current when its login is first built.
 */
@RunWith(RobolectricTestRunner::class)
class CoreUnauthorizedTest {

    @Test
    fun aRejectedTokenCallsTheUnauthorizedHandlerAndClearsTheStoredSession() {
        val backend = TestSupport.backend()
        val app = RuntimeEnvironment.getApplication() as OomaApplication
        val login = Core.getCore(app).getLogin()
        assertTrue(login.login("4155550101", "telo1234", app) is ModelResponse.Success)
        // The stand-in forgets every session, so the stored token is now unknown to it.
        backend.reset()
        val user = (login.getLastUser(app) as ModelResponse.Success).value

        // As in the app, the call runs off the main thread.
        var stations: ModelResponse<Array<IBaseStation>>? = null
        Thread { stations = user.getBaseStations() }.apply { start(); join() }

        assertEquals(401, (stations as ModelResponse.Failure).error.code)
        assertTrue(login.getLastUser(app) is ModelResponse.Failure)
        assertEquals(LoginView::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
