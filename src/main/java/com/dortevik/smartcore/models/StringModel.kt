/*
 * Holds a single required "value" string and writes it back under the same key.
 */
package com.dortevik.smartcore.models

import org.json.JSONObject

class StringModel : OomaModel {

    val value : String

    constructor(jsonObj: JSONObject) : super(jsonObj) {
        // Throws JSONException when "value" is absent.
        value = jsonObj.getString("value")
    }

    constructor(jsonStr: String) : this(JSONObject(jsonStr)) { }

    override fun toJsonString() : String {
        val jo = JSONObject()
        jo.put("value",value)
        return jo.toString()
    }
}
