/*
 * Keeps a per-station history of signal readings and fetches the current signal for the presenter.
 * Readings are stored as one JSON array under the key "array" in shared preferences named after
 * the station id. saveSignal reads that array, appends the new reading and writes it back.
 * getSavedSignals reads the array and passes it on. Results go only through the presenter field,
 * so nothing is delivered while it is null.
 */
package com.dortevik.smartsecurity.pages.setup

import android.content.Context

import com.google.gson.Gson
import com.dortevik.smartcore.IBaseStation
import com.dortevik.smartcore.models.ConnectionStatus
import com.dortevik.smartcore.models.ModelResponse

class SetupInteractor(val baseStation: IBaseStation) : SetupInteractorInput {

    override var presenter: SetupInteractorOutput? = null

    override val myx: String
        get() = baseStation.data.id

    override fun saveSignal(context: Context, model: ModelResponse<ConnectionStatus>) {
        // The preferences file is named by the station id from myx, so histories of different
        // stations never mix.
        val prefs = context.getSharedPreferences(myx, Context.MODE_PRIVATE)
        val jsonString = prefs.getString("array", "")
        val item = when (model) {
            is ModelResponse.Failure -> {
                // A failure is stored with value 0 and quality -1, marking that no reading was
                // obtained.
                HistoryItem(System.currentTimeMillis(), 0F, -1)
            }
            is ModelResponse.Success -> HistoryItem(
                System.currentTimeMillis(),
                model.value.parameters.rsrp,
                model.value.parameters.signal_quality
            )
        }
        val gson = Gson()
        // An empty stored string makes Gson return null, which throws here, as does malformed
        // JSON. In both cases the list starts empty, so the next save overwrites the old content.
        val savedSignals: MutableList<HistoryItem> = try {
            gson.fromJson(jsonString, Array<HistoryItem>::class.java).toMutableList()
        } catch (e: Exception) {
            mutableListOf()
        }
        savedSignals.add(item)
        val editor = prefs.edit()
        editor.putString("array", gson.toJson(savedSignals))
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply()
    }

    override fun getSavedSignals(context: Context) {
        val prefs = context.getSharedPreferences(myx, Context.MODE_PRIVATE)
        val jsonString = prefs.getString("array", "")
        val gson = Gson()
        val savedSignals: List<HistoryItem> = try {
            gson.fromJson(jsonString, Array<HistoryItem>::class.java).toList()
        } catch (e: Exception) {
            listOf()
        }
        // Items arrive in stored order, oldest first, because saveSignal appends.
        presenter?.didReceivedSavedSignals(savedSignals.toTypedArray())
    }

    override fun getSignal() {
        val model = baseStation.getSignal()!!
        presenter?.didReceiveSignal(model)
    }

}
