package com.dortevik.smartsecurity.pages.datamanagement

import com.dortevik.smartcore.models.OverageCapsModel
import com.dortevik.smartcore.models.OverallThrottlingCapsModel
import com.dortevik.smartcore.models.VideoThrottlingCapsModel

/**
 * Nothing is returned; each call reports through the presenter's did* callbacks.
 */
interface DataManagementInteractorInput {
    var presenter: DataManagementInteractorOutput?

    /**
     * Loads the overage caps, then the video and the overall limits.
     */
    fun get()
    fun put(ocm: OverageCapsModel)
    fun putOverall(overallModel: OverallThrottlingCapsModel)
    fun putVideo(videoModel: VideoThrottlingCapsModel)
}
