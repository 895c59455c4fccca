/*
 * Callbacks returning the loaded notification settings and the outcome of a save from the
 * interactor, each as a ModelResponse success or failure.
 */
package com.dortevik.smartsecurity.pages.notifications

import com.dortevik.smartcore.models.BooleanModel
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartcore.models.NotificationSettingsModel

interface NotificationInteractorOutput {

    fun didGet(notificationsModel: ModelResponse<NotificationSettingsModel>)
    fun didPut(booleanModel : ModelResponse<BooleanModel>)

}
