/*
 * Persists photo and video entries per recorder in the albumAttr table, with rows matched by
 * device id and name. Each public method opens the database through SqlHelper.instance().use and
 * runs the SQLiteDatabase extensions inside that block; the public extensions can also be called
 * inside a caller's own use block. Every method that takes a device id returns null, false or an
 * empty list when that id is null or empty, without touching the database. Booleans are stored as
 * 0 or 1 and read back through one shared row parser.
 */
package com.calvimex.dvrpv.db

import android.database.sqlite.SQLiteDatabase
import com.dorrotra.dvrpv.base.domain.Album
import com.calvimex.dvrpv.App
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.SqlOrderDirection
import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.update

object AlbumDBHelper {
    @Suppress("SqlNoDataSourceInspection", "SqlDialectInspection")
    private val mapRowParser by lazy {
        object : MapRowParser<Album> {
            /**
             * Absent or null text columns fall back to an empty string and numbers to zero. SQLite
             * integers arrive as Long, so a flag is true only when its column equals 1L, and 0 or
             * null give false.
             */
            override fun parseRow(columns: Map<String, Any?>): Album = Album().apply {
                name = columns["name"] as? String ?: ""
                fPath = columns["fPath"] as? String ?: ""
                filePath = columns["filePath"] as? String ?: ""
                url = columns["url"] as? String ?: ""
                time = columns["time"] as? String ?: ""
                size = (columns["size"] as? Number)?.toLong() ?: 0L
                // Read through toString because baseUpdateAlbumDurationStatus stores the duration
                // as text while baseInsertAlbum stores a number. For example, "1500" and 1500 both
                // give 1500, and text that is not a number gives 0.
                duration = columns["duration"]?.toString()?.toLongOrNull() ?: 0L
                isRemote = columns["isRemote"] == 1L
                isPhoto = columns["isPhoto"] == 1L
                isLocal = columns["isLocal"] == 1L
                readOnly = columns["readOnly"] == 1L
            }
        }
    }

    fun getAlbum(deviceId: String? = App.deviceId, name: String): Album? {
        if (deviceId.isNullOrEmpty()) return null
        // Returns the first row that matches both device and name, or null if none does.
        return SqlHelper.instance().use { baseSelectAlbums(deviceId, name).firstOrNull() }
    }

    fun clear() {
        // Deletes the rows of every device whose local and remote flags are both 0.
        SqlHelper.instance().use { baseClearAlbum() }
    }

    fun getRemoteAlbums(deviceId: String?, isPhoto: Boolean): List<Album> {
        if (deviceId.isNullOrEmpty()) return ArrayList()
        return SqlHelper.instance().use {
            // Selects this device's rows that have the remote flag set and the requested photo
            // flag, newest first by the stored time text.
            select("albumAttr")
                    .whereArgs("(deviceId =  {deviceId} ) and (isRemote = {isRemote}) and (isPhoto = {isPhoto}) ",
                            "deviceId" to deviceId,
                            "isRemote" to "1",
                            "isPhoto" to if (isPhoto) "1" else "0")
                    .orderBy("time", SqlOrderDirection.DESC)
                    .parseList(mapRowParser)
        }
    }

    fun getLocalAlbums(deviceId: String?, isPhoto: Boolean): List<Album> {
        if (deviceId.isNullOrEmpty()) return ArrayList()
        return SqlHelper.instance().use {
            // Matches getRemoteAlbums but filters on the local flag instead of the remote one.
            select("albumAttr")
                    .whereArgs("(deviceId = {deviceId}) and (isLocal = {isLocal}) and (isPhoto = {isPhoto})",
                            "deviceId" to deviceId,
                            "isLocal" to "1",
                            "isPhoto" to if (isPhoto) "1" else "0")
                    .orderBy("time", SqlOrderDirection.DESC)
                    .parseList(mapRowParser)
        }
    }

    fun updateAlbumAttr(deviceId: String?, album: Album): Boolean {
        if (deviceId.isNullOrEmpty()) return false
        // True only when at least one row for this device and name changed; name, time, size and
        // duration stay as stored.
        return SqlHelper.instance().use { baseUpdateAlbumAttr(deviceId, album) }
    }

    fun updateAlbumMovieDuration(deviceId: String? = App.deviceId, album: Album): Boolean {
        if (deviceId.isNullOrEmpty()) return false
        return SqlHelper.instance().use { baseUpdateAlbumDurationStatus(deviceId, album) }
    }

    fun insertAlbum(deviceId: String? = App.deviceId, album: Album): Boolean {
        if (deviceId.isNullOrEmpty()) return false
        return SqlHelper.instance().use {
            // Insert a new row, or refresh the existing one for the same device and name
            if (baseSelectAlbums(deviceId, album).isEmpty()) baseInsertAlbum(deviceId, album)
            else baseUpdateAlbumAttr(deviceId, album)
        }
    }

    fun SQLiteDatabase.baseInsertAlbum(deviceId: String, album: Album): Boolean {
        // SQLiteDatabase.insert reports failure as -1, so any positive row id counts as success.
        // The URL is stored only for remote albums.
        return insert("albumAttr",
                "deviceId" to deviceId,
                "name" to album.name,
                "fPath" to album.fPath,
                "filePath" to album.filePath,
                "url" to if (album.isRemote) album.url else "",
                "time" to album.time,
                "size" to album.size,
                "duration" to album.duration,
                "isRemote" to if (album.isRemote) 1 else 0,
                "isPhoto" to if (album.isPhoto) 1 else 0,
                "isLocal" to if (album.isLocal) 1 else 0,
                "readOnly" to if (album.readOnly) 1 else 0) > 0L
    }

    private fun SQLiteDatabase.baseUpdateAlbumLocal(deviceId: String, album: Album): Boolean {
        // Changes only the local flag and file path of the matching row.
        return update("albumAttr",
                "isLocal" to if (album.isLocal) 1 else 0,
                "filePath" to album.filePath)
                .whereSimple("(deviceId = ? ) and (name = ? )", deviceId, album.name)
                .exec() > 0
    }

    private fun SQLiteDatabase.baseUpdateAlbumRemote(deviceId: String, album: Album): Boolean {
        // Changes only the remote flag and fPath of the matching row.
        return update("albumAttr",
                "isRemote" to if (album.isRemote) 1 else 0,
                "fPath" to album.fPath)
                .whereSimple("(deviceId = ? ) and (name = ? )", deviceId, album.name)
                .exec() > 0
    }

    private fun SQLiteDatabase.baseSelectAlbums(deviceId: String, name: String): List<Album> {
        return select("albumAttr")
                .whereSimple("(deviceId = ?) and (name = ?)", deviceId, name)
                .parseList(mapRowParser)
    }

    private fun SQLiteDatabase.baseSelectAlbums(deviceId: String, album: Album): List<Album> {
        return baseSelectAlbums(deviceId, album.name)
    }

    fun SQLiteDatabase.baseUpdateAlbumAttr(deviceId: String, album: Album): Boolean {
        // Unlike an insert, this writes the URL as given even when the album is not remote.
        return update("albumAttr",
                "url" to album.url,
                "filePath" to album.filePath,
                "isLocal" to if (album.isLocal) 1 else 0,
                "isRemote" to if (album.isRemote) 1 else 0,
                "readOnly" to if (album.readOnly) 1 else 0,
                "fPath" to album.fPath)
                .whereSimple("(deviceId = ? ) and (name = ? )", deviceId, album.name)
                .exec() > 0
    }

    fun SQLiteDatabase.baseClearAlbum() {
        delete("albumAttr", "(isLocal = {isLocal} ) and (isRemote = {isRemote} )",
                "isLocal" to "0",
                "isRemote" to "0")
    }

    fun SQLiteDatabase.baseUpdateAlbumDurationStatus(deviceId: String, album: Album): Boolean {
        // Writes the duration as text, which the parser's toString step accounts for.
        return update("albumAttr", "duration" to album.duration.toString())
                .whereSimple("(deviceId = ? ) and (name = ? )", deviceId, album.name)
                .exec() > 0
    }
}
