/*
 * Opens the screens reachable from the devices list by starting activities, passing the device id
 * as an intent extra. Opening the dashboard also records the id in the "application" preferences,
 * which the presenter reads so offline stations keep going to the dashboard.
 */
package com.dortevik.smartsecurity.pages.devices

import android.content.Context
import android.content.Intent
import com.dortevik.smartsecurity.pages.login.LoginView
import com.dortevik.smartsecurity.pages.main.MainView
import com.dortevik.smartsecurity.pages.settings.SettingsView
import com.dortevik.smartsecurity.pages.setup.SetupView

class DevicesRouter : DevicesRouterInput {
    override fun showSetup(context: Context, myx: String) {
        val intent = Intent(context, SetupView::class.java)

        // Setup uses the same extra key as the dashboard, so both screens read the id under one
        // name.
        intent.putExtra("MainView.PARAM_DEVICE_ID", myx)

        context.startActivity(intent)
    }

    override fun showSettings(context: Context) {
        context.startActivity(Intent(context, SettingsView::class.java))
    }

    override fun showDashboard(context: Context, myx: String) {
        // Remember that the dashboard has been opened for this device
        context
            .getSharedPreferences("application", Context.MODE_PRIVATE)
            .edit()
            .putBoolean(myx, true)
            .apply()

        val intent = Intent(context, MainView::class.java)

        intent.putExtra("MainView.PARAM_DEVICE_ID", myx)

        context.startActivity(intent)
    }

    override fun showLogin(context: Context) {
        val intent = Intent(context, LoginView::class.java)

        // Clearing the task leaves the login screen as the only activity, so back cannot return to
        // the devices list.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        context.startActivity(intent)
    }
}
