/*
 * Fragment that lets the user pick a time window of a video, loops playback over that window, and
 * then either passes the window to the presenter for cutting or shares the whole file. onCreate
 * reads the path and file name from the arguments. initToolbar binds the views and either sets up
 * the crop bar and player at once or first asks the presenter to load the file; the showVideo
 * callback then repeats that setup with the new path. The crop bar listener writes startPosition
 * and duration, which the progress listener, the time labels and the done button all read.
 */
package com.lornenex.pro.dvr.app.ui.preview;

import android.app.Activity;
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
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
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
import com.lornenex.pro.dvr.app.base.BaseMVPFragment;
import com.yqdvr.fc.app.R;

import kotlin.text.StringsKt;

import java.io.File;

public final class VideoTrimmerFrag extends BaseMVPFragment<VideoView, VideoPresenter>
        implements VideoView {

  public static final Companion Companion = new Companion();
  public VideoCutViewBar cutViewBar;
  public EditVideoView editVideoView;
  public TextView startTimeView;
  public TextView endTimeView;
  public Button doneButton;
  public Button skipButton;
  public Button backButton;
  /**
   * Length of the selected window in milliseconds; it stays 15000 (15 s) until the crop bar
   * reports a range.
   */
  public long duration = 15000L;
  /**
   * Start of the selected window in milliseconds; it is 0 until the crop bar moves it.
   */
  public long startPosition;
  public AlertDialog loadingDialog;

  public static final class Companion {
    public Companion() {
    }
  }

  /**
   * Both stay empty until onCreate fills them from the arguments, and an empty path makes the
   * fragment close.
   */
  public String videoPath = "";
  public String videoFileName = "";

  /**
   * Each range or start change seeks the player to the new start and resumes it, so the preview
   * always plays from the beginning of the selection.
   */
  public final VideoCutViewBar.OnVideoCropViewBarListener cropViewBarListener =
          new VideoCutViewBar.OnVideoCropViewBarListener() {
    @Override
    public void onTrackingStarted() {
    }

    @Override
    public void onRangeChanged(long startMs, long durationMs) {
      startPosition = startMs;
      duration = durationMs;
      editVideoView.seekTo(startPosition);
      GSYVideoManager.onResume(true);
      updateTimeLabels();
    }

    @Override
    public void onTrackingStopped() {
      // Playback pauses when a drag ends and resumes only on the next range or start change.
      GSYVideoManager.onPause();
    }

    @Override
    public void onStartChanged(long positionMs) {
      startPosition = positionMs;
      editVideoView.seekTo(startPosition);
      GSYVideoManager.onResume(true);
      updateTimeLabels();
    }

    @Override
    public void onError(String message) {
    }
  };

  /**
   * The dialog is built only once; later calls skip the whole block because loadingDialog is no
   * longer null.
   */
  private void initLoadingDialog() {
    if (this.loadingDialog == null) {
      View dialogView = LayoutInflater.from(_mActivity)
                                      .inflate(R.layout.layout_progress_alert_dialog, null, false);
      View titleView = dialogView.findViewById(R.id.tv_dialog_title);
      TextView tvDialogTitle = (TextView) titleView;
      View closeView = dialogView.findViewById(R.id.iv_dialog_close);
      ((ImageView) closeView).setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          if (loadingDialog != null) {
            loadingDialog.dismiss();
          }
        }
      });
      tvDialogTitle.setText(getResources().getString(R.string.show_loding));
      this.loadingDialog = new AlertDialog.Builder(_mActivity).create();
      if (this.loadingDialog != null) {
        // Because the dialog is not cancelable, the back key does not close it; only the close
        // icon or showLoading(false) does.
        this.loadingDialog.setCancelable(false);
      }
      if (this.loadingDialog != null) {
        this.loadingDialog.setView(dialogView);
      }
      Dialog dialog = this.loadingDialog;
      Window window = dialog == null ? null : dialog.getWindow();
      if (window != null) {
        // A transparent window background lets only the inflated layout show instead of the
        // default dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
      }
    }
  }

  @Override
  public VideoPresenter createPresenter() {
    return new VideoPresenter(_mActivity);
  }

  /**
   * The null checks matter because onDestroy sets cutViewBar to null, and a late showVideo
   * callback would otherwise crash here.
   */
  public final void setupCropBar() {
    if (cutViewBar != null) {
      cutViewBar.load();
    }
    if (cutViewBar != null) {
      cutViewBar.setVideoPath(videoPath);
    }
    if (cutViewBar != null) {
      cutViewBar.setOnVideoCropViewBarListener(cropViewBarListener);
    }
    setupPlayer();
  }

  public final void setupPlayer() {
    ImageView imageView = new ImageView(_mActivity);
    // Glide loads a frame from the video path into a detached ImageView, which the player uses as
    // its cover image.
    Glide.with(this).load(videoPath).dontAnimate().into(imageView);
    // Touch gestures are off, so the user can seek only through the crop bar; looping plus the
    // progress listener below keep playback inside the window.
    new GSYVideoOptionBuilder().setUrl(videoPath).setThumbImageView(imageView).setIsTouchWiget(false)
                     .setIsTouchWigetFull(false).setNeedShowWifiTip(false).setCacheWithPlay(true)
                     .setLooping(true).setVideoAllCallBack(new GSYSampleCallBack() {

      @Override
      public void onClickStartError(String url, Object... objects) {
        super.onClickStartError(url, objects);
        Log.e("VideoTrimmerFrag", "onClickStartError: ");
      }

      @Override
      public void onPrepared(String url, Object... objects) {
        super.onPrepared(url, objects);
        updateTimeLabels();
      }

      @Override
      public void onAutoComplete(String url, Object... objects) {
        super.onAutoComplete(url, objects);
        // Playback restarts at the window start rather than at 0 when the file ends before the
        // window does.
        editVideoView.setSeekOnStart(startPosition);
        editVideoView.startPlayLogic();
      }
    }).setGSYVideoProgressListener(new GSYVideoProgressListener() {

      // Jump back to the start of the selected range once playback passes its end
      @Override
      public final void onProgress(int progress, int secondaryProgress, int currentPosition, int totalDuration) {
        // Example: with a start of 5000 and a duration of 15000, reaching 20000 ms jumps back to
        // 5000; a start of 0 is sent as 1 ms.
        if (currentPosition >= duration + startPosition) {
          long seekPosition = startPosition;
          if (seekPosition == 0) {
            seekPosition = 1;
          }
          editVideoView.seekTo(seekPosition);
          GSYVideoManager.onResume(true);
        }
      }
    }).build(this.editVideoView);
    this.editVideoView.startPlayLogic();
  }

  @Override
  public int getLayoutId() {
    return R.layout.act_layout_video_trimmer;
  }

  /**
   * Runs on a background thread, and only on Android 10+; it deletes the plain files, not
   * subfolders, directly inside Movies/edit and Movies/temp of the app's external files directory.
   */
  public final void deleteTempFiles() {
    new Thread(new Runnable() {

      @Override
      public final void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          String[] dirNames = {"edit", "temp"};
          for (int i = 0; i < 2; i++) {
            String path = File.separator + dirNames[i];
            File file = new File(_mActivity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), path);
            if (file.exists()) {
              File[] listFiles = file.listFiles();
              if (listFiles != null) {
                for (File child : listFiles) {
                  if (child.isFile()) {
                    child.delete();
                  }
                }
              }
            }
          }
        }
      }
    }).start();
  }

  public final void shareVideo(String path) {
    File file = new File(path);
    // On Android 7+ the URI comes from FileProvider with the authority package name +
    // ".fileProvider", which must match a provider declared for the app; older versions use a
    // plain file URI.
    Uri shareUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(
            _mActivity, getPackageName() + ".fileProvider", file) : Uri.fromFile(
            file);
    Intent intent = new Intent("android.intent.action.SEND");
    intent.setType("video/*");
    intent.putExtra("android.intent.extra.STREAM", shareUri);
    startActivity(Intent.createChooser(intent, getString(R.string.alert_share)));
    // The fragment closes right after the chooser is launched, whether or not the user shares
    // anything.
    onBackPressedSupport();
  }

  public final void updateTimeLabels() {
    TextView startLabel = this.startTimeView;
    // Integer division truncates to whole seconds, so a start of 65500 ms is shown as 65 s.
    startLabel.setText(TimeFormatter.formatDuration(startPosition / 1000));
    TextView endLabel = this.endTimeView;
    endLabel.setText(TimeFormatter.formatDuration((startPosition + duration) / 1000));
  }

  @Override
  public void showVideo(String videoSource) {
    this.videoPath = videoSource;
    setupCropBar();
  }

  @Override
  public void showVideoPath(String videoSource) {
    ToastHelper.showToast(_mActivity,
            getResources().getString(R.string.finish));
    // The host activity's result is set to OK before sharing, and shareVideo then closes the
    // fragment.
    _mActivity.setResult(Activity.RESULT_OK);
    shareVideo(videoSource);
  }

  @Override
  public void initToolbar() {
    super.initToolbar();
    initLoadingDialog();
    this.cutViewBar = findViewById(R.id.video_crop_view_bar);
    this.editVideoView = findViewById(R.id.video_view_trimmer);
    this.startTimeView = findViewById(R.id.tv_start_time);
    this.endTimeView = findViewById(R.id.tv_end_time);
    this.doneButton = findViewById(R.id.finishBtn);
    this.skipButton = findViewById(R.id.btn_skip);
    this.backButton = findViewById(R.id.cancelBtn);
    // On Android 10+ only paths containing the package name are used directly; others go through the presenter
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // The path check ignores case.
      if (getPackageName() != null) {
        if (StringsKt.contains(videoPath, getPackageName(), true)) {
          setupCropBar();
        } else {
          getPresenter().loadVideoFile(videoPath, videoFileName);
        }
      } else {
        getPresenter().loadVideoFile(videoPath, videoFileName);
      }
    } else {
      setupCropBar();
    }
    Button doneBtn = this.doneButton;
    doneBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        // The end position is start plus duration in milliseconds, so a start of 5000 with a
        // duration of 15000 asks for the range 5000 to 20000.
        getPresenter().loadVideoRange(videoPath, startPosition,
                startPosition + duration);
      }
    });
    Button skipBtn = this.skipButton;
    skipBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        shareVideo(videoPath);
      }
    });
    Button backBtn = this.backButton;
    backBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        onBackPressedSupport();
      }
    });
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    Bundle arguments = getArguments();
    String path;
    // The two argument keys use different separators, so any sender must use exactly these
    // strings; when a key is missing, the current value is kept.
    if (arguments == null || (path = arguments.getString("video-file-path")) == null) {
      path = videoPath;
    }
    videoPath = path;
    Bundle arguments2 = getArguments();
    String fileName;
    if (arguments2 == null || (fileName = arguments2.getString("video_file_name")) == null) {
      fileName = videoFileName;
    }
    videoFileName = fileName;
    // Without a path there is nothing to trim, so the fragment closes immediately.
    if (videoPath == null || videoPath.length() == 0) {
      onBackPressedSupport();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The crop bar is released and set to null so that any later setupCropBar call skips it.
    if (this.cutViewBar != null) {
      this.cutViewBar.release();
      this.cutViewBar = null;
    }
    // Players are released before the background cleanup of temporary files starts.
    GSYVideoManager.releaseAllVideos();
    deleteTempFiles();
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

  /**
   * The type argument is ignored; this needs the dialog that initLoadingDialog creates in
   * initToolbar and fails if it is called earlier.
   */
  @Override
  public void showLoading(int type, boolean show) {
    AlertDialog dialog = this.loadingDialog;
    if (show) {
      if (!dialog.isShowing()) {
        dialog.show();
      }
    } else {
      dialog.dismiss();
    }
  }


}
