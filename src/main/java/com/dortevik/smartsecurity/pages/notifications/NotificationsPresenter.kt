/*
 * Connects the notifications screen to the interactor: requests run through post2Interactor, and
 * didGet and didPut apply the results to the view through post2View. The last successfully loaded
 * model is kept and changed in place by the put methods, which then send the whole model. A put
 * before any successful load therefore fails with a local error. View calls are null-safe, so
 * results arriving after unsubscribe are dropped.
 */
package com.dortevik.smartsecurity.pages.notifications

import android.content.Context
import com.dortevik.smartcore.models.BooleanModel
import com.dortevik.smartcore.models.ErrorResponse
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartcore.models.NotificationSettingsModel
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.BasePresenter
import com.dortevik.smartsecurity.global.application.IDispatcher

class NotificationsPresenter(
        var interactor: NotificationInteractorInput,
        val context: Context,
        dispatcher: IDispatcher) : BasePresenter(dispatcher), NotificationsViewOutput, NotificationInteractorOutput {

    var view: NotificationsViewInput? = null
    var notificationsModel: NotificationSettingsModel? = null

    init {
        // Registers for the interactor's callbacks; without this, didGet and didPut would never be
        // called.
        interactor.presenter = this
    }

    override fun release() {
    }

    override fun subscribe(v: NotificationsViewInput) {
        view = v
    }

    override fun unsubscribe() {
        view = null
    }

    override fun get() {
        post2View {
            view?.showProgressBar()
        }
        post2Interactor {
            interactor.get()
        }
    }

    fun doPut() {
        post2View {
            view?.showProgressBar()
        }
        post2Interactor {
            // Only a successful didGet stores the model. Without one there is nothing to send, and
            // the put fails with an error.
            notificationsModel?.let { interactor.put(it) }
                ?: didPut(ModelResponse.Failure(ErrorResponse(-1, context.getString(R.string.notifications_not_loaded))))
        }
    }

    override fun putFailover(push: Boolean, email: Boolean) {
        // Before a successful load these safe calls change nothing, and doPut reports the
        // not-loaded error; for example, putFailover(true, false) then ends in showPutError.
        notificationsModel?.failover?.email_enabled = email
        notificationsModel?.failover?.push_enabled = push
        doPut()
    }

    override fun putDataUsage(push: Boolean, email: Boolean) {
        notificationsModel?.usage?.email_enabled = email
        notificationsModel?.usage?.push_enabled = push
        doPut()
    }

    override fun putTopups(push: Boolean, email: Boolean) {
        notificationsModel?.topup?.email_enabled = email
        notificationsModel?.topup?.push_enabled = push
        doPut()
    }

    override fun didGet(notificationsModel: ModelResponse<NotificationSettingsModel>) {
        if (notificationsModel is ModelResponse.Success<*>) {
            post2View {
                view?.hideProgressBar()
                // The cast is needed because the Success<*> check loses the type argument.
                val value = notificationsModel.value as NotificationSettingsModel
                // The model is stored inside the posted block, so doPut can use it only after this
                // block has run on the view side.
                this.notificationsModel = value
                view?.setFailover(value.failover.push_enabled, value.failover.email_enabled)
                view?.setDataUsage(value.usage.push_enabled, value.usage.email_enabled)
                view?.setTopups(value.topup.push_enabled, value.topup.email_enabled)
            }
        } else if (notificationsModel is ModelResponse.Failure<*>) {
            post2View {
                view?.hideProgressBar()
                view?.showGetError(notificationsModel.error.msg)
            }
        }
    }

    override fun didPut(booleanModel: ModelResponse<BooleanModel>) {
        // A successful save only hides the progress bar; nothing else on the view is changed.
        if (booleanModel is ModelResponse.Success<*>) {
            post2View {
                view?.hideProgressBar()
            }
        } else if (booleanModel is ModelResponse.Failure<*>) {
            post2View {
                view?.hideProgressBar()
                view?.showPutError(booleanModel.error.msg)
            }
        }
    }

}
