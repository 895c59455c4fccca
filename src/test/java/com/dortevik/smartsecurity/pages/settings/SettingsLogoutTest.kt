/*
 * Signs in, opens SettingsView and waits for the profile name, then presses log out. It checks
 * that LoginView is the next activity started, that the app holds no user and that no stored last
 * user is left.
 */
package com.dortevik.smartsecurity.pages.settings

import android.content.Intent
import android.widget.TextView
import com.dortevik.TestSupport
import com.dortevik.TestSupport.app
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.pages.login.LoginView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Log out (J8) goes through the Application's handler, which Core keeps from the first Application: one test only. */
@RunWith(RobolectricTestRunner::class)
class SettingsLogoutTest {
    @Test fun logOutEndsOnLoginWithTheSessionGone() {
        TestSupport.backend()
        TestSupport.signIn("6505550123", "family2024")
        val view = Robolectric.buildActivity(SettingsView::class.java, Intent(app, SettingsView::class.java)).setup().get()
        // A non-empty name means the profile request has completed before log out is pressed.
        TestSupport.waitFor { view.findViewById<TextView>(R.id.settings_name_label).text.isNotEmpty() }
        view.findViewById<android.view.View>(R.id.settings_logout_button).performClick()
        TestSupport.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(LoginView::class.java.name, TestSupport.startNext().javaClass.name)
        assertNull(app.user)
        // A Failure from getLastUser shows that the stored session is gone too, not only the user
        // held in memory.
        assertTrue(app.login.getLastUser(app) is ModelResponse.Failure)
    }
}
