package com.dortevik.smartsecurity.pages.datamanagement

/**
 * Calls from DataManagementPresenter to the data management screen, always on the main thread.
 */
interface DataManagementViewInput {
    fun showProgressBar()
    fun hideProgressBar()
    /**
     * speed is the slow-down rate in Kbps, without its unit.
     */
    fun setSpeedLimit(speed: String)
    fun checkAllowContinued()
    fun checkSlowSpeedTo()
    fun checkBlockNonVoip()
    fun showOverallValue(value: String)
    fun showVideoValue(value: String)
    fun showGetError(error: String)
    fun showPutError(error: String)
    /**
     * isVideo tells which limit the chosen index is for.
     */
    fun openSpeedLimitsDialog(values: List<String>, selectedIndex: Int, titleResId: Int, isVideo: Boolean)
    /**
     * Asks before raising a limit; result receives true when the user agrees.
     */
    fun askSpeedIncrease(result: (Boolean) -> Unit)
}
