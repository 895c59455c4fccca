package com.dortevik.smartsecurity.pages.settings

import com.dortevik.smartcore.IUser
import com.dortevik.smartcore.models.ErrorResponse
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartcore.models.ProfileInfoModel

interface SettingsInteractorInput {
    /**
     * Results go only to this listener. While it is null, they are dropped.
     */
    var presenter: SettingsInteractorOutput?
    fun getProfile()
    fun logout()
}

interface SettingsInteractorOutput {
    /**
     * This receives either the user's profile or a Failure with code -102 when there is no user.
     */
    fun profileDidLoad(profileModel: ModelResponse<ProfileInfoModel>)
}

class SettingsInteractor(val user: IUser?) : SettingsInteractorInput {

    override var presenter: SettingsInteractorOutput? = null

    override fun getProfile() {
        user?.let {
            presenter?.profileDidLoad(it.getProfileInfo())
        } ?: presenter?.profileDidLoad(ModelResponse.Failure(ErrorResponse(-102, "n/a")))
    }

    /**
     * The session is cleared and login opened by the Application's unauthorized handler.
     */
    override fun logout() {
        user?.logout()
    }
}
