/*
 * Opens the per-station settings screen for one station with plan type 0. It then clicks each of
 * three rows in turn, checking that the screen TestSupport.startNext returns is the expected class
 * and received the station id. Each click is checked before the next one, so only one started
 * activity is pending at a time.
 */
package com.dortevik.smartsecurity.pages.devicesettings

import android.content.Intent
import android.view.View
import com.dortevik.TestSupport
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.pages.continuousvoice.ContinuousVoiceView
import com.dortevik.smartsecurity.pages.datamanagement.DataManagementView
import com.dortevik.smartsecurity.pages.notifications.NotificationsView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceSettingsViewTest {

    @Before
    fun setUp() {
        // The returned stub is not needed here; it is created before the sign-in that follows.
        TestSupport.backend()
        TestSupport.signIn("4155550101", "telo1234")
    }

    @Test
    fun opensEachSettingsScreenForTheStation() {
        val intent = Intent(TestSupport.app, DeviceSettingsView::class.java)
            .putExtra("MainView.PARAM_DEVICE_ID", "myx-100101")
            .putExtra("MainView.PLAN_TYPE", 0)
        // The activity needs both the station id and the plan type extras it would normally get
        // from the dashboard.
        val settings = Robolectric.buildActivity(DeviceSettingsView::class.java, intent).setup().get()
        mapOf(
            R.id.linear_layout_data_management to DataManagementView::class.java,
            R.id.linear_layout_notifications to NotificationsView::class.java,
            R.id.linear_layout_continous_voice to ContinuousVoiceView::class.java
        ).forEach { (row, screen) ->
            settings.findViewById<View>(row).performClick()
            val opened = TestSupport.startNext()
            assertEquals(screen, opened.javaClass)
            // The id is forwarded under the same key the settings screen was opened with.
            assertEquals("myx-100101", opened.intent.getStringExtra("MainView.PARAM_DEVICE_ID"))
        }
    }
}
