/*
 * Navigation contract for setup: leaving for the dashboard, or opening the how-to page.
 */
package com.dortevik.smartsecurity.pages.setup

import android.app.Activity

interface SetupRouterInput {
    fun goToDashboard(context: Activity, myx: String, startNew: Boolean)
    fun goToHowToSetUp(context: Activity)
}
