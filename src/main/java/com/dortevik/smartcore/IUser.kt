/*
 * Contract for a signed-in user: identifiers, logout, listing base stations, profile lookup, and
 * registering a push token with alias, production flag and app name.
 */
package com.dortevik.smartcore

import com.dortevik.smartcore.models.BooleanModel
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartcore.models.ProfileInfoModel

interface IUser {
    fun getSpn(): String
    fun getCustomerPk(): String
    fun logout()
    fun getBaseStations(): ModelResponse<Array<IBaseStation>>
    fun getProfileInfo(): ModelResponse<ProfileInfoModel>
    fun registerForRemoteNotifications(token: String,
                                       alias: String,
                                       production: Boolean,
                                       app_name: String): ModelResponse<BooleanModel?>
}
