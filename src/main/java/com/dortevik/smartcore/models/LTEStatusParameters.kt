/*
 * Parses a status JSON object into eighteen read-only string fields and writes them back under the
 * same keys. The secondary constructor parses raw text and hands the result to the primary
 * constructor. The primary constructor's init block reads every key. toJsonString builds a fresh
 * JSONObject from the stored fields, so its output holds only these eighteen keys.
 */
package com.dortevik.smartcore.models

import org.json.JSONObject

class LTEStatusParameters (jsonObj: JSONObject) : OomaModel(jsonObj) {

    val rssi: String
    val connection_type: String
    val bandwidth: String
    val lte_state: String
    val lte_dongle: String
    val rsrp: String
    val lte_manager_version: String
    val ooma_service_status: String
    val sinr: String
    val sw_version: String
    val iccid: String
    val carrier: String
    val telo_build_number: String
    val rsrq: String
    val signal_quality: String
    val imei: String
    val band: String
    val fw_version: String

    /**
     * Malformed text fails here with a JSONException before any field is read.
     */
    constructor(jsonStr: String) : this(JSONObject(jsonStr))

    /**
     * getString throws JSONException when a key is absent, so an object missing any of the
     * eighteen keys is never constructed; no field has a default.
     */
    init {
        rssi = jsonObj.getString("rssi")
        connection_type = jsonObj.getString("connection_type")
        bandwidth = jsonObj.getString("bandwidth")
        lte_state = jsonObj.getString("lte_state")
        lte_dongle = jsonObj.getString("lte_dongle")
        rsrp = jsonObj.getString("rsrp")
        lte_manager_version = jsonObj.getString("lte_manager_version")
        ooma_service_status = jsonObj.getString("ooma_service_status")
        sinr = jsonObj.getString("sinr")
        sw_version = jsonObj.getString("sw_version")
        iccid = jsonObj.getString("iccid")
        carrier = jsonObj.getString("carrier")
        telo_build_number = jsonObj.getString("telo_build_number")
        rsrq = jsonObj.getString("rsrq")
        signal_quality = jsonObj.getString("signal_quality")
        imei = jsonObj.getString("imei")
        band = jsonObj.getString("band")
        fw_version = jsonObj.getString("fw_version")
    }

    /**
     * The key names match the ones read in init, so passing this output back to the string
     * constructor gives the same values.
     */
    override fun toJsonString(): String {
        val json = JSONObject()
        json.put("rssi", rssi)
        json.put("connection_type", connection_type)
        json.put("bandwidth", bandwidth)
        json.put("lte_state", lte_state)
        json.put("lte_dongle", lte_dongle)
        json.put("rsrp", rsrp)
        json.put("lte_manager_version", lte_manager_version)
        json.put("ooma_service_status", ooma_service_status)
        json.put("sinr", sinr)
        json.put("sw_version", sw_version)
        json.put("iccid", iccid)
        json.put("carrier", carrier)
        json.put("telo_build_number", telo_build_number)
        json.put("rsrq", rsrq)
        json.put("signal_quality", signal_quality)
        json.put("imei", imei)
        json.put("band", band)
        json.put("fw_version", fw_version)
        return json.toString()
    }

}
