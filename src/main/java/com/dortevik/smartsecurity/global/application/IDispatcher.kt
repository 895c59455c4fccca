package com.dortevik.smartsecurity.global.application

/**
 * Routes work by layer; DefaultDispatcher runs view and router work on the main thread.
 */
interface IDispatcher {
    /**
     * Dispatch work for View level.
     */
    fun post2View(f: () -> Unit)
    /**
     * Dispatch work for Router level.
     * By default we use [post2View] here.
     */
    fun post2Router(f: () -> Unit)
    /**
     * Dispatch work for Interactor level.
     */
    fun post2Interactor(f: () -> Unit)
}
