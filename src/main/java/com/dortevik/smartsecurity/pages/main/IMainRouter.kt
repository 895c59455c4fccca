/*
 * Screens the main page can route to; only showSettings takes a Context.
 */
package com.dortevik.smartsecurity.pages.main

import android.content.Context

interface IMainRouter {
    fun showHelp()
    fun showSettings(context: Context)
    fun showDeviceSettings()
    fun showDataUsage()
    fun showMoveBaseStation()
}
