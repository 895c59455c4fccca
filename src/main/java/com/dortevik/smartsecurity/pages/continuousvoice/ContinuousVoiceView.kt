package com.dortevik.smartsecurity.pages.continuousvoice

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.IBaseStationsProvider
import com.dortevik.smartsecurity.global.application.OomaAppCompatActivity
import widgets.LabelWithSwitchView

/**
 * One switch for a base station's continuous voice. It needs "MainView.PARAM_DEVICE_ID" in the
 * launching intent.
 */
class ContinuousVoiceView : OomaAppCompatActivity(), ContinuousVoiceViewInput {

    private lateinit var presenter: ContinuousVoiceViewOutput
    private lateinit var progressBar: View
    private lateinit var voiceSwitch: LabelWithSwitchView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setContentView(R.layout.activity_continuous_voice)

        val deviceId = intent.getStringExtra("MainView.PARAM_DEVICE_ID")
            ?: throw IllegalArgumentException("Internal error: MainView.PARAM_DEVICE_ID is missing")
        val provider = application as IBaseStationsProvider
        val baseStation = provider.getBaseStationForId(deviceId)
            ?: throw IllegalArgumentException("Internal error: base station not found for ID $deviceId")

        presenter = ContinuousVoicePresenter(
            ContinuousVoiceInteractor(baseStation),
            this,
            provider.getDispatcher("ContinuousVoiceView")
        )

        progressBar = findViewById(R.id.progress_bar)
        voiceSwitch = findViewById(R.id.continuous_voice_switch)
        // A click, not a checked change, so that setSwitch sends nothing.
        voiceSwitch.switch.setOnClickListener { presenter.put(voiceSwitch.switch.isChecked) }
    }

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

    override fun setSwitch(on: Boolean) {
        voiceSwitch.switch.isChecked = on
    }

    override fun showGetError(error: String) {
        AlertDialog.Builder(this)
            .setTitle(R.string.continuous_voice_error)
            .setMessage(error)
            .setPositiveButton(R.string.close, null)
            .show()
    }
}
