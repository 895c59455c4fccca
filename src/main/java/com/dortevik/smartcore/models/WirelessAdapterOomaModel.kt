/*
 * Base for adapter models that must supply their own get and put request paths and the IMEI they
 * refer to.
 */
package com.dortevik.smartcore.models

import org.json.JSONObject

abstract class WirelessAdapterOomaModel : OomaModel {

    constructor(jsonStr: String) : this(JSONObject(jsonStr)) {
    }

    constructor(jsonObj: JSONObject) : super(jsonObj) {
    }

    /**
     * Implementations shown build the path and query string from the given arguments.
     */
    abstract fun getPath(myx: String, customerPK: String, imei: String, accessToken: String): String

    abstract fun putPath(myx: String, customerPK: String, imei: String, accessToken: String): String

    abstract fun getIMEI() : String
}
