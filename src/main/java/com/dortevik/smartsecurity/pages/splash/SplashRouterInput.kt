/*
 * Screens the splash presenter can route to; showSetup sends its string on as the device id extra.
 */
package com.dortevik.smartsecurity.pages.splash

import android.content.Context

interface SplashRouterInput {
    fun showLoginScreen(context: Context)

    fun showDevices(context: Context, didDevicesReceived: Boolean)

    fun showDashboard(context: Context, deviceId: String)

    fun showSetup(context: Context, myx: String)
}
