/*
 * Callbacks the interactor uses to hand results back; user lookups and login arrive wrapped in
 * ModelResponse, while the last login is a plain username string.
 */
package com.dortevik.smartsecurity.pages.login

import com.dortevik.smartcore.IBaseStation
import com.dortevik.smartcore.IUser
import com.dortevik.smartcore.models.ModelResponse

interface LoginInteractorOutput {
  fun lastLoginDidReceived(username: String)
  fun lastUserDidReceived(userResponse: ModelResponse<IUser>)
  fun didLogin(userResponse: ModelResponse<IUser>)
  fun devicesDidLoad(stationsModel: ModelResponse<Array<IBaseStation>>, user: IUser)
}
