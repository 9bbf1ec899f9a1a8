/*
 * Reports stored device connection-error logs to UMCrash and deletes each row it reports.
 * reportError runs on a GlobalScope coroutine and opens the DAO session lazily on first use. It
 * then walks the distinct ssids in the log table and sends one custom log per distinct error code,
 * but only for ssids with at least five stored entries.
 */
package com.lornenex.app.dvr.control.impl.throw_

import android.util.Log

import app.db.schema.DaoMaster
import app.db.schema.DaoSession
import app.util.DbOpenHelper

import com.calvimex.dvrpv.App
import com.umeng.umcrash.UMCrash
import com.lornenex.app.db.DeviceLogInfoDao
import com.lornenex.app.dvr.api.GlobalConfig

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DeviceLogImpl {
    /**
     * Opened on first access, and the only access is inside reportError's coroutine, so the
     * database is never opened on the caller's thread.
     */
    private val mDaoSession: DaoSession by lazy {
        DaoMaster(
            DbOpenHelper(App.application, GlobalConfig.DEVICE_DB_NAME, null)
                .writableDatabase
        ).newSession()
    }

    private val mLogInfoDao by lazy {
        mDaoSession.deviceLogInfoDao
    }

    fun reportError() {
        GlobalScope.launch {
            try {
                // Loaded once; each ssid is then re-queried, so deletions made for one ssid do not
                // change this snapshot.
                val allLogs = mLogInfoDao.loadAll()
                var useWifi = ""
                val usedWifi = mutableSetOf<String>()
                for (info in allLogs) {
                    if (info.ssid != null) {
                        var lastErr = 0
                        // 每个 ssid 只处理一次
                        if (!usedWifi.add(info.ssid))
                            continue
                        useWifi = info.ssid
                        val list =
                            mLogInfoDao.queryBuilder().where(DeviceLogInfoDao.Properties.Ssid.eq(useWifi))
                                .orderAsc(
                                    DeviceLogInfoDao.Properties.ErrorCode
                                ).list()
                        // Ssids with fewer than five stored entries are left untouched and stay in
                        // the table for a later run.
                        if (list.size < 5)
                            continue
                        for (logInfo in list) {
                            // The list is sorted by error code, so this skips repeats: codes
                            // 1,1,2,3,3 report 1, 2 and 3 and delete those three rows, leaving the
                            // two duplicates stored. Because lastErr starts at 0 and the check
                            // needs a non-zero value, every row with code 0 is reported.
                            if (lastErr != 0 && logInfo.errorCode == lastErr)
                                continue
                            lastErr = logInfo.errorCode
                            val sb = StringBuilder()
                            sb.append(logInfo.ssid).append("\n").append(logInfo.errorCode).append(":")
                                .append(logInfo.stackTrace)
                            Log.e("DeviceLogImpl", "reportError: $sb")
                            UMCrash.generateCustomLog(sb.toString(), "连接异常")
                            mLogInfoDao.delete(logInfo)
                        }
                    }
                }
                allLogs.clear()
            } catch (e: Exception) {
                // A failure stops the rest of the run; rows not yet deleted remain for the next
                // call.
                e.printStackTrace()
            }
        }.start()
    }
}
