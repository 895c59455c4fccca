/*
 * Commands a presenter sends to the login screen to toggle controls, set the phone number and show
 * help or progress.
 */
package com.dortevik.smartsecurity.pages.login

import com.dortevik.smartsecurity.global.application.BaseViewInput

interface LoginViewInput : BaseViewInput {
    fun setLoginButtonEnabled(enabled: Boolean)
    fun showPasswordIcon(isShow: Boolean)
    fun setPhoneNumber(phoneNumber: String)
    fun showHelpMenu()
    fun hideProgressBar()
    fun showProgressBar()
}
