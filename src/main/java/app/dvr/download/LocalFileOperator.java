package app.dvr.download;

import com.lornenex.app.dvr.control.entity.LocalFileInfo;
import com.lornenex.app.dvr.control.impl.parse.IVideoParse;

public interface LocalFileOperator extends IVideoParse {

    d.a.a.b.f_2<Boolean> isProtected(LocalFileInfo file);

    d.a.a.b.f_2<Integer> getFileType(LocalFileInfo file);

    d.a.a.b.f_2<LocalFileInfo> refreshFileInfo(LocalFileInfo averageInfo);

    void renameFile(LocalFileInfo fileOld, String toRoad);
}
