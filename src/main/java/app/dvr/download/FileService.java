package app.dvr.download;

import com.lornenex.app.dvr.control.entity.LocalFileInfo;

import io.reactivex.rxjava3.core.Observable;

public interface FileService {

    Observable<LocalFileInfo> saveToAlbum(LocalFileInfo info);

    Observable<String> copyToTemp(String uri, String fileName);

    /**
     * Emits the path of the clip cut from videoPath between startTime and endTime (milliseconds).
     */
    Observable<String> trimVideo(String videoPath, long startTime, long endTime);
}
