/*
 * Cleanup contract for presenters; BasePresenter leaves release abstract for subclasses.
 */
package com.dortevik.smartsecurity.global.application

interface BaseViewOutput {
    fun release()
}
