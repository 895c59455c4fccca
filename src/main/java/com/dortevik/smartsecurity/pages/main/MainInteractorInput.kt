/*
 * Operations the presenter calls on the interactor; apart from getMyx, each returns nothing and
 * delivers its result through the presenter's callbacks.
 */
package com.dortevik.smartsecurity.pages.main

import android.content.Context
import com.dortevik.smartcore.models.LTEStatus
import com.dortevik.smartcore.models.ModelResponse

interface MainInteractorInput {
    var presenter: MainInteractorOutput?
    fun saveSignal(context: Context, model: ModelResponse<LTEStatus>)
    fun getSavedSignals(context: Context)
    fun getSignal()
    fun getMyx(): String
    fun getDataUsage()
    fun getContinuousVoice()
}
