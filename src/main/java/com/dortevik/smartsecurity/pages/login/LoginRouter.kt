/*
 * Turns the presenter's navigation requests into Android intents, each started from the Context
 * passed in. The device list, dashboard and setup screens clear the task, so the login screen
 * can't be reached with Back. The debug menu, dialer and FAQ open on top of it. The string extra
 * keys must match what the receiving activities read.
 */
package com.dortevik.smartsecurity.pages.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.pages.DebugMenuActivity
import com.dortevik.smartsecurity.pages.devices.DevicesView
import com.dortevik.smartsecurity.pages.main.MainView
import com.dortevik.smartsecurity.pages.setup.SetupView
import com.dortevik.smartsecurity.viewutils.CommonUtils

class LoginRouter : LoginRouterInput {

    override fun showDevices(context: Context, didDevicesReceived: Boolean) {
        val intent = Intent(context, DevicesView::class.java)
        // NEW_TASK lets a Context that is not an Activity start this intent, and CLEAR_TASK
        // removes the login screen from the back stack.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // The flag tells the device list whether the station load succeeded; it is false after a
        // failed load.
        intent.putExtra("MainView.DID_DEVICES_RECEIVED", didDevicesReceived)
        context.startActivity(intent)
    }

    override fun showDebugMenu(context: Context) {
        val intent = Intent(context, DebugMenuActivity::class.java)
        context.startActivity(intent)
    }

    override fun call2Help(context: Context, number: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        // ACTION_DIAL only fills in the number in the dialer, so no call permission is needed.
        intent.data = Uri.parse("tel:" + number)
        context.startActivity(intent)
    }

    override fun email2Help(context: Context) {
        CommonUtils.composeEmail(context)
    }

    override fun faq(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(context.getString(R.string.faq_link))
        context.startActivity(intent)
    }

    override fun showSetup(context: Context, myx: String) {
        val intent = Intent(context, SetupView::class.java)
        // NO_ANIMATION is added here and in showDashboard, but not in showDevices.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
        intent.putExtra("MainView.PARAM_DEVICE_ID", myx)
        context.startActivity(intent)
    }

    override fun showDashboard(context: Context, myx: String) {
        // Records true under the key myx in the "application" preferences before the dashboard
        // starts; apply writes in the background.
        context.getSharedPreferences("application", Context.MODE_PRIVATE).edit()
            .putBoolean(myx, true).apply()
        val intent = Intent(context, MainView::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
        // Always true here, because the presenter calls this only when exactly one station was
        // loaded.
        intent.putExtra("MainView.IS_SINGLE_DEVICE", true)
        intent.putExtra("MainView.PARAM_DEVICE_ID", myx)
        context.startActivity(intent)
    }
}
