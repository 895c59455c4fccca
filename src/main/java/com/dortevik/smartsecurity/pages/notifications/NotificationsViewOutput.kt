package com.dortevik.smartsecurity.pages.notifications

import com.dortevik.smartsecurity.global.application.BaseViewOutput

/**
 * Each put sends the whole settings model, with this block's two switches changed.
 */
interface NotificationsViewOutput : BaseViewOutput {
    fun subscribe(v: NotificationsViewInput)
    fun unsubscribe()
    fun get()
    fun putFailover(push: Boolean, email: Boolean)
    fun putDataUsage(push: Boolean, email: Boolean)
    fun putTopups(push: Boolean, email: Boolean)
}
