package app.dvr.download;

import app.dvr.album.AlbumItem;

import java.util.List;

public interface RecordListProvider {
    d.a.a.b.f_2<List<AlbumItem>> fetchRecords(boolean isType);
}
