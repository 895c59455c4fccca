/*
 * Parses one direction's speed cap, with an unlimited flag that overrides the stored speed.
 */
package com.dortevik.smartcore.models

import org.json.JSONObject

class ThrottlingCaps : OomaModel {

    var bitsPerSecond: Int
    var unlimited: Boolean

    constructor(jsonStr: String) : this(JSONObject(jsonStr))

    constructor(jsonObj: JSONObject) : super(jsonObj) {
        // A missing or non-numeric speed gives 0 here.
        bitsPerSecond = jsonObj.optInt("speedBitsPerSecond")
        unlimited = jsonObj.optBoolean("unlimited")
        // {"unlimited":true,"speedBitsPerSecond":500} yields 2147483647, which toJsonString then
        // writes back in place of 500.
        if (unlimited) bitsPerSecond = Int.MAX_VALUE
    }

    override fun toJsonString(): String {
        val jo = JSONObject()
        jo.put("speedBitsPerSecond", bitsPerSecond)
        jo.put("unlimited", unlimited)
        return jo.toString()
    }
}
