package com.lornenex.pro.dvr.app

import app.db.schema.DaoMaster
import app.util.DbOpenHelper
import com.lornenex.app.dvr.api.GlobalConfig
import com.lornenex.app.dvr.control.entity.DvrInfoCmdInfo
import dvr.standin.DvrStandIn
import org.robolectric.RuntimeEnvironment
import java.net.URL

/** The commands the DVR's 3002 answer lists. */
fun commandTable(dvr: DvrStandIn): List<String> =
    Regex("<Cmd>(\\d+)</Cmd>").findAll(URL("http://${dvr.host()}/?custom=1&cmd=3002").readText()).map { it.groupValues[1] }.toList()

/** Test only: stores [cmds] for the DVR, as the 3002 answer does once the licence check lets it through. */
fun storeCommands(dvr: DvrStandIn, cmds: List<String> = commandTable(dvr)) {
    DaoMaster(DbOpenHelper(RuntimeEnvironment.getApplication(), GlobalConfig.DEVICE_DB_NAME, null).writableDatabase).newSession()
        .dvrInfoCmdInfoDao.insertInTx(cmds.map { DvrInfoCmdInfo(null, it, dvr.ssid()) })
}
