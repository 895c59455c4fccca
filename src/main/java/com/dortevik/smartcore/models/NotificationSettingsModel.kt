/*
 * Holds three settings groups (usage, failover and topup), each a set of push, email and SMS
 * flags, and builds the request paths for reading and writing them. Construction reads each nested
 * object into a NotificationPathsModel. toJsonString nests their serialized forms back under the
 * same three keys.
 */
package com.dortevik.smartcore.models

import org.json.JSONObject

class NotificationSettingsModel(jsonObj: JSONObject) : WirelessAdapterOomaModel(jsonObj) {

    var usage: NotificationPathsModel
    var failover: NotificationPathsModel
    var topup: NotificationPathsModel


    override fun getIMEI(): String {
        return ""
    }

    override fun getPath(myx: String, customerPK: String, imei: String, accessToken: String): String {
        return "/v1/telo/lteservice/notifications?access_token=$accessToken&myxID=$myx&imei=$imei"
    }
    /**
     * Same as getPath plus a customerPK query parameter; the other arguments are inserted
     * unchanged.
     */
    override fun putPath(myx: String, customerPK: String, imei: String, accessToken: String): String {
        return "/v1/telo/lteservice/notifications?access_token=$accessToken&myxID=$myx&imei=$imei&customerPK=$customerPK"
    }

    init {
        try {
            val usageObj = jsonObj.getJSONObject("usage")
            usage = NotificationPathsModel(usageObj)

            val failoverObj = jsonObj.getJSONObject("failover")
            failover = NotificationPathsModel(failoverObj)

            val topupObj = jsonObj.getJSONObject("topup")
            topup = NotificationPathsModel(topupObj)
        }
        catch(e:Exception){
            failover = NotificationPathsModel("{}")
            usage = NotificationPathsModel("{}")
            topup = NotificationPathsModel("{}")
        }
    }

    override fun toJsonString(): String {
        val json = JSONObject()
        // Re-parsing the child strings nests them as objects rather than as quoted string values.
        json.put("usage", JSONObject(usage.toJsonString()))
        json.put("failover", JSONObject(failover.toJsonString()))
        json.put("topup", JSONObject(topup.toJsonString()))

        return json.toString()
    }

    constructor(jsonStr: String) : this(JSONObject(jsonStr))

    class NotificationPathsModel(jsonObj: JSONObject) : OomaModel(jsonObj)
    {
        var push_enabled : Boolean
        var email_enabled : Boolean
        var sms_enabled : Boolean
        init {
            // optBoolean yields false for a missing or non-boolean flag instead of throwing.
            push_enabled = jsonObj.optBoolean("push_enabled")
            email_enabled = jsonObj.optBoolean("email_enabled")
            sms_enabled = jsonObj.optBoolean("sms_enabled")
        }

        constructor(jsonStr: String) : this(JSONObject(jsonStr))

        override fun toJsonString(): String {
            val json = JSONObject()
            json.put("push_enabled", push_enabled)
            json.put("email_enabled", email_enabled)
            json.put("sms_enabled", sms_enabled)

            return json.toString()
        }
    }
}
