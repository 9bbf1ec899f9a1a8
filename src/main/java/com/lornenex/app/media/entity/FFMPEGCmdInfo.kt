/*
 * Holds an ffmpeg argument array with an output path and file name, comparing arrays by content so
 * equal commands match.
 */
package com.lornenex.app.media.entity

data class FFMPEGCmdInfo constructor(var cmdList: Array<String>, var outputPath : String = "", var fileName: String = "") {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FFMPEGCmdInfo

        // Arrays are compared by content
        if (!cmdList.contentEquals(other.cmdList)) return false
        if (outputPath != other.outputPath) return false
        if (fileName != other.fileName) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines fields in the same order as equals, so equal instances get equal hashes.
        var result = cmdList.contentHashCode()
        result = 31 * result + outputPath.hashCode()
        result = 31 * result + fileName.hashCode()
        return result
    }
}
