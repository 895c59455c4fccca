/*
 * Runs view and router work on the main thread and interactor work on a dedicated, named
 * background thread created for each dispatcher instance.
 */
package com.dortevik.smartsecurity.global.application

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

class DefaultDispatcher(
    name: String
) : IDispatcher {
    private val uiHandler: Handler
    private val bgHandler: Handler

    init {
        uiHandler = Handler(Looper.getMainLooper())
        val handlerThread = HandlerThread(name)
        handlerThread.start()
        bgHandler = Handler(handlerThread.looper)
    }

    override fun post2View(f: () -> Unit) {
        // Off the main thread, the work is queued to it; on the main thread, it runs immediately
        // and synchronously.
        if (Thread.currentThread().id != Looper.getMainLooper().thread.id) {
            uiHandler.post { f() }
        } else {
            f()
        }
    }

    override fun post2Router(f: () -> Unit) = post2View(f)

    override fun post2Interactor(f: () -> Unit) {
        bgHandler.post { f() }
    }
}
