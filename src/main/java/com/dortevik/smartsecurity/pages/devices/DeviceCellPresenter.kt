/*
 * Fetches a base station's LTE status and data-plan service and pushes both into a DeviceCell.
 * Work alternates between BasePresenter's post2Interactor and post2View blocks: the status is read
 * in an interactor block and the signal applied in a view block. That view block queues another
 * interactor block for the plan, and its parsed result is applied in a final view block. A failure
 * at any step ends the chain with no call to the cell, so the cell keeps its earlier signal or
 * usage display. release does nothing.
 */
package com.dortevik.smartsecurity.pages.devices

import android.content.Context
import android.text.format.Formatter
import com.dortevik.smartcore.IBaseStation
import com.dortevik.smartcore.models.DataPlanInformationModel
import com.dortevik.smartcore.models.LTEStatus
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartsecurity.global.application.BasePresenter
import com.dortevik.smartsecurity.global.application.DefaultDispatcher
import com.dortevik.smartsecurity.pages.main.toOoomaBytes
import java.util.Calendar

class DeviceCellPresenter(dispatcher: DefaultDispatcher) : BasePresenter(dispatcher) {
    override fun release() {

    }

    fun updateBaseStation(device: IBaseStation, cell: DeviceCell, context: Context) = post2Interactor {
        val status = device.getAdvancedDetails()
        if (status is ModelResponse.Failure){
        } else if (status is ModelResponse.Success<LTEStatus>) {
            post2View {
                // signal_quality is truncated to Int before the drawable lookup.
                cell.setSignalStrength(status.value.parameters.signal_quality.toInt())
                post2Interactor {
                    val wirelessService = device.getService<DataPlanInformationModel>()

                    // A null service response skips the usage update entirely.
                    wirelessService?.let {
                        if (it is ModelResponse.Success) {
                            // The service payload is built into a DataPlanInformationModel through
                            // get, giving another ModelResponse that is checked in the view block.
                            val result = it.value.get { DataPlanInformationModel(it) }
                            post2View {
                                if (result is ModelResponse.Failure)
                                    return@post2View
                                if (result !is ModelResponse.Success)
                                    return@post2View
                                val c = Calendar.getInstance()
                                val dayOfMonth = c.get(Calendar.DAY_OF_MONTH)

                                // Prepaid plus overage spending is measured against the prepaid
                                // total, so overage can pass 100: 800 plus 400 spent of 1000 gives
                                // 120.0, which switches DeviceCell's bar tint.
                                val percentToUse = (result.value.data_plan.balances.prepaid_spent_bytes + result.value.data_plan.balances.overage_spent_bytes) * 100.0 / result.value.data_plan.balances.prepaid_total_bytes

                                // The label reads "spent / total", each byte count passed through
                                // toOoomaBytes and then Formatter.formatFileSize.
                                val dataUsage = Formatter.formatFileSize(context, result.value.toOoomaBytes(result.value.data_plan.balances.prepaid_spent_bytes + result.value.data_plan.balances.overage_spent_bytes)) + " / " +
                                        Formatter.formatFileSize(context, result.value.toOoomaBytes(result.value.data_plan.balances.prepaid_total_bytes))

                                cell.setDataUsage(dataUsage,percentToUse, result.value.data_plan.plan_type)
                            }
                        } else if (it is ModelResponse.Failure) {
                        }
                    }
                }
            }
        }
    }
}
