/*
 * Navigation contract the login presenter calls; each method takes a Context so screens start
 * without the presenter building intents.
 */
package com.dortevik.smartsecurity.pages.login

import android.content.Context

interface LoginRouterInput {

    fun showDevices(context: Context, didDevicesReceived: Boolean)
    fun showDashboard(context: Context, myx: String)
    fun showSetup(context: Context, myx: String)
    fun showDebugMenu(context: Context)
    fun call2Help(context: Context, number: String)
    fun email2Help(context: Context)
    fun faq(context: Context)
}
