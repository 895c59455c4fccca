/*
 * Requests the presenter makes to load or save notification settings; the results come back
 * through presenter.
 */
package com.dortevik.smartsecurity.pages.notifications

import com.dortevik.smartcore.models.NotificationSettingsModel

interface NotificationInteractorInput {

    var presenter: NotificationInteractorOutput?

    fun get()
    fun put(notificationsModel : NotificationSettingsModel)

}
