/*
 * Creates and versions the app's SQLite database "fileDb" at schema version 5 through one shared
 * helper built on the application context. The Android open helper calls onCreate for a new
 * database and onUpgrade when the stored version is lower than 5. The upgrade drops all four
 * tables and rebuilds them through onCreate, so their stored rows are lost.
 */
package com.calvimex.dvrpv.db

import android.database.sqlite.SQLiteDatabase

import com.calvimex.dvrpv.App

import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.DEFAULT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.dropTable

class SqlHelper : ManagedSQLiteOpenHelper(App.application, "fileDb", null, 5) {
    companion object {
        private var instance: SqlHelper? = null
        @Synchronized
        fun instance(): SqlHelper {
            if (instance == null) {
                instance = SqlHelper()
            }
            return instance!!
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.run {
            // Every table uses ifNotExists, so calling onCreate again leaves existing tables and
            // rows alone. A new dvr_version defaults to "0".
            createTable("dvrlist", true,
                    "deviceId" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                    "ssid" to TEXT,
                    "netId" to INTEGER,
                    "settingItem" to TEXT,
                    "dvr_version" to TEXT + DEFAULT("0"),
                    "last_time" to INTEGER)

            // Holds one row per album file; flags such as isRemote, isPhoto, isLocal and readOnly
            // are INTEGER columns because SQLite has no boolean type.
            createTable("albumAttr", true,
                    "_id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                    "deviceId" to TEXT,
                    "name" to TEXT,
                    "fPath" to TEXT,
                    "isRemote" to INTEGER,
                    "isPhoto" to INTEGER,
                    "filePath" to TEXT,
                    "isLocal" to INTEGER,
                    "url" to TEXT,
                    "time" to TEXT,
                    "size" to INTEGER,
                    "duration" to INTEGER,
                    "readOnly" to INTEGER
            )

            // The DVRs joined (ssid is the key that replace overwrites) and the settings JSON
            // each device last sent (DvrDBHelper keeps it in ssid).
            createTable("connectionDvr", true,
                    "ssid" to TEXT + PRIMARY_KEY,
                    "lastTime" to INTEGER,
                    "rssi" to INTEGER)
            // Has no primary key, so inserting the same deviceId or ssid again adds another row
            // instead of replacing the old one.
            createTable("setting", true,
                    "deviceId" to TEXT,
                    "ssid" to TEXT,
                    "lastTime" to INTEGER,
                    "rssi" to INTEGER)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.apply {
            // Only an upgrade that ends at version 5 from an older version rebuilds the schema,
            // e.g. a stored version 3 opened at version 5; any other pair of versions changes
            // nothing.
            if (newVersion == 5 && newVersion > oldVersion) {
                // The ifExists flag stops a missing table from failing the drop.
                listOf("dvrlist", "albumAttr", "connectionDvr", "setting").forEach { dropTable(it, true) }
                onCreate(this)
            }
        }
    }
}
