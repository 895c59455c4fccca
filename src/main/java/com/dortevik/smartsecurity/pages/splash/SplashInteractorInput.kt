/*
 * Lets the splash presenter start the last-login lookup and register itself for the results.
 */
package com.dortevik.smartsecurity.pages.splash

import android.content.Context

interface SplashInteractorInput {
    var presenter: SplashInteractorOutput?

    fun getLastLogin(context: Context)
}
