/*
 * Robolectric tests of SettingsView. With a signed-in account it fills the name, email and phone
 * labels from the backend's profile. When the profile call fails once with 500, it shows the error
 * in an alert and leaves the name empty. With no user, it starts LoginView.
 */
package com.dortevik.smartsecurity.pages.settings

import android.content.Intent
import android.widget.TextView
import backend.BackendStub
import com.dortevik.TestSupport
import com.dortevik.TestSupport.app
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.pages.login.LoginView
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Settings (J8): the signed-in account's profile. */
@RunWith(RobolectricTestRunner::class)
class SettingsViewTest {
    @Before fun setUp() { TestSupport.backend() }

    private fun open() = Robolectric.buildActivity(SettingsView::class.java, Intent(app, SettingsView::class.java)).setup().get()
    private fun SettingsView.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test fun showsTheProfile() {
        TestSupport.signIn("6505550123", "family2024")
        val view = open()
        // The name label stays empty until the profile reply arrives, so a non-empty name marks
        // the load as done.
        TestSupport.waitFor { view.text(R.id.settings_name_label).isNotEmpty() }
        assertEquals("Morgan Lee", view.text(R.id.settings_name_label))
        assertEquals("morgan.lee@example.com", view.text(R.id.settings_email_label))
        // The phone label matches the number signed in with; the stub adds the account's phone to
        // the profile as spn.
        assertEquals("6505550123", view.text(R.id.settings_phone_label))
    }

    @Test fun failedProfileLoadShowsItsError() {
        TestSupport.signIn("6505550123", "family2024")
        BackendStub.shared().failNext("/v1/account/profile", 500)
        val view = open()
        TestSupport.waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        // The dialog shows the text for status 500, not the message in the stub's reply body.
        assertEquals("Internal Server Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertEquals("", view.text(R.id.settings_name_label))
    }

    @Test fun noSignedInUserOpensLogin() {
        // Clears the user directly, without signIn, so the view has no account when it is created.
        app.user = null
        val view = open()
        TestSupport.waitFor { shadowOf(view).peekNextStartedActivity() != null }
        assertEquals(LoginView::class.java.name, shadowOf(view).nextStartedActivity.component!!.className)
    }
}
