package com.dortevik.smartsecurity.pages.settings

import android.content.Context
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartcore.models.ProfileInfoModel
import com.dortevik.smartsecurity.global.application.BasePresenter
import com.dortevik.smartsecurity.global.application.BaseViewOutput
import com.dortevik.smartsecurity.global.application.IDispatcher
import com.dortevik.smartsecurity.global.application.localizedString

interface SettingsViewOutput : BaseViewOutput {
    fun subscribe(v: SettingsViewInput)
    fun unsubscribe()
    fun start()
    fun logoutPressed()
}

class SettingsPresenter(val router: SettingsRouterInput,
                        var interactor: SettingsInteractorInput,
                        val context: Context,
                        dispatcher: IDispatcher) :
    BasePresenter(dispatcher),
    SettingsViewOutput,
    SettingsInteractorOutput {

    init {
        interactor.presenter = this
    }

    var view: SettingsViewInput? = null

    override fun subscribe(v: SettingsViewInput) {
        view = v
    }

    override fun unsubscribe() {
        view = null
    }

    override fun start() {
        post2View { view?.showProgressBar() }
        post2Interactor { interactor.getProfile() }
    }

    override fun logoutPressed() {
        // Logout ends in FirebaseInstanceId.deleteInstanceId, which must not run on the main thread.
        post2Interactor { interactor.logout() }
    }

    override fun profileDidLoad(profileModel: ModelResponse<ProfileInfoModel>) {
        if (profileModel is ModelResponse.Success) {
            val profile = profileModel.value.profile
            post2View {
                view?.hideProgressBar()
                view?.showProfile("${profile.first_name} ${profile.last_name}", profile.email, profile.spn)
            }
        } else if (profileModel is ModelResponse.Failure) {
            // No signed-in user: login clears the whole task.
            if (profileModel.error.code == -102) {
                post2Router { router.showLogin(context) }
            } else {
                post2View {
                    view?.hideProgressBar()
                    view?.showError(profileModel.error.localizedString(context))
                }
            }
        }
    }

    override fun release() {

    }
}
