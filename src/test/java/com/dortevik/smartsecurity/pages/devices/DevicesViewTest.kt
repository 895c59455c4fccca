/*
 * Tests the stations list activity against the backend stub. Each test signs in (or clears the
 * user), builds the activity and then polls with settle until the main looper has delivered the
 * stub's replies. Assertions read the grid's laid-out cells through small extension helpers for
 * name, status drawable, usage text and progress bar. The server-error test arms a failure for the
 * next stations request before the activity fetches the list. The push test calls the interactor
 * directly instead of going through the activity.
 */
package com.dortevik.smartsecurity.pages.devices

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.GridView
import android.widget.ProgressBar
import android.widget.TextView
import backend.BackendStub
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dortevik.TestSupport
import com.dortevik.TestSupport.app
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.pages.login.LoginView
import com.dortevik.smartsecurity.pages.main.MainView
import com.dortevik.smartsecurity.pages.settings.SettingsView
import com.dortevik.smartsecurity.pages.setup.SetupView
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** The devices list (J7) on the several-station account, and push registration (J4). */
@RunWith(RobolectricTestRunner::class)
class DevicesViewTest {
    /**
     * Replaced before every test by setUp, so failures armed or registrations recorded in one test
     * do not leak into the next.
     */
    private lateinit var backend: BackendStub
    @Before fun setUp() { backend = TestSupport.backend() }

    /**
     * Each poll advances the main looper by 20 ms of virtual time before it checks the condition,
     * so posted callbacks and delayed replies get a chance to run.
     */
    private fun settle(condition: () -> Boolean) = TestSupport.waitFor {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20)); condition()
    }

    /** Opened as login opens it when the stations still have to be loaded. */
    private fun open(): DevicesView {
        // A false extra means the view must fetch the stations itself, which is the request that
        // failNext intercepts in the server-error test.
        val intent = Intent(app, DevicesView::class.java).putExtra("MainView.DID_DEVICES_RECEIVED", false)
        return Robolectric.buildActivity(DevicesView::class.java, intent).setup().get()
    }

    /**
     * Only children the grid has actually laid out are searched; first throws
     * NoSuchElementException when no cell carries the name.
     */
    private fun DevicesView.cell(name: String) = (0 until gridView!!.childCount).map { gridView!!.getChildAt(it) as DeviceCell }
        .first { it.findViewById<TextView>(R.id.device_name_label).text == name }

    /**
     * Reads the resource id the background drawable was inflated from, so the status can be
     * compared with R.drawable constants.
     */
    private fun DeviceCell.status() = shadowOf(findViewById<View>(R.id.device_status_view).background)?.createdFromResId
    private fun DeviceCell.usage() = findViewById<TextView>(R.id.data_usage_label).text.toString()
    private fun DeviceCell.bar() = findViewById<ProgressBar>(R.id.usage_progress_bar)

    private fun signInAndOpen() = TestSupport.signIn("6505550123", "family2024").let { open() }

    @Test fun listShowsEachStationWithItsStateSignalAndUsage() {
        val view = signInAndOpen()
        // The usage labels can still be empty once the four cells exist, so the wait covers both
        // usage texts as well.
        settle { view.gridView!!.childCount == 4 && view.cell("Office").usage().isNotEmpty() && view.cell("Cabin").usage().isNotEmpty() }
        assertFalse(view.refreshLayout.isRefreshing)
        assertEquals("myx-200204", view.cell("Lake House").findViewById<TextView>(R.id.device_id_label).text)
        assertEquals(R.drawable.red_circle, view.cell("Lake House").status())
        // 10 GB + 0.5 GB overage of 10 GB: at or over 100% takes the const4 tint
        val office = view.cell("Office")
        assertEquals(R.drawable.ic_signal_big_3, office.status())
        assertEquals(View.VISIBLE, office.bar().visibility)
        // 10.5 of 10 GB is 105%, yet the bar reads 100.
        assertEquals(100, office.bar().progress)
        assertEquals(app.getColor(R.color.const4), office.bar().progressTintList!!.defaultColor)
        assertTrue(office.usage().contains(" / "))
        // plan type 1
        val cabin = view.cell("Cabin")
        assertEquals(R.drawable.ic_signal_big_2, cabin.status())
        assertEquals(View.GONE, cabin.bar().visibility)
        assertEquals(app.getString(R.string.no_monthly_limit), cabin.usage())
    }

    @Test fun serverErrorShowsDialogTryAgainAndPullToRefreshReload() {
        TestSupport.signIn("6505550123", "family2024")
        // Only the next request to this path fails; "Internal Server Error" is the standard reason
        // phrase for 500, and the dialog shows it as its message.
        backend.failNext("/v1/base_stations", 500)
        val view = open()
        settle { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Internal Server Error", shadowOf(dialog).message.toString())
        // The negative button retries: the following fetch succeeds, and the adapter fills with
        // the four stations.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        settle { view.adapter.count == 4 }
        backend.failNext("/v1/base_stations", 500)
        // SwipeRefreshLayout has no getter for its listener, so the private mListener field is
        // read by reflection to fire a refresh just as a pull would. The test breaks if the
        // library renames that field.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(view.refreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Identity comparison: a new dialog instance shows that the refresh fetched again and hit
        // the second armed failure.
        settle { ShadowAlertDialog.getLatestAlertDialog() !== dialog }
    }

    @Test fun noSignedInUserOpensLogin() {
        app.user = null
        val view = open()
        settle { shadowOf(view).peekNextStartedActivity() != null }
        val intent = shadowOf(view).nextStartedActivity
        assertEquals(LoginView::class.java.name, intent.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK drops the devices list from the task, so Back cannot return to
        // it without a user.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test fun tapOpensDashboardWhenOnlineOrOpenedBeforeElseSetup_menuOpensSettings() {
        val view = signInAndOpen()
        settle { view.adapter.count == 4 }
        fun tap(id: String): Intent {
            // The position is looked up by station id in the adapter's data, so the test does not
            // depend on the grid's ordering; the clicked view is null.
            view.gridView!!.performItemClick(null, view.adapter.baseStations.indexOfFirst { it.data.id == id }, 0)
            return shadowOf(view).nextStartedActivity
        }
        val online = tap("myx-200201")
        assertEquals(MainView::class.java.name, online.component!!.className)
        assertEquals("myx-200201", online.getStringExtra("MainView.PARAM_DEVICE_ID"))
        val offline = tap("myx-200204")
        assertEquals(SetupView::class.java.name, offline.component!!.className)
        assertEquals("myx-200204", offline.getStringExtra("MainView.PARAM_DEVICE_ID"))
        // A true flag under the station's id in the "application" preferences marks it as opened
        // before. commit writes synchronously, so the next tap already sees it.
        app.getSharedPreferences("application", 0).edit().putBoolean("myx-200204", true).commit()
        assertEquals(MainView::class.java.name, tap("myx-200204").component!!.className)

        shadowOf(view).clickMenuItem(R.id.action_settings)
        assertEquals(SettingsView::class.java.name, shadowOf(view).nextStartedActivity.component!!.className)
    }

    /** Firebase gives no token under Robolectric, so the token branch is entered at the interactor. */
    @Test fun pushTokenIsRegisteredForEachStation() {
        val user = TestSupport.signIn("6505550123", "family2024")
        DevicesInteractor(user).registerForRemoteNotifications(app.baseStations!!, "token-1")
        // Expects one registration per station, each carrying the same token.
        assertEquals(List(app.baseStations!!.size) { "token-1" }, backend.registrations())
    }
}
