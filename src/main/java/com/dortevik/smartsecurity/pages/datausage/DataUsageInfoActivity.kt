/*
 * Shows a device's data usage summary taken from the launching intent, and offers help by phone,
 * email and a screen with more information. onCreate sets the layout, reads the model and device
 * id extras, binds the text views and then fills them; filling last matters because it needs both
 * the views and the model. Plan type 1 takes the unlimited branch, every other value takes the
 * limited branch, and both then show the used and forecast strings.
 */
package com.dortevik.smartsecurity.pages.datausage

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.OomaAppCompatActivity
import com.dortevik.smartsecurity.model.DataUsageModel
import com.dortevik.smartsecurity.pages.moreaboutdatausage.MoreAboutDataUsageActivity
import com.dortevik.smartsecurity.viewutils.CommonUtils

class DataUsageInfoActivity : OomaAppCompatActivity() {

    var deviceId: String? = null
    lateinit var alreadyUsedText: TextView
    lateinit var forecastUsageText: TextView
    lateinit var yourMonthlyLimitText: TextView
    lateinit var dataConsumptionText : TextView
    lateinit var dataUsageInstructionAboveSoftCap : TextView
    var dataUsageInfo: DataUsageModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the activity's theme provides no action bar; the up arrow it enables is
        // handled by onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setContentView(R.layout.activity_data_usage_view)
        getIntentData()
        initUI()
        setDataUsageInfo()
    }

    private fun getIntentData() {
        // If the extra is absent the model stays null, and the !! in setDataUsageInfo then throws.
        dataUsageInfo = intent?.getSerializableExtra("MainView.DATA_USAGE_MODEL") as DataUsageModel?
        deviceId = intent?.getStringExtra("MainView.PARAM_DEVICE_ID")
    }

    private fun initUI() {
        findViewById<TextView>(R.id.tv_label_phone_call).setOnClickListener {
            call2DataUsageHelp(getString(R.string.help_number))
        }
        findViewById<TextView>(R.id.tv_label_email).setOnClickListener { email2DataUsageHelp() }
        findViewById<TextView>(R.id.tv_what_types_of_internet).setOnClickListener { showMoreAboutDataUsageActivity() }
        alreadyUsedText = findViewById(R.id.tv_already_used_label)
        forecastUsageText = findViewById(R.id.tv_forecast_usage)
        yourMonthlyLimitText = findViewById(R.id.tv_your_monthly_limit)
        dataConsumptionText = findViewById(R.id.tv_data_consumption)
        dataUsageInstructionAboveSoftCap = findViewById(R.id.tv_data_usage_instructions_above_soft_cap)
    }

    private fun setDataUsageInfo() {
        when (dataUsageInfo?.planType!!) {
            1 -> setUnlimitedPlanData()
            else -> setLimitedPlanData()
        }
        alreadyUsedText.text = dataUsageInfo?.usedString
        forecastUsageText.text = dataUsageInfo?.forecastUsageString
    }

    private fun setLimitedPlanData() {
        // Resetting the color and icon first leaves a neutral forecast when usage is within the
        // allowance.
        forecastUsageText.setTextColor(getColor(R.color.const2))
        forecastUsageText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
        // Warnings escalate in two levels: an average daily usage of 3 against an allowance of 2
        // gives the yellow icon, and at 85 percent used it switches to the stronger color and
        // icon; dataConsumptionText changes only in this case.
        if (dataUsageInfo?.averDailyUsage!! > dataUsageInfo?.averDailyAllowance!!)
        {
            forecastUsageText.setTextColor(getColor(R.color.const3))
            forecastUsageText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_warning_yellow, 0)

            if (dataUsageInfo?.percentUsed !! >= 80)
            {
                forecastUsageText.setTextColor(getColor(R.color.const4))
                forecastUsageText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_warning, 0)
            }
            dataConsumptionText.text = getString(R.string.data_consumption_huge_risk_text)
        }
        yourMonthlyLimitText.text = dataUsageInfo?.monthlyLimitString

    }

    private fun setUnlimitedPlanData() {
        // Reaching the total exactly counts as reached, showing the asterisked label and the
        // instruction text.
        if (dataUsageInfo?.prepaidSpentBytes!! >= dataUsageInfo?.prepaidTotalBytes!!) {
            yourMonthlyLimitText.text =
                getString(R.string.no) + " " + getString(R.string.monthly_limit_asteriks)
            dataUsageInstructionAboveSoftCap.visibility = View.VISIBLE
        } else {
            yourMonthlyLimitText.text =
                getString(R.string.no) + " " + getString(R.string.monthly_limit)
            dataUsageInstructionAboveSoftCap.visibility = View.GONE
        }
        forecastUsageText.setTextColor(getColor(R.color.graphite8_0_72))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, including the up arrow, closes the screen.
        finish()
        return super.onOptionsItemSelected(item)
    }

    private fun showMoreAboutDataUsageActivity() {
        val intent: Intent = Intent(this, MoreAboutDataUsageActivity::class.java).apply {
            // The device id is forwarded under the same key it arrived with.
            putExtra("MainView.PARAM_DEVICE_ID", deviceId)
        }

        startActivity(intent)
    }

    private fun call2DataUsageHelp(phoneNumber: String) {
        // ACTION_DIAL opens the dialer with the number filled in, leaving the call to the user.
        val intent: Intent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:" + phoneNumber)
        }
        startActivity(intent)
    }

    private fun email2DataUsageHelp() {
        CommonUtils.composeEmail(this)
    }

}
