/*
 * Builds one signed report request. init fills app and device fields once. initData stamps time,
 * network and user, merges the caller's pairs and appends an MD5 signature over the key-sorted
 * map. reset strips only those pairs and the signature, so EventPool can hand the object out
 * again.
 */
package com.draralio.captainamerican.net.report

import com.draralio.captainamerican.AppConfig
import com.draralio.captainamerican.net.Config
import com.draralio.captainamerican.net.rest.AbstractRest
import com.draralio.sdk.common.util.NFSDevice
import com.draralio.tech.common.util.FSDevice
import com.draralio.tech.common.util.FSDigest
import com.draralio.tech.provider.net.Net
import com.draralio.tech.provider.net.entity.user.User
import java.util.TreeMap

/**
 * 事件上报
 */
class  EventReport() {

    var isClose = false
    var url = ""
        set(value) {
            // The setter prepends the report base URL, so an assigned path such as
            // "video/videoplay" becomes base plus path. reset's "" leaves the base alone.
            field = Net.getReportUrl() + value
        }

    var time: Long = 0
    val params = mutableMapOf<String, Any>()
    /**
     * Tracks which keys came from the caller, so that reset can remove exactly those.
     */
    private var extraParams = mutableMapOf<String, Any>()

    /**
     * These fields are filled once per object and survive reset, so pooled objects keep the values
     * read at creation; uid is read again in initData.
     */
    init {
        params["app"] = Config.appType
        params["mac"] = Config.mac.toUpperCase()
        params["rver"] = "1"
        params["ver"] = AppConfig.versionName
        params["udid"] = AbstractRest.udid
        params["sid"] = AppConfig.channel
        params["model"] = FSDevice.OS.getModel() ?: ""
        params["uid"] = if (User.getInstance().user != null) User.getInstance().user.userid else ""
        params["loadid"] = AppConfig.loadID
        params["oaid"] = NFSDevice.instance.oaid
        params["vaid"] = NFSDevice.instance.vaid
        params["aaid"] = NFSDevice.instance.aaid
    }

    /**
     * 事件初始化
     */
    fun initData(vararg pairs: Pair<String, Any>): EventReport {
        time = System.currentTimeMillis()
        // Stamped on every call, so each report carries its own sn.
        params["sn"] = System.currentTimeMillis()
        params["telecom"] = FSDevice.Network.getOperation(AppConfig.appContext).id
        params["nt"] = FSDevice.Network.getDetailType(AppConfig.appContext).id
        params["uid"] = if (User.getInstance().user != null) User.getInstance().user.userid else ""
        extraParams.clear()
        // A pair whose key matches a built-in field replaces it. reset then deletes that key, and
        // only initData's own fields (sn, telecom, nt, uid) come back on the next call.
        params.putAll(pairs)
        extraParams.putAll(pairs)

        // 按key排序后拼接 "key=value" 计算签名
        val tempParam = StringBuilder("<SIGN_PREFIX>")
        // Each TreeMap entry prints as key=value with no separator, so {a=1, b=2} is signed as
        // prefix + "a=1b=2" + suffix.
        for (entry in getRangedParams(params))
            tempParam.append(entry.toString())
        tempParam.append("<SIGN_SUFFIX>")
        params["m"] = FSDigest.md5(tempParam.toString())
        return this
    }

    private fun getRangedParams(params: Map<String, Any>?): Map<String, Any> {
        // Plain String comparison orders keys by character code, so uppercase keys sort before
        // lowercase. A null map yields an empty one.
        val m = TreeMap<String, Any>(Comparator{ key, key2 ->  key.compareTo(key2)})
        if (params != null) {
            m.putAll(params)
        }
        return m
    }

    fun releaseEvent() {
        // The object goes back unchanged, and the caller must stop using it after this call.
        EventPool.reportQueue.offer(this)
    }

    fun reset(): EventReport {
        for ((key, _) in extraParams) {
            params.remove(key)
        }
        params.remove("m")
        extraParams.clear()
        url = ""
        isClose = false
        return this
    }

}
