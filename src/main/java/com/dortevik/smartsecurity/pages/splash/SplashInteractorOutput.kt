/*
 * Results of the splash lookup: a user is loading, the user and its stations arrived, or loading
 * failed.
 */
package com.dortevik.smartsecurity.pages.splash

import com.dortevik.smartcore.IBaseStation
import com.dortevik.smartcore.IUser
import com.dortevik.smartcore.models.ModelResponse

interface SplashInteractorOutput {
    fun willReceiveUser()
    fun lastUserDidReceived(user: IUser, baseStationModel: Array<IBaseStation>)
    fun lastUserNotReceived(userResponse: ModelResponse<IUser>)
}
