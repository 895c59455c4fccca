@file:JvmName("BasePresenterKt")

package com.dortevik.smartsecurity.global.application

import android.content.Context
import com.dortevik.smartcore.models.ErrorResponse
import com.dortevik.smartsecurity.R

/**
 * Codes -2 and 401 get localized text; any other code shows msg as is.
 */
fun ErrorResponse.localizedString(context: Context): String {
    return when (code) {
        -2 -> context.getString(R.string.no_internet)
        401 -> context.getString(R.string.error_unauth)
        else -> msg
    }
}
