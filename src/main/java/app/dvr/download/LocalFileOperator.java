/*
 * Declares asynchronous queries on a local recording for protection, file type and refreshed info,
 * plus a way to report a playback failure.
 */
package app.dvr.download;

import com.lornenex.app.dvr.control.entity.LocalFileInfo;
import com.lornenex.app.dvr.control.impl.parse.IVideoParse;

import io.reactivex.rxjava3.core.Observable;

public interface LocalFileOperator extends IVideoParse {

    /**
     * Emits the answer asynchronously instead of returning a boolean directly.
     */
    Observable<Boolean> isProtected(LocalFileInfo file);

    Observable<Integer> getFileType(LocalFileInfo file);

    Observable<LocalFileInfo> refreshFileInfo(LocalFileInfo fileInfo);

    /**
     * Takes the path that failed to play, which may differ from the path in fileInfo.
     */
    void reportPlayError(LocalFileInfo fileInfo, String playPath);
}
