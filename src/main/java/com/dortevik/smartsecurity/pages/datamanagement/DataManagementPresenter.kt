/*
 * Presents and edits a line's overage behaviour and its overall and video throttling caps, keeping
 * the fetched models in fields between calls. The view's requests and the interactor's results
 * arrive through the overridden methods, and work is handed to the view, interactor or router
 * through the BasePresenter post2 helpers. Press handlers change the cached models in place and
 * send them back through the interactor. The speed dialogs list one label per entry of a model's
 * speedBitsPerSecondArray, plus a last "maximum available" entry. A dialog index sent back is read
 * against the label list built when that dialog was opened.
 */
package com.dortevik.smartsecurity.pages.datamanagement

import android.content.Context
import com.dortevik.smartcore.models.BooleanModel
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartcore.models.OverageCapsModel
import com.dortevik.smartcore.models.OverallThrottlingCapsModel
import com.dortevik.smartcore.models.VideoThrottlingCapsModel
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.BasePresenter
import com.dortevik.smartsecurity.global.application.IDispatcher

class DataManagementPresenter(
        var router: DataManagementRouterInput,
        var interactor: DataManagementInteractorInput,
        val context: Context,
        dispatcher: IDispatcher
) : BasePresenter(dispatcher), DataManagementViewOutput, DataManagementInteractorOutput {
    /**
     * Set by subscribe and cleared by unsubscribe; every view call uses a safe call, so posted
     * updates that run after unsubscribe do nothing.
     */
    var view: DataManagementViewInput? = null


    /**
     * Null until a successful didGet, so the three option handlers and tryPutAgain do nothing
     * before then.
     */
    var overageCapsModel: OverageCapsModel? = null
    var overallLimit: OverallThrottlingCapsModel? = null
    var videoLimit: VideoThrottlingCapsModel? = null
    /**
     * Rebuilt each time a speed dialog opens; the indexes given to putOverallLimit and
     * putVideoLimit are read against these lists.
     */
    var overallLimitValues = emptyList<String>()
    var videoLimitValues = emptyList<String>()

    init {
        // Registers this presenter with the interactor at construction, so did* results can reach
        // it before any request is made.
        interactor.presenter = this
    }

    override fun subscribe(v: DataManagementViewInput) {
        this.view = v
    }

    override fun unsubscribe() {
        this.view = null
    }

    override fun release() {

    }

    /**
     * The progress bar shown here is hidden by a failed didGet or by either outcome of
     * didGetOverall, but not by a successful didGet.
     */
    override fun get() {
        post2View {
            view?.showProgressBar()
        }
        post2Interactor {
            interactor.get()
        }
    }

    /**
     * Shared by the three option handlers; didPut hides the progress bar again on either outcome.
     */
    private fun doPut(ocm: OverageCapsModel) {
        post2View {
            view?.showProgressBar()
        }
        post2Interactor {
            interactor.put(ocm)
        }
    }

    override fun allowContinuedPressed() {
        overageCapsModel?.let {
            // The 0, 1 and 2 codes match the branches didGet uses to check the options, so a saved
            // choice reloads as the same checked option.
            it.dataCaps = 0
            doPut(it)
        }
    }

    override fun slowSpeedToPressed() {
        overageCapsModel?.let {
            it.dataCaps = 1
            doPut(it)
        }
    }

    override fun blockNonVoipPressed() {
        overageCapsModel?.let {
            it.dataCaps = 2
            doPut(it)
        }
    }

    /**
     * Resends the cached model with whatever dataCaps value was last set on it.
     */
    override fun tryPutAgain() {
        overageCapsModel?.let {
            doPut(it)
        }
    }

    override fun didGet(ocm: ModelResponse<OverageCapsModel>) {
        when (ocm) {
            is ModelResponse.Success -> {
                overageCapsModel = ocm.value
                post2View {
                    // Integer division, so 256000 shows "256" and 1500 shows "1".
                    view?.setSpeedLimit(
                            (ocm.value.bitsPerSecond / 1000).toString()
                    )
                    // Any code other than 0 or 1 checks the block option.
                    when (ocm.value.dataCaps) {
                        0 -> view?.checkAllowContinued()
                        1 -> view?.checkSlowSpeedTo()
                        else -> view?.checkBlockNonVoip()
                    }
                }
            }
            is ModelResponse.Failure -> {
                post2View {
                    // Nothing more is loaded after this failure, so the progress bar goes here.
                    view?.hideProgressBar()
                    view?.showGetError(ocm.error.msg)
                }
            }
        }
    }

    override fun didPut(booleanModel: ModelResponse<BooleanModel>) {
        post2View {
            view?.hideProgressBar()
        }
        // A success shows nothing beyond hiding the progress bar.
        if (booleanModel is ModelResponse.Failure) {
            post2View {
                view?.showPutError(booleanModel.error.msg)
            }
        }
    }

    override fun didGetVideo(videoModel: ModelResponse<VideoThrottlingCapsModel>) {
        when (videoModel) {
            is ModelResponse.Success -> {
                videoLimit = videoModel.value
                setVideoLimit()
            }
            is ModelResponse.Failure -> post2View {
                view?.showGetError(videoModel.error.msg)
            }
        }
    }

    /**
     * Builds the same label format as getSpeedLimitInMbps: 512000 gives "512 Kbps", 2500000 gives
     * "2 Mbps", and unlimited gives the maximum-available string.
     */
    private fun setVideoLimit() {
        videoLimit?.let { videoLimit ->
            post2View {
                if (videoLimit.downstream.unlimited) {
                    view?.showVideoValue(context.getString(R.string.maximum_available))
                } else if (videoLimit.downstream.bitsPerSecond < 1000000) {
                    view?.showVideoValue("${(videoLimit.downstream.bitsPerSecond / 1000)} Kbps")
                } else {
                    view?.showVideoValue("${(videoLimit.downstream.bitsPerSecond / 1000000)} Mbps")
                }
            }
        }
    }

    override fun didGetOverall(overallModel: ModelResponse<OverallThrottlingCapsModel>) {
        when (overallModel) {
            is ModelResponse.Success -> {
                overallLimit = overallModel.value
                setOverallLimit()
            }
            is ModelResponse.Failure -> {
                post2View {
                    view?.hideProgressBar()
                    view?.showGetError(overallModel.error.msg)
                }
            }
        }
    }

    private fun setOverallLimit() {
        overallLimit?.let { overallLimit ->
            post2View {
                // Of the loaded results, the overall one hides the progress bar, failed or not.
                // The video result leaves it showing.
                view?.hideProgressBar()
                if (overallLimit.downstream.unlimited) {
                    view?.showOverallValue(context.getString(R.string.maximum_available))
                } else if (overallLimit.downstream.bitsPerSecond < 1000000) {
                    view?.showOverallValue("${(overallLimit.downstream.bitsPerSecond / 1000)} Kbps")
                } else {
                    view?.showOverallValue("${(overallLimit.downstream.bitsPerSecond / 1000000)} Mbps")
                }
            }
        }
    }

    /**
     * The label list must be built before the selected index is worked out, because that lookup
     * searches the new list. With no overall model the list is empty and the index is 0.
     */
    override fun overallPressed() {
        overallLimitValues = getSpeedLimitInMbps(overallLimit?.speedBitsPerSecondArray)
        val selectedIndex = getSelectedValueOfOverallLimit()

        post2View {
            view?.openSpeedLimitsDialog(overallLimitValues, selectedIndex, R.string.overall_limit, false)
        }
    }

    override fun videoPressed() {
        videoLimitValues = getSpeedLimitInMbps(videoLimit?.speedBitsPerSecondArray)
        val selectedIndex = getSelectedValueOfVideoLimit()
        post2View {
            view?.openSpeedLimitsDialog(videoLimitValues, selectedIndex, R.string.video_limit, true)
        }
    }

    /**
     * Finds the dialog entry for the current video cap. Unlimited maps to the last entry, and a
     * null model to 0. Otherwise the current speed is formatted and looked up with indexOf, which
     * gives the first match, or -1 if no entry matches. For example, 1500000 becomes "1 Mbps", the
     * same label as 1000000.
     */
    private fun getSelectedValueOfVideoLimit(): Int {
        return videoLimit?.let { videoLimit ->
            if (videoLimit.downstream.unlimited) {
                videoLimitValues.size - 1
            } else {
                val str = if (videoLimit.downstream.bitsPerSecond < 1000000) {
                    "${(videoLimit.downstream.bitsPerSecond / 1000)} Kbps"
                } else {
                    "${(videoLimit.downstream.bitsPerSecond / 1000000)} Mbps"
                }
                videoLimitValues.indexOf(str)
            }
        } ?: 0
    }

    /**
     * Works like the video lookup, using the overall model and overallLimitValues.
     */
    private fun getSelectedValueOfOverallLimit(): Int {
        return overallLimit?.let { overallLimit ->
            if (overallLimit.downstream.unlimited) {
                overallLimitValues.size - 1
            } else {
                val str = if (overallLimit.downstream.bitsPerSecond < 1000000) {
                    "${(overallLimit.downstream.bitsPerSecond / 1000)} Kbps"
                } else {
                    "${(overallLimit.downstream.bitsPerSecond / 1000000)} Mbps"
                }
                overallLimitValues.indexOf(str)
            }
        } ?: 0
    }

    override fun putVideoLimit(currentSelectedIndex: Int) {
        // Shows the chosen label at once. It then changes the cached model on the interactor side
        // and only afterwards posts the progress bar and the upload.
        val function: ((Int) -> Unit) = { index ->
            post2View {
                view?.showVideoValue(videoLimitValues[index])
            }
            videoLimit?.let {
                post2Interactor {
                    // The label list has one more entry than the speed array. With three speeds,
                    // index 3 is the maximum entry and sets both directions unlimited, while
                    // indexes 0 to 2 copy that array value into both directions.
                    if (index == videoLimitValues.size - 1) {
                        videoLimit!!.downstream.unlimited = true
                        videoLimit!!.upstream.unlimited = true
                    } else {
                        videoLimit!!.downstream.bitsPerSecond = videoLimit!!.speedBitsPerSecondArray[index]
                        videoLimit!!.upstream.bitsPerSecond = videoLimit!!.speedBitsPerSecondArray[index]
                        videoLimit!!.downstream.unlimited = false
                        videoLimit!!.upstream.unlimited = false
                    }
                    post2View {
                        view?.showProgressBar()
                    }
                    post2Interactor {
                        interactor.putVideo(videoLimit!!)
                    }
                }
            }
        }
        // An index above the current selection needs the user to confirm through askSpeedIncrease,
        // and the change runs only if the callback receives true. An equal or lower index applies
        // it straight away.
        if (currentSelectedIndex > getSelectedValueOfVideoLimit()) {
            view?.askSpeedIncrease { if (it) function.invoke(currentSelectedIndex) }
        } else {
            function.invoke(currentSelectedIndex)
        }
    }

    /**
     * Works like putVideoLimit: the overall model and label list take the place of the video ones,
     * and the change is sent through putOverall.
     */
    override fun putOverallLimit(currentSelectedIndex: Int) {
        val function: ((Int) -> Unit) = { index ->
            post2View { view?.showOverallValue(overallLimitValues[index]) }
            overallLimit?.let {
                post2Interactor {
                    if (index == overallLimitValues.size - 1) {
                        overallLimit!!.downstream.unlimited = true
                        overallLimit!!.upstream.unlimited = true
                    } else {
                        overallLimit!!.downstream.bitsPerSecond = overallLimit!!.speedBitsPerSecondArray[index]
                        overallLimit!!.downstream.unlimited = false
                        overallLimit!!.upstream.bitsPerSecond = overallLimit!!.speedBitsPerSecondArray[index]
                        overallLimit!!.upstream.unlimited = false
                    }
                    post2View {
                        view?.showProgressBar()
                    }
                    post2Interactor {
                        interactor.putOverall(overallLimit!!)
                    }
                }
            }
        }
        // Compares with the index of the saved overall cap, so only a move to a later dialog entry
        // asks for confirmation.
        if (currentSelectedIndex > getSelectedValueOfOverallLimit()) {
            view?.askSpeedIncrease { if (it) function.invoke(currentSelectedIndex) }
        } else {
            function.invoke(currentSelectedIndex)
        }
    }

    /**
     * A null list gives an empty result with no maximum entry. A non-null list, even an empty one,
     * also gets the maximum-available label at the end. For example, [512000, 2000000] gives "512
     * Kbps", "2 Mbps" and then the maximum label.
     */
    private fun getSpeedLimitInMbps(videoOrOverallLimitValuesList: List<Int>?): List<String> {
        val listToShow = mutableListOf<String>()
        videoOrOverallLimitValuesList?.let { list ->
            list.forEach {
                val speed = if (it < 1000000) {
                    "${(it / 1000)} Kbps"
                } else {
                    "${(it / 1000000)} Mbps"
                }
                listToShow.add(speed)
            }
            listToShow.add(context.getString(R.string.maximum_available))
        }

        return listToShow
    }

    /**
     * Hides the progress bar shown by putOverallLimit on both outcomes and shows the error message
     * only on failure.
     */
    override fun didPutOverall(booleanModel: ModelResponse<BooleanModel>) {
        post2View {
            view?.hideProgressBar()
        }
        if (booleanModel is ModelResponse.Failure) {
            post2View {
                view?.showPutError(booleanModel.error.msg)
            }
        }
    }

    /**
     * Does the same for the video upload started by putVideoLimit.
     */
    override fun didPutVideo(booleanModel: ModelResponse<BooleanModel>) {
        post2View {
            view?.hideProgressBar()
        }
        if (booleanModel is ModelResponse.Failure) {
            post2View {
                view?.showPutError(booleanModel.error.msg)
            }
        }
    }

    /**
     * Passes the presenter's context to the router on the router's dispatch path.
     */
    override fun learnMorePressed() {
        post2Router {
            router.showLearnMoreLinkData(context)
        }
    }
}
