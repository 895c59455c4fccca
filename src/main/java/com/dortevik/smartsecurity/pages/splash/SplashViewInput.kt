/*
 * View contract for the splash screen, adding a progress-indicator call.
 */
package com.dortevik.smartsecurity.pages.splash

import com.dortevik.smartsecurity.global.application.BaseViewInput

interface SplashViewInput: BaseViewInput {
    fun showActivityIndicator()
}
