/*
 * Reads base-station data and keeps a per-station signal history, handing every result to the
 * presenter through MainInteractorOutput instead of returning it. The history lives in a
 * shared-preferences file named by getMyx, under key "array", as a JSON array of HistoryItem;
 * saveSignal appends one entry per call and getSavedSignals reads the whole list back. getSignal,
 * getDataUsage and getContinuousVoice call the base station in line and treat its result as
 * non-null. While presenter is null, results are discarded.
 */
package com.dortevik.smartsecurity.pages.main

import android.content.Context
import com.google.gson.Gson
import com.dortevik.smartcore.IBaseStation
import com.dortevik.smartcore.models.ContinuousVoiceModel
import com.dortevik.smartcore.models.DataPlanInformationModel
import com.dortevik.smartcore.models.LTEStatus
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartsecurity.pages.setup.HistoryItem

class MainInteractor(val baseStation: IBaseStation) : MainInteractorInput {
    override var presenter: MainInteractorOutput? = null


    override fun saveSignal(context: Context, model: ModelResponse<LTEStatus>) {
        val sharedPreferences = context.getSharedPreferences(this.getMyx(), Context.MODE_PRIVATE)
        val fromPrefs = sharedPreferences.getString("array", "")

        var newItem: HistoryItem? = null
        when (model) {
            is ModelResponse.Failure -> {
                // A failed read is still recorded, with the current time and both rsrp and quality
                // set to 0.
                newItem = HistoryItem(System.currentTimeMillis(), 0f, 0)
            }
            is ModelResponse.Success -> {
                val signalQuality = model.value.parameters.signal_quality
                val rsrp = model.value.parameters.rsrp
                // A quality that converts to 0 is stored like a failure, with rsrp 0 as well,
                // whatever rsrp was read.
                if (signalQuality.toInt() == 0) {
                    newItem = HistoryItem(System.currentTimeMillis(), 0f, 0)

                } else {
                    newItem = HistoryItem(System.currentTimeMillis(), rsrp.toFloat(), signalQuality.toInt())
                }
            }
        }

        val gson = Gson()
        // Unreadable or missing history starts a new list
        val array: MutableList<HistoryItem?> = try {
            gson.fromJson(fromPrefs, Array<HistoryItem>::class.java).toMutableList()
        } catch (e: Exception) {
            mutableListOf<HistoryItem?>()
        }
        // Entries are appended in call order, oldest first, and nothing in this class removes any,
        // so the stored list keeps growing.
        array.add(newItem)

        val editor = sharedPreferences.edit()
        editor.putString("array", gson.toJson(array))
        // apply commits the change in memory right away and writes it to disk in the background.
        editor.apply()
    }


    override fun getSavedSignals(context: Context) {
        val sharedPreferences = context.getSharedPreferences(this.getMyx(), Context.MODE_PRIVATE)
        val fromPrefs: String? = sharedPreferences.getString("array", "")
        val gson: Gson = Gson()
        // Stored data that cannot be parsed yields an empty array for the presenter rather than an
        // error.
        val mutableList = try {
            gson.fromJson(fromPrefs, Array<HistoryItem>::class.java).toList()
        } catch (e: Exception) {
            listOf<HistoryItem>()
        }
        presenter?.didReceivedSavedSignals(mutableList.toTypedArray())
    }

    override fun getSignal() {
        presenter?.signalReceived(baseStation.getAdvancedDetails()!!)
    }

    /**
     * The base station id doubles as the preferences file name, so each station keeps a separate
     * history.
     */
    override fun getMyx(): String {
        return baseStation.data.id
    }

    override fun getDataUsage() {
        val serviceModel = baseStation.getService<DataPlanInformationModel>()!!
        when (serviceModel) {
            is ModelResponse.Success -> {
                // get converts the raw service payload into a typed response; a Failure is rebuilt
                // with the same error so it fits the typed callback.
                val dataUsageResp = serviceModel.value.get { DataPlanInformationModel(it) }
                presenter?.dataUsageReceived(dataUsageResp)
            }
            is ModelResponse.Failure -> {
                presenter?.dataUsageReceived(ModelResponse.Failure(serviceModel.error))
            }
        }
    }

    override fun getContinuousVoice() {
        val serviceModel = baseStation.getService<ContinuousVoiceModel>()!!
        when (serviceModel) {
            is ModelResponse.Success -> {
                // Same pattern as getDataUsage, for the continuous-voice model.
                val contVoiceResp = serviceModel.value.get { ContinuousVoiceModel(it) }
                presenter?.continuousVoiceReceived(contVoiceResp)
            }
            is ModelResponse.Failure -> {
                presenter?.continuousVoiceReceived(ModelResponse.Failure(serviceModel.error))
            }
        }
    }
}
