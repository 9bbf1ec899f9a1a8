/*
 * Reads GPS track points embedded in recorded video files, stores them in a local database, and
 * turns them into polyline and start/end marker options for either the Baidu or the Google map.
 * getTrackList is the entry point: getParseState finds or creates a parse-state row for the file,
 * and that row's state decides whether stored points are read back, an empty result is emitted, or
 * the file is parsed. Parsing runs in parseVideoInfo, which picks a parser by file extension and
 * cleans the points through dealWithMP4 or dealWithTS and fillNoTrackToList. saveTrackList then
 * writes the points, and getTrackInfoById reads them back by the state row's id. Both DAOs share
 * one lazily opened database session, and a shared-preferences store supplies the map platform and
 * an on/off flag.
 */
package com.lornenex.app.dvr.control.impl.parse

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.content.ContextCompat

import app.db.schema.DaoMaster
import app.db.schema.DaoSession
import app.util.CoordinateConverter
import app.util.DbOpenHelper
import app.util.FileUtils
import app.util.GcjCoordinates
import app.common.res.R

import com.baidu.mapapi.model.LatLng
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.lornenex.app.db.VideoParseStateInfoDao
import com.lornenex.app.db.VideoTrackInfoDao
import com.lornenex.app.dvr.api.GlobalConfig
import com.lornenex.app.dvr.control.entity.LocalFileInfo
import com.lornenex.app.dvr.control.entity.MapPlatform
import com.lornenex.app.dvr.control.entity.MapPlatformInfo
import com.lornenex.app.dvr.control.entity.VideoParseStateInfo
import com.lornenex.app.dvr.control.entity.VideoTrackInfo
import com.lornenex.app.dvr.exception.TrackException
import com.lornenex.app.media.parse.VideoParse
import com.lordenor.lib.net.AbNetDelegate

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.io.File

/**
 * Every public result is an Observable of MapPlatformInfo, and the steps are chained with flatMap,
 * so no database or file work starts until a caller subscribes.
 */
open class VideoParseImpl(builder: AbNetDelegate.Builder) : AbNetDelegate(builder), IVideoParse {
    /**
     * Both DAO fields resolve through mDaoSession, so whichever DAO is touched first opens the
     * database; this happens inside the observables' subscribe bodies, not at construction.
     */
    private val mParseStateDao: VideoParseStateInfoDao by lazy {
        mDaoSession.videoParseStateInfoDao
    }
    private val mTrackInfoDao: VideoTrackInfoDao by lazy {
        mDaoSession.videoTrackInfoDao
    }
    /**
     * Holds the map platform under GlobalConfig.MAP_SWITCH and the "certification" flag that
     * getTrackList checks before doing any work.
     */
    val sharedPreferences: SharedPreferences by lazy {
        mContext.getSharedPreferences("device_info", Context.MODE_PRIVATE)
    }
    /**
     * Opens the database named by GlobalConfig.VIDEO_INFO_DB_NAME in writable mode once, and both
     * DAOs then reuse the resulting session.
     */
    private val mDaoSession: DaoSession by lazy {
        val db = DbOpenHelper(mContext, GlobalConfig.VIDEO_INFO_DB_NAME, null).writableDatabase
        val daoMaster = DaoMaster(db)
        daoMaster.newSession()
    }

    // Only points inside the China bounding box are converted to Baidu coordinates
    private fun converterToBaiduLatng(info: VideoTrackInfo): LatLng? {
        // For example, longitude 116.4 and latitude 39.9 fall inside the box and are converted,
        // while longitude 2.35 and latitude 48.85 fall outside it.
        val inChina =
            !(info.longitude < 72.004 || info.longitude > 137.8347 || info.latitude < 0.8293 || info.latitude > 55.8271)
        // Points outside the box are returned unchanged in WGS84; inside it, a null from the
        // converter yields null, and getTrackInfoById then drops that point.
        return if (!inChina) {
            LatLng(info.latitude.toDouble(), info.longitude.toDouble())
        } else {
            val bd09 = CoordinateConverter.wgs84ToBd09(
                info.longitude.toDouble(),
                info.latitude.toDouble()
            )
            // The converter's array is read as longitude first and latitude second, the reverse of
            // the LatLng constructor's order.
            if (bd09 != null) {
                val lng = bd09[0]
                val lat = bd09[1]
                LatLng(lat, lng)
            } else {
                null
            }
        }
    }

    /**
     * Converts a WGS84 point to GCJ-02 for the Google map, and falls back to the raw coordinates
     * when the converter returns null.
     */
    private fun converterToGoogleLatLng(info: VideoTrackInfo): com.google.android.gms.maps.model.LatLng {
        val gcjLatLng =
            GcjCoordinates.wgs84ToGcj02(info.latitude.toDouble(), info.longitude.toDouble())
        return if (gcjLatLng != null) {
            com.google.android.gms.maps.model.LatLng(gcjLatLng.latitude, gcjLatLng.longitude)
        } else {
            com.google.android.gms.maps.model.LatLng(info.latitude.toDouble(), info.longitude.toDouble())
        }
    }

    /**
     * Entries flagged isZXS keep the coordinates they already carry, and all other entries are
     * filled in from their RMC sentence. Every entry is tagged with the parse-state id so it can
     * be queried later by videoId.
     */
    private fun dealWithMP4(
        list: MutableList<VideoTrackInfo>,
        recordId: Long,
    ): MutableList<VideoTrackInfo> = try {
        val resultList = ArrayList<VideoTrackInfo>()
        for (info in list) {
            if (!info.isZXS) {
                videoTrackByRmc(info)
                info.video_id = recordId
            } else {
                info.video_id = recordId
            }
            resultList.add(info)
        }
        // This runs after every point has its coordinates, because the jump check compares
        // latitudes that videoTrackByRmc has just set.
        fillNoTrackToList(resultList)
        resultList
    } catch (e: Exception) {
        throw e
    }

    /**
     * Unlike dealWithMP4, an entry is parsed only when its rmc text is present, and entries
     * without it keep whatever coordinates the parser gave them.
     */
    private fun dealWithTS(list: MutableList<VideoTrackInfo>, recordId: Long): MutableList<VideoTrackInfo> =
        try {
            val resultList = ArrayList<VideoTrackInfo>()
            // A list with zero or one entries produces an empty result, so a file yielding a
            // single point stores no track.
            if (list.size > 1) {
                for (i in list.indices) {
                    val info = list[i]
                    val rmc = info.rmc
                    if (!rmc.isNullOrEmpty()) {
                        videoTrackByRmc(info)
                    }
                    info.video_id = recordId
                    resultList.add(info)
                }
            }
            fillNoTrackToList(resultList)
            resultList
        } catch (e: Exception) {
            throw e
        }

    // Points whose latitude jumps by 9 or more take the next point's position;
    // the list is cleared when no point carries a position at all
    private fun fillNoTrackToList(
        list: MutableList<VideoTrackInfo> = ArrayList(),
    ) {
        val size = list.size
        var jump = -1f
        var hasPosition = false
        var tempIndex = -1

        // Tracing latitudes [10, 10, 30]: at i=0 there is no jump; at i=1 the jump is 20, so point
        // 1 takes 30 and i falls back to 0; there point 0 also takes 30 and i becomes -1, which
        // jumps ahead to the saved tempIndex 2. The outlier is thus copied backward through every
        // earlier point that still differs by 9 or more.
        var i = 0
        while (i < size) {
            // i reaches -1 only after the first point was overwritten, and the loop then resumes
            // at the first index after the jump instead of rechecking from the start.
            if (-1 == i) {
                i = tempIndex
                tempIndex = -1
            }
            val current = list[i]
            val index = i + 1
            if (index >= size) {
                break
            }
            val next = list[index]
            // Any non-zero latitude or longitude sets hasPosition, and the last point is never checked
            // as current. A list with one point is therefore always cleared, and an empty list
            // stays empty.
            if (current.latitude != 0f || current.longitude != 0f) {
                if (!hasPosition) {
                    hasPosition = true
                }
            }
            // Equal latitudes are no jump.
            if (current.latitude > next.latitude) {
                jump = current.latitude - next.latitude
            } else if (current.latitude < next.latitude) {
                jump = next.latitude - current.latitude
            } else {
                jump = 0f
            }
            if (jump < 9) {
                i = index
            } else {
                // Only the first jump's index is remembered, and it is cleared once the walk back
                // reaches -1 and uses it.
                if (tempIndex == -1) {
                    tempIndex = index
                }
                val point = list[i]
                point.longitude = next.longitude
                point.latitude = next.latitude
                // Stepping back compares the previous point with the newly copied position, which
                // is how the replacement spreads backward.
                i--
            }
        }
        // Because the list is cleared in place, the caller's resultList becomes empty and
        // saveTrackList inserts nothing for this file.
        if (!hasPosition) {
            list.clear()
        }
    }

    private fun getParseState(fileInfo: LocalFileInfo): Observable<VideoParseStateInfo> =
        createObservableOnSubscribe(object : ObservableOnSubscribe<VideoParseStateInfo> {
            override fun subscribe(e: ObservableEmitter<VideoParseStateInfo>) {
                try {
                    // The row is matched on both file name and path. Under greenDAO, unique()
                    // throws when more than one row matches, and the catch below then inserts yet
                    // another row.
                    var parseInfo = mParseStateDao.queryBuilder()
                        .where(
                            VideoParseStateInfoDao.Properties.vName.eq(fileInfo.fileName),
                            VideoParseStateInfoDao.Properties.vPath.eq(fileInfo.localPath)
                        )
                        .unique()
                    // A new row starts at state -1, which makes getTrackList parse the file and
                    // saveTrackList insert its points.
                    if (parseInfo == null) {
                        parseInfo = VideoParseStateInfo().apply {
                            v_name = fileInfo.fileName
                            v_path = fileInfo.localPath
                            v_parse_state = -1
                            v_id = mParseStateDao.insert(this)
                        }
                    }
                    e.onNext(parseInfo)
                } catch (ex: Exception) {
                    // On any query failure a fresh state -1 row is inserted and emitted, so the
                    // file is parsed again rather than the stream failing; an exception from this
                    // insert is not caught here.
                    val parseInfo = VideoParseStateInfo().apply {
                        v_name = fileInfo.fileName
                        v_path = fileInfo.localPath
                        v_parse_state = -1
                        v_id = mParseStateDao.insert(this)
                    }
                    e.onNext(parseInfo)
                }
                e.onComplete()
            }
        })

    /**
     * Reads every stored point for the parse-state id and builds drawing options for the
     * configured platform. AUTO is handled the same way as BAIDU.
     */
    private fun getTrackInfoById(v_id: Long): Observable<MapPlatformInfo> =
        createObservableOnSubscribe(object : ObservableOnSubscribe<MapPlatformInfo> {
            override fun subscribe(emitter: ObservableEmitter<MapPlatformInfo>) {
                try {
                    val platform: Int = getMapPlatform()
                    val trackList: MutableList<VideoTrackInfo> = mTrackInfoDao.queryBuilder()
                        .where(VideoTrackInfoDao.Properties.videoId.eq(v_id))
                        .list()
                    Log.d(TAG, "轨迹数量为：" + trackList.size)
                    val result = MapPlatformInfo()
                    result.mapPlatform = platform
                    val baiduLatLngList: MutableList<LatLng> = ArrayList()
                    val googlePolylineOptions = PolylineOptions()
                    for (videoTrackInfo in trackList) {
                        // Baidu points go through converterToBaiduLatng, while Google points are
                        // added with the raw stored WGS84 values.
                        if (platform == MapPlatform.BAIDU.value || platform == MapPlatform.AUTO.value) {
                            val baiduLatLng = converterToBaiduLatng(videoTrackInfo)
                            if (baiduLatLng != null) {
                                baiduLatLngList.add(baiduLatLng)
                            }
                        } else {
                            googlePolylineOptions.add(
                                com.google.android.gms.maps.model.LatLng(
                                    videoTrackInfo.latitude.toDouble(),
                                    videoTrackInfo.longitude.toDouble()
                                )
                            )
                        }
                    }
                    if (platform == MapPlatform.BAIDU.value || platform == MapPlatform.AUTO.value) {
                        // Fewer than two usable points leave the polyline and marker fields unset,
                        // so the emitted result carries only mapPlatform.
                        if (baiduLatLngList.size >= 2) {
                            val polylineOptions = com.baidu.mapapi.map.PolylineOptions()
                            polylineOptions.color(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.track_color
                                )
                            )
                            polylineOptions.width(12)
                            polylineOptions.points(baiduLatLngList)
                            val baiduMarkerOptionList: MutableList<com.baidu.mapapi.map.MarkerOptions> =
                                ArrayList()
                            // The first and last points of the polyline give the start and end
                            // markers, so two points are the minimum for both markers to exist.
                            val pointList = polylineOptions.points
                            baiduMarkerOptionList.add(
                                com.baidu.mapapi.map.MarkerOptions()
                                    .position(pointList[0])
                                    .icon(
                                        com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(
                                            R.drawable.default_navi_route_startpoint
                                        )
                                    )
                            )
                            baiduMarkerOptionList.add(
                                com.baidu.mapapi.map.MarkerOptions()
                                    .position(pointList[pointList.size - 1])
                                    .icon(
                                        com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(
                                            R.drawable.default_navi_route_endpoint
                                        )
                                    )
                            )
                            result.baiduMarkerOptionList = baiduMarkerOptionList
                            result.baiduPolylineOptions = polylineOptions
                        }
                    } else {
                        if (googlePolylineOptions.points.size >= 2) {
                            googlePolylineOptions.color(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.track_color
                                )
                            )
                            googlePolylineOptions.width(12f)
                            googlePolylineOptions.startCap(RoundCap()) //设置路线两头的类型
                            googlePolylineOptions.endCap(RoundCap()) //设置路线两头的类型
                            val googleMarkerOptionList: MutableList<MarkerOptions> = ArrayList()
                            googleMarkerOptionList.add(
                                MarkerOptions()
                                    .position(googlePolylineOptions.points[0])
                                    .draggable(false)
                                    .icon(
                                        BitmapDescriptorFactory.fromResource(
                                            R.drawable.default_navi_route_startpoint
                                        )
                                    )
                            )
                            googleMarkerOptionList.add(
                                MarkerOptions()
                                    .position(
                                        googlePolylineOptions.points[googlePolylineOptions.points.size - 1]
                                    )
                                    .draggable(false)
                                    .icon(
                                        BitmapDescriptorFactory.fromResource(
                                            R.drawable.default_navi_route_endpoint
                                        )
                                    )
                            )
                            result.googlePolylineOptions = googlePolylineOptions
                            result.googleMarkerOptionList = googleMarkerOptionList
                        }
                    }
                    // Exactly one result is emitted per subscription, even when the track is
                    // empty.
                    emitter.onNext(result)
                    emitter.onComplete()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any failure, including database errors, reaches the subscriber as a
                    // TrackException and the original exception is only printed.
                    emitter.onError(TrackException())
                }
            }
        })

    /**
     * Parses the file, saves the points under the state row, and emits the drawing options that
     * are read back from the database, so the result always reflects what was stored.
     */
    private fun parseVideoInfo(fileInfo: VideoParseStateInfo): Observable<MapPlatformInfo> =
        createObservableOnSubscribe(object : ObservableOnSubscribe<MutableList<VideoTrackInfo>> {
            override fun subscribe(emitter: ObservableEmitter<MutableList<VideoTrackInfo>>) {
                try {
                    val parse = VideoParse()
                    // Files outside the app's own storage are copied to a temporary file first
                    val dataFilePath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Android 10 and later, a path not containing the app's package name is
                        // treated as a content Uri string and copied under the file's name before
                        // parsing.
                        if (!fileInfo.v_path.contains(mContext.packageName, true)) {
                            FileUtils.copyUriToTemp(
                                mContext,
                                Uri.parse(fileInfo.v_path),
                                fileInfo.v_name
                            )
                        } else {
                            fileInfo.v_path
                        }
                    } else {
                        fileInfo.v_path
                    }
                    var isMP4 = false
                    // A .mp4 or .mov file is first read by startParseCommon; only a non-empty
                    // result marks it as MP4 for dealWithMP4. When that result is empty,
                    // startParseHisi's output is cleaned with dealWithTS instead.
                    val list = if (dataFilePath.endsWith(".mp4", true) ||
                        dataFilePath.endsWith(".mov", true)
                    ) {
                        var parseList = parse.startParseCommon(dataFilePath)
                        if (parseList.size == 0) {
                            parseList = parse.startParseHisi(dataFilePath)
                        } else {
                            isMP4 = true
                        }
                        parseList
                    } else {
                        Log.d(TAG, "parseVideoInfo: ")
                        parse.startParseWithTS(dataFilePath)
                    }
                    // Deletion runs on a separate thread once parsing has finished with the file,
                    // and only for paths containing "/temp/", so original files are left in place.
                    Thread {
                        if (dataFilePath.contains("/temp/", true)) {
                            File(dataFilePath).delete()
                        }
                    }.start()
                    // Points are tagged with fileInfo.v_id, the id of the same row that
                    // saveTrackList later updates.
                    val fixedTrackList =
                        if (isMP4) dealWithMP4(list, fileInfo.v_id) else dealWithTS(list, fileInfo.v_id)
                    emitter.onNext(fixedTrackList)
                    emitter.onComplete()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Parse errors are passed on as they are, unlike getTrackInfoById, which wraps
                    // them.
                    emitter.onError(e)
                }
            }
        }).flatMap(object : Function<MutableList<VideoTrackInfo>, ObservableSource<VideoParseStateInfo>> {
            // The saved state row is passed on so that the next step can query points by its v_id.
            override fun apply(t: MutableList<VideoTrackInfo>): ObservableSource<VideoParseStateInfo> =
                saveTrackList(fileInfo, t)
        }).flatMap(object : Function<VideoParseStateInfo, ObservableSource<MapPlatformInfo>> {
            override fun apply(t: VideoParseStateInfo): ObservableSource<MapPlatformInfo> =
                getTrackInfoById(
                    t.v_id
                )
        })

    /**
     * Inserts the points and moves the row to state 0 only while it is still -1, so a row already
     * at 0 is never given duplicate points.
     */
    private fun saveTrackList(
        parseInfo: VideoParseStateInfo,
        list: MutableList<VideoTrackInfo>,
    ): Observable<VideoParseStateInfo> {
        return createObservableOnSubscribe(object : ObservableOnSubscribe<VideoParseStateInfo> {
            override fun subscribe(e: ObservableEmitter<VideoParseStateInfo>) {
                try {
                    if (parseInfo.v_parse_state == -1) {
                        mTrackInfoDao.insertInTx(list)
                        parseInfo.v_parse_state = 0
                        mParseStateDao.update(parseInfo)
                        Log.d(TAG, "轨迹信息插入成功,数量为:" + list.size)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // On failure the row goes back to -1, and the next getTrackList call parses
                    // the file again.
                    parseInfo.v_parse_state = -1
                    mParseStateDao.update(parseInfo)
                } finally {
                    // The row is emitted even after a failure, so the chain still goes on to
                    // getTrackInfoById and reads whatever points exist.
                    e.onNext(parseInfo)
                    e.onComplete()
                }
            }
        })
    }

    /**
     * Emits a MapPlatformInfo with only default fields and completes, never with an error.
     */
    private fun verifyError(): Observable<MapPlatformInfo> {
        return createObservableOnSubscribe(object : ObservableOnSubscribe<MapPlatformInfo> {
            override fun subscribe(e: ObservableEmitter<MapPlatformInfo>) {
                e.onNext(MapPlatformInfo())
                e.onComplete()
            }
        })
    }

    /**
     * Fills status, position, speed and angle from a comma-separated RMC sentence as laid out in
     * NMEA 0183.
     */
    private fun videoTrackByRmc(info: VideoTrackInfo): Unit {
        val rmc = info.rmc
        // Trailing empty fields are dropped, so a sentence that ends in empty fields can fall
        // below the nine-field check and leave the entry unchanged.
        val params = rmc.split(",").dropLastWhile { it.isEmpty() }
            .toTypedArray()
        // Indices 2 to 8 are status, latitude, N/S, longitude, E/W, speed and course, which is why
        // at least nine fields are needed.
        if (params.size >= 9) {
            info.status = if (params[2].isEmpty()) "V" else params[2]
            // A non-numeric latitude or longitude throws here, and the exception travels up
            // through dealWithMP4 or dealWithTS to the parse observable's onError.
            info.latitude = if (params[3].isEmpty()) 0F else params[3].toFloat()
            if (params[5].isEmpty() || params[5] == "E") {
                info.longitude = 0F
            } else {
                info.longitude = params[5].toFloat()
            }
            // ddmm.mmmm to decimal degrees
            info.latitude =
                ((info.latitude / 100f).toInt() + (info.latitude - (info.latitude / 100f).toInt() * 100) / 60.0).toFloat()
            // For example, 2232.5000 becomes 22 + 32.5/60 ≈ 22.5417 degrees, and 11403.0000
            // becomes 114 + 3/60 = 114.05.
            info.longitude =
                ((info.longitude / 100f).toInt() + (info.longitude - (info.longitude / 100f).toInt() * 100) / 60.0).toFloat()
            // Any hemisphere value other than "N" or "E", including an empty one, makes the
            // coordinate negative.
            if (params[4] != "N") {
                info.latitude = -info.latitude
            }
            if (params[6] != "E") {
                info.longitude = -info.longitude
            }
            // For example, 10 knots becomes 18.52; if the field cannot be parsed, the speed keeps
            // its earlier value and only the sentence is logged.
            try {
                // knots to km/h
                info.speed = (params[7].toFloat() * 1.852).toFloat()
            } catch (e: Exception) {
                Log.e(TAG, info.rmc + "\n" + params[7])
            }
            // A missing course is stored as -1.
            info.angle = if (params[8].isEmpty()) -1f else params[8].toFloat()
        }
    }

    /**
     * Defaults to AUTO, which getTrackInfoById draws with the Baidu options.
     */
    override fun getMapPlatform(): Int =
        sharedPreferences.getInt(GlobalConfig.MAP_SWITCH, MapPlatform.AUTO.value)

    /**
     * State 0 reads stored points, state 1 emits the empty result, and any other state, such as
     * -1, starts parsing.
     */
    override fun getTrackList(fileInfo: LocalFileInfo): Observable<MapPlatformInfo> {
        // When the "certification" flag is false or missing, or the app runs under the one package
        // name checked below, no database or file access happens and an empty MapPlatformInfo is
        // emitted.
        return if (sharedPreferences.getBoolean("certification", false)) {
            if (mContext.packageName != "com.yqdvr.fc.app") {
                getParseState(fileInfo)
                    .flatMap(object :
                        Function<VideoParseStateInfo, ObservableSource<MapPlatformInfo>> {
                        override fun apply(t: VideoParseStateInfo): ObservableSource<MapPlatformInfo> =
                            when (t!!.v_parse_state) {
                                0 -> getTrackInfoById(t.v_id)
                                1 -> verifyError()
                                else -> parseVideoInfo(t)
                            }
                    })
            } else {
                verifyError()
            }
        } else {
            verifyError()
        }
    }

    companion object {
        private const val TAG = "VideoParseImpl"
    }
}
