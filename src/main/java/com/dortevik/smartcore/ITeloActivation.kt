/*
 * Activates a Telo with a code and returns a TAC provider on success.
 */
package com.dortevik.smartcore

import com.dortevik.smartcore.models.ModelResponse

interface ITeloActivation {
    fun activateTelo(activationCode: String): ModelResponse<ITACProvider>
}
