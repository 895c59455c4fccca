/*
 * Tests the login screen end to end against the backend stub. openLogin first makes a failed login
 * so the stored number is prefilled. loginWith then enters a password, clicks, and checks the busy
 * state before any reply arrives. Outcomes are read from the next activity started on the
 * application shadow, from dialogs, and from what app.login reports as the last user. The
 * remaining tests cover the help sheet across a background-and-return cycle and the hidden debug
 * menu with its stored node choice.
 */
package com.dortevik.smartsecurity.pages.login

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import backend.BackendStub
import com.dortevik.TestSupport
import com.dortevik.TestSupport.app
import com.dortevik.smartcore.ICore
import com.dortevik.smartcore.models.ErrorResponse
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.pages.DebugMenuActivity
import com.dortevik.smartsecurity.pages.devices.DevicesView
import com.dortevik.smartsecurity.pages.main.MainView
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import widgets.ProgressButton

@RunWith(RobolectricTestRunner::class)
class LoginViewTest {
    /**
     * Assigned by openLogin or directly in a test; the field getters below look their views up
     * again on each access, so they follow whichever activity is current.
     */
    private lateinit var view: LoginView
    private val phone get() = view.findViewById<EditText>(R.id.editText_phoneNumber)
    private val password get() = view.findViewById<EditText>(R.id.editText_password)
    private val button get() = view.findViewById<ProgressButton>(R.id.button_login)

    @Before fun setUp() { TestSupport.backend() }

    /** A failed attempt stores the number, so the new login screen prefills it. */
    private fun openLogin(number: String) {
        // A wrong password still records the number, which the fresh LoginView then shows.
        app.login.login(number, "wrong", app)
        view = Robolectric.buildActivity(LoginView::class.java).setup().get()
        TestSupport.waitFor { phone.text.isNotEmpty() }
        // The field may format the number, so only its digits are compared.
        assertEquals(number, phone.text.filter { it.isDigit() }.toString())
    }

    private fun loginWith(pass: String) {
        password.setText(pass)
        button.performClick()
        // Disabling and relabelling happen synchronously on click, before any reply from the stub.
        assertFalse(button.isEnabled)
        assertEquals("Logging in…", button.text.toString())
    }

    private fun nextStarted(): Intent {
        // Waits until an activity start is queued, then pops that intent.
        TestSupport.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    @Test fun buttonNeedsMoreThan8PhoneCharactersAndAPassword() {
        openLogin("4155550101")
        val icon = view.findViewById<TextInputLayout>(R.id.input_layout_password)
        assertFalse(button.isEnabled)
        password.setText("p")
        assertTrue(button.isEnabled && icon.isEndIconVisible)
        password.setText("")
        assertFalse(button.isEnabled || icon.isEndIconVisible)
        password.setText("p")
        // Eight characters counting the dash is not enough: the button needs more than eight, plus
        // a non-empty password.
        phone.setText("555-0101")
        assertEquals(8, phone.length())
        assertFalse(button.isEnabled)
    }

    @Test fun wrongPasswordShowsTheErrorDialog() {
        openLogin("4155550101")
        loginWith("nope")
        TestSupport.waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(app.getString(R.string.error_unauth), dialog.message)
        assertEquals("Log in", button.text.toString())
        // The failed attempt is what the login store now reports as the last user.
        assertTrue(app.login.getLastUser(app) is ModelResponse.Failure)
        // An error code of -2 is shown as the no-internet text, whereas another code such as 500
        // shows the server's own message.
        view.showError(ErrorResponse(-2, "x"))
        assertEquals(app.getString(R.string.no_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        view.showError(ErrorResponse(500, "Server down"))
        assertEquals("Server down", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test fun oneStationAccountOpensItsDashboard() {
        openLogin("4155550101")
        loginWith("telo1234")
        val intent = nextStarted()
        assertEquals(MainView::class.java.name, intent.component!!.className)
        // A one-station account goes straight to that station's dashboard, marked as a
        // single-device account.
        assertTrue(intent.getBooleanExtra("MainView.IS_SINGLE_DEVICE", false))
        assertEquals("myx-100101", intent.getStringExtra("MainView.PARAM_DEVICE_ID"))
        assertTrue(app.login.getLastUser(app) is ModelResponse.Success)
        assertNotNull(app.user)
    }

    @Test fun severalStationAccountOpensTheDevicesListAndRegistersPush() {
        openLogin("6505550123")
        loginWith("family2024")
        val intent = nextStarted()
        assertEquals(DevicesView::class.java.name, intent.component!!.className)
        // True here, because login has already loaded the stations; the devices tests open the
        // list with false instead.
        assertTrue(intent.getBooleanExtra("MainView.DID_DEVICES_RECEIVED", false))
        // Firebase gives no token under Robolectric: the registration the token would start.
        LoginInteractor(app.login).registerForRemoteNotifications(app.baseStations!!, "tok", app.user!!)
        // The several-station account has four stations, so four registrations are expected.
        assertEquals(List(4) { "tok" }, BackendStub.shared().registrations())
    }

    @Test fun helpSheetCallsEmailsAndOpensTheFaq() {
        // The controller is kept so the activity can be sent through pause, stop, restart and
        // resume below.
        val c = Robolectric.buildActivity(LoginView::class.java).setup()
        view = c.get()
        view.findViewById<TextView>(R.id.tv_login_help).performClick()
        // Back from the background, the sheet talks to the new presenter, not the released one.
        ShadowDialog.getLatestDialog().dismiss()
        c.pause().stop().restart().resume()
        view.findViewById<TextView>(R.id.tv_login_help).performClick()
        val sheet = ShadowDialog.getLatestDialog() as HelpBottomSheetDialog
        // The sheet opened after the round trip must hold the same presenter instance the view now
        // uses.
        assertSame(view.presenter, sheet.presenter)
        for ((id, action, uri) in listOf(
            Triple(R.id.tv_phone_call, Intent.ACTION_DIAL, "tel:" + app.getString(R.string.help_number)),
            Triple(R.id.tv_email, Intent.ACTION_SENDTO, "mailto:" + app.getString(R.string.support_email)),
            Triple(R.id.tv_faq, Intent.ACTION_VIEW, app.getString(R.string.faq_link)))) {
            sheet.findViewById<TextView>(id)!!.performClick()
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(action, intent.action)
            assertEquals(uri, intent.dataString)
        }
        // The close entry dismisses the sheet.
        sheet.findViewById<TextView>(R.id.tv_help_close)!!.performClick()
        assertFalse(sheet.isShowing)
    }

    @Test fun allZeroNumberAndLongPressOpenTheDebugMenuWhoseNodeIsStored() {
        openLogin("4155550101")
        val admin = view.findViewById<TextView>(R.id.offce_admin)
        admin.performLongClick()
        // With a normal number, the long press starts nothing.
        assertNull(shadowOf(app).peekNextStartedActivity())
        phone.setText("0000000000")
        admin.performLongClick()
        assertEquals(DebugMenuActivity::class.java.name, shadowOf(app).peekNextStartedActivity().component!!.className)
        val menu: Activity = TestSupport.startNext()
        menu.findViewById<android.view.View>(R.id.node).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val list = sheet.findViewById<ListView>(R.id.list_view)!!
        // The node list shows the url of every OOmaNode value in declaration order.
        assertEquals(ICore.OOmaNode.values().map { it.url }, (0 until list.count).map { list.adapter.getItem(it) })
        // Position 1 is the second node, which the assertion expects to be Cert; choosing it
        // stores its url under "currentNode" in the "corelib" preferences and closes the sheet.
        list.performItemClick(null, 1, 1)
        assertEquals(ICore.OOmaNode.Cert.url,
            app.getSharedPreferences("corelib", 0).getString("currentNode", null))
        assertFalse(sheet.isShowing)
    }
}
