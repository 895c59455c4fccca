/*
 * Gives presenters shorthand methods that forward work by layer to an injected dispatcher, and
 * maps error codes to localized messages for display.
 */
package com.dortevik.smartsecurity.global.application

import android.content.Context
import com.dortevik.smartcore.models.ErrorResponse
import com.dortevik.smartsecurity.R

abstract class BasePresenter(
    private val dispatcher: IDispatcher
) : BaseViewOutput {

    fun post2View(f: () -> Unit) {
        dispatcher.post2View(f)
    }

    fun post2Router(f: () -> Unit) {
        dispatcher.post2Router(f)
    }

    fun post2Interactor(f: () -> Unit) {
        dispatcher.post2Interactor(f)
    }

    abstract override fun release()
}

fun ErrorResponse.localizedString(context: Context): String {
    // Codes -2 and 401 get localized resource text; any other code falls back to the response's
    // own msg unchanged.
    return when (code) {
        -2 -> context.getString(R.string.no_internet)
        401 -> context.getString(R.string.error_unauth)
        else -> msg
    }
}
