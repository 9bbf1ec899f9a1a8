/*
 * Pages through photos in a ViewPager, showing a "current/total" counter and a share menu on the
 * toolbar. onCreate reads the start page and a parcelable entry list from the activity intent.
 * initToolbar then attaches the pager adapter, sets the counter and wires the menu and page
 * listeners. Each page is a PhotoPreviewFrag built from a LocalFileInfo, or from a File when there
 * is no entry list. Share acts directly on files whose path contains the app package name and
 * otherwise asks the presenter, and save asks the presenter too. The fragment also implements
 * PhotoView, so showVideoPath opens a share chooser and showFileInfo sets the activity result.
 */
package com.lornenex.pro.dvr.app.ui.preview;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.dvr.presenter.device.PhotoPresenter;
import app.dvr.presenter.device.PhotoView;

import com.lornenex.app.dvr.control.entity.LocalFileInfo;
import com.lornenex.pro.dvr.app.base.BaseMVPFragment;
import com.yqdvr.fc.app.R;

import java.io.File;
import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import me.yokeyword.fragmentation.SupportActivity;

public final class PhotoListPreviewFrag extends BaseMVPFragment<PhotoView, PhotoPresenter> implements PhotoView {
    public static final Companion companion = new Companion();
    /**
     * Holds the entry for the visible page. updateToolbar, menu clicks and showFileInfo overwrite
     * it, and updateToolbar may set it to null.
     */
    public LocalFileInfo currentFileInfo;
    /**
     * Wherever both lists are checked, photoList takes precedence over fileList.
     */
    public ArrayList<LocalFileInfo> photoList;
    public ArrayList<File> fileList;
    public ViewPager viewPager;
    public TextView countText;
    /**
     * Created on the first getValue call, in initToolbar, so the child fragment manager is read
     * only at that point.
     */
    public final Lazy<PhotoPagerAdapter> pagerAdapter = LazyKt.lazy(new Function0<PhotoPagerAdapter>() {
        @Override
        public PhotoPagerAdapter invoke() {
            return new PhotoPagerAdapter();
        }
    });
    /**
     * Stays 0 when the intent has no "position" extra.
     */
    public int initialPosition;

    public final PhotoPagerAdapter getPagerAdapter() {
        return this.pagerAdapter.getValue();
    }

    /**
     * Called on setup and on every page change. It reads the current page from photoList; pages
     * from fileList have no file info and leave the toolbar as it is. An empty local path hides
     * the toolbar; otherwise the menu is rebuilt.
     */
    public final void updateToolbar() {
        ArrayList<LocalFileInfo> arrayList = this.photoList;
        LocalFileInfo localFileInfo = arrayList != null ? arrayList.get(this.viewPager.getCurrentItem()) : null;
        this.currentFileInfo = localFileInfo;
        if (localFileInfo != null) {
            CharSequence localPath = localFileInfo.getLocalPath();
            if (localPath.length() > 0) {
                ViewGroup toolbar = getToolbar();
                if (toolbar != null) {
                    toolbar.setVisibility(View.VISIBLE);
                }
                Toolbar toolbar2 = getToolbar();
                if (toolbar2 != null) {
                    Menu menu = toolbar2.getMenu();
                    if (menu != null) {
                        // The menu is cleared first so that menus do not pile up across page
                        // changes.
                        menu.clear();
                    }
                }
                String filePath = localFileInfo.getLocalPath();
                Context requireContext = requireContext();
                String packageName = requireContext.getPackageName();
                Toolbar menuToolbar;
                int menuRes;
                // Files stored under the app's own package path get a different menu
                if (StringsKt.contains(filePath, packageName, true)) {
                    menuToolbar = getToolbar();
                    if (menuToolbar == null) {
                        return;
                    }
                    menuRes = R.menu.menu_share_to;
                } else {
                    menuToolbar = getToolbar();
                    if (menuToolbar == null) {
                        return;
                    }
                    menuRes = R.menu.menu_share;
                }
                menuToolbar.inflateMenu(menuRes);
            } else {
                ViewGroup toolbar5 = getToolbar();
                if (toolbar5 != null) {
                    toolbar5.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_photo_list_preview;
    }

    @Override
    public void showFileInfo(final LocalFileInfo localFileInfo) {
        // Replaces the current menu with the plain share menu. Result code 4 carries the entry
        // under "file_status" back to the activity that launched this one.
        Toolbar toolbar = getToolbar();
        toolbar.getMenu().clear();
        Toolbar toolbar2 = getToolbar();
        toolbar2.inflateMenu(R.menu.menu_share);
        this.currentFileInfo = localFileInfo;
        Intent intent = new Intent();
        intent.putExtra("file_status", this.currentFileInfo);
        this._mActivity.setResult(4, intent);
    }

    @Override
    public void showVideoPath(String path) {
        File file = new File(path);
        // A path that is not an existing regular file does nothing.
        if (file.isFile()) {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SupportActivity supportActivity = this._mActivity;
                Activity activity = this._mActivity;
                uri = FileProvider.getUriForFile(supportActivity, activity.getPackageName() + ".fileProvider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            // Putting the URI in ClipData lets the read-permission grant cover it when the chooser
            // hands it on.
            intent.setClipData(ClipData.newRawUri("output", uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chosen app can read the content URI. setFlags replaces any flags set earlier.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.setType("image/*");
            Intent createChooser = Intent.createChooser(intent, null);
            Activity activity2 = this._mActivity;
            // A null result means no installed app handles the intent, so a toast is shown
            // instead.
            if (createChooser.resolveActivity(activity2.getPackageManager()) != null) {
                this._mActivity.startActivity(createChooser);
            } else {
                Toast.makeText(getContext(), "Error Occurred Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        this.viewPager = findViewById(R.id.view_pager_photo_preview);
        this.countText = findViewById(R.id.tv_img_num);
        // The adapter is attached before the jump, and setCurrentItem with false moves to the
        // start page without animation.
        this.viewPager.setAdapter(getPagerAdapter());
        getPagerAdapter().notifyDataSetChanged();
        this.viewPager.setCurrentItem(this.initialPosition, false);
        // The total is taken once from photoList, or from fileList if photoList is null, and stays
        // fixed while the pager is shown.
        ArrayList<?> arrayList = this.photoList;
        if (arrayList == null) {
            arrayList = this.fileList;
        }
        final int size = arrayList.size();
        updateToolbar();
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public final boolean onMenuItemClick(MenuItem menuItem) {
                    ArrayList<LocalFileInfo> list = PhotoListPreviewFrag.this.photoList;
                    // The entry is read again from the current page so that share and save act on
                    // the visible photo.
                    PhotoListPreviewFrag.this.currentFileInfo = list.get(PhotoListPreviewFrag.this.viewPager.getCurrentItem());
                    int itemId = menuItem.getItemId();
                    if (itemId != R.id.menu_share) {
                        if (itemId != R.id.menu_save) {
                            // Returning false leaves any other menu item unhandled.
                            return false;
                        }
                        LocalFileInfo localFileInfo = PhotoListPreviewFrag.this.currentFileInfo;
                        if (localFileInfo != null) {
                            PhotoListPreviewFrag.this.getPresenter().loadFileInfo(localFileInfo);
                        }
                    } else if (PhotoListPreviewFrag.this.currentFileInfo != null) {
                        LocalFileInfo localFileInfo2 = PhotoListPreviewFrag.this.currentFileInfo;
                        String localPath = localFileInfo2.getLocalPath();
                        Context requireContext = PhotoListPreviewFrag.this.requireContext();
                        String packageName = requireContext.getPackageName();
                        // Files under the package path are shared straight away; for other files
                        // the presenter gets the path and file name.
                        if (StringsKt.contains(localPath, packageName, true)) {
                            PhotoListPreviewFrag photoListPreviewFrag = PhotoListPreviewFrag.this;
                            LocalFileInfo localFileInfo3 = photoListPreviewFrag.currentFileInfo;
                            String localPath2 = localFileInfo3.getLocalPath();
                            photoListPreviewFrag.showVideoPath(localPath2);
                        } else {
                            PhotoPresenter presenter = PhotoListPreviewFrag.this.getPresenter();
                            LocalFileInfo localFileInfo4 = PhotoListPreviewFrag.this.currentFileInfo;
                            String localPath3 = localFileInfo4.getLocalPath();
                            LocalFileInfo localFileInfo5 = PhotoListPreviewFrag.this.currentFileInfo;
                            String fileName = localFileInfo5.getFileName();
                            presenter.loadVideoPath(localPath3, fileName);
                        }
                    }
                    // Returning true marks share and save as handled even when there is no current
                    // entry.
                    return true;
                }
            });
        }
        TextView textView2 = this.countText;
        // For example, start page 2 in a list of 5 shows "3/5".
        textView2.setText(new StringBuilder().append(this.viewPager.getCurrentItem() + 1).append('/').append(size).toString());
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page index starts at 0, so page 0 of 5 shows "1/5". The toolbar is then
                // rebuilt for the new page.
                countText.setText((position + 1) + "/" + size);
                updateToolbar();
            }
        });
    }

    @Override
    public PhotoPresenter createPresenter() {
        SupportActivity supportActivity = this._mActivity;
        // The presenter is built with the hosting activity.
        return new PhotoPresenter(supportActivity);
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        public PhotoPagerAdapter() {
            super(PhotoListPreviewFrag.this.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // When photoList is set, every page uses an entry from it; otherwise the page uses the
            // File at the same index.
            if (PhotoListPreviewFrag.this.photoList != null) {
                PhotoPreviewFrag.Companion companion = PhotoPreviewFrag.Companion;
                ArrayList<LocalFileInfo> list = PhotoListPreviewFrag.this.photoList;
                return companion.newInstance(list.get(position), null);
            }
            PhotoPreviewFrag.Companion companion2 = PhotoPreviewFrag.Companion;
            ArrayList<File> files = PhotoListPreviewFrag.this.fileList;
            return companion2.newInstance(null, files.get(position));
        }

        @Override
        public int getCount() {
            // Returns 0 when neither list is set. Otherwise it returns the size of photoList, or
            // of fileList when photoList is null.
            return (PhotoListPreviewFrag.this.photoList == null && PhotoListPreviewFrag.this.fileList == null) ? 0 : (PhotoListPreviewFrag.this.photoList != null ? PhotoListPreviewFrag.this.photoList : PhotoListPreviewFrag.this.fileList).size();
        }

        // Pages are rebuilt on notifyDataSetChanged
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = this._mActivity;
        // If the extra is absent, the current value, 0 by default, is kept.
        this.initialPosition = activity.getIntent().getIntExtra("position", this.initialPosition);
        Activity activity2 = this._mActivity;
        // This is null when the intent has no "file_list" extra, and then the pager falls back to
        // fileList.
        this.photoList = activity2.getIntent().getParcelableArrayListExtra("file_list");
    }

    /**
     * An empty holder with no members, exposed through the static companion field.
     */
    public static final class Companion {
        public Companion() {
        }
    }
}
