/*
 * Decides whether a link should be checked again, from link and timestamp records kept as JSON in
 * a private SharedPreferences file. Each isCheckLink call reads and parses the whole list, and
 * writes it back only when the link is new. A first-seen link is recorded and returns false. A
 * known link returns true once more than 120000 ms have passed since its stored time.
 */
package com.garrodex.wkDownloader.helper

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class LinkCheckHelper(private val context: Context) {
    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences("link_check_prefs", Context.MODE_PRIVATE)
    }
    private val gson = Gson()
    /**
     * Records are appended at the end, so removing index 0 drops the oldest one once the list
     * passes 1000. Each call adds at most one record, so it never removes more than one.
     */
    private val maxSize = 1000
    private val timeThreshold = 120000L

    data class LinkRecord(val link: String, val timestamp: Long)

    private fun getRecords(): MutableList<LinkRecord> {
        val json = sharedPreferences.getString("link_records", "[]") ?: "[]"
        val type = object : TypeToken<MutableList<LinkRecord>>() {}.type
        /**
         * If nothing is saved yet, the "[]" default parses to an empty list.
         */
        return gson.fromJson(json, type)
    }

    private fun saveRecords(records: MutableList<LinkRecord>) {
        val json = gson.toJson(records)
        sharedPreferences.edit().putString("link_records", json).apply()
    }

    fun isCheckLink(link: String): Boolean {
        val records = getRecords()
        println("LinkCheckHelper:"+records)
        // 查找是否已经存在相同 link 的记录
        val existingRecord = records.find { it.link == link }

        val currentTime = System.currentTimeMillis()

        // The stored time is not updated for a known link. Recorded at t=0, it gives false at
        // t=100000 and true at t=130000 and at every later call.
        if (existingRecord != null) {
            // 如果存在相同的链接记录，检查时间是否超过阈值
            if ((currentTime - existingRecord.timestamp) > timeThreshold) {
                println("LinkCheckHelper: 超出时间，检查")
                return true // 超过阈值，需要检查
            } else {
                println("LinkCheckHelper: 未超出时间，不检查")
                return false // 未超过阈值，不需要检查
            }
        } else {
            // 不存在相同的链接记录，进行记录添加
            records.add(LinkRecord(link, currentTime))
            if (records.size > maxSize) {
                records.removeAt(0)
            }
            saveRecords(records)
            println("LinkCheckHelper: 首次解析，无此记录")
            return false
        }
    }
}
