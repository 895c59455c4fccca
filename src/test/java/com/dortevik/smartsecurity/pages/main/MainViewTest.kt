/*
 * Tests the station dashboard. open signs in, routes through SplashRouter as the splash does, and
 * waits until the signal-check button is enabled again, meaning the first check has finished.
 * Expected numbers come from plan, which builds a DataPlanInformationModel from JSON so that
 * forecasts and byte conversions are computed by the model's own methods. Tests also push plans
 * into the presenter directly to set exact usage. The test date feeds usedDays and the days-left
 * label, so today and monthDays are read once for the whole class.
 */
package com.dortevik.smartsecurity.pages.main

import android.graphics.Canvas
import android.text.format.Formatter
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.dortevik.TestSupport
import com.dortevik.TestSupport.app
import com.dortevik.TestSupport.waitFor
import com.dortevik.smartcore.models.DataPlanInformationModel
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.pages.setup.HistoryBottomSheetDialog
import com.dortevik.smartsecurity.pages.splash.SplashRouter
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLegacyCanvas

@RunWith(RobolectricTestRunner::class)
class MainViewTest {
    /**
     * Read when the test class is created; usage expectations shift with the calendar date the
     * tests run on.
     */
    private val today = Calendar.getInstance().get(Calendar.DATE)
    private val monthDays = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)

    @Before
    fun setUp() { TestSupport.backend() }

    /** Signs in, opens the dashboard the way the splash does and waits for the signal check. */
    private fun open(phone: String, password: String, id: String): MainView {
        TestSupport.signIn(phone, password)
        SplashRouter().showDashboard(app, id)
        val view = TestSupport.startNext() as MainView
        // The button is disabled while a signal check is pending, so once it is enabled the first
        // reply has been shown.
        waitFor { view.findViewById<View>(R.id.btn_check_signal).isEnabled }
        return view
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.color(id: Int) = findViewById<TextView>(id).currentTextColor
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Image views report their drawable, other views their background; either gives the resource
     * id it was created from, or null.
     */
    private fun View.res(id: Int) = findViewById<View>(id).let {
        ((it as? android.widget.ImageView)?.drawable ?: it.background)?.let { d -> shadowOf(d).createdFromResId }
    }
    private fun MainView.root() = window.decorView
    /** The sweep of the usage arc the data usage circle draws over its ring. */
    private fun View.sweep() = Canvas().also { findViewById<View>(R.id.data_usage_circle).draw(it) }
        .let { Shadow.extract<ShadowLegacyCanvas>(it).getDrawnArc(1).sweepAngle }
    private fun size(b: Long) = Formatter.formatFileSize(app, b)
    /**
     * Overage defaults to 0 and plan type to 0; a plan type of 1 is used below for the unlimited
     * case.
     */
    private fun plan(billingDay: Int, total: Long, spent: Long, overage: Long = 0, type: Int = 0) =
        DataPlanInformationModel("""{"data_plan":{"plan_type":$type,"billing_day":$billingDay,"balances":
            {"prepaid_total_bytes":$total,"prepaid_spent_bytes":$spent,"overage_spent_bytes":$overage}}}""")

    @Test
    fun dashboardShowsSignalDataUsageAndVoice() {
        val v = open("4155550101", "telo1234", "myx-100101")
        val r = v.root()
        waitFor { r.res(R.id.cont_voice_circle) == R.drawable.green_circle }
        assertEquals("Adapter", r.text(R.id.current_connection))
        assertEquals("621122", r.text(R.id.tv_telo_firmware_version))
        assertEquals(R.drawable.ic_signal_big_4, r.res(R.id.signal_quality_image))
        assertEquals(true, r.shown(R.id.data_usage_card) && !r.shown(R.id.online_status_card))
        // Mirrors the station's plan: billing day 5, 5368709120 total and 2147483648 spent, which
        // the labels show as 5.00 GB and 2.00 GB.
        val home = plan(5, 5368709120, 2147483648)
        assertEquals("2.00 GB", r.text(R.id.data_usage_label))
        assertEquals("5.00 GB", r.text(R.id.data_plan_label))
        assertEquals("monthly limit", r.text(R.id.monthly_limit_label))
        assertEquals(size(home.toOoomaBytes(home.forecastUsage(today))), r.text(R.id.forecast_label))
        assertEquals(true, r.text(R.id.tv_days_left_label).startsWith("${monthDays - home.usedDays(today)} "))
        // 2 of 5 GB is 40%, and 0.4 × 360 gives a sweep of 144 degrees.
        assertEquals(144f, r.sweep(), 0.01f)
        // one Settings item, however often the menu is prepared
        val menu = shadowOf(v).optionsMenu
        // Preparing the menu twice must not add a second item.
        repeat(2) { v.onPrepareOptionsMenu(menu) }
        assertEquals(1, menu.size())

        // a new check disables the button until its reply arrives
        r.findViewById<View>(R.id.btn_check_signal).performClick()
        assertEquals(false, r.findViewById<View>(R.id.btn_check_signal).isEnabled)
        assertEquals("Measuring signal…", r.text(R.id.text_label_signal))
        waitFor { r.findViewById<View>(R.id.btn_check_signal).isEnabled }
        assertEquals("Signal", r.text(R.id.text_label_signal))
    }

    @Test
    fun limitReachedForecastIsRedAndVoiceOffIsGray() {
        val r = open("6505550123", "family2024", "myx-200201").root()
        // "-" is the placeholder until the plan reply has been shown.
        waitFor { r.text(R.id.data_plan_label) != "-" }
        assertEquals(app.getColor(R.color.const4), r.color(R.id.forecast_label))
        assertEquals("10.50 GB", r.text(R.id.data_usage_label))
        waitFor { r.res(R.id.cont_voice_circle) == R.drawable.gray_circle }
    }

    @Test
    fun ethernetStationWithUnlimitedPlan() {
        val v = open("6505550123", "family2024", "myx-200202")
        val r = v.root()
        // The plan label reads "No" for this station.
        waitFor { r.text(R.id.data_plan_label) == "No" }
        assertEquals("Ethernet", r.text(R.id.current_connection))
        assertEquals("7.00 GB", r.text(R.id.data_usage_label))
        assertEquals(false, r.shown(R.id.data_usage_circle))
        waitFor { r.res(R.id.cont_voice_circle) == R.drawable.green_circle }
        // all of the prepaid bytes spent: the limit gets its asterisk
        v.presenter!!.dataUsageReceived(ModelResponse.Success(plan(today, 3000, 3000, type = 1)))
        assertEquals("monthly limit*", r.text(R.id.monthly_limit_label))
        // its status is suspended and the LTE link is down: shown in the warning colour
        r.findViewById<View>(R.id.btn_advanced_details).performClick()
        val s = ShadowDialog.getLatestDialog().window!!.decorView
        // Text and colour are paired so a single assertion checks both.
        assertEquals("Offline" to app.getColor(R.color.const1), s.text(R.id.base_station_status) to s.color(R.id.base_station_status))
        assertEquals("No" to app.getColor(R.color.const1), s.text(R.id.adapter_is_connected_to_LTE_provider) to s.color(R.id.adapter_is_connected_to_LTE_provider))
    }

    @Test
    fun stationWithoutAdapterShowsOnlineCard() {
        val r = open("6505550123", "family2024", "myx-200203").root()
        assertEquals(true, r.shown(R.id.online_status_card) && r.shown(R.id.btn_move_base_station))
        // Without an adapter, neither the usage card nor the signal-check button is shown.
        assertEquals(false, r.shown(R.id.data_usage_card) || r.shown(R.id.btn_check_signal))
        assertEquals("Online", r.text(R.id.online_status))
        assertEquals("621122", r.text(R.id.tv_telo_firmware_version))
        assertEquals(R.drawable.ic_signal_big_0, r.res(R.id.signal_quality_image))
    }

    @Test
    fun failedSignalShowsNoneAndSkipsDataUsage() {
        val r = open("6505550123", "family2024", "myx-200204").root()
        assertEquals("None", r.text(R.id.current_connection))
        assertEquals("0", r.text(R.id.tv_telo_firmware_version))
        assertEquals(R.drawable.ic_signal_big_0, r.res(R.id.signal_quality_image))
        assertEquals(false, r.shown(R.id.data_usage_card))
        assertEquals(true, r.shown(R.id.online_status_card))
        assertEquals("Offline", r.text(R.id.online_status))
    }

    @Test
    fun dataUsageFailureShowsComingSoon() {
        // Only the first plan request fails, so the dashboard shows its fallback texts.
        TestSupport.backend().failNext("/v1/telo/lteservice/plan", 500)
        val r = open("4155550101", "telo1234", "myx-100101").root()
        waitFor { r.text(R.id.forecast_label) == "Coming soon" }
        assertEquals("Data", r.text(R.id.data_usage_label))
        assertEquals(false, r.shown(R.id.data_plan_label) || r.shown(R.id.monthly_limit_label))
        assertEquals(R.drawable.gray_circle, r.res(R.id.cont_voice_circle))
    }

    @Test
    fun advancedDetailsShowStatusWithColoursAndOpenHistoryNewestFirst() {
        val v = open("4155550101", "telo1234", "myx-100101")
        v.root().findViewById<View>(R.id.btn_advanced_details).performClick()
        val s = (ShadowDialog.getLatestDialog() as AdvancedBottomSheetDialog).window!!.decorView
        val green = app.getColor(R.color.green4)
        for ((id, value) in listOf(R.id.base_station_status to "Online", R.id.current_connection to "Adapter",
                R.id.adapter_is_physically_connected to "Yes", R.id.adapter_is_connected_to_LTE_provider to "Yes")) {
            assertEquals(value, s.text(id))
            assertEquals(green, s.color(id))
        }
        assertEquals("356938035643809", s.text(R.id.imei))
        assertEquals("-92.0", s.text(R.id.rsrp))
        assertEquals("M0F.610003", s.text(R.id.dongle_firmware_version))

        // a second, failed check is saved too; History lists it first
        TestSupport.backend().failNext("/v1/telo/lteservice/status", 500)
        v.root().findViewById<View>(R.id.btn_check_signal).performClick()
        waitFor { v.root().text(R.id.current_connection) == "None" }
        s.findViewById<View>(R.id.history).performClick()
        waitFor { ShadowDialog.getLatestDialog() is HistoryBottomSheetDialog }
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.list_view)
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        // History lists the failed check before the earlier successful one.
        assertEquals(listOf("No signal", "Excellent"), rows.map { it.text(R.id.status_text) })
        assertEquals(listOf("0.0db", "-92.0db"), rows.map { it.text(R.id.value_text) })
        assertEquals(app.getColor(R.color.signal_strength_excellent), rows[1].color(R.id.status_text))
    }

    @Test
    fun forecastColourThresholds() {
        val v = open("4155550101", "telo1234", "myx-100101")
        // billed today: one day used, so the daily forecast is all that was spent; the aim is 100
        for ((spent, colour) in listOf(100L to R.color.const2, 101L to R.color.const3,
                2399L to R.color.const3, 2400L to R.color.const4)) {
            v.presenter!!.dataUsageReceived(ModelResponse.Success(plan(today, 3000, spent)))
            assertEquals(app.getColor(colour), v.root().color(R.id.forecast_label))
        }
        // over the limit the circle is full
        v.presenter!!.dataUsageReceived(ModelResponse.Success(plan(today, 3000, 4500)))
        // 4500 of 3000 is 150%, yet the sweep stops at a full 360 degrees.
        assertEquals(360f, v.root().sweep(), 0.01f)
    }

    @Test
    fun usedDaysForecastAndOoomaBytes() {
        val p = plan(10, 3000, 600, 300)
        val lastMonthDays = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }.getActualMaximum(Calendar.DAY_OF_MONTH)
        // With billing day 10, days 10 and 11 both count 1 and day 15 counts 5. Day 3 wraps back
        // into the previous month, giving 3 + lastMonthDays − 10.
        assertEquals(listOf(1, 1, 5, 3 + lastMonthDays - 10), listOf(10, 11, 15, 3).map { p.usedDays(it) })
        // On day 13, three days are used, and 600 spent plus 300 overage is 900, so 900 / 3 = 300
        // per day.
        assertEquals(300L, p.forecastDailyUsage(13))
        // The expected 9000 is thirty times the daily figure and does not vary with the month's
        // length.
        assertEquals(9000L, p.forecastUsage(13))
        // Binary multiples become decimal ones: 2048 becomes 2000 and 1073741824 becomes
        // 1,000,000,000, while 999 stays unchanged.
        assertEquals(listOf(999L, 2000L, 1_000_000_000L), listOf(999L, 2048L, 1073741824L).map { p.toOoomaBytes(it) })
    }
}
