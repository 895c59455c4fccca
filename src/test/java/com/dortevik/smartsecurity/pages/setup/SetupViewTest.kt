/*
 * Robolectric tests of the signal setup flow for a base station. On Start, SetupView starts
 * WebViewActivity for a guide. runGuide plays that guide in its own controller and feeds its
 * result back through receiveResult, after which SetupView measures the signal. The tests check
 * what each outcome shows: fail for an offline station, good for quality 3 and fair for quality 2.
 * They also check which activity Continue, Use this, Skip or Try again lead to.
 */
package com.dortevik.smartsecurity.pages.setup

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.dortevik.TestSupport
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.pages.devices.DevicesView
import com.dortevik.smartsecurity.pages.main.MainView
import com.dortevik.smartsecurity.pages.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SetupViewTest {
    private val app = TestSupport.app

    @Before
    fun signIn() {
        TestSupport.backend()
        TestSupport.signIn("6505550123", "family2024")
    }

    private fun setupIntent(myx: String) =
        Intent(app, SetupView::class.java).putExtra(MainView.PARAM_DEVICE_ID, myx)

    /** Presses Start and hands SetupView the result of the guide, as it gets it when it comes back. */
    private fun runGuide(c: ActivityController<SetupView>, finishGuide: (WebViewActivity) -> Unit) {
        val setup = c.get()
        setup.findViewById<View>(R.id.start_button).performClick()
        // The for-result request SetupView made supplies both the intent that starts the guide and
        // the request that the result is matched against.
        val request = shadowOf(setup).nextStartedActivityForResult
        // Empties the app's queue of started activities, so a later nextStartedActivity sees what
        // follows the guide, not the guide's own start.
        shadowOf(app).clearNextStartedActivities()
        val guide = Robolectric.buildActivity(WebViewActivity::class.java, request.intent).setup().get()
        finishGuide(guide)
        // SetupView stops while the guide covers it, receives the result while stopped, and then
        // restarts and resumes.
        c.pause().stop()
        shadowOf(setup).receiveResult(request.intent, shadowOf(guide).resultCode, shadowOf(guide).resultIntent)
        c.restart().resume()
    }

    /**
     * Hands the next-page URL to the page's WebViewClient, as a tap on the link in the page would.
     */
    private fun WebViewActivity.tapLink() {
        val webView = findViewById<WebView>(R.id.web_view)
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "file:///android_asset/office-admin-guides/next.html")
    }

    /**
     * Two link taps walk the guide from its first page to the second and then finish it, as the
     * offline test below checks, so measuring starts once the result is delivered.
     */
    private fun measure(intent: Intent): SetupView {
        val c = Robolectric.buildActivity(SetupView::class.java, intent).setup()
        runGuide(c) { it.tapLink(); it.tapLink() }
        return c.get()
    }

    private fun SetupView.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun SetupView.button(id: Int) = findViewById<Button>(id)
    /**
     * The safe call keeps the wait going while the status view is not yet on screen.
     */
    private fun SetupView.waitForStatus(text: Int) = TestSupport.waitFor { findViewById<TextView>(R.id.status_text)?.text == getString(text) }

    @Test
    fun offlineStationFromTheListGoesThroughTheGuideAndFailsToMeasure() {
        // The offline station that was never opened: a tap in the list opens setup.
        val listIntent = Intent(app, DevicesView::class.java).putExtra("MainView.DID_DEVICES_RECEIVED", true)
        val list = Robolectric.buildActivity(DevicesView::class.java, listIntent).setup().get()
        // Finds the grid position by station id, so the test does not depend on the order of the
        // list.
        list.gridView!!.performItemClick(null, list.adapter.baseStations.indexOfFirst { it.data.id == "myx-200204" }, 0L)
        // SetupView is built from the intent the list started, so it gets the extras the list
        // sets.
        val c = Robolectric.buildActivity(SetupView::class.java, shadowOf(app).nextStartedActivity).setup()
        val setup = c.get()
        runGuide(c) { guide ->
            val webView = guide.findViewById<WebView>(R.id.web_view)
            val web = shadowOf(webView)
            assertEquals("file:///android_asset/office-admin-guides/station.html", web.lastLoadedUrl)
            web.webViewClient.onPageFinished(webView, web.lastLoadedUrl)
            // The first page's button is labelled Next once the page has finished loading.
            assertTrue(web.lastEvaluatedJavascript.contains("\"Next\""))
            guide.tapLink()
            // On the first page, a tap loads the next page without finishing the guide.
            assertFalse(guide.isFinishing)
            assertEquals("file:///android_asset/office-admin-guides/adapter.html", web.lastLoadedUrl)
            web.webViewClient.onPageFinished(webView, web.lastLoadedUrl)
            assertTrue(web.lastEvaluatedJavascript.contains("\"Done\""))
            guide.tapLink()
            // On the last page, labelled Done, the tap finishes the guide, so runGuide can deliver
            // its result.
            assertTrue(guide.isFinishing)
        }
        // The station is offline and the stub answers 504 to its status request, so the
        // measurement ends in the fail state.
        setup.waitForStatus(R.string.fail)
        assertEquals(View.INVISIBLE, setup.button(R.id.first_button).visibility)
        assertEquals(app.getString(R.string.try_again), setup.button(R.id.third_button).text.toString())
        assertEquals(app.getString(R.string.config_failed), setup.text(R.id.comment_text))

        // Try again measures anew: the status shows measuring first and then fails again.
        setup.button(R.id.third_button).performClick()
        assertEquals(app.getString(R.string.measuring_signal), setup.text(R.id.status_text))
        setup.waitForStatus(R.string.fail)

        // After a stop and a second pass through the guide, Try again still measures.
        c.pause().stop().restart().resume()
        // After the restart, the start page is back, and the second pass needs its Start button.
        TestSupport.waitFor { setup.findViewById<View>(R.id.start_button) != null }
        runGuide(c) { it.tapLink(); it.tapLink() }
        setup.waitForStatus(R.string.fail)
        setup.button(R.id.third_button).performClick()
        assertEquals(app.getString(R.string.measuring_signal), setup.text(R.id.status_text))
        setup.waitForStatus(R.string.fail)

        // Skip continues to the station's dashboard.
        shadowOf(setup).clickMenuItem(R.id.action_skip)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainView::class.java.name, next.component!!.className)
        assertEquals("myx-200204", next.getStringExtra(MainView.PARAM_DEVICE_ID))
        assertTrue(setup.isFinishing)
    }

    @Test
    fun guideClosedWithoutItsLinkLeavesTheStartPage() {
        val c = Robolectric.buildActivity(SetupView::class.java, setupIntent("myx-200201")).setup()
        // Leaving through the home button finishes the guide without following its link.
        runGuide(c) { shadowOf(it).clickMenuItem(android.R.id.home) }
        TestSupport.waitFor { true }
        assertNotNull(c.get().findViewById<View>(R.id.start_button))
        // With no status text, the measuring page was never shown, so a guide closed this way
        // starts no measurement.
        assertNull(c.get().findViewById<View>(R.id.status_text))
    }

    @Test
    fun qualityAboveTwoIsGoodAndContinueOpensTheDashboardOrGoesBack() {
        // signal_quality 3
        val fromList = measure(setupIntent("myx-200201"))
        fromList.waitForStatus(R.string.signal_good)
        assertEquals("-101.5", fromList.text(R.id.db_text))
        assertEquals(View.INVISIBLE, fromList.button(R.id.first_button).visibility)
        assertEquals(app.getString(R.string.continue_), fromList.button(R.id.third_button).text.toString())
        fromList.button(R.id.third_button).performClick()
        // Opened from the list, Continue starts the dashboard for the same station and finishes
        // setup.
        assertEquals("myx-200201", shadowOf(app).nextStartedActivity.getStringExtra(MainView.PARAM_DEVICE_ID))
        assertTrue(fromList.isFinishing)

        // From the dashboard's move-base-station button, Continue only goes back.
        val main = Robolectric.buildActivity(MainView::class.java, setupIntent("myx-200201").setClass(app, MainView::class.java)).setup().get()
        main.findViewById<View>(R.id.btn_move_base_station).performClick()
        val fromDashboard = measure(shadowOf(app).nextStartedActivity)
        fromDashboard.waitForStatus(R.string.signal_good)
        fromDashboard.button(R.id.third_button).performClick()
        assertTrue(fromDashboard.isFinishing)
        // Opened from the dashboard, Continue finishes without starting anything, leaving the
        // dashboard below it.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun fairSignalOffersHistoryUseThisAndTryAgainAndSavesEveryReading() {
        // signal_quality 2
        val setup = measure(setupIntent("myx-200202"))
        setup.waitForStatus(R.string.signal_fair)
        assertEquals(app.getString(R.string.dont_recommend), setup.text(R.id.comment_text))
        val labels = listOf(R.id.first_button, R.id.second_button, R.id.third_button).map { setup.button(it).text.toString() }
        assertEquals(listOf(R.string.history, R.string.use_this, R.string.try_again).map { app.getString(it) }, labels)

        setup.button(R.id.third_button).performClick()
        assertEquals(app.getString(R.string.measuring_signal), setup.text(R.id.status_text))
        setup.waitForStatus(R.string.signal_fair)

        setup.button(R.id.first_button).performClick()
        TestSupport.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val history = ShadowDialog.getLatestDialog() as HistoryBottomSheetDialog
        // Two readings were taken, the first measurement and the Try again, and the history lists
        // both.
        assertEquals(2, history.adapter.count)
        assertEquals(-116.0f, (history.adapter.getItem(0) as HistoryItem).value)
        history.dismiss()

        // Use this accepts the fair reading and opens the station's dashboard.
        setup.button(R.id.second_button).performClick()
        assertEquals("myx-200202", shadowOf(app).nextStartedActivity.getStringExtra(MainView.PARAM_DEVICE_ID))
    }
}
