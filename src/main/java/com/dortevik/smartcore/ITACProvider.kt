/*
 * Supplies a TAC string wrapped in a ModelResponse.
 */
package com.dortevik.smartcore

import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartcore.models.StringModel

interface ITACProvider {
    fun getTAC(): ModelResponse<StringModel>
}
