/*
 * Each method opens one screen as the root of a new task. NEW_TASK with CLEAR_TASK drops the
 * existing task, so Back does not return to the splash screen, and NO_ANIMATION skips the
 * transition. NEW_TASK also allows a context that is not an activity. Extra keys use the
 * "MainView." prefix that SetupView reads.
 */
package com.dortevik.smartsecurity.pages.splash

import android.content.Context
import android.content.Intent
import com.dortevik.smartsecurity.pages.devices.DevicesView
import com.dortevik.smartsecurity.pages.login.LoginView
import com.dortevik.smartsecurity.pages.main.MainView
import com.dortevik.smartsecurity.pages.setup.SetupView

class SplashRouter : SplashRouterInput{
    override fun showLoginScreen(context: Context) {
        val intent = Intent(context, LoginView::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
        context.startActivity(intent)
    }

    override fun showDevices(context: Context, didDevicesReceived: Boolean) {
        val intent = Intent(context, DevicesView::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
        intent.putExtra("MainView.DID_DEVICES_RECEIVED", didDevicesReceived)
        context.startActivity(intent)
    }

    override fun showDashboard(context: Context, deviceId: String) {
        val intent = Intent(context, MainView::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
        // Only the dashboard route sets IS_SINGLE_DEVICE, matching the one-station case in
        // SplashPresenter.
        intent.putExtra("MainView.IS_SINGLE_DEVICE", true)
        intent.putExtra("MainView.PARAM_DEVICE_ID", deviceId)

        context.startActivity(intent)
    }

    override fun showSetup(context: Context, myx: String) {
        val intent = Intent(context, SetupView::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
        // SetupView throws if this extra is missing; GOBACK is not set, so SetupView reads it as
        // false.
        intent.putExtra("MainView.PARAM_DEVICE_ID", myx)
        context.startActivity(intent)
    }
}
