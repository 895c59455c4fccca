/*
 * Runs a model factory on raw data and wraps either the model or the error in a response.
 */
package com.dortevik.smartcore.models

import android.util.NoSuchPropertyException

fun <T : OomaModel> parse(data: String, factory: (String) -> T): ModelResponse<T> {
	return try {
		ModelResponse.Success(factory(data))
	} catch (e: NoSuchPropertyException) {
		ModelResponse.Failure(ErrorResponse(404, e.localizedMessage ?: ""))
	} catch (e: Exception) {
		ModelResponse.Failure(ErrorResponse(-1, e.localizedMessage ?: ""))
	}
}
