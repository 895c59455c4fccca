/*
 * Events the login screen reports to its presenter, plus the saved username and password that
 * LoginView loads into its fields right after calling start.
 */
package com.dortevik.smartsecurity.pages.login

import com.dortevik.smartcore.IUser
import com.dortevik.smartsecurity.global.application.BaseViewOutput

interface LoginViewOutput : BaseViewOutput {
    fun start()
    fun phoneNumberChanged(phoneNumber: String)
    fun passwordChanged(password: String)
    fun loginButtonPressed()
    fun officeAdminLongPressed()
    fun helpPressed()

    /**
     * Either may be null. LoginView passes them straight to setText.
     */
    val username: String?
    val password: String?

    fun reloadDevices(user: IUser)

    fun helpCallPressed()
    fun helpFAQPressed()
    fun helpEmailPressed()
    fun tacPressed()
}
