package com.lornenex.pro.dvr.app.ui.preview;

import android.graphics.Bitmap;
import android.os.Bundle;

import c.a.a.c_2;
import c.a.a.g_2;
import c.a.a.j_2;
import c.a.a.s.h_2;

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

        imageView = (ImageViewTouch) findViewById(com.yqdvr.fc.app.R.id.image_view);

        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        // A single tap anywhere on the image closes the preview through the host activity's back
        // handling.
        imageView.setSingleTapListener(new ImageViewTouch.c_2() {

            @Override
            public void a() {
                ((SupportActivity)_mActivity).onBackPressed();
            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and onLazyInitView then loads nothing.
        fileInfo = getArguments() == null ? null : (LocalFileInfo) getArguments().getParcelable("file_info");
        file = (File) (getArguments() == null ? null : getArguments().getSerializable("file"));
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        LocalFileInfo item = fileInfo;
        if (item != null) {
            // 本地路径为空时加载远程路径
            j_2<Bitmap> builder = c_2.u(this)
                    .f()
                    .B0(item.getLocalPath().isEmpty() ? item.getRemotePath() : item.getLocalPath());
            builder.
                    b(new h_2().
                            X(g_2.HIGH).i())
                    .w0(imageView);
        }

        // This is independent of fileInfo. When both are set, two loads are issued into the same
        // imageView.
        File file = this.file;
        if (file != null) {

            c_2.u(this)
                    .f()
                    .y0(file)
                    .b(new h_2().
                            X(g_2.HIGH).i())
                    .w0(imageView);

        }
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Argument keys "file_info" and "file" must match the reads in onCreate. Either value may
         * be null.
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
