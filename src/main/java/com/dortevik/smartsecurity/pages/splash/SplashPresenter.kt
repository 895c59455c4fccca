/*
 * Runs the splash screen. start hands getLastLogin to post2Interactor, and the interactor's
 * callbacks choose the next screen through the router. The constructor registers this presenter
 * with the interactor, so callbacks can only arrive after construction.
 */
package com.dortevik.smartsecurity.pages.splash

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dortevik.smartcore.IBaseStation
import com.dortevik.smartcore.IUser
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartsecurity.global.application.BasePresenter
import com.dortevik.smartsecurity.global.application.IDispatcher

class SplashPresenter(
    val router: SplashRouterInput,
    val interactor: SplashInteractorInput,
    var context: Context,
    var view: SplashViewInput?,
    dispatcher: IDispatcher
): BasePresenter(dispatcher),
    SplashInteractorOutput
{
    init{
        interactor.presenter = this
    }

    override fun lastUserDidReceived(user: IUser, stationsModel: Array<IBaseStation>) {
        // Exactly one station opens its dashboard directly; zero or several open the device list
        // with didDevicesReceived true.
        if (stationsModel.size == 1)
           router.showDashboard(context, stationsModel[0].data.id)
        else
            router.showDevices(context, true)
    }

    override fun lastUserNotReceived(userResponse: ModelResponse<IUser>) {
        // Waits 1000 ms on the main thread before the login screen; a Success response here does
        // nothing.
        Handler(Looper.getMainLooper())
            .postDelayed({
                if (userResponse is ModelResponse.Failure)
                    router.showLoginScreen(context)
            }, 1000)
    }

    override fun willReceiveUser() {
        post2View {
            // The view is nullable, so a cleared view just skips the indicator.
            view?.showActivityIndicator()
        }
    }

    fun start() {
        post2Interactor {
            interactor.getLastLogin(context)
        }
    }

    // Holds nothing to free, so this is empty.
    override fun release() {
    }
}
