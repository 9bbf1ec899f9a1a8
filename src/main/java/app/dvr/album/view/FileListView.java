/*
 * Screen callbacks FileListPresenter2 drives: file lists, preview, counts, selection, edit mode,
 * operation progress, delete results and lock errors.
 */
package app.dvr.album.view;

import com.lornenex.app.dvr.control.entity.LocalFileInfo;
import com.lordenor.lib.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

public interface FileListView extends MvpView {
    void onDeleteResult(int n);

    void showDownloadDialog();

    void showCount(int n);

    void showSelectCount(int n);

    void showAllSelected(boolean b);

    /**
     * FileListPresenter2 passes state 0, -1 or 1; with 1 it passes null for both strings.
     */
    void showOperationProgress(String currentFile, String currentProgress, int state);

    void showFileList(List<LocalFileInfo> list);

    void showEditMode(boolean edit);

    void showLockedError();

    void showPreview(int position, ArrayList<LocalFileInfo> list);
}
