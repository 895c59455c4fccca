/*
 * Loads the last logged-in user through ILogin, stores it and its base stations on the application
 * object, and reports the result to the presenter. On success it first calls willReceiveUser, then
 * asks that user for base stations. A failure at either step ends in lastUserNotReceived.
 */
package com.dortevik.smartsecurity.pages.splash

import android.content.Context
import com.dortevik.smartcore.IBaseStation
import com.dortevik.smartcore.ILogin
import com.dortevik.smartcore.IUser
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartsecurity.global.application.IBaseStationsProvider
import com.dortevik.smartsecurity.global.application.IUserProvider

class SplashInteractor(val login: ILogin)
    : SplashInteractorInput{
    override var presenter: SplashInteractorOutput? = null

    override fun getLastLogin(context: Context) {
        when (val user = login.getLastUser(context)) {
            is ModelResponse.Success<*> -> {
                val app = context.applicationContext as IUserProvider
                // Stored before any callback, so code the presenter starts can already read
                // app.user.
                app.user = user.value as IUser?
                presenter?.willReceiveUser()

                when (val baseStations = app.user?.getBaseStations()) {
                    is ModelResponse.Success<*> -> {
                        (context.applicationContext as IBaseStationsProvider).baseStations =
                            baseStations.value as Array<IBaseStation>?
                        presenter?.lastUserDidReceived(
                            user.value as IUser,
                            baseStations.value as Array<IBaseStation>
                        )
                    }
                    is ModelResponse.Failure -> {
                        // The station error is rewrapped as a new Failure so it fits the
                        // ModelResponse<IUser> parameter.
                        presenter?.lastUserNotReceived(ModelResponse.Failure(baseStations.error))
                    }
                    // Reached when the stored user is null; no presenter callback follows
                    // willReceiveUser.
                    null -> {}
                }
            }
            is ModelResponse.Failure -> {
                // The user-load failure is passed on unchanged.
                presenter?.lastUserNotReceived(user)
            }
        }
    }
}
