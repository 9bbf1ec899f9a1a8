package app.dvr.download;

import com.lornenex.app.dvr.control.entity.LocalFileInfo;

import io.reactivex.rxjava3.core.Observable;

public interface FileService {

    Observable<LocalFileInfo> getLocalFile(LocalFileInfo info);

    Observable<String> readFileText(String filePath, String type);

    /**
     * Emits text read from filePath, starting at offset and covering length.
     */
    Observable<String> readFileRange(String filePath, long offset, long length);
}
