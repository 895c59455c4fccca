/*
 * Wraps a single boolean stored under the key value, read from JSON or built directly.
 */
package com.dortevik.smartcore.models

import org.json.JSONObject

class BooleanModel: OomaModel {
	val value: Boolean

	constructor(jsonObj: JSONObject): super(jsonObj) {
		value = jsonObj.getBoolean("value")
	}

	/**
	 * Builds from a plain boolean and hands the parent an empty JSON object.
	 */
	constructor(v: Boolean): super("{}") {
		value = v
	}

	constructor(jsonStr: String): this(JSONObject(jsonStr))

	override fun toJsonString(): String {
		val json = JSONObject()
		json.put("value", value)
		return json.toString()
	}
}
