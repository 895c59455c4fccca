/*
 * Shows a device's signal, data-plan usage and continuous-voice state by chaining interactor
 * requests, and routes button presses to other screens. A signal response is cached and fills the
 * view; only a successful one leads to a data-usage request, and only a successful data-usage
 * response leads to a continuous-voice request. Each result is also saved. View updates go through
 * post2View, interactor work through post2Interactor and navigation through post2Router. The
 * top-level extensions derive billing-period day counts and usage forecasts for the data-plan
 * display.
 */
package com.dortevik.smartsecurity.pages.main

import android.app.Activity
import android.os.Build
import android.text.format.Formatter
import com.dortevik.smartcore.models.ContinuousVoiceModel
import com.dortevik.smartcore.models.DataPlanInformationModel
import com.dortevik.smartcore.models.LTEStatus
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.BasePresenter
import com.dortevik.smartsecurity.global.application.IDispatcher
import com.dortevik.smartsecurity.pages.setup.HistoryItem
import java.util.Calendar
import kotlin.math.log
import kotlin.math.pow

class MainPresenter(
    val context: Activity,
    private val router: IMainRouter,
    val interactor: MainInteractorInput,
    dispatcher: IDispatcher
): BasePresenter(dispatcher), MainInteractorOutput {

    var view: IMainView? = null
    /**
     * Cached last signal result, read later by advancedButtonPressed; null until the first
     * signalReceived.
     */
    var connectionResponse: ModelResponse<LTEStatus>? = null

    /**
     * Registers this presenter as the interactor's output; release undoes it, so the interactor
     * stops calling back after release.
     */
    init {
        interactor.presenter = this
    }

    override fun release() {
        interactor.presenter = null
    }

    fun subscribe( v:IMainView) {
        view = v
    }
    fun unsubscribe() {
        view = null
    }

    /**
     * Does nothing unless a view is subscribed, so no request starts without somewhere to show the
     * result.
     */
    fun requestSignal() {
        view?.let {
            post2View { it.onRequestSignalStrength() }
            post2Interactor { interactor.getSignal() }
        }
    }

    fun deviceSettingsButtonPressed() { post2Router { router.showDeviceSettings() } }

    fun moveBaseStationButtonPressed() { post2Router { router.showMoveBaseStation() } }

    fun dataUsageImagePressed() { post2Router { router.showDataUsage() } }

    /**
     * Ignored until a signal response has arrived; a failure still opens advanced settings, with
     * null.
     */
    fun advancedButtonPressed() {
        connectionResponse?.let { response ->
            when {
                response is ModelResponse.Success<LTEStatus> -> {
                    post2View { view?.showAdvancedSettings(response.value) }
                }
                response is ModelResponse.Failure -> {
                    post2View { view?.showAdvancedSettings(null) }
                }
            }
        }
    }

    fun helpButtonPressed() { post2Router { router.showHelp() } }

    fun historyPressed() { post2Interactor { interactor.getSavedSignals(context) } }

    /**
     * Days left in the current month. Example: 31-day month and usedDays 11 gives 20.
     */
    internal fun leftDays(usedDays: Int) : Int {
        val cal = Calendar.getInstance()
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH) - usedDays

    }


    // MainInteractorOutput
    override fun signalReceived(response: ModelResponse<LTEStatus>) {
        // Cached before the view update is posted.
        connectionResponse = response
        post2View {
            view?.onResponseSignalStrength()

            when {
                connectionResponse is ModelResponse.Failure -> {
                    view?.setHasSalz(false)
                    view?.setSignalStrength(0)
                    view?.setConnectionText(context.getString(R.string.none))
                    view?.setTeloVersion("0")
                }
                connectionResponse is ModelResponse.Success<LTEStatus> -> {
                    view?.setHasSalz(true)
                    view?.setSignalStrength((connectionResponse as ModelResponse.Success<LTEStatus>).value.parameters.signal_quality.toInt())

                    // An unrecognised connection type clears setHasSalz even though the response
                    // succeeded.
                    when ((connectionResponse as ModelResponse.Success<LTEStatus>).value.parameters.connection_type) {
                        "lte" -> view?.setConnectionText(context.getString(R.string.adapter))
                        "ethernet" -> view?.setConnectionText(context.getString(R.string.ethernet))
                        else -> view?.setHasSalz(false)
                    }

                    view?.setTeloVersion((connectionResponse as ModelResponse.Success<LTEStatus>).value.parameters.telo_build_number)

                    // The data-usage request starts only from a successful signal, so a failure
                    // leaves the data-usage view untouched.
                    post2Interactor { interactor.getDataUsage() }
                }

                else -> {}
            }
        }

        // Saving runs outside post2View and for every response, success or failure.
        post2Interactor { interactor.saveSignal(context, response) }
    }

    override fun didReceivedSavedSignals(signals: Array<HistoryItem>) {
        post2View { view?.showHistory(signals) }
    }

    override fun dataUsageReceived(response: ModelResponse<DataPlanInformationModel>) {
        post2View {
            if (response is ModelResponse.Success<DataPlanInformationModel>) {
                val calendar = Calendar.getInstance()
                val day = calendar.get(Calendar.DATE)
                // Spent total includes overage bytes, while usedPercentage counts prepaid bytes
                // only.
                val spentGb = response.value.data_plan.balances.run { prepaid_spent_bytes + overage_spent_bytes }
                val usedPercentage = response.value.data_plan.balances.prepaid_spent_bytes.toDouble() * 100 / response.value.data_plan.balances.prepaid_total_bytes
                val texttotalGb = Formatter.formatFileSize(context, response.value.toOoomaBytes(spentGb))
                val textForecastDaily = Formatter.formatFileSize(context, response.value.toOoomaBytes(response.value.forecastUsage(day)))
                val textTotal = Formatter.formatFileSize(context, response.value.toOoomaBytes(response.value.data_plan.balances.prepaid_total_bytes))
                val forecastDaily = response.value.forecastDailyUsage(day)
                // Per-day target from 30-day integer division. Example: 30,000,000 total bytes
                // gives 1,000,000 a day.
                val aim = response.value.data_plan.balances.prepaid_total_bytes / 30

                var color = R.color.const2
                // Colour only changes when the forecast daily rate beats the target; then 80% or
                // more prepaid used picks const4, otherwise const3.
                if (forecastDaily > aim)
                    color = if (usedPercentage.toInt() >= 80) R.color.const4 else R.color.const3



                view?.let{it.setDataUsage(false, usedPercentage, texttotalGb, textForecastDaily, textTotal, color,  response.value.data_plan.plan_type, response.value.data_plan.balances.prepaid_spent_bytes, response.value.data_plan.balances.prepaid_total_bytes,
                    leftDays(response.value.usedDays(day)), forecastDaily, aim)}

                // Continuous voice is requested only after usage data succeeds.
                post2Interactor { interactor.getContinuousVoice() }
            } else {
                // Failure shows placeholder texts with zero numbers and does not request
                // continuous voice.
                view?.setDataUsage(true, 0.0, context.getString(R.string.data_label), context.getString(R.string.coming_soon), context.getString(R.string.coming_soon), R.color.graphite8_0_56, 0, 0, 0, 0, 0, 0)
            }
        }
    }

    override fun continuousVoiceReceived(response: ModelResponse<ContinuousVoiceModel>) {
        post2View {
            if (response is ModelResponse.Success<ContinuousVoiceModel>) {
                view?.setContVoiceEnabled(response.value.voiceEnabled)
            } else {
                view?.setContVoiceEnabled(false)
            }
        }
    }

    fun settingsPressed() { post2Router { router.showSettings(context) } }

}

/**
 * Days since the billing day, counting the billing day itself as 1. Example: billing_day 25, day
 * 5, after a 31-day month gives 5 + 31 - 25 = 11.
 */
internal fun DataPlanInformationModel.usedDays(day: Int) =
        when(day)
        {
            // The result is then checked so that a zero becomes 1, keeping the divisor in
            // forecastDailyUsage nonzero for that case.
            data_plan.billing_day -> 1
            in data_plan.billing_day + 1..Int.MAX_VALUE -> {
                day - data_plan.billing_day
            }
            else -> {
                // The billing day fell in the previous month, so that month's length counts.
                (day + Calendar.getInstance().apply { add(Calendar.MONTH, -1) }.getActualMaximum(Calendar.DAY_OF_MONTH)) - data_plan.billing_day
            }
        }.let { if (it == 0) it + 1 else it }

/**
 * Integer division by days used. Example: 3,000,000 bytes spent over 11 days gives 272,727.
 */
internal fun DataPlanInformationModel.forecastDailyUsage(day: Int) = (data_plan.balances.run { prepaid_spent_bytes + overage_spent_bytes })  / usedDays(day)

/**
 * Scales the daily rate to a 30-day period: 272,727 becomes 8,181,810.
 */
internal fun DataPlanInformationModel.forecastUsage(day: Int) = forecastDailyUsage(day) * 30

internal fun DataPlanInformationModel.toOoomaBytes(bytes: Long): Long {
    val base = 1024
    val bytesD = bytes.toDouble()
    // exp is how many whole powers of 1000 fit in the value, for instance 2 for 2,000,000 bytes.
    val exp = (log(bytesD, 1000.0)).toInt()
    val correctiveModifier = when {
        // The scaling applies only on SDK levels above N_MR1; below that the value passes through
        // unchanged.
        Build.VERSION.SDK_INT > Build.VERSION_CODES.N && Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 -> 1000.0 / base.toDouble()
        else -> 1.0
    }
    // Example: 2,000,000 bytes with exp 2 scales by (1000/1024)^2, about 0.9537, returning
    // 1,907,348. For 0 bytes the logarithm is negative infinity, and the product becomes NaN,
    // which converts to 0.
    val correctiveFactor = correctiveModifier.pow(exp)
    return (bytesD * correctiveFactor).toLong()
}
