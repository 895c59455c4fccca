package com.dortevik.smartsecurity.pages.datamanagement

import com.dortevik.smartcore.models.BooleanModel
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartcore.models.OverageCapsModel
import com.dortevik.smartcore.models.OverallThrottlingCapsModel
import com.dortevik.smartcore.models.VideoThrottlingCapsModel

/**
 * Called on the interactor's thread.
 */
interface DataManagementInteractorOutput {
    fun didGet(ocm: ModelResponse<OverageCapsModel>)
    fun didPut(booleanModel: ModelResponse<BooleanModel>)
    fun didGetOverall(overallModel: ModelResponse<OverallThrottlingCapsModel>)
    fun didPutOverall(booleanModel: ModelResponse<BooleanModel>)
    fun didGetVideo(videoModel: ModelResponse<VideoThrottlingCapsModel>)
    fun didPutVideo(booleanModel: ModelResponse<BooleanModel>)
}
