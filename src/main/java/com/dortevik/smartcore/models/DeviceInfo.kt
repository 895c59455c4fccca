/*
 * Parses four required string fields from JSON and writes the same four keys back.
 */
package com.dortevik.smartcore.models

import org.json.JSONObject

class DeviceInfo: OomaModel {
    val partner_id: String
    val cust_type: String
    val purchaser_pk: String
    val service: String

    /**
     * getString throws JSONException for an absent or null key and turns numbers into text, so
     * {"partner_id":5} stores "5".
     */
    constructor(jsonObj: JSONObject): super(jsonObj) {
        partner_id = jsonObj.getString("partner_id")
        cust_type = jsonObj.getString("cust_type")
        purchaser_pk = jsonObj.getString("purchaser_pk")
        service = jsonObj.getString("service")

    }

    constructor(jsonStr: String) : this(JSONObject(jsonStr))

    override fun toJsonString(): String {
        val json = JSONObject()
        json.put("partner_id", partner_id)
        json.put("cust_type", cust_type)
        json.put("purchaser_pk", purchaser_pk)
        json.put("service", service)
        return json.toString()
    }
}
