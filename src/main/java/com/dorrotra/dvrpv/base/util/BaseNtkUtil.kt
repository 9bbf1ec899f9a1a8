package com.dorrotra.dvrpv.base.util

import com.dorrotra.dvrpv.base.domain.Album
import com.dorrotra.dvrpv.base.domain.ModeEnum
import com.google.gson.Gson
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The DVR's commands (`GET <dvr>/?custom=1&cmd=NNNN[&par=..][&str=..]`, XML answers) and the
 * state read from them.
 */
object BaseNtkUtil {
    /** true until the first successful connection of this session has been handled. */
    @Volatile
    var isFirstConn = true

    /** The DVR's recording flag, kept up to date by the record commands and notifications. */
    @Volatile
    var isRec = false

    var brand: String? = null
        private set
    var dvrInfo: DvrInfo? = null
        private set
    /** The last answer to the status query (3014): command → current value. */
    val dvrStatus: MutableMap<String, String> = HashMap()
    var sensorNum = 0
        private set
    var pipCount = 0
        private set
    private var settingItem: String? = null

    /** Asks the DVR for its device info (8004); true when it answers. */
    fun testDvr(): Boolean {
        val xml = cmd("8004") ?: return false
        if (tag(xml, "Status") != "0") return false
        dvrInfo = DvrInfo(tag(xml, "CustCode")?.toIntOrNull(), tag(xml, "BrandCode"))
        brand = dvrInfo?.brandCode
        return true
    }

    /** Gives the DVR the phone's date (3005) and time (3006). */
    fun setDate() {
        val now = Date()
        execCmdForResult("3005", str = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now))
        execCmdForResult("3006", str = SimpleDateFormat("HH:mm:ss", Locale.US).format(now))
    }

    fun changeMode(mode: ModeEnum) = execCmdForResult("3001", mode.value)

    /** Reads the live stream's address (2019) into [NtkCusUtil.movie_url]. */
    fun initLiveUrl() {
        cmd("2019")?.let { xml -> tag(xml, "MovieLiveViewLink")?.let { NtkCusUtil.movie_url = it } }
    }

    fun setMovieBRCEnableFWAdjust(enable: Boolean) = execCmdForResult("2025", if (enable) "8001" else "8000")

    fun startLiveView() = execCmdForResult("2015", "1")

    fun startRecord(): Boolean {
        val ok = execCmdForResult("2001", "1")
        if (ok) isRec = true
        return ok
    }

    fun stopRecord(): Boolean {
        val ok = execCmdForResult("2001", "0")
        if (ok) isRec = false
        return ok
    }

    /** Takes a photo while recording (2017). */
    fun triggerRaw() = execCmdForResult("2017")

    fun reStartWiFi() = execCmdForResult("3018")

    /** "1" with an SD card in, "0" without (3024); null when the DVR does not answer. */
    fun getSDStatus(): String? = cmd("3024")?.let { tag(it, "Value") }

    fun qrySensorNum(): Int {
        sensorNum = cmd("8073")?.let { tag(it, "Value") }?.toIntOrNull() ?: sensorNum
        return sensorNum
    }

    fun setPipCount(count: Int) {
        pipCount = count
    }

    fun getFwVersion(): String? = cmd("3012")?.let { tag(it, "String") }

    fun qrySSID(): String? = cmd("3029")?.let { tag(it, "String") }

    /** The current value of every setting (3014); also kept in [dvrStatus]. */
    fun qryDvrStatus(): Map<String, String> {
        val xml = cmd("3014") ?: return HashMap(dvrStatus)
        val cmds = tags(xml, "Cmd")
        val values = tags(xml, "Status")
        val map = HashMap<String, String>()
        // The first Status belongs to the answer itself when there is one more than Cmd.
        val offset = values.size - cmds.size
        cmds.forEachIndexed { i, cmd -> values.getOrNull(i + offset)?.let { map[cmd] = it } }
        synchronized(dvrStatus) {
            dvrStatus.clear()
            dvrStatus.putAll(map)
        }
        return map
    }

    /**
     * The DVR's settings menu (3031) as a JSON list of SettingMenuItem
     * (`[{cmd, name, menuList: {option: [{index, id}]}}]`); read once unless [force].
     */
    fun getSettingItem(force: Boolean = false): String? {
        if (!force && !settingItem.isNullOrEmpty()) return settingItem
        val xml = cmd("3031", str = "all") ?: return settingItem
        val items = tags(xml, "Item").map { item ->
            val options = tags(item, "Option").map { mapOf("index" to tag(it, "Index"), "id" to tag(it, "Id")) }
            mapOf("cmd" to tag(item, "Cmd"), "name" to tag(item, "Name"), "menuList" to mapOf("option" to options))
        }
        settingItem = Gson().toJson(items)
        return settingItem
    }

    /**
     * The DVR's file list (3015), newest first, refilled into [videos] and [photos] with a day
     * header before each day; [localMap] is refilled with the copies on the phone (name → path),
     * which mark the listed files downloaded.
     */
    fun getGroupRemoteMedia(videos: MutableList<Album>, photos: MutableList<Album>, localMap: MutableMap<String, String>) {
        val xml = cmd("3015") ?: return
        localMap.clear()
        listOf(NtkCusUtil.local_movie_path, NtkCusUtil.local_photo_path).forEach { dir ->
            File(dir).apply { mkdirs() }.listFiles()?.filter { it.isFile && it.name.trim().length > 9 }
                ?.forEach { localMap[it.name] = it.absolutePath }
        }
        val all = tags(xml, "File").map { f ->
            val name = tag(f, "NAME") ?: ""
            val fPath = tag(f, "FPATH") ?: ""
            val attr = tag(f, "ATTR")?.toIntOrNull() ?: 0
            // ATTR 33 = locked, 32 = not; otherwise its low bit tells
            Album(name, albumTime(name, tag(f, "TIME")), NtkCusUtil.base_url + fPath.drop(2).replace("\\", "/"), fPath,
                fs = tag(f, "SIZE")?.toLongOrNull() ?: 0L, locked = attr and 1 == 1).apply {
                localMap[name]?.let { filePath = it; isLocal = true }
            }
        }
        val grouped = groupByDay(all.filter { !it.isPhoto })
        val groupedPhotos = groupByDay(all.filter { it.isPhoto })
        videos.clear()
        videos.addAll(grouped)
        photos.clear()
        photos.addAll(groupedPhotos)
    }

    /** The downloaded copies on the phone (photos or videos), newest first, with day headers. */
    fun getGroupedLocalMedia(isPhoto: Boolean): MutableList<Album> {
        val dir = File(if (isPhoto) NtkCusUtil.local_photo_path else NtkCusUtil.local_movie_path).apply { mkdirs() }
        val files = dir.listFiles()?.filter { it.isFile && it.name.trim().length > 9 && !it.name.endsWith(".tmp") }.orEmpty()
        return groupByDay(files.map { f ->
            Album(f.name, albumTime(f.name, SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(Date(f.lastModified())))).apply {
                filePath = f.absolutePath
                size = f.length()
                isLocal = true
            }
        })
    }

    /** "yyyy/MM/dd/HHmmss" from a DVR-style name, else from [time] ("yyyy/MM/dd HH:mm:ss"), else "#". */
    private fun albumTime(name: String, time: String?): String {
        Regex("\\D*(\\d{4})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{6}).*").matchEntire(name)?.groupValues?.let {
            return "${it[1]}/${it[2]}/${it[3]}/${it[4]}"
        }
        return if (time != null && time.length >= 10) time.substring(0, 10) + "/" + time.drop(11).replace(":", "") else "#"
    }

    /** Newest first; a header album (the day, yyyy/MM/dd) before the first album of each day. */
    private fun groupByDay(albums: List<Album>): MutableList<Album> {
        val out = mutableListOf<Album>()
        var day = ""
        albums.sortedWith(compareByDescending<Album> { it.time }.thenByDescending { it.name }).forEach {
            if (day.isEmpty() || !it.time.startsWith(day)) {
                day = it.time.take(10)
                out.add(Album("", day, isAlbumHeader = true))
            }
            out.add(it)
        }
        return out
    }

    /** Sends a command; true when the DVR answers Status 0. */
    fun execCmdForResult(cmd: String, par: String? = null, str: String? = null): Boolean =
        cmd(cmd, par, str)?.let { tag(it, "Status") } == "0"

    private fun cmd(cmd: String, par: String? = null, str: String? = null): String? {
        val url = StringBuilder("${NtkCusUtil.base_url}/?custom=1&cmd=$cmd")
        if (!par.isNullOrEmpty()) url.append("&par=").append(par)
        if (!str.isNullOrEmpty()) url.append("&str=").append(java.net.URLEncoder.encode(str, "UTF-8"))
        return get(url.toString())
    }

    /** The answer's text, or null when the DVR cannot be reached. */
    internal fun get(url: String): String? = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 3000
        connection.readTimeout = 5000
        try {
            connection.inputStream.bufferedReader().use { it.readText() }.replace("&", "&amp;")
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        null
    }

    internal fun tag(xml: String, name: String): String? = tags(xml, name).firstOrNull()

    private fun tags(xml: String, name: String): List<String> =
        Regex("<$name>(.*?)</$name>", RegexOption.DOT_MATCHES_ALL).findAll(xml).map { it.groupValues[1].trim() }.toList()
}

/** What the device info (8004) tells: the customer code and the brand. */
class DvrInfo(val custCode: Int?, val brandCode: String?)

/** Sends a whole command URL; the DVR's Status, or null when it does not answer. */
fun execCmdForStatus(url: String): String? = BaseNtkUtil.get(url)?.let { BaseNtkUtil.tag(it, "Status") }
