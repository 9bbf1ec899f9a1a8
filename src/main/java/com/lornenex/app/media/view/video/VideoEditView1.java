/*
 * A GSY standard player with its own layout, in which a small state icon starts or pauses playback
 * through clickStartIcon. The same icon switches between play and pause images as the state
 * changes. The bottom container is kept visible after init.
 */
package com.lornenex.app.media.view.video;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.base.media.res.R;
import app.videoplayer.core.utils.VideoOptions;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public final class VideoEditView1 extends StandardGSYVideoPlayer {
    public ImageView smallStateIcon;

    public VideoEditView1(Context context) {
        super(context);
    }

    public VideoEditView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_video_edit_view;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Runs on each init, before the icon is looked up.
        VideoOptions.setType(5);
        // The layout must contain iv_small_state as an ImageView, because the cast and click
        // listener here and updateStartImage all rely on it.
        View view = this.findViewById(R.id.iv_small_state);
        this.smallStateIcon = (ImageView) view;
        ImageView icon = this.smallStateIcon;

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                clickStartIcon();
            }
        });
        // Made visible only after super.init has set up mBottomContainer.
        ViewGroup bottomContainer = this.mBottomContainer;
        bottomContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void updateStartImage() {
        ImageView icon;
        int imageRes;
        // State value 2 shows the pause image; every other state shows the play image.
        if (this.mCurrentState != 2) {
            icon = this.smallStateIcon;
            imageRes = R.drawable.ic_small_play;
        } else {
            icon = this.smallStateIcon;
            imageRes = R.drawable.ic_small_pause;
        }

        icon.setImageResource(imageRes);
    }
}
