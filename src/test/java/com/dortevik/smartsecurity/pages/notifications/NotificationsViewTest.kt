/*
 * Robolectric tests of NotificationsView against the backend stub. Each test signs in, opens the
 * view for one station and waits until its progress bar is gone, then reads or clicks the push and
 * email switches of three settings blocks. One test checks that a switch change is saved by
 * reopening the view and reading the states again. The other two make the notifications call fail
 * once with 500, once for the first load and once for the save, and check the alert dialog that
 * follows.
 */
package com.dortevik.smartsecurity.pages.notifications

import android.content.Intent
import android.view.View
import backend.BackendStub
import com.dortevik.TestSupport
import com.dortevik.TestSupport.waitFor
import com.dortevik.smartsecurity.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class NotificationsViewTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestSupport.backend()
        TestSupport.signIn("4155550101", "telo1234")
    }

    /**
     * Starts the activity through Robolectric's setup with the station id extra, then waits for
     * loading to finish, so callers see the loaded switch states rather than the defaults.
     */
    private fun open(): NotificationsView {
        val a = Robolectric.buildActivity(NotificationsView::class.java,
            Intent(TestSupport.app, NotificationsView::class.java).putExtra("MainView.PARAM_DEVICE_ID", "myx-100101")).setup().get()
        a.idle()
        return a
    }

    /**
     * Loading counts as finished once the progress bar is GONE; this wait is used both after
     * opening and after a click that saves.
     */
    private fun NotificationsView.idle() = waitFor { findViewById<View>(R.id.progress_bar).visibility == View.GONE }
    private fun NotificationsView.block(id: Int) = findViewById<NotificationSettingsBlockView>(id)

    /** Push and email of failover, data usage and top-ups. */
    private fun NotificationsView.states() =
        listOf(R.id.failover_notifications, R.id.data_usage_notifications, R.id.topups_notifications)
            .flatMap { listOf(block(it).push_notifications.switch.isChecked, block(it).email.switch.isChecked) }

    @Test
    fun showsTheStoredSettingsAndSavesASwitch() {
        val a = open()
        // The list runs failover push, failover email, data usage push, data usage email, top-ups
        // push, top-ups email, so the fifth entry (top-ups push) starts off.
        assertEquals(listOf(true, false, true, true, false, true), a.states())
        a.block(R.id.topups_notifications).push_notifications.switch.performClick()
        a.idle()
        // A fresh activity reloads from the backend, so the fifth entry turning true shows that
        // the click was stored, not only drawn.
        assertEquals(listOf(true, false, true, true, true, true), open().states())
    }

    @Test
    fun switchBeforeTheSettingsLoadShowsAnError() {
        // Only the next request under this prefix fails, so the initial load fails and later
        // requests go through.
        backend.failNext("/v1/telo/lteservice/notifications", 500)
        val a = open()
        // The load failure's dialog is dismissed first, so the wait below can only end on a new
        // dialog raised by the click.
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        a.block(R.id.failover_notifications).email.switch.performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(a.getString(R.string.notifications_not_loaded), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        a.idle()
    }

    @Test
    fun failedSaveShowsTheError() {
        val a = open()
        // The failure is armed after the view has loaded, so it hits the save request that the
        // click sends.
        backend.failNext("/v1/telo/lteservice/notifications", 500)
        a.block(R.id.failover_notifications).email.switch.performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        // The stub's reply body carries a different message, so the dialog shows the text for
        // status 500 rather than the body's message.
        assertEquals("Internal Server Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }
}
