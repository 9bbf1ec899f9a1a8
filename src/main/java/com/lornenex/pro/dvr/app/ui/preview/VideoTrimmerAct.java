/*
 * Lets the user choose a time window of a video, loops playback inside that window, and then
 * shares either the presenter's result or the original file. onCreate reads the path and name from
 * the intent extras. It then either plays the file at once through loadVideo, or first asks the
 * presenter to load it and waits for showVideo. cropListener and the progress listener share
 * startTime and duration, which define the window from startTime to startTime + duration in
 * milliseconds. Done sends that window to the presenter, and showVideoPath shares the path it
 * receives; Skip shares the original path.
 */
package com.lornenex.pro.dvr.app.ui.preview;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

import app.dvr.album.view.VideoPresenter;
import app.dvr.album.view.VideoView;
import app.util2.TimeFormatter;
import app.util2.ToastHelper;

import com.lornenex.app.media.view.VideoCutViewBar;
import com.lornenex.app.media.view.video.EditVideoView;
import com.lornenex.pro.dvr.app.base.BaseMvpActivity;
import com.yqdvr.fc.app.R;

import kotlin.text.StringsKt;

import java.io.File;

public final class VideoTrimmerAct extends BaseMvpActivity<VideoView, VideoPresenter> implements VideoView {
    public VideoCutViewBar cutViewBar;

    public EditVideoView editVideoView;

    public TextView tvStartTime;

    public TextView tvEndTime;

    public Button btnDone;

    public Button btnSkip;

    public Button btnBack;


    /**
     * Created once by initProgressDialog in onCreate. showLoading uses it without a null check, so
     * initProgressDialog must run before the presenter shows loading.
     */
    public AlertDialog progressDialog;

    /**
     * Length of the selected window in ms, not its end: every end position is computed as
     * startTime + duration. The initial 15000 gives a 15-second window from 0 until the cut bar
     * reports a range.
     */
    public long duration = 15000L;

    /**
     * Start of the window in ms; it stays 0 until the cut bar reports a change.
     */
    public long startTime;

    /**
     * Replaced by the intent extra in onCreate, and by showVideo when the presenter loads the
     * file.
     */
    public String videoPath = "";

    public String videoFileName = "";

    @Override
    public VideoPresenter createPresenter() {
        return new VideoPresenter(this);
    }


    /**
     * Returns without doing anything when the dialog already exists, so repeated calls keep a
     * single instance. The dialog is not cancelable, so the back key does not close it; only the
     * close icon or showLoading with show false dismisses it.
     */
    public final void initProgressDialog() {
        AlertDialog dialog = progressDialog;
        if (dialog == null) {
            View progressView = LayoutInflater.from(this).inflate(R.layout.layout_progress_alert_dialog, null, false);
            TextView tvTitle = progressView.findViewById(R.id.tv_dialog_title);
            ImageView ivClose = progressView.findViewById(R.id.iv_dialog_close);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCompatDialog progressDialog = VideoTrimmerAct.this.progressDialog;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
            tvTitle.setText(getResources().getString(R.string.show_loding));
            progressDialog = new AlertDialog.Builder(this).create();
            AlertDialog progressDialog = this.progressDialog;
            if (progressDialog != null) {
                progressDialog.setCancelable(false);
            }
            AlertDialog progressDialog2 = this.progressDialog;
            if (progressDialog2 != null) {
                progressDialog2.setView(progressView);
            }
            Dialog progressDialog3 = this.progressDialog;
            if (progressDialog3 != null) {
                Window window = progressDialog3.getWindow();
                if (window != null) {
                    // Clears the default dialog window background so only the inflated layout is
                    // drawn.
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
            }
        }
    }

    /**
     * Prepares the cut bar with the current videoPath and attaches cropListener, then starts
     * playback. Both steps read videoPath, so it must be set before this is called.
     */
    public final void loadVideo() {
        VideoCutViewBar videoCutViewBar = this.cutViewBar;
        if (videoCutViewBar != null) {
            videoCutViewBar.load();
        }
        VideoCutViewBar videoCutViewBar2 = this.cutViewBar;
        if (videoCutViewBar2 != null) {
            videoCutViewBar2.setVideoPath(this.videoPath);
        }
        VideoCutViewBar videoCutViewBar3 = this.cutViewBar;
        if (videoCutViewBar3 != null) {
            videoCutViewBar3.setOnVideoCropViewBarListener(this.cropListener);
        }
        setupPlayer();
    }

    public final void setupPlayer() {
        // The cover ImageView is built in code, and Glide loads a still image from the video path
        // into it. The player shows it before playback starts.
        ImageView imageView = new ImageView(this);
        RequestBuilder<?> builder = Glide.with(this).load(this.videoPath).dontAnimate();
        builder.into(imageView);
        // Touch gestures on the player are turned off, so the cut bar is the only way to move
        // through the video. Playback loops and caches while it plays.
        GSYVideoOptionBuilder gsyOption = new GSYVideoOptionBuilder()
                .setUrl(this.videoPath)
                .setThumbImageView(imageView)
                .setIsTouchWiget(false)
                .setIsTouchWigetFull(false)
                .setNeedShowWifiTip(false)
                .setCacheWithPlay(true)
                .setLooping(true)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // Once the player is prepared, the labels are refreshed to show the
                        // current window.
                        updateTimeTextViews();
                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {
                        super.onClickStartError(url, objects);
                        Log.e("VideoCutAct", "onClickStartError: ");
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        // On completion, playback restarts at startTime instead of at the
                        // beginning of the file.
                        editVideoView.setSeekOnStart(startTime);
                        editVideoView.startPlayLogic();
                    }
                })
                .setGSYVideoProgressListener(new GSYVideoProgressListener() {
                    @Override
                    public final void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                        // 播放到裁剪区间末尾时跳回区间起点
                        if ((long) currentPosition >= VideoTrimmerAct.this.duration + startTime) {

                            // With startTime 3000 and duration 15000, reaching 18000 ms seeks back
                            // to 3000 and resumes. A start of 0 seeks to 1 ms instead.
                            editVideoView.seekTo(startTime == 0L ? 1L : startTime);
                            GSYVideoManager.onResume(true);
                        }
                    }
                });
        EditVideoView editVideoView2 = this.editVideoView;
        // build applies every option to the view, and startPlayLogic then begins loading and
        // playing the URL.
        gsyOption.build(editVideoView2);
        EditVideoView editVideoView3 = this.editVideoView;
        editVideoView3.startPlayLogic();
    }

    /**
     * Presenter callback after loadVideoFile: the path it passes replaces the one from the intent
     * before the bar and the player are set up.
     */
    @Override
    public void showVideo(String videoSource) {
        this.videoPath = videoSource;
        loadVideo();
    }

    /**
     * Presenter callback after loadVideoRange. It sets RESULT_OK for the caller and then opens the
     * share chooser, which also finishes this activity.
     */
    @Override
    public void showVideoPath(String videoSource) {
        ToastHelper.showToast(this, getResources().getString(R.string.finish));
        this.setResult(RESULT_OK);
        launchShareIntent(videoSource);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_layout_video_trimmer);
        initProgressDialog();
        this.cutViewBar = findViewById(R.id.video_crop_view_bar);
        this.editVideoView = findViewById(R.id.video_view_trimmer);
        this.tvStartTime = findViewById(R.id.tv_start_time);
        this.tvEndTime = findViewById(R.id.tv_end_time);
        this.btnDone = findViewById(R.id.finishBtn);
        this.btnSkip = findViewById(R.id.btn_skip);
        this.btnBack = findViewById(R.id.cancelBtn);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Callers must supply these exact keys; a missing key leaves the field null.
            this.videoPath = bundle.getString("video-file-path");
            this.videoFileName = bundle.getString("video_file_name");
        } else {
            this.finish();
        }

        // On API 29 and above, StringsKt.contains on the path and package name chooses between loadVideoFile in
        // the presenter and direct playback. Older versions always play directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String path = this.videoPath;
            String packageName = getPackageName();
            // The third argument true makes the match ignore case.
            if (!StringsKt.contains(path, packageName, true)) {
                getPresenter().loadVideoFile(this.videoPath, this.videoFileName);
            } else {
                loadVideo();
            }
        } else {
            loadVideo();
        }

        Button button = this.btnDone;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                GSYVideoManager.onPause();
                // Playback pauses first, then the presenter gets the start and the computed end,
                // for example 3000 and 18000.
                getPresenter().loadVideoRange(videoPath, startTime, startTime + duration);
            }
        });
        button = this.btnSkip;
        button.setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Shares the original file without trimming it.
                launchShareIntent(videoPath);
            }
        }));
        Button backButton = this.btnBack;
        backButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bar is released and set to null; loadVideo null-checks it before use.
        VideoCutViewBar videoCutViewBar = this.cutViewBar;
        if (videoCutViewBar != null) {
            videoCutViewBar.release();
            this.cutViewBar = null;
        }
        // All players are released, then temporary files are deleted on a separate thread, so
        // onDestroy does not wait for the deletion.
        GSYVideoManager.releaseAllVideos();
        this.cleanTempFiles();
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public void showLoading(int type, boolean show) {
        // show() is called only when the dialog is not already visible, while hiding dismisses it
        // every time. The type argument is ignored.
        AlertDialog dialog = this.progressDialog;
        if (show) {
            if (!dialog.isShowing()) {
                Dialog loadingDialog = this.progressDialog;
                loadingDialog.show();
            }
        } else {
            dialog.dismiss();
        }
    }

    public final void launchShareIntent(String path) {
        File externalFile = new File(path);
        // From API 24 on, the video is shared as a content URI from FileProvider with the
        // authority package name + ".fileProvider", because plain file URIs passed to other apps
        // are rejected there. Older versions share a plain file URI.
        Uri videoUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, this.getPackageName() + ".fileProvider", externalFile) : Uri.fromFile(externalFile);
        Intent share = new Intent("android.intent.action.SEND");
        share.setType("video/*");
        share.putExtra("android.intent.extra.STREAM", videoUri);
        this.startActivity(Intent.createChooser(share, this.getString(R.string.alert_share)));
        // The activity finishes right after the chooser starts, so both Done and Skip end the
        // trimmer.
        this.finish();
    }

    public final void updateTimeTextViews() {
        TextView textView = this.tvStartTime;
        // Labels show whole seconds. With startTime 3500 and duration 15000, the start label gets
        // formatDuration(3) and the end label formatDuration(18), since integer division truncates
        // 18500 / 1000 to 18.
        textView.setText(TimeFormatter.formatDuration(this.startTime / 1000L));
        textView = this.tvEndTime;
        textView.setText(TimeFormatter.formatDuration((this.duration + this.startTime) / 1000L));
    }

    // 在后台线程中删除编辑和临时目录下的文件
    public final void cleanTempFiles() {
        (new Thread( (new Runnable() {
            @Override
            public final void run() {
                // Cleanup runs only on API 29 and above, inside the app's own Movies directory
                // from getExternalFilesDir. Only plain files are deleted, so subdirectories and
                // their contents stay, and a failed delete is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String[] dirNames = new String[]{"edit", "temp"};
                    int count = dirNames.length;

                    for (int index = 0; index < count; ++index) {
                        String name = dirNames[index];
                        String dir = File.separator + name;
                        File editFilePath = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), dir);
                        if (editFilePath.exists()) {
                            File[] files = editFilePath.listFiles();
                            if (files != null) {


                                for (File file : files) {
                                    if (file.isFile()) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }) )).start();
    }

    /**
     * Connects the cut bar to the player. A change to the start or the range updates startTime and
     * duration, seeks, resumes playback and refreshes the labels; dragging pauses playback until
     * such a change arrives.
     */
    public final VideoCutViewBar.OnVideoCropViewBarListener cropListener = new VideoCutViewBar.OnVideoCropViewBarListener() {
        @Override
        public void onStartChanged(long leftProgressMs) {
            // Only the start moves and duration is kept, so the end of the window shifts by the
            // same amount.
            VideoTrimmerAct.this.startTime = leftProgressMs;
            editVideoView.seekTo(startTime);
            GSYVideoManager.onResume(true);
            updateTimeTextViews();

        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onRangeChanged(long leftProgressMs, long rightProgressMs) {
            VideoTrimmerAct.this.startTime = leftProgressMs;
            // rightProgressMs is stored as duration, so the window end becomes startTime +
            // rightProgressMs.
            duration = rightProgressMs;
            editVideoView.seekTo(startTime);
            GSYVideoManager.onResume(true);
            updateTimeTextViews();

        }

        @Override
        public void onTrackingStarted() {
            // Pauses while the user drags. Playback resumes on the next onStartChanged or
            // onRangeChanged call, not in onTrackingStopped, which does nothing.
            GSYVideoManager.onPause();
        }

        @Override
        public void onTrackingStopped() {
        }
    };

}
