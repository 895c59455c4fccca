/*
 * Holds a voice flag, false when the key is absent, and builds one voice endpoint path for both
 * reads and writes from the access token and myx value, ignoring customerPK and imei.
 */
package com.dortevik.smartcore.models

import org.json.JSONObject

class ContinuousVoiceModel: WirelessAdapterOomaModel {
	var voiceEnabled: Boolean

	override fun getIMEI(): String = ""

	/**
	 * For token t and myx m this gives /v1/telo/lteservice/voice?access_token=t&myxID=m.
	 */
	override fun getPath(myx: String, customerPK: String, imei: String, accessToken: String): String =
		 "/v1/telo/lteservice/voice?access_token=" + accessToken + "&myxID=" + myx

	override fun putPath(myx: String, customerPK: String, imei: String, accessToken: String): String =
		 "/v1/telo/lteservice/voice?access_token=" + accessToken + "&myxID=" + myx

	constructor(jsonObj: JSONObject): super(jsonObj) {
		voiceEnabled = jsonObj.optBoolean("voiceEnabled")
	}

	constructor(jsonStr: String): this(JSONObject(jsonStr))

	override fun toJsonString(): String {
		val json = JSONObject()
		json.put("voiceEnabled", voiceEnabled)
		return json.toString()
	}
}
