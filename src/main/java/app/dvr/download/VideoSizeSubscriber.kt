/*
 * Emits one Int and completes: the remote video size from VideoUtils when localPath is empty,
 * otherwise 0. If the size lookup throws, nothing is emitted and the stream still completes empty.
 */
package app.dvr.download

import com.lornenex.app.dvr.control.entity.LocalFileInfo
import com.lornenex.app.media.parse.VideoUtils
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

class VideoSizeSubscriber(private val info: LocalFileInfo) : ObservableOnSubscribe<Int> {
    override fun subscribe(emitter: ObservableEmitter<Int>) {
        if (info.localPath.isEmpty()) {
            try {
                val videoUtils = VideoUtils()
                val size = videoUtils.getVideoSize(info.remotePath)
                emitter.onNext(size)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            emitter.onNext(0)
        }
        emitter.onComplete()
    }
}
