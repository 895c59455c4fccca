package com.dortevik.smartsecurity.global.application

/**
 * Presenters send work through the injected dispatcher, and subclasses must implement release.
 */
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
