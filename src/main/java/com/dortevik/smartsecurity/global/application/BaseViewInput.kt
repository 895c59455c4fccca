/*
 * Declares the contract views implement to display an error response.
 */
package com.dortevik.smartsecurity.global.application

import com.dortevik.smartcore.models.ErrorResponse

interface BaseViewInput {
    fun showError(error: ErrorResponse)
}
