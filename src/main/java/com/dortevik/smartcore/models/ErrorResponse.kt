/*
 * Pairs a numeric error code with a message that defaults to empty.
 */
package com.dortevik.smartcore.models

data class ErrorResponse(val code: Int, val msg: String = "")
