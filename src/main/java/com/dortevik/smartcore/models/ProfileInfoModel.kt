/*
 * Wraps one nested user profile, which must be present when parsing and is written back under the
 * same "profile" key.
 */
package com.dortevik.smartcore.models

import org.json.JSONObject

class ProfileInfoModel : OomaModel {
    val profile : UserProfileModel

    constructor(jsonObj: JSONObject) : super(jsonObj)  {
        // getJSONObject throws when "profile" is missing or not an object, so construction fails
        // instead of using a default.
        val prof = jsonObj.getJSONObject("profile")
        profile = UserProfileModel(prof)
    }

    constructor(jsonStr: String) : this(JSONObject(jsonStr)) { }

    override fun toJsonString() : String {
        val jo = JSONObject()
        jo.put("profile", JSONObject(this.profile.toJsonString()))
        return jo.toString()
    }
}
