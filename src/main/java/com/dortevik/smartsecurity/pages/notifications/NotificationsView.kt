package com.dortevik.smartsecurity.pages.notifications

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.IBaseStationsProvider
import com.dortevik.smartsecurity.global.application.OomaAppCompatActivity

/**
 * Push and email switches for a base station's failover, data usage and top-up notifications. It
 * needs "MainView.PARAM_DEVICE_ID" in the launching intent.
 */
class NotificationsView : OomaAppCompatActivity(), NotificationsViewInput {

    private lateinit var presenter: NotificationsViewOutput
    private lateinit var progressBar: View
    private lateinit var failover: NotificationSettingsBlockView
    private lateinit var dataUsage: NotificationSettingsBlockView
    private lateinit var topups: NotificationSettingsBlockView

    // True while the switches show loaded values, so that doing so saves nothing.
    private var showing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setContentView(R.layout.activity_notifications)

        val deviceId = intent.getStringExtra("MainView.PARAM_DEVICE_ID")
            ?: throw IllegalArgumentException("Internal error: MainView.PARAM_DEVICE_ID is missing")
        val provider = application as IBaseStationsProvider
        val baseStation = provider.getBaseStationForId(deviceId)
            ?: throw IllegalArgumentException("Internal error: base station not found for ID $deviceId")

        presenter = NotificationsPresenter(
            NotificationInteractor(baseStation),
            this,
            provider.getDispatcher("NotificationsView")
        )

        progressBar = findViewById(R.id.progress_bar)
        failover = findViewById(R.id.failover_notifications)
        dataUsage = findViewById(R.id.data_usage_notifications)
        topups = findViewById(R.id.topups_notifications)

        failover.setOnCheckedChangeListener {
            if (!showing) presenter.putFailover(it.push_notifications.switch.isChecked, it.email.switch.isChecked)
        }
        dataUsage.setOnCheckedChangeListener {
            if (!showing) presenter.putDataUsage(it.push_notifications.switch.isChecked, it.email.switch.isChecked)
        }
        topups.setOnCheckedChangeListener {
            if (!showing) presenter.putTopups(it.push_notifications.switch.isChecked, it.email.switch.isChecked)
        }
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

    private fun show(block: NotificationSettingsBlockView, push: Boolean, email: Boolean) {
        showing = true
        block.push_notifications.switch.isChecked = push
        block.email.switch.isChecked = email
        showing = false
    }

    override fun setFailover(push: Boolean, email: Boolean) = show(failover, push, email)

    override fun setDataUsage(push: Boolean, email: Boolean) = show(dataUsage, push, email)

    override fun setTopups(push: Boolean, email: Boolean) = show(topups, push, email)

    override fun showGetError(error: String) {
        AlertDialog.Builder(this)
            .setTitle(R.string.notifications_error)
            .setMessage(error)
            .setNegativeButton(R.string.try_again) { _, _ -> presenter.get() }
            .show()
    }

    override fun showPutError(error: String) {
        AlertDialog.Builder(this)
            .setTitle(R.string.notifications_error)
            .setMessage(error)
            .setPositiveButton(R.string.close, null)
            .show()
    }
}
