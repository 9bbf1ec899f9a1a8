/*
 * Shows one photo in a zoomable view, and a single tap leaves the preview. Companion.newInstance
 * stores a LocalFileInfo and a File in the fragment arguments, and onCreate reads them back under
 * the same keys. onLazyInitView then gives each one that is non-null to Glide as a high-priority
 * bitmap load into the view that initToolbar binds. Loading needs imageView to be bound before
 * onLazyInitView runs. The two PhotoView callbacks do nothing here.
 */
package com.lornenex.pro.dvr.app.ui.preview;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import app.dvr.presenter.device.PhotoPresenter;
import app.dvr.presenter.device.PhotoView;

import com.lornenex.app.dvr.control.entity.LocalFileInfo;
import com.lornenex.pro.dvr.app.base.BaseMVPFragment;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 照片预览的fragment
 */

public final class PhotoPreviewFrag extends BaseMVPFragment<PhotoView, PhotoPresenter> implements PhotoView {

    public static final Companion Companion = new Companion();

    public File file;


    public ImageViewTouch imageView;

    public LocalFileInfo fileInfo;

    @Override
    public PhotoPresenter createPresenter() {
        return new PhotoPresenter(_mActivity);
    }

    @Override
    public int getLayoutId() {
        return com.yqdvr.fc.app.R.layout.frag_photo_preview;
    }

    @Override
    public void showFileInfo(LocalFileInfo fileInfo) {

    }

    @Override
    public void showVideoPath(String photoUrl) {

    }

    @Override
    public void initToolbar() {
        super.initToolbar();

        // Must be bound before onLazyInitView, which loads into this view.
        imageView = findViewById(com.yqdvr.fc.app.R.id.image_view);

        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        // A confirmed single tap, one that is not part of a double tap, goes to the activity's
        // back handling, so tapping the photo closes the preview.
        imageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

            @Override
            public void onSingleTapConfirmed() {
                ((SupportActivity)_mActivity).onBackPressed();
            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys match the ones written by Companion.newInstance. With no arguments both
        // fields stay null and nothing is loaded.
        fileInfo = getArguments() == null ? null : (LocalFileInfo) getArguments().getParcelable("file_info");
        file = (File) (getArguments() == null ? null : getArguments().getSerializable("file"));
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        LocalFileInfo item = fileInfo;
        if (item != null) {
            // 本地路径为空时加载远程路径
            RequestBuilder<Bitmap> builder = Glide.with(this)
                    .asBitmap()
                    .load(item.getLocalPath().isEmpty() ? item.getRemotePath() : item.getLocalPath());
            // dontAnimate skips Glide's fade-in so the bitmap appears at once, and HIGH priority
            // puts this request ahead of other queued Glide loads.
            builder.
                    apply(new RequestOptions().
                            priority(Priority.HIGH).dontAnimate())
                    .into(imageView);
        }

        File file = this.file;
        // When both fileInfo and file are set, this request is issued second against the same
        // view. Glide replaces a target's earlier request with the newer one, so the File is what
        // ends up shown.
        if (file != null) {

            Glide.with(this)
                    .asBitmap()
                    .load(file)
                    .apply(new RequestOptions().
                            priority(Priority.HIGH).dontAnimate())
                    .into(imageView);

        }
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Either argument may be null; the fragment loads only from those that are present.
         */
        public final PhotoPreviewFrag newInstance(LocalFileInfo fileInfo, File file) {
            PhotoPreviewFrag fragment = new PhotoPreviewFrag();
            Bundle args = new Bundle();
            args.putParcelable("file_info", fileInfo);
            args.putSerializable("file", file);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
