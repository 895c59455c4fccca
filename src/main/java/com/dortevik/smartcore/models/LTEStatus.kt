/*
 * Reads a required status, timestamp and parameters object from JSON and writes them back, with
 * parameters nested as an object.
 */
package com.dortevik.smartcore.models

import org.json.JSONObject

@Suppress("unused")
class LTEStatus : OomaModel {
    val status: Int
    val timestamp: Long
    val parameters: LTEStatusParameters

    constructor(jsonObj: JSONObject): super(jsonObj) {
        status = jsonObj.getInt("status")
        timestamp = jsonObj.getLong("timestamp")
        parameters = LTEStatusParameters(jsonObj.getJSONObject("parameters"))
    }

    constructor(jsonStr: String) : this(JSONObject(jsonStr))

    override fun toJsonString(): String {
        val json = JSONObject()
        // Status and timestamp are written as strings, such as "status":"2"; getInt and getLong
        // accept numeric strings, so reading the output back still works.
        json.put("status", status.toString())
        json.put("timestamp", timestamp.toString())
        json.put("parameters",  JSONObject(parameters.toJsonString()))
        return json.toString()
    }
}
