/*
 * Settings screen for one base station that leads to three sub-screens. onCreate reads the device
 * id and plan type from the launching intent once. Each row's click listener captures those values
 * and forwards them under the same extra keys to the activity it opens. The continuous-voice row
 * passes only the id, while the notifications and data-management rows pass both.
 */
package com.dortevik.smartsecurity.pages.devicesettings

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout

import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.OomaAppCompatActivity
import com.dortevik.smartsecurity.pages.continuousvoice.ContinuousVoiceView
import com.dortevik.smartsecurity.pages.datamanagement.DataManagementView
import com.dortevik.smartsecurity.pages.notifications.NotificationsView

class DeviceSettingsView : OomaAppCompatActivity() {

    private lateinit var dataManagementView: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Shows the up arrow, which arrives through onOptionsItemSelected.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setContentView(R.layout.activity_device_settings)

        // The id may be null when the extra is absent, and it is passed on unchanged.
        val baseStationId = intent.getStringExtra("MainView.PARAM_DEVICE_ID")
        // A missing plan type reads as 0.
        val planType = intent.getIntExtra("MainView.PLAN_TYPE", 0)

        dataManagementView = findViewById(R.id.linear_layout_data_management)
        dataManagementView.setOnClickListener { showDataManagementView(baseStationId, planType) }

        val notificationsView = findViewById<LinearLayout>(R.id.linear_layout_notifications)
        notificationsView.setOnClickListener { showNotificationsView(baseStationId, planType) }

        val continuousVoiceView = findViewById<LinearLayout>(R.id.linear_layout_continous_voice)

        continuousVoiceView.setOnClickListener { showContinuousVoiceView(baseStationId) }
    }

    private fun showNotificationsView(baseStationId: String?, planType: Int) {
        val notificationsIntent = Intent(this, NotificationsView::class.java)
        notificationsIntent.putExtra("MainView.PARAM_DEVICE_ID", baseStationId)
        notificationsIntent.putExtra("MainView.PLAN_TYPE", planType)
        startActivity(notificationsIntent)
    }

    private fun showDataManagementView(baseStationId: String?, planType: Int) {
        val dataManagementIntent = Intent(this, DataManagementView::class.java)
        dataManagementIntent.putExtra("MainView.PARAM_DEVICE_ID", baseStationId)
        dataManagementIntent.putExtra("MainView.PLAN_TYPE", planType)
        startActivity(dataManagementIntent)
    }

    private fun showContinuousVoiceView(baseStationId: String?) {
        val continuousVoiceIntent = Intent(this, ContinuousVoiceView::class.java)
        continuousVoiceIntent.putExtra("MainView.PARAM_DEVICE_ID", baseStationId)
        startActivity(continuousVoiceIntent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every selected item, including the up arrow, closes this screen and returns to the one
        // below it on the back stack.
        finish()
        return super.onOptionsItemSelected(item)
    }
}
