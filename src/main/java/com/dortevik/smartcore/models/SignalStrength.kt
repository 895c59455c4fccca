/*
 * Parses a signal reading whose four fields are all required.
 */
package com.dortevik.smartcore.models

import android.util.NoSuchPropertyException
import org.json.JSONObject

class SignalStrength : OomaModel {

    val rsrp : Float
    val signal_quality : Int
    val connection_type : String
    val imei : String


    constructor(jsonObj: JSONObject) : super(jsonObj) {
        try {
            // Each value is read as a string and then converted, so "-95.5" becomes -95.5f;
            // non-numeric text throws here and is rethrown below.
            this.rsrp = jsonObj.getString("rsrp").toFloat()
            this.signal_quality = jsonObj.getString("signal_quality").toInt()
            this.connection_type = jsonObj.getString("connection_type")
            this.imei = jsonObj.getString("imei")
        } catch (e:Exception) {
            // Any parse or conversion failure surfaces as NoSuchPropertyException that keeps only
            // the original message.
            throw NoSuchPropertyException(e.message)
        }

    }


    constructor(jsonStr: String) : this(JSONObject(jsonStr)) { }

    override fun toJsonString() : String {
        val jo = JSONObject()
        // Numbers are written back as strings, matching how the constructor reads them.
        jo.put("rsrp",rsrp.toString() )
        jo.put("signal_quality", signal_quality.toString())
        jo.put("connection_type", connection_type)
        jo.put("imei", imei)
        return jo.toString()
    }
}
