/*
 * Hosts a tabbed pager of media lists, one MediaListFrag page per AlbumItem, and drives edit mode,
 * select-all, download, delete and copy or move of files to a target disk. onCreate reads the
 * file_type argument and the activity's disk_info extra. initToolbar reads both values, binds the
 * views, wires the buttons, installs the pager adapter and asks the fragment presenter to
 * loadList, while showAlbums fills the pager and titles its tabs. Page actions look for the child
 * MediaListFrag whose getMediaType() equals the pager's current position and call its
 * FileListPresenter2. A transfer starts from the action sheet in performTransfer, reports through
 * onFileResult and command 8015 in handleCommand, and on progress 100 passes the file name to
 * unlockFileOperation via onTransferDone.
 */
package com.lornenex.pro.dvr.app.ui.media;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.dvr.album.view.AlbumView;
import app.dvr.album.view.FileListPresenter;
import app.dvr.album.view.FileListPresenter2;

import app.ui.alert.AlertDialog2;

import app.dvr.entity.AlbumItem;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lornenex.app.dvr.control.entity.CommonInfo;
import com.lornenex.app.dvr.control.entity.DiskInfo;
import com.lornenex.app.dvr.control.impl.file.FileManager;
import com.lornenex.pro.dvr.app.base.BaseMVPFragment;
import com.yqdvr.fc.app.R;
import com.lordenor.lib.widget.AppToolbar;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public final class MediaInfoFrag extends BaseMVPFragment<AlbumView, FileListPresenter> implements AlbumView {
    /**
     * Builds instances that carry the file_type argument; use it instead of the bare constructor
     * so onCreate finds the flag.
     */
    public static final MediaInfoFragFactory FACTORY = new MediaInfoFragFactory();
    public ViewPager2 viewPagerMedia;
    public AppCompatButton selectDownloadButton;
    public AppCompatButton moreActionButton;
    public AppToolbar toolbarMedia;
    public TextView editButton;
    /**
     * Assigned in initToolbar; showAlbums skips setItems while it is still null, but still
     * attaches the tab mediator.
     */
    public MediaPagerAdapter pagerAdapter;
    /**
     * Current select-all state: true means every item is selected and the toggle offers
     * select-none. Flipped by toggleSelectAll and overwritten by setSelectAllState.
     */
    public boolean selectAll;

    public AppCompatButton selectAllToggle;
    public AppCompatButton deleteSelectedButton;
    public LinearLayout selectorHelper;
    public TabLayout tabLayout;
    /**
     * From the file_type argument, false when absent. True shows the download button, and the
     * value is handed to every page the adapter creates.
     */
    public boolean fileType;
    /**
     * Parcelable disk_info extra of the host activity's intent, null when missing. Null hides the
     * more-action button; performTransfer and updateProgressText assert it is non-null.
     */
    public DiskInfo diskInfo;
    /**
     * The four dialog fields stay null until the first showProgressDialog call inflates
     * dialog_file_move_copy, so updateProgressText and handleCommand check them before use.
     */
    public View dialogView;
    public TextView fileNameView;
    public TextView targetView;
    public ProgressBar progressBar;
    /**
     * Created on the first showActionDialog call and reused afterwards, keeping the same listener.
     */
    public AlbumFileOperationActionFrag actionFrag;
    /**
     * Set only through setActionMode. While it is 0 the download, delete and more-action buttons
     * open the exit-edit prompt; any other value runs their action.
     */
    public int actionMode;
    /**
     * 1 for copy and 2 for move, set when an action-sheet item is chosen and kept afterwards. It
     * selects the progress label, forces the move state in performTransfer, and is passed to
     * unlockFileOperation.
     */
    public int operationType;
    /**
     * Built once by showProgressDialog and reused; dismissed when onFileResult gets status 1.
     */
    public AlertDialog progressDialog;

    /**
     * Updates the flag and the toggle's label only, without forwarding to any presenter as
     * toggleSelectAll does. Throws before initToolbar has bound the toggle.
     */
    public final void setSelectAllState(boolean selected) {
        this.selectAll = selected;
        AppCompatButton appCompatButton = this.selectAllToggle;
        if (appCompatButton != null) {
            // album_edit_select_none labels the button while everything is selected, offering to
            // clear the selection.
            appCompatButton.setText(getString(selectAll ? R.string.album_edit_select_none : R.string.album_edit_select_all));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("album_selectall_toggle");
        }
    }

    @Override
    public void showAlbums(List<AlbumItem> items) {
        Intrinsics.checkNotNullParameter(items, "list");
        MediaPagerAdapter mediaPagerAdapter = pagerAdapter;
        if (mediaPagerAdapter != null) {
            mediaPagerAdapter.setItems(items);
        }
        TabLayout tab_layout_media = this.tabLayout;
        // Both views are required here; a call before initToolbar throws
        // UninitializedPropertyAccessException.
        if (tab_layout_media == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tab_layout_media");
        }
        ViewPager2 view_pager_media = viewPagerMedia;
        if (view_pager_media == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view_pager_media");
        }
        // The mediator builds one tab per page and titles each from items.get(position), the same
        // list the adapter builds pages from, so titles line up with pages. Each call attaches a
        // new mediator.
        new TabLayoutMediator(tab_layout_media, view_pager_media, new TabTitleStrategy(items)).attach();
    }

    /**
     * Layout whose view ids initToolbar looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.frag_media;
    }

    @Override
    public boolean needsSocketService() {
        return true;
    }

    /**
     * Fragment-level presenter, built with the host activity; initToolbar asks it to loadList.
     * Per-page actions use each MediaListFrag's FileListPresenter2 instead.
     */
    @Override
    public FileListPresenter createPresenter() {
        return new FileListPresenter(this._mActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fileType stays false when the fragment has no arguments or no file_type key.
        boolean fileType = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            fileType = arguments.getBoolean("file_type", false);
        }
        this.fileType = fileType;
        Activity _mActivity = this._mActivity;
        Intrinsics.checkNotNullExpressionValue(_mActivity, "_mActivity");
        // diskInfo comes from the activity's intent, not the fragment arguments, so it is the same
        // target disk for every fragment in that activity; it is null when the extra is absent.
        this.diskInfo = (DiskInfo) _mActivity.getIntent().getParcelableExtra("disk_info");
    }


    public final void showActionDialog() {
        // The sheet and its listener are created only once; later calls just show the cached
        // instance again.
        if (actionFrag == null) {
            AlbumFileOperationActionFrag albumFileOperationActionFrag = new AlbumFileOperationActionFrag();
            this.actionFrag = albumFileOperationActionFrag;
            albumFileOperationActionFrag.setListener(new AlbumFileOperationActionFrag.ActionSelectListener()  {
                @Override
                public void onActionSelected(AlbumFileOperationActionFrag.ActionItem actionItem) {
                    Intrinsics.checkNotNullParameter(actionItem, "actionItem");
                    Activity _mActivity = MediaInfoFrag.this._mActivity;
                    Intrinsics.checkNotNullExpressionValue(_mActivity, "_mActivity");
                    // The display stays on during the transfer; onFileResult clears the flag on
                    // status 1. It is set before the switch, so it
                    // applies to every item.
                    _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // file_copy starts operation 1 and file_move operation 2, storing it in
                    // operationType first so performTransfer and the progress texts read it. Any
                    // other id starts nothing and leaves operationType as it was.
                    switch (actionItem.getItemId()) {
                        case R.id.file_copy:
                            MediaInfoFrag.this.operationType = 1;
                            MediaInfoFrag mediaInfoFrag = MediaInfoFrag.this;
                            mediaInfoFrag.performTransfer(mediaInfoFrag.operationType);
                            break;
                        case R.id.file_move:
                            MediaInfoFrag.this.operationType = 2;
                            MediaInfoFrag mediaInfoFrag2 = MediaInfoFrag.this;
                            mediaInfoFrag2.performTransfer(mediaInfoFrag2.operationType);
                            break;
                        default:
                            break;
                    }
                    // The sheet is dismissed after every choice, including ids that start nothing.
                    AlbumFileOperationActionFrag albumFileOperationActionFrag2 = MediaInfoFrag.this.actionFrag;
                    Intrinsics.checkNotNull(albumFileOperationActionFrag2);
                    albumFileOperationActionFrag2.dismiss();
                }
            });
        }
        AlbumFileOperationActionFrag albumFileOperationActionFrag3 = this.actionFrag;
        if (albumFileOperationActionFrag3 != null) {
            // Shown as a child dialog, tagged with its simple class name.
            albumFileOperationActionFrag3.show(getChildFragmentManager(), AlbumFileOperationActionFrag.class.getSimpleName());
        }
    }

    /**
     * Sends operation to the presenter of the visible page: 1 copies, 2 moves, and 0 is sent by
     * the progress dialog's cancel control. Only the first matching page receives it, and any
     * exception, such as the diskInfo assertion on a null disk, is printed and swallowed.
     */
    public final void performTransfer(int operation) {
        try {
            FragmentManager childFragmentManager = getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
            // The count is taken once while the list is fetched again on each pass; pages live in
            // this fragment's child manager because the pager adapter is hosted by this fragment.
            int size = childFragmentManager.getFragments().size();
            for (int i = 0; i < size; i++) {
                FragmentManager childFragmentManager2 = getChildFragmentManager();
                Intrinsics.checkNotNullExpressionValue(childFragmentManager2, "childFragmentManager");
                Fragment fragment = childFragmentManager2.getFragments().get(i);
                if (fragment instanceof MediaListFrag) {
                    ViewPager2 viewPager2 = this.viewPagerMedia;
                    if (viewPager2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("view_pager_media");
                    }
                    // A page matches when its getMediaType() equals the current position; for
                    // example with position 1 selected, only a page reporting media type 1 is
                    // used.
                    if (viewPager2.getCurrentItem() == ((MediaListFrag) fragment).getMediaType()) {
                        // This checks the stored operationType, not operation. So a cancel (0) sent after
                        // a move also sets state 2 before startOperation.
                        if (this.operationType == 2) {
                            ((MediaListFrag) fragment).getPresenter().setOperationState(this.operationType);
                        }
                        FileListPresenter2 presenter2 = ((MediaListFrag) fragment).getPresenter();
                        DiskInfo diskInfo = this.diskInfo;
                        Intrinsics.checkNotNull(diskInfo);
                        presenter2.startOperation(operation, diskInfo);
                        // Returning here limits the operation to one page, unlike the delete, edit
                        // and download loops, which visit every match.
                        return;
                    }
                } else {
                    continue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read by the pager adapter when it creates each page.
     */
    public final boolean isFileType() {
        return this.fileType;
    }

    /**
     * Asks the visible page's presenter to deleteRemoteFiles; reached only from the sure button of
     * the delete confirmation. The loop doesn't stop at the first match, and exceptions are
     * printed and swallowed.
     */
    public final void deleteSelectedItems() {
        try {
            FragmentManager childFragmentManager = getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
            int size = childFragmentManager.getFragments().size();
            for (int i = 0; i < size; i++) {
                FragmentManager childFragmentManager2 = getChildFragmentManager();
                Intrinsics.checkNotNullExpressionValue(childFragmentManager2, "childFragmentManager");
                Fragment fragment = childFragmentManager2.getFragments().get(i);
                if (fragment instanceof MediaListFrag) {
                    ViewPager2 viewPager2 = this.viewPagerMedia;
                    if (viewPager2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("view_pager_media");
                    }
                    if (viewPager2.getCurrentItem() == ((MediaListFrag) fragment).getMediaType()) {
                        ((MediaListFrag) fragment).getPresenter().deleteRemoteFiles();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Forwards editMode to setEditMode on the current page's presenter. Back, the navigation icon and the
     * exit-edit dialog pass false to leave edit mode. The edit button passes its new selected
     * state.
     */
    public final void setAllItemsSelected(boolean editMode) {
        try {
            FragmentManager childFragmentManager = getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
            int size = childFragmentManager.getFragments().size();
            // As in deleteSelectedItems, every matching page is told, and an exception is printed
            // and swallowed.
            for (int i = 0; i < size; i++) {
                FragmentManager childFragmentManager2 = getChildFragmentManager();
                Intrinsics.checkNotNullExpressionValue(childFragmentManager2, "childFragmentManager");
                Fragment fragment = childFragmentManager2.getFragments().get(i);
                if (fragment instanceof MediaListFrag) {
                    ViewPager2 viewPager2 = this.viewPagerMedia;
                    if (viewPager2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("view_pager_media");
                    }
                    if (viewPager2.getCurrentItem() == ((MediaListFrag) fragment).getMediaType()) {
                        ((MediaListFrag) fragment).getPresenter().setEditMode(editMode);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips selectAll, relabels the toggle, then passes the new state to the visible page's
     * presenter. For example false becomes true, the label switches to select-none and
     * selectAll(true) is sent. The loop returns after the first match.
     */
    public final void toggleSelectAll() {
        try {
            this.selectAll = !this.selectAll;
            AppCompatButton appCompatButton = this.selectAllToggle;
            if (appCompatButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("album_selectall_toggle");
            }
            appCompatButton.setText(this.selectAll ? getString(R.string.album_edit_select_none) : getString(R.string.album_edit_select_all));
            FragmentManager childFragmentManager = getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
            int size = childFragmentManager.getFragments().size();
            for (int i = 0; i < size; i++) {
                FragmentManager childFragmentManager2 = getChildFragmentManager();
                Intrinsics.checkNotNullExpressionValue(childFragmentManager2, "childFragmentManager");
                Fragment fragment = childFragmentManager2.getFragments().get(i);
                if (fragment instanceof MediaListFrag) {
                    ViewPager2 viewPager2 = this.viewPagerMedia;
                    if (viewPager2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("view_pager_media");
                    }
                    if (viewPager2.getCurrentItem() == ((MediaListFrag) fragment).getMediaType()) {
                        ((MediaListFrag) fragment).getPresenter().selectAll(this.selectAll);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Shows the file name and the target line "<copy or move label>：<target disk name> (<progress>)"
     * with a full-width colon. The progress bar resets to 0 on each call. The diskInfo assertion
     * runs only when the dialog views exist.
     */
    public final void updateProgressText(String fileName, String progress) {
        String label;
        TextView textView = this.fileNameView;
        if (textView != null) {
            textView.setText(fileName);
        }
        // operationType 1 picks the copy label; any other value, including 2 and the initial 0,
        // picks the move label.
        if (operationType == 1) {
            label = getResources().getString(R.string.file_copy_to);
        } else {
            label = getResources().getString(R.string.file_Move_to);
        }
        TextView textView2 = this.targetView;
        if (textView2 != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(label);
            sb.append('\uff1a');
            DiskInfo diskInfo = this.diskInfo;
            Intrinsics.checkNotNull(diskInfo);
            sb.append(diskInfo.getTargetDiskName());
            sb.append(" (");
            sb.append(progress);
            sb.append(')');
            textView2.setText(sb.toString());
        }
        ProgressBar progressBar2 = this.progressBar;
        if (progressBar2 != null) {
            // Each call resets the bar to 0, and handleCommand then moves it with each 8015 value.
            progressBar2.setProgress(0);
        }
    }

    /**
     * After the base handler, only command 8015 is handled here, and its value is a progress
     * number. Value 45 moves the bar to 45; exactly 100 also calls onTransferDone with the
     * command's string as the file name. A non-numeric value throws NumberFormatException, which
     * is caught, leaving the bar unchanged. The dialog itself closes only through onFileResult
     * status 1.
     */
    @Override
    public void handleCommand(CommonInfo commonInfo) {
        Intrinsics.checkNotNullParameter(commonInfo, "commonInfo");
        super.handleCommand(commonInfo);
        if (Intrinsics.areEqual(commonInfo.getCmd(), "8015")) {
            try {
                String value = commonInfo.getValue();
                Intrinsics.checkNotNullExpressionValue(value, "commonInfo.value");
                int parseInt = Integer.parseInt(value);
                ProgressBar progressBar2 = progressBar;
                if (progressBar2 != null) {
                    progressBar2.setProgress(parseInt);
                }
                if (parseInt == 100) {
                    String string = commonInfo.getString();
                    Intrinsics.checkNotNullExpressionValue(string, "commonInfo.string");
                    onTransferDone(string);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the visible page's presenter to loadDownloadList; reached from the download button when
     * actionMode is not 0. Every matching page is visited, and exceptions are printed and
     * swallowed.
     */
    public final void downloadSelectedItems() {
        try {
            FragmentManager childFragmentManager = getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
            int size = childFragmentManager.getFragments().size();
            for (int i = 0; i < size; i++) {
                FragmentManager childFragmentManager2 = getChildFragmentManager();
                Intrinsics.checkNotNullExpressionValue(childFragmentManager2, "childFragmentManager");
                Fragment fragment = childFragmentManager2.getFragments().get(i);
                if (fragment instanceof MediaListFrag) {
                    ViewPager2 viewPager2 = this.viewPagerMedia;
                    if (viewPager2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("view_pager_media");
                    }
                    if (viewPager2.getCurrentItem() == ((MediaListFrag) fragment).getMediaType()) {
                        ((MediaListFrag) fragment).getPresenter().loadDownloadList();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true gives the Cancel label and shows the selector helper. false hides the helper (GONE),
     * deselects the edit button and restores its Edit label. The true branch leaves the
     * selected state alone.
     */
    public final void updateEditUi(boolean editMode) {
        if (editMode) {
            TextView textView = editButton;
            if (textView != null) {
                textView.setText(getResources().getString(R.string.cancel));
            }
            LinearLayout linearLayout = selectorHelper;
            if (linearLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("album_selector_helper");
            }
            linearLayout.setVisibility(View.VISIBLE);
            return;
        }
        LinearLayout linearLayout2 = selectorHelper;
        if (linearLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("album_selector_helper");
        }
        linearLayout2.setVisibility(View.GONE);
        TextView textView2 = editButton;
        if (textView2 != null) {
            // This branch runs only when editMode is false, so the edit button is always
            // deselected here.
            textView2.setSelected(editMode);
        }
        TextView textView3 = editButton;
        if (textView3 != null) {
            textView3.setText(getResources().getString(R.string.album_edit));
        }
    }

    
    /**
     * Called by handleCommand when progress reaches 100. Passes the file name and the stored
     * operationType to unlockFileOperation on every page that matches the current position.
     */
    public final void onTransferDone(String fileName) {
        try {
            FragmentManager childFragmentManager = getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
            int size = childFragmentManager.getFragments().size();
            for (int i = 0; i < size; i++) {
                FragmentManager childFragmentManager2 = getChildFragmentManager();
                Intrinsics.checkNotNullExpressionValue(childFragmentManager2, "childFragmentManager");
                Fragment fragment = childFragmentManager2.getFragments().get(i);
                if (fragment instanceof MediaListFrag) {
                    ViewPager2 viewPager2 = this.viewPagerMedia;
                    if (viewPager2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("view_pager_media");
                    }
                    if (viewPager2.getCurrentItem() == ((MediaListFrag) fragment).getMediaType()) {
                        ((MediaListFrag) fragment).getPresenter().unlockFileOperation(fileName, operationType);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status: -1 only updates the texts. 0 opens the progress dialog and then updates the texts.
     * 1 closes the dialog and clears keep-screen-on without touching the texts. Any other value is
     * ignored.
     */
    public final void onFileResult(String fileName, String progress, int status) {
        if (status != -1) {
            if (status != 0) {
                if (status == 1) {
                    AlertDialog alertDialog = progressDialog;
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    Activity _mActivity = this._mActivity;
                    Intrinsics.checkNotNullExpressionValue(_mActivity, "_mActivity");
                    _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    return;
                }
                return;
            }
            // The first status 0 builds the dialog; later ones reuse and reshow it.
            showProgressDialog();
        }
        // Reached for statuses -1 and 0 only, so fileName and progress are ignored for status 1
        // and any other value.
        updateProgressText(fileName, progress);
    }

    /**
     * The first call creates the dialog with the style_load_dialog style, inflates
     * dialog_file_move_copy and caches its file name, progress bar and target views; later calls
     * only reshow it. Its cancel control calls performTransfer(0).
     */
    public final void showProgressDialog() {
        TextView textView3 = null;
        if (progressDialog == null) {
            progressDialog = new AlertDialog.Builder(this._mActivity, R.style.style_load_dialog).create();
            dialogView = LayoutInflater.from(this._mActivity).inflate(R.layout.dialog_file_move_copy, (ViewGroup) null);
            View view = dialogView;
            if (view != null) {
                textView3 = (TextView) view.findViewById(R.id.file_name);
            }
            fileNameView = textView3;
            View view2 = dialogView;
            // The cancel control is kept only locally, since its click listener is all it needs.
            TextView textView5 = view2 != null ? (TextView) view2.findViewById(R.id.download_cancel) : null;
            View view3 = dialogView;
            progressBar = view3 != null ? (ProgressBar) view3.findViewById(R.id.file_progressBar) : null;
            View view4 = dialogView;
            targetView = view4 != null ? (TextView) view4.findViewById(R.id.tv_file_target) : null;
            if (textView5 != null) {
                textView5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Cancel is sent as operation 0 to the visible page's presenter.
                        MediaInfoFrag.this.performTransfer(0);
                    }
                });
            }
        }
        Dialog dialog = progressDialog;
        if (dialog != null) {
            // The listener does nothing on dismiss, so closing the dialog changes no fragment
            // state.
            dialog.setOnDismissListener(DismissListener.INSTANCE);
            dialog.show();
            // Not cancelable, so the back key and outside touches leave it up; onFileResult status
            // 1 dismisses it.
            dialog.setCancelable(false);
            AlertDialog alertDialog = progressDialog;
            Intrinsics.checkNotNull(alertDialog);
            View view = dialogView;
            Intrinsics.checkNotNull(view);
            // The inflated view becomes the whole content, so the progress views found above are
            // the ones shown.
            alertDialog.setContentView(view);
        }
    }

    /**
     * Shown when an action button is pressed while actionMode is 0. The cancel button, labelled
     * exit-edit-mode, leaves edit mode through setAllItemsSelected(false); the sure button,
     * labelled reselect, only closes the prompt and edit mode stays on.
     */
    public final void showExitEditDialog() {
        SupportActivity activity = this._mActivity;
        Intrinsics.checkNotNullExpressionValue(activity, "_mActivity");
        AlertDialog2 alertDialog2 = new AlertDialog2(activity, 0, 0, 6, null);
        alertDialog2.setTitle(R.string.alert_select_nothing_hint);
        alertDialog2.setCancelRes(R.string.alert_exit_edit_mode);
        alertDialog2.setSureRes(R.string.alert_reselect);
        alertDialog2.setListener(new AlertDialog2.ButtonListener() {
            @Override
            public void onCancelClick(AlertDialog2 alertDialog2) {
                MediaInfoFrag.this.setAllItemsSelected(false);
                if (alertDialog2 != null) {
                    alertDialog2.dismiss();
                }
            }

            @Override
            public void onSureClick(AlertDialog2 alertDialog2) {
                if (alertDialog2 != null) {
                    alertDialog2.dismiss();
                }
            }
        });
        // Not cancelable, so the user has to pick one of the two buttons.
        alertDialog2.setCancelable(false);
        alertDialog2.show();
    }

    /**
     * Binds the views of frag_media, requests the album list, installs the pager adapter and wires
     * the toolbar and the action buttons. It reads fileType and diskInfo, so onCreate must have
     * run first.
     */
    @Override
    public void initToolbar() {
        super.initToolbar();
        viewPagerMedia = findViewById(R.id.view_pager_media);
        selectDownloadButton = findViewById(R.id.album_select_download);
        moreActionButton = findViewById(R.id.album_more_action);
        toolbarMedia = findViewById(R.id.toolbar_media);
        selectAllToggle = findViewById(R.id.album_selectall_toggle);
        deleteSelectedButton = findViewById(R.id.album_delete_selected);
        selectorHelper = findViewById(R.id.album_selector_helper);
        tabLayout = findViewById(R.id.tab_layout_media);
        // loadList runs before pagerAdapter is assigned; showAlbums checks the adapter for null,
        // so a result delivered in between sets no items.
        getPresenter().loadList(this.fileType);
        this.pagerAdapter = new MediaPagerAdapter();
        ViewPager2 viewPager2 = this.viewPagerMedia;
        if (viewPager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view_pager_media");
        }
        viewPager2.setAdapter(this.pagerAdapter);
        AppCompatButton appCompatButton = this.selectDownloadButton;
        if (appCompatButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("album_select_download");
        }
        // Downloading is offered only when fileType is true.
        appCompatButton.setVisibility(this.fileType ? View.VISIBLE : View.GONE);
        // The more-action button, which leads to copy and move, appears only when a target disk
        // was passed in.
        if (this.diskInfo != null) {
            AppCompatButton appCompatButton2 = this.moreActionButton;
            if (appCompatButton2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("album_more_action");
            }
            appCompatButton2.setVisibility(View.VISIBLE);
        } else {
            AppCompatButton appCompatButton3 = this.moreActionButton;
            if (appCompatButton3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("album_more_action");
            }
            appCompatButton3.setVisibility(View.GONE);
        }
        AppToolbar appToolbar = this.toolbarMedia;
        if (appToolbar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar_media");
        }
        // The edit control lives inside the toolbar and may be missing; every use below checks it
        // for null.
        this.editButton = (TextView) appToolbar.findViewById(R.id.tv_media_edit);
        AppToolbar appToolbar2 = this.toolbarMedia;
        if (appToolbar2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar_media");
        }
        appToolbar2.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // EDIT_MODE is a flag on FileManager.Companion; in edit mode the navigation icon
                // leaves edit mode instead of going back, as the back key does.
                if (FileManager.Companion.getEDIT_MODE()) {
                    MediaInfoFrag.this.setAllItemsSelected(false);
                } else {
                    MediaInfoFrag.this._mActivity.onBackPressedSupport();
                }
            }
        });
        TextView textView = this.editButton;
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Flips the selected state, labels the control Cancel when selected and Edit
                    // otherwise, then passes the new state to setAllItemsSelected. For example an
                    // unselected control becomes selected, reads Cancel and sends true.
                    TextView textView = MediaInfoFrag.this.editButton;
                    Boolean bool = null;
                    if (textView != null) {
                        TextView textView2 = MediaInfoFrag.this.editButton;
                        Boolean isSelected = textView2 != null ? Boolean.valueOf(textView2.isSelected()) : null;
                        Intrinsics.checkNotNull(isSelected);
                        textView.setSelected(!isSelected.booleanValue());
                    }
                    TextView textView3 = MediaInfoFrag.this.editButton;
                    Boolean isSelected2 = textView3 != null ? Boolean.valueOf(textView3.isSelected()) : null;
                    Intrinsics.checkNotNull(isSelected2);
                    if (isSelected2.booleanValue()) {
                        TextView textView4 = MediaInfoFrag.this.editButton;
                        if (textView4 != null) {
                            textView4.setText(MediaInfoFrag.this.getResources().getString(R.string.cancel));
                        }
                    } else {
                        TextView textView5 = MediaInfoFrag.this.editButton;
                        if (textView5 != null) {
                            textView5.setSelected(false);
                        }
                        TextView textView6 = MediaInfoFrag.this.editButton;
                        if (textView6 != null) {
                            textView6.setText(MediaInfoFrag.this.getResources().getString(R.string.album_edit));
                        }
                    }
                    MediaInfoFrag mediaInfoFrag = MediaInfoFrag.this;
                    TextView textView7 = mediaInfoFrag.editButton;
                    if (textView7 != null) {
                        bool = Boolean.valueOf(textView7.isSelected());
                    }
                    Intrinsics.checkNotNull(bool);
                    mediaInfoFrag.setAllItemsSelected(bool.booleanValue());
                }
            });
        }
        AppCompatButton appCompatButton4 = this.selectAllToggle;
        if (appCompatButton4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("album_selectall_toggle");
        }
        appCompatButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MediaInfoFrag.this.toggleSelectAll();
            }
        });
        AppCompatButton appCompatButton5 = this.selectDownloadButton;
        if (appCompatButton5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("album_select_download");
        }
        appCompatButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // All three action buttons share this gate: actionMode 0 opens the exit-edit
                // prompt, any other value runs the action.
                if (MediaInfoFrag.this.actionMode == 0) {
                    MediaInfoFrag.this.showExitEditDialog();
                } else {
                    MediaInfoFrag.this.downloadSelectedItems();
                }
            }
        });
        AppCompatButton appCompatButton6 = this.deleteSelectedButton;
        if (appCompatButton6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("album_delete_selected");
        }
        appCompatButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (MediaInfoFrag.this.actionMode == 0) {
                    MediaInfoFrag.this.showExitEditDialog();
                } else {
                    SupportActivity activity = MediaInfoFrag.this._mActivity;
                    Intrinsics.checkNotNullExpressionValue(activity, "_mActivity");
                    // Deletion runs only after the sure button of this confirmation; cancel just
                    // closes it.
                    AlertDialog2 deleteDialog = new AlertDialog2(activity, 0, 0, 6, null);
                    deleteDialog.setTitle(R.string.alert_delete_confirm_hint);
                    deleteDialog.setMsgRes(R.string.alert_delete_warning);
                    deleteDialog.setSureRes(R.string.album_edit_delete);
                    deleteDialog.setListener(new AlertDialog2.ButtonListener() {
                        @Override
                        public void onCancelClick(AlertDialog2 alertDialog2) {
                            if (alertDialog2 != null) {
                                alertDialog2.dismiss();
                            }
                        }

                        @Override
                        public void onSureClick(AlertDialog2 alertDialog2) {
                            MediaInfoFrag.this.deleteSelectedItems();
                            if (alertDialog2 != null) {
                                alertDialog2.dismiss();
                            }
                        }
                    });
                    deleteDialog.setCancelable(false);
                    deleteDialog.show();
                }
            }
        });
        AppCompatButton appCompatButton7 = this.moreActionButton;
        if (appCompatButton7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("album_more_action");
        }
        appCompatButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (MediaInfoFrag.this.actionMode == 0) {
                    MediaInfoFrag.this.showExitEditDialog();
                } else {
                    MediaInfoFrag.this.showActionDialog();
                }
            }
        });
    }

    /**
     * Any non-zero value enables the download, delete and more-action buttons; 0 makes them prompt
     * to leave edit mode.
     */
    public final void setActionMode(int actionMode) {
        this.actionMode = actionMode;
    }

    /**
     * In edit mode back leaves edit mode and returns true to consume the press; otherwise the base
     * class handles it.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (!FileManager.Companion.getEDIT_MODE()) {
            return super.onBackPressedSupport();
        }
        setAllItemsSelected(false);
        return true;
    }

    /**
     * Pager adapter hosted by this fragment, so its pages are added to this fragment's child
     * fragment manager, where the action methods search for them.
     */
    public final class MediaPagerAdapter extends FragmentStateAdapter {
        public List<AlbumItem> items;

        public MediaPagerAdapter() {
            super(MediaInfoFrag.this);
        }

        /**
         * Replaces the page list and redraws every page.
         */
        public final void setItems(List<AlbumItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // 0 pages until setItems has been called.
            List<AlbumItem> list = this.items;
            if (list == null) {
                return 0;
            }
            Intrinsics.checkNotNull(list);
            return list.size();
        }

        /**
         * Each page is a MediaListFrag built from the item's type and this fragment's fileType.
         * The action methods find a page by comparing its getMediaType() with the pager position,
         * so they reach it only when those two values coincide.
         */
        @Override
        public Fragment createFragment(int position) {
            MediaListFrag.Companion companion = MediaListFrag.Companion;
            List<AlbumItem> list = this.items;
            Intrinsics.checkNotNull(list);
            return companion.newInstance(list.get(position).getType(), MediaInfoFrag.this.isFileType());
        }
    }

    /**
     * Holder for newInstance, exposed as FACTORY.
     */
    public static final class MediaInfoFragFactory {
        public MediaInfoFragFactory() {
        }

        /**
         * Stores fileType under "file_type", which onCreate reads back.
         */
        public final MediaInfoFrag newInstance(boolean fileType) {
            MediaInfoFrag mediaInfoFrag = new MediaInfoFrag();
            Bundle bundle = new Bundle();
            bundle.putBoolean("file_type", fileType);
            mediaInfoFrag.setArguments(bundle);
            return mediaInfoFrag;
        }
    }
}
