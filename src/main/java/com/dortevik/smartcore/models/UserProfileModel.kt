/*
 * Parses a user profile whose four string fields are all required and writes them back under the
 * same keys.
 */
package com.dortevik.smartcore.models

import org.json.JSONObject

class UserProfileModel : OomaModel {

    val first_name : String
    val last_name : String
    val email : String
    val spn : String

    constructor(jsonObj: JSONObject) : super(jsonObj) {
        // Each getString throws JSONException when its key is missing, so a profile with any field
        // absent cannot be built.
        first_name = jsonObj.getString("first_name")
        last_name = jsonObj.getString("last_name")
        email = jsonObj.getString("email")
        spn = jsonObj.getString("spn")
    }


    constructor(jsonStr: String) : this(JSONObject(jsonStr)) { }

    override fun toJsonString() : String {
        val jo = JSONObject()
        jo.put("first_name", first_name )
        jo.put("last_name", last_name)
        jo.put("email", email)
        jo.put("spn", spn)
        return jo.toString()
    }


}
