package com.dortevik.smartcore

/**
 * Protocol for the Web API call capabilities.
 */
interface WebApiProtocol {
    /**
     * Calls the node url followed by [urlStr].
     *
     * @param urlStr a part of url, the stuff that comes before "?" or the operation endpoint
     * @param method HTTP method to use
     * @param data a string with the JSON content
     * @return a string with the JSON content
     *
     */
    fun doWedCall(urlStr: String, method: String, data: String): String
}
