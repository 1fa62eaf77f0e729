package com.garrodex.wkDownloader.utils

import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON 读取工具。Every reader accepts null and answers null, 0 or "" instead of throwing, so a
 * chain like getString(getObj(newJSONObject(s), "data"), "title") never fails half-way.
 */
object JsonUtil {
    object Json {
        @JvmStatic
        fun newJSONObject(json: String?): JSONObject? =
            if (json.isNullOrEmpty()) null else try {
                JSONObject(json)
            } catch (e: Exception) {
                null
            }

        @JvmStatic
        fun getObj(obj: JSONObject?, key: String): JSONObject? = obj?.optJSONObject(key)

        @JvmStatic
        fun getArray(obj: JSONObject?, key: String): JSONArray? = obj?.optJSONArray(key)

        @JvmStatic
        fun getArrayLength(array: JSONArray?): Int = array?.length() ?: 0

        @JvmStatic
        fun getArrayObj(array: JSONArray?, index: Int): JSONObject? = array?.optJSONObject(index)

        /** The value as text; "" when the object or the key is missing or the value is null. */
        @JvmStatic
        fun getString(obj: JSONObject?, key: String): String {
            if (obj == null || !obj.has(key) || obj.isNull(key)) return ""
            return obj.optString(key, "")
        }
    }
}
