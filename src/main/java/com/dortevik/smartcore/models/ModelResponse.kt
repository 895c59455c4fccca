/*
 * Wraps a call result as either a value or an ErrorResponse.
 */
package com.dortevik.smartcore.models

sealed class ModelResponse<out T> {
    data class Success<out T>(val value: T) : ModelResponse<T>()
    data class Failure<out T>(val error: ErrorResponse) : ModelResponse<T>()
}
