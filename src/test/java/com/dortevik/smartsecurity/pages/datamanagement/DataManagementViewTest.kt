package com.dortevik.smartsecurity.pages.datamanagement

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.RadioGroup
import android.widget.TextView
import backend.BackendStub
import com.dortevik.TestSupport
import com.dortevik.TestSupport.waitFor
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.pages.webview.ActivityDataManagementWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import widgets.wheelview.WheelPicker

@RunWith(RobolectricTestRunner::class)
class DataManagementViewTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestSupport.backend()
        TestSupport.signIn("4155550101", "telo1234")
    }

    private fun start(): DataManagementView = Robolectric.buildActivity(DataManagementView::class.java,
        Intent(TestSupport.app, DataManagementView::class.java).putExtra("MainView.PARAM_DEVICE_ID", "myx-100101")).setup().get()

    /** A fresh screen, once the overall limit (loaded last) is shown. */
    private fun open() = start().also { a -> waitFor { a.text(R.id.overall_limit_value).isNotEmpty() } }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.overage() = findViewById<RadioGroup>(R.id.radio_group_overage).checkedRadioButtonId
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.idle() = waitFor { findViewById<View>(R.id.progress_bar).visibility == View.GONE }

    private fun alert() = ShadowAlertDialog.getLatestAlertDialog()

    /** Presses a button of the latest alert; its listener runs from the main looper. */
    private fun press(button: Int) {
        alert().getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens a limit's wheel, checks what it lists and shows, and applies the item at index. */
    private fun choose(a: Activity, row: Int, items: List<String>, shown: Int, index: Int) {
        a.click(row)
        val sheet = ShadowDialog.getLatestDialog() as SpeedLimitBottomSheetDialog
        val picker = sheet.findViewById<WheelPicker>(R.id.limit_picker)!!
        assertEquals(items, picker.data)
        assertEquals(shown, picker.value)
        picker.onItemSelectedListener.onItemSelected(picker, items[index], index)
        sheet.findViewById<View>(R.id.start_setup_button)!!.performClick()
    }

    @Test
    fun loadsAndSavesTheOverageChoice() {
        val a = open()
        assertEquals(R.id.radio_slow_speed_to, a.overage())
        assertEquals("Slow speed to 256 Kbps", a.text(R.id.radio_slow_speed_to))
        assertEquals("5 Mbps", a.text(R.id.overall_limit_value))
        assertEquals("3 Mbps", a.text(R.id.video_limit_value))

        a.click(R.id.radio_block_non_voip)
        a.idle()
        assertEquals(R.id.radio_block_non_voip, open().overage())
    }

    @Test
    fun limitDialogsSaveLowerSpeedsAtOnceAndAskBeforeIncreases() {
        val a = open()
        val overall = listOf("256 Kbps", "512 Kbps", "1 Mbps", "2 Mbps", "5 Mbps", "10 Mbps", "Maximum available")
        choose(a, R.id.overall_limit_row, overall, 4, 2)
        assertNull(alert())
        assertEquals("1 Mbps", a.text(R.id.overall_limit_value))
        waitFor { open().text(R.id.overall_limit_value) == "1 Mbps" }

        val video = listOf("300 Kbps", "1 Mbps", "3 Mbps", "5 Mbps", "Maximum available")
        choose(a, R.id.video_limit_row, video, 2, 4)
        press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("3 Mbps", a.text(R.id.video_limit_value))
        choose(a, R.id.video_limit_row, video, 2, 4)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Maximum available", a.text(R.id.video_limit_value))
        lateinit var reloaded: DataManagementView
        waitFor { open().also { reloaded = it }.text(R.id.video_limit_value) == "Maximum available" }
        // Unlimited is the last item of the wheel.
        choose(reloaded, R.id.video_limit_row, video, 4, 4)
    }

    @Test
    fun failedSaveShowsTheErrorAndCanBeRetried() {
        val a = open()
        backend.failNext("/v1/telo/lteservice/overage", 500)
        a.click(R.id.radio_allow_continued)
        waitFor { alert() != null }
        assertEquals("Internal Server Error", shadowOf(alert()).message)
        press(DialogInterface.BUTTON_NEGATIVE)
        a.idle()
        assertEquals(R.id.radio_allow_continued, open().overage())
    }

    @Test
    fun failedLoadHidesTheProgressShowsTheErrorAndCanBeRetried() {
        // The overage result comes first and the overall one last.
        for (path in listOf("/v1/telo/lteservice/overage", "/v1/telo/lteservice/throttling/overall")) {
            backend.failNext(path, 500)
            val a = start()
            waitFor { alert()?.isShowing == true }
            assertEquals(View.GONE, a.findViewById<View>(R.id.progress_bar).visibility)
            press(DialogInterface.BUTTON_NEGATIVE)
            waitFor { a.text(R.id.overall_limit_value) == "5 Mbps" }
            assertEquals(R.id.radio_slow_speed_to, a.overage())
        }
    }

    @Test
    fun learnMoreOpensItsPage() {
        open().click(R.id.learn_more)
        val page = TestSupport.startNext() as ActivityDataManagementWebView
        assertEquals(page.getString(R.string.data_management_webview_url),
            shadowOf(page.findViewById<WebView>(R.id.webview_data_management)).lastLoadedUrl)
    }
}
