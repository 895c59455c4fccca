package com.dortevik.smartsecurity.pages.datausage

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.dortevik.TestSupport
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.model.DataUsageModel
import com.dortevik.smartsecurity.pages.main.MainView
import com.dortevik.smartsecurity.pages.moreaboutdatausage.MoreAboutDataUsageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.Serializable

@RunWith(RobolectricTestRunner::class)
class DataUsageInfoActivityTest {
    private val app = TestSupport.app

    /** Opens the screen with the extras MainView's showDataUsage puts in. */
    private fun open(model: DataUsageModel): DataUsageInfoActivity {
        val intent = Intent(app, DataUsageInfoActivity::class.java)
            .putExtra(MainView.PARAM_DATA_USAGE_MODEL, model as Serializable)
            .putExtra(MainView.PARAM_DEVICE_ID, "myx-100101")
        return Robolectric.buildActivity(DataUsageInfoActivity::class.java, intent).setup().get()
    }

    private fun DataUsageInfoActivity.text(id: Int) = findViewById<TextView>(id)

    private fun limited(percent: Double, dailyUsage: Long) =
        DataUsageModel(percent, 0, "2.00 GB", "5 GB", "4.50 GB", 2L, 5L, dailyUsage, 100L)

    @Test
    fun limitedPlanShowsValuesAndWarnsOverTheDailyAllowance() {
        val within = open(limited(40.0, 100L))
        assertEquals("2.00 GB", within.text(R.id.tv_already_used_label).text.toString())
        assertEquals("4.50 GB", within.text(R.id.tv_forecast_usage).text.toString())
        assertEquals("5 GB", within.text(R.id.tv_your_monthly_limit).text.toString())
        assertEquals(app.getColor(R.color.const2), within.text(R.id.tv_forecast_usage).currentTextColor)
        assertNull(within.text(R.id.tv_forecast_usage).compoundDrawables[2])
        val risk = app.getString(R.string.data_consumption_huge_risk_text)
        assertTrue(within.text(R.id.tv_data_consumption).text.toString() != risk)

        val over = open(limited(50.0, 101L))
        assertEquals(app.getColor(R.color.const3), over.text(R.id.tv_forecast_usage).currentTextColor)
        assertNotNull(over.text(R.id.tv_forecast_usage).compoundDrawables[2])
        assertEquals(risk, over.text(R.id.tv_data_consumption).text.toString())

        val nearLimit = open(limited(80.0, 101L))
        assertEquals(app.getColor(R.color.const4), nearLimit.text(R.id.tv_forecast_usage).currentTextColor)
    }

    @Test
    fun unlimitedPlanMarksTheLimitOnceThePrepaidAmountIsSpent() {
        val spent = open(DataUsageModel(100.0, 1, "50 GB", null, "60 GB", 50L, 50L, 0L, 0L))
        assertEquals("50 GB", spent.text(R.id.tv_already_used_label).text.toString())
        assertEquals("No monthly limit*", spent.text(R.id.tv_your_monthly_limit).text.toString())
        assertEquals(View.VISIBLE, spent.text(R.id.tv_data_usage_instructions_above_soft_cap).visibility)
        assertEquals(app.getColor(R.color.graphite8_0_72), spent.text(R.id.tv_forecast_usage).currentTextColor)

        val left = open(DataUsageModel(14.0, 1, "7 GB", null, "20 GB", 7L, 50L, 0L, 0L))
        assertEquals("No monthly limit", left.text(R.id.tv_your_monthly_limit).text.toString())
        assertEquals(View.GONE, left.text(R.id.tv_data_usage_instructions_above_soft_cap).visibility)
    }

    @Test
    fun callEmailAndMoreAboutDataUsage() {
        val screen = open(limited(40.0, 100L))
        fun clickAndNext(id: Int): Intent {
            screen.findViewById<View>(id).performClick()
            return shadowOf(app).nextStartedActivity
        }
        val call = clickAndNext(R.id.tv_label_phone_call)
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:" + app.getString(R.string.help_number), call.data.toString())
        val mail = clickAndNext(R.id.tv_label_email)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:" + app.getString(R.string.support_email), mail.data.toString())

        val moreIntent = clickAndNext(R.id.tv_what_types_of_internet)
        assertEquals(MoreAboutDataUsageActivity::class.java.name, moreIntent.component!!.className)
        val more = Robolectric.buildActivity(MoreAboutDataUsageActivity::class.java, moreIntent).setup().get()
        val page = shadowOf(more.findViewById<WebView>(R.id.web_view_more_data_usage)).lastLoadedUrl
        assertEquals("file:///android_asset/office-admin-guides/datausage.html", page)
        assertTrue(app.assets.open("office-admin-guides/datausage.html").reader().readText().contains("<body>"))

        // The close action goes back to the dashboard, clearing the screens above it.
        shadowOf(more).clickMenuItem(R.id.action_more_about_data_usage_close)
        val back = shadowOf(app).nextStartedActivity
        assertEquals(MainView::class.java.name, back.component!!.className)
        assertEquals("myx-100101", back.getStringExtra(MainView.PARAM_DEVICE_ID))
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }
}
