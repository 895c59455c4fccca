/*
 * Turns a base_stations JSON array into an array of base station models and writes it back under
 * the same key.
 */
package com.dortevik.smartcore.models

import org.json.JSONArray
import org.json.JSONObject

class BaseStationsModel : OomaModel {
	val base_stations: Array<BaseStationModel>

	constructor(jsonObj: JSONObject): super(jsonObj) {
		val jsonArray = jsonObj.getJSONArray("base_stations")
		val list = ArrayList<BaseStationModel>()
		// Each element must be a JSON object, or getJSONObject throws; an empty array gives an
		// empty array.
		for (i in 0 until jsonArray.length()) {
			val jsonObject = jsonArray.getJSONObject(i)
			list.add(BaseStationModel(jsonObject))
		}
		base_stations = list.toTypedArray()
	}

	constructor(jsonStr: String): this(JSONObject(jsonStr))

	override fun toJsonString(): String {
		val json = JSONObject()
		val array = JSONArray()
		for (model in base_stations) {
			 // The child's string is parsed again so it nests as an object rather than a quoted
			 // string.
			 array.put(JSONObject(model.toJsonString()))
		}
		json.put("base_stations", array)
		return json.toString()
	}
}
