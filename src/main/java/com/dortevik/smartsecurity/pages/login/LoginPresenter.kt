/*
 * Runs the login screen: it keeps the typed phone number and password, enables the login button,
 * and sends login requests to the interactor. Results come back through the interactor callbacks,
 * which store the user and base stations on the application context and then pick a screen through
 * the router. On start it first tries a saved user, and if that fails it falls back to the last
 * login name. All view, interactor and router work is wrapped in the BasePresenter post2View,
 * post2Interactor and post2Router helpers.
 */
package com.dortevik.smartsecurity.pages.login

import android.content.Context
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.dortevik.smartcore.IBaseStation
import com.dortevik.smartcore.IUser
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.BasePresenter
import com.dortevik.smartsecurity.global.application.IBaseStationsProvider
import com.dortevik.smartsecurity.global.application.IDispatcher
import com.dortevik.smartsecurity.global.application.IUserProvider

class LoginPresenter(val router: LoginRouterInput, val interactor: LoginInteractorInput, var context: Context, var view: LoginViewInput?, dispatcher: IDispatcher) : BasePresenter(dispatcher), LoginViewOutput, LoginInteractorOutput {

    override var username: String = ""
    override var password: String = ""

    /**
     * Registers this presenter as the interactor's callback target, so lastUserDidReceived,
     * didLogin and devicesDidLoad arrive here; release undoes this.
     */
    init {
        interactor.presenter = this
    }

    /**
     * Starts the chain getLastUser, then lastUserDidReceived; on failure it goes on to
     * getLastLogin, then lastLoginDidReceived.
     */
    override fun start() {
        post2Interactor {
            interactor.getLastUser(context)
        }
    }

    /**
     * Once view is null, every view?. call in pending or later posts does nothing.
     */
    override fun release() {
        interactor.presenter = null
        view = null
    }

    override fun phoneNumberChanged(phoneNumber: String) {
        // The raw text is stored, formatting included; digits are stripped only in
        // officeAdminLongPressed.
        username = phoneNumber
        checkUsernameAndPassword()
    }

    override fun passwordChanged(password: String) {
        this.password = password
        checkUsernameAndPassword()
        checkPasswordIcon()
    }

    override fun helpPressed() {
        post2View { view?.showHelpMenu() }
    }

    override fun loginButtonPressed() {
        post2View{
            // The progress bar is hidden again by didLogin on failure or by devicesDidLoad on
            // success.
            view?.showProgressBar()
            view?.setLoginButtonEnabled(false)
        }

        post2Interactor{
            interactor.login(username, password, context)
        }
    }

    override fun lastLoginDidReceived(username: String) {
        // Stored so that a login without editing the field still sends this name.
        this.username = username
        post2View{
            view?.hideProgressBar()
            view?.setPhoneNumber(username)
        }
    }

    override fun lastUserDidReceived(userResponse: ModelResponse<IUser>) {
        when (userResponse) {
            is ModelResponse.Success<IUser> -> {
                (context.applicationContext as IUserProvider).user = userResponse.value
                reloadDevices(userResponse.value)
            }
            is ModelResponse.Failure<IUser> -> post2Interactor{ interactor.getLastLogin(context) }
        }
    }

    override fun didLogin(userResponse: ModelResponse<IUser>) {
        when (userResponse) {
            is ModelResponse.Success<IUser> -> {
                (context.applicationContext as IUserProvider).user = userResponse.value
                reloadDevices(userResponse.value)
            }
            is ModelResponse.Failure<IUser> -> post2View{
                view?.hideProgressBar()
                view?.showError(userResponse.error)
            }
        }

    }

    override fun tacPressed() {
    }

    override fun helpCallPressed() {
        post2Router{
            val phoneNumber = context.getString(R.string.help_number)
            router.call2Help(context, phoneNumber)
        }
    }

    override fun helpEmailPressed() {
        post2Router{
            router.email2Help(context)
        }
    }

    override fun helpFAQPressed() {
        post2Router{
            router.faq(context)
        }
    }

    override fun officeAdminLongPressed() {
        // The debug menu is only reachable when the entered number is all zeros
        val regex = Regex(pattern = "[^0-9]")
        // For example, "(000) 000-0000" becomes "0000000000" and opens the debug menu.
        val phoneNumber = username.replace(regex, "")
        if (phoneNumber != "0000000000") return
        post2Router{
            router.showDebugMenu(context)
        }
    }

    private fun checkUsernameAndPassword() {
        post2View{
            view?.hideProgressBar()
            // Length counts the raw text, so a username of 8 characters keeps the button disabled,
            // while 9 characters with a password of 1 character enables it.
            if (username.length > 8 && password.length >= 1) {
                view?.setLoginButtonEnabled(true)
            } else {
                view?.setLoginButtonEnabled(false)
            }
        }
    }

    private fun checkPasswordIcon() {
        post2View{
            if (password.length >= 1) {
                view?.showPasswordIcon(true)
            } else {
                view?.showPasswordIcon(false)
            }
        }
    }

    override fun reloadDevices(user: IUser) {
        post2Interactor{
            interactor.getDevices(user)
        }
    }

    /**
     * With one station, the dashboard opens for its id. With zero or several stations, the device
     * list opens with true. On failure, it opens with false.
     */
    override fun devicesDidLoad(stationsModel: ModelResponse<Array<IBaseStation>>, user: IUser) {
        when (stationsModel) {
            is ModelResponse.Success -> {
                (context.applicationContext as IBaseStationsProvider).baseStations = stationsModel.value

                post2View{
                    view?.hideProgressBar()

                    if (stationsModel.value.size == 1)
                        post2Router{ router.showDashboard(context, stationsModel.value[0].data.id) }
                    else
                        post2Router{router.showDevices(context, true)}

                    // The token lookup runs asynchronously after routing. A failed task or a null
                    // token skips registration without notice, and a token is registered for all
                    // loaded stations.
                    FirebaseInstanceId.getInstance().instanceId
                        .addOnCompleteListener(OnCompleteListener { task ->
                            if (!task.isSuccessful) {
                                return@OnCompleteListener
                            }
                            task.getResult()?.token?.let { token ->
                                post2Interactor{
                                    interactor.registerForRemoteNotifications(stationsModel.value, token, user)
                                }
                            }

                        })
                }
            }
            is ModelResponse.Failure ->
                post2Router{router.showDevices(context, false)}
        }
    }
}
