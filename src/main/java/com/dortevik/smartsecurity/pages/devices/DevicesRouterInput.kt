/*
 * Navigation targets the devices presenter calls; myx carries the selected base station's id.
 */
package com.dortevik.smartsecurity.pages.devices

import android.content.Context

interface DevicesRouterInput {
    fun showDashboard(context: Context, myx: String)
    fun showSetup(context: Context, myx: String)
    fun showSettings(context: Context)
    fun showLogin(context: Context)
}
