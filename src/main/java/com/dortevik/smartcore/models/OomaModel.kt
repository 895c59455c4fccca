/*
 * Base for JSON-constructed models that must serialize themselves; it stores no state.
 */
package com.dortevik.smartcore.models

import org.json.JSONObject

abstract class OomaModel(jsonObj: JSONObject) {

    constructor(jsonStr: String) : this(JSONObject(jsonStr))

    abstract fun toJsonString(): String
}
