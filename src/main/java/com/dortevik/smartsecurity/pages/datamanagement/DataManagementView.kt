package com.dortevik.smartsecurity.pages.datamanagement

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.IBaseStationsProvider
import com.dortevik.smartsecurity.global.application.OomaAppCompatActivity
import com.dortevik.smartsecurity.viewutils.CommonUtils

/**
 * What a base station does when its data runs out (the overage choice), and its overall and video
 * speed limits. It needs "MainView.PARAM_DEVICE_ID" in the launching intent.
 */
class DataManagementView : OomaAppCompatActivity(), DataManagementViewInput {

    private lateinit var presenter: DataManagementViewOutput
    private lateinit var progressBar: View
    private lateinit var overageGroup: RadioGroup
    private lateinit var slowSpeedToButton: RadioButton
    private lateinit var overallValue: TextView
    private lateinit var videoValue: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setContentView(R.layout.activity_data_management)

        val deviceId = intent.getStringExtra("MainView.PARAM_DEVICE_ID")
            ?: throw IllegalArgumentException("Internal error: MainView.PARAM_DEVICE_ID is missing")
        val provider = application as IBaseStationsProvider
        val baseStation = provider.getBaseStationForId(deviceId)
            ?: throw IllegalArgumentException("Internal error: base station not found for ID $deviceId")

        presenter = DataManagementPresenter(
            DataManagementRouter(),
            DataManagementInteractor(baseStation),
            this,
            provider.getDispatcher("DataManagementView")
        )

        progressBar = findViewById(R.id.progress_bar)
        overageGroup = findViewById(R.id.radio_group_overage)
        slowSpeedToButton = findViewById(R.id.radio_slow_speed_to)
        overallValue = findViewById(R.id.overall_limit_value)
        videoValue = findViewById(R.id.video_limit_value)

        // Clicks, not checked changes, so that showing the stored choice sends nothing.
        findViewById<View>(R.id.radio_allow_continued).setOnClickListener { presenter.allowContinuedPressed() }
        slowSpeedToButton.setOnClickListener { presenter.slowSpeedToPressed() }
        findViewById<View>(R.id.radio_block_non_voip).setOnClickListener { presenter.blockNonVoipPressed() }
        findViewById<View>(R.id.overall_limit_row).setOnClickListener { presenter.overallPressed() }
        findViewById<View>(R.id.video_limit_row).setOnClickListener { presenter.videoPressed() }
        findViewById<View>(R.id.learn_more).setOnClickListener { presenter.learnMorePressed() }
    }

    /**
     * Loads again on each start, as results that arrive while stopped are dropped.
     */
    override fun onStart() {
        super.onStart()
        presenter.subscribe(this)
        presenter.get()
    }

    override fun onStop() {
        super.onStop()
        presenter.unsubscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
    }

    override fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    override fun setSpeedLimit(speed: String) {
        slowSpeedToButton.text = getString(R.string.slow_speed_to, speed)
    }

    override fun checkAllowContinued() {
        overageGroup.check(R.id.radio_allow_continued)
    }

    override fun checkSlowSpeedTo() {
        overageGroup.check(R.id.radio_slow_speed_to)
    }

    override fun checkBlockNonVoip() {
        overageGroup.check(R.id.radio_block_non_voip)
    }

    override fun showOverallValue(value: String) {
        overallValue.text = value
    }

    override fun showVideoValue(value: String) {
        videoValue.text = value
    }

    override fun showGetError(error: String) {
        AlertDialog.Builder(this)
            .setTitle(R.string.data_management_error)
            .setMessage(error)
            .setNegativeButton(R.string.try_again) { _, _ -> presenter.get() }
            .show()
    }

    override fun showPutError(error: String) {
        AlertDialog.Builder(this)
            .setTitle(R.string.data_management_error)
            .setMessage(error)
            .setPositiveButton(R.string.close, null)
            .setNegativeButton(R.string.try_again) { _, _ -> presenter.tryPutAgain() }
            .show()
    }

    override fun openSpeedLimitsDialog(values: List<String>, selectedIndex: Int, titleResId: Int, isVideo: Boolean) {
        val description = if (isVideo) R.string.video_limit_description else R.string.overall_limit_description
        val dialog = SpeedLimitBottomSheetDialog(this, values, selectedIndex, titleResId, description) { index ->
            if (isVideo) presenter.putVideoLimit(index) else presenter.putOverallLimit(index)
        }
        dialog.setContentView(layoutInflater.inflate(R.layout.bottom_sheet_speed_limit, null))
        CommonUtils.expandBottomSheetDialogWithAutoPeekHeight(dialog)
        dialog.show()
    }

    override fun askSpeedIncrease(result: (Boolean) -> Unit) {
        AlertDialog.Builder(this)
            .setTitle(R.string.increase_speed_title)
            .setMessage(R.string.increase_speed_message)
            .setPositiveButton(R.string.continue_) { _, _ -> result(true) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> result(false) }
            .setOnCancelListener { result(false) }
            .show()
    }
}
