/*
 * Requests the login presenter can make; none returns a value, and the presenter property receives
 * any result through LoginInteractorOutput.
 */
package com.dortevik.smartsecurity.pages.login

import android.content.Context

import com.dortevik.smartcore.IBaseStation
import com.dortevik.smartcore.IUser

interface LoginInteractorInput {
  var presenter: LoginInteractorOutput?
  fun getLastLogin(context: Context)
  fun getLastUser(context: Context)
  fun login(username: String, password: String, context: Context)
  fun getDevices(user: IUser)
  fun registerForRemoteNotifications(baseStations: Array<IBaseStation>, token: String, user: IUser)
}
