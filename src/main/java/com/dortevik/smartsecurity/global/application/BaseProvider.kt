package com.dortevik.smartsecurity.global.application

/**
 * Every provider interface here extends this, so each also supplies dispatchers by name.
 */
interface BaseProvider {
    /**
     * Returns [IDispatcher] for provided name.
     */
    fun getDispatcher(name: String): IDispatcher
}
