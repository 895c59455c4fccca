/*
 * Reads a wireless data plan with nested balances from JSON in which every key is optional, and
 * writes it back as nested objects. Missing numbers become 0 and missing booleans false. A missing
 * nested object becomes a model built from an empty object, so its fields are also all zero or
 * false. The read and write paths are identical and use only the access token and imei, joined in
 * that order.
 */
package com.dortevik.smartcore.models

import org.json.JSONObject

class DataPlanInformationModel: WirelessAdapterOomaModel {

	val data_plan: DataPlanModel

	override fun getPath(myx: String, customerPK: String, imei: String, accessToken: String): String {
		return "/v1/telo/lteservice/plan?access_token=" + accessToken + "&imei=" + imei
	}

	override fun getIMEI(): String = ""

	override fun putPath(myx: String, customerPK: String, imei: String, accessToken: String): String {
		return "/v1/telo/lteservice/plan?access_token=" + accessToken + "&imei=" + imei
	}

	constructor(jsonObj: JSONObject) : super(jsonObj) {
		val jdata_plan = jsonObj.optJSONObject("data_plan")
		// For {} the plan is built from {}, which leaves active false, plan_type and billing_day
		// 0, and all four balances 0.
		data_plan = if (jdata_plan != null) DataPlanModel(jdata_plan)
		else DataPlanModel("{}")

	}

	constructor(jsonStr: String) : this(JSONObject(jsonStr))

	override fun toJsonString(): String {
		val json = JSONObject()
		// Parsing the child string again nests data_plan as an object, not a quoted string.
		json.put("data_plan", JSONObject(data_plan.toJsonString()))
		return json.toString()
	}

	class DataPlanModel: OomaModel {
		val active: Boolean
		val plan_type: Int
		val billing_day: Int
		val balances: BalancesModel

		constructor(jsonObj: JSONObject): super(jsonObj) {
			active = jsonObj.optBoolean("active")
			plan_type = jsonObj.optInt("plan_type")
			billing_day = jsonObj.optInt("billing_day")

			val jbalances = jsonObj.optJSONObject("balances")
			balances = if (jbalances != null) BalancesModel(jbalances)
			else BalancesModel("{}")
		}

		constructor(jsonStr: String) : this(JSONObject(jsonStr))

		override fun toJsonString(): String {
			val json = JSONObject()
			json.put("active", active)
			json.put("plan_type", plan_type)
			json.put("billing_day", billing_day)
			json.put("balances", JSONObject(balances.toJsonString()))
			return json.toString()
		}
	}

	class BalancesModel: OomaModel {
		/**
		 * Byte counts are read with optLong, so each one is 0 when absent.
		 */
		val prepaid_total_bytes: Long
		val prepaid_spent_bytes: Long
		val overage_remaining_bytes: Long
		val overage_spent_bytes: Long

		constructor(jsonObj: JSONObject): super(jsonObj) {
			prepaid_total_bytes = jsonObj.optLong("prepaid_total_bytes")
			prepaid_spent_bytes = jsonObj.optLong("prepaid_spent_bytes")
			overage_remaining_bytes = jsonObj.optLong("overage_remaining_bytes")
			overage_spent_bytes = jsonObj.optLong("overage_spent_bytes")
		}

		constructor(jsonStr: String) : this(JSONObject(jsonStr))

		override fun toJsonString(): String {
			val json = JSONObject()
			json.put("prepaid_total_bytes", prepaid_total_bytes)
			json.put("prepaid_spent_bytes", prepaid_spent_bytes)
			json.put("overage_remaining_bytes", overage_remaining_bytes)
			json.put("overage_spent_bytes", overage_spent_bytes)
			return json.toString()
		}
	}

}
