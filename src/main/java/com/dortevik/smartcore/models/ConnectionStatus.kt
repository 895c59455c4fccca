/*
 * Holds a required parameters object parsed into SignalStrength and writes it back nested under
 * the same key; a missing key throws JSONException.
 */
package com.dortevik.smartcore.models

import org.json.JSONObject

class ConnectionStatus: OomaModel {
	val parameters: SignalStrength

	constructor(jsonObj: JSONObject): super(jsonObj) {
		parameters = SignalStrength(jsonObj.getJSONObject("parameters"))
	}

	constructor(jsonStr: String): this(JSONObject(jsonStr))

	override fun toJsonString(): String {
		val json = JSONObject()
		json.put("parameters", JSONObject(parameters.toJsonString()))
		return json.toString()
	}
}
