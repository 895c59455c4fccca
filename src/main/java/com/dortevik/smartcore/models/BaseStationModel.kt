/*
 * Maps one base station JSON object to id, name and online and writes those three keys back; each
 * key is required, because the get calls throw JSONException when one is missing.
 */
package com.dortevik.smartcore.models

import org.json.JSONObject

class BaseStationModel: OomaModel {

    val id: String
    val name: String
    val online: Boolean

    constructor(jsonObj: JSONObject): super(jsonObj) {
        id = jsonObj.getString("id")
        name = jsonObj.getString("name")
        online = jsonObj.getBoolean("online")
    }

    constructor(jsonStr: String) : this(JSONObject(jsonStr))

    override fun toJsonString(): String {
        val json = JSONObject()
        json.put("id", id)
        json.put("name", name)
        json.put("online", online)
        return json.toString()
    }
}
