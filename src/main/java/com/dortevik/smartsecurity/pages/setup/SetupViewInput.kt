/*
 * Calls the setup presenter makes on its screen: which page to show, the connection result, and
 * signal history.
 */
package com.dortevik.smartsecurity.pages.setup

import com.dortevik.smartcore.models.ConnectionStatus
import com.dortevik.smartcore.models.ErrorResponse

interface SetupViewInput {
    fun showStart()
    fun showSearching()
    fun showFail(error: ErrorResponse)
    fun showFair(status: ConnectionStatus)
    fun showGood(status: ConnectionStatus)
    fun startSearching()
    fun showHistory(signals: Array<HistoryItem>)
}
