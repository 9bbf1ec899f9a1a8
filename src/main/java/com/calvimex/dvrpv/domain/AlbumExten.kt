/*
 * Extension functions on Album that clear its DVR or SD card location fields, and send the DVR a
 * delete command for the file's path.
 */
package com.calvimex.dvrpv.domain

import com.dorrotra.dvrpv.base.domain.Album
import com.dorrotra.dvrpv.base.util.NtkCusUtil
import com.dorrotra.dvrpv.base.util.execCmdForStatus

import java.net.URLEncoder

fun Album.setAlbumDeleteFromDvr() {
    url = "";
    fPath = "";
    readOnly = false;
}

fun Album.setAlbumDeleteFromSD() {
    isLocal = false
    filePath = "";
}

/**
 * DVR删除文件
 * status:
 * 返回DVR的状态码，路径为空时返回-6
 */
fun Album.deleteFromDvr(): String {
    var statusCode = "";
    if (fPath.isNotEmpty()) {
        // The path is URL-encoded as ISO-8859-1 before it is formatted into the deleteFile
        // command; a null status is turned into an empty string.
        val encode = URLEncoder.encode(fPath, "ISO-8859-1");
        val cmd = String.format(NtkCusUtil.deleteFile, encode)
        return execCmdForStatus(cmd) ?: "";
    } else {
        statusCode = "-6";
    }
    return statusCode;
}
