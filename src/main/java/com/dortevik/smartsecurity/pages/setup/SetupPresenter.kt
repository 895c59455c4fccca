/*
 * Drives the signal setup screen. User actions from the view trigger a signal check, history
 * loading or navigation, and interactor results are turned into view states. Each step is posted
 * through post2View, post2Interactor or post2Router from BasePresenter rather than called
 * directly. The presenter registers itself as the interactor's output when constructed, and
 * release clears both links. Every check result is saved to history and then shown as fail, fair
 * or good.
 */
package com.dortevik.smartsecurity.pages.setup

import android.app.Activity

import com.dortevik.smartcore.models.ConnectionStatus
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartsecurity.global.application.BasePresenter
import com.dortevik.smartsecurity.global.application.IDispatcher

class SetupPresenter(
    val router: SetupRouterInput,
    val interactor: SetupInteractorInput,
    var context: Activity,
    var view: SetupViewInput?,
    private val goBack: Boolean,
    dispatcher: IDispatcher
) : BasePresenter(dispatcher),
    SetupViewOutput, SetupInteractorOutput {

    init {
        // This must happen before any interactor call, since results reach this presenter only
        // through that field.
        interactor.presenter = this
    }

    override fun release() {
        // Once both links are cleared, later results are dropped and posted view blocks do nothing
        // through the null view.
        interactor.presenter = null
        view = null
    }

    override fun onViewStart() {
        post2View {
            view?.showStart()
        }
    }

    override fun didReceiveSignal(model: ModelResponse<ConnectionStatus>) {
        when (model) {
            is ModelResponse.Failure -> {
                // A failure is saved too, so the history shows the gap.
                post2Interactor {
                    interactor.saveSignal(context, model)
                }
                post2View {
                    // The error from the failed response is handed to the view unchanged.
                    view?.showFail(model.error)
                }
            }
            is ModelResponse.Success -> {
                // Saving and displaying are posted separately, and this method sets no order
                // between them.
                post2Interactor {
                    interactor.saveSignal(context, model)
                }
                post2View {
                    // Quality above 2 counts as good: 3 calls showGood and 2 calls showFair.
                    if (model.value.parameters.signal_quality > 2) {
                        view?.showGood(model.value)
                    } else {
                        view?.showFair(model.value)
                    }
                }
            }
        }

    }

    override fun howToSetupFinished() {
        // The first check after the how-to step uses showSearching, while the retry actions use
        // startSearching.
        post2View {
            view?.showSearching()
        }
        post2Interactor {
            interactor.getSignal()
        }
    }

    override fun tryAgainPressed() {
        post2View {
            view?.startSearching()
        }
        post2Interactor {
            interactor.getSignal()
        }
    }

    override fun useThisPressed() {
        // useThisPressed and continuePressed navigate the same way, passing the inverse of goBack.
        post2Router { router.goToDashboard(context, interactor.myx, !goBack) }
    }

    override fun tryAnotherPressed() {
        post2View {
            view?.startSearching()
        }
        post2Interactor {
            interactor.getSignal()
        }
    }

    override fun continuePressed() {
        post2Router { router.goToDashboard(context, interactor.myx, !goBack) }
    }

    override fun historyPressed() {
        // The history returns through didReceivedSavedSignals, which posts it to the view.
        post2Interactor {
            interactor.getSavedSignals(context)
        }
    }

    override fun didReceivedSavedSignals(signals: Array<HistoryItem>) {
        post2View {
            view?.showHistory(signals)
        }
    }

    override fun startSetupPressed() {
        post2Router { router.goToHowToSetUp(context) }
    }
}
