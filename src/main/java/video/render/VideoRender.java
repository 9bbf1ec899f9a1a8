/*
 * Contract a render backend implements for the video player: it supplies the drawing view, takes a
 * rotation mode and a playing state, captures or saves frames, and accepts GL effect filter,
 * renderer and MVP matrix settings.
 */
package video.render;

import android.graphics.Bitmap;
import android.view.View;

import c.i.a.m.f_2;
import c.i.a.m.g_2;
import c.i.a.p.c.a_2;

import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;

import java.io.File;

public interface VideoRender {
    void release();
    View getRenderView();

    void setRenderMode(int rotationMode);

    Bitmap captureBitmap();

    void saveFrame(File file, boolean regain, g_2 listener);

    void setPlaying(f_2 rotationModel, boolean isPlaying);

    void setGLEffectFilter(GSYVideoGLView.c_2 effectFilter) ;

    void setGLRenderer(a_2 renderer);

    void setGLMVPMatrix(float[] MVPMatrix);
}
