/*
 * Runs login-screen requests against ILogin or IUser and hands each result straight to presenter;
 * while no presenter is set, the results are dropped.
 */
package com.dortevik.smartsecurity.pages.login

import android.content.Context

import com.dortevik.smartcore.IBaseStation
import com.dortevik.smartcore.ILogin
import com.dortevik.smartcore.IUser

class LoginInteractor(val login: ILogin) : LoginInteractorInput {
  override var presenter: LoginInteractorOutput? = null

  override fun getLastLogin(context: Context) {
    presenter?.lastLoginDidReceived(login.getLastLogin(context))
  }

  override fun getLastUser(context: Context) {
    presenter?.lastUserDidReceived(login.getLastUser(context))
  }

  override fun login(username: String, password: String, context: Context) {
    // Only the digits of the entered username are sent
    val user = username.toCharArray().filter { it.isDigit() }.joinToString("")
    // E.g. "(555) 123-4567" becomes "5551234567"; input with no digits sends an empty string.
    val response = login.login(user, password, context)
    presenter?.didLogin(response)
  }

  override fun getDevices(user: IUser) {
    // The user goes back to the presenter unchanged alongside the loaded stations.
    presenter?.devicesDidLoad(user.getBaseStations(), user)
  }

  override fun registerForRemoteNotifications(baseStations: Array<IBaseStation>, token: String, user: IUser) {
    // One registration per station, each with the same token and fixed string; an empty array
    // registers nothing.
    for (station in baseStations) {
      user.registerForRemoteNotifications(token, station.data.id, true, "com.dortevik.officeadmin")
    }
  }
}
