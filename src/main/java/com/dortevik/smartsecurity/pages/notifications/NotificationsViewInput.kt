package com.dortevik.smartsecurity.pages.notifications

/**
 * Calls from NotificationsPresenter to the notifications screen, on the main thread.
 */
interface NotificationsViewInput {
    fun showProgressBar()
    fun hideProgressBar()
    fun setFailover(push: Boolean, email: Boolean)
    fun setDataUsage(push: Boolean, email: Boolean)
    fun setTopups(push: Boolean, email: Boolean)
    fun showGetError(error: String)
    fun showPutError(error: String)
}
