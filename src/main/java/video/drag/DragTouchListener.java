/*
 * Lets the user drag a video player view by rewriting its left and top margins on each move,
 * clamped between 0 and the given maximums. A down event records the touch point and its offset
 * from the player's margin corner, and a move event places the corner at the new point minus that
 * offset. The up event's return value tells a drag from a tap. The player's layout params are cast
 * to FrameLayout.LayoutParams, so any other params type throws a ClassCastException.
 */
package video.drag;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class DragTouchListener implements View.OnTouchListener {

    public int downRawX = 0;
    public int downRawY = 0;
    public int maxTopMargin = 0;
    public int maxLeftMargin = 0;
    public int offsetY = 0;
    /**
     * Distance from the player's margin corner to the finger at the down event, kept so the view
     * does not jump under the finger.
     */
    public int offsetX = 0;

    public GSYBaseVideoPlayer player;

    public DragTouchListener(GSYBaseVideoPlayer player, int maxLeftMargin, int maxTopMargin) {
        this.maxLeftMargin = maxLeftMargin;
        this.maxTopMargin = maxTopMargin;
        this.player = player;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        int rawX = (int) motionEvent.getRawX();
        int rawY = (int) motionEvent.getRawY();
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                downRawX = rawX;
                downRawY = rawY;
                FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) player.getLayoutParams();
                // For example, a down at rawX 300 with leftMargin 100 gives offsetX 200. A later
                // move to rawX 350 then sets leftMargin to 150.
                offsetX = rawX - lParams.leftMargin;
                offsetY = rawY - lParams.topMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) player.getLayoutParams();
                layoutParams.leftMargin = rawX - offsetX;
                layoutParams.topMargin = rawY - offsetY;
                // Upper bounds are applied before lower bounds, so 0 wins if a maximum is
                // negative. For example, with maxLeftMargin 500, a computed 620 becomes 500 and a
                // computed -30 becomes 0.
                if (layoutParams.leftMargin >= maxLeftMargin) {
                    layoutParams.leftMargin = maxLeftMargin;
                }

                if (layoutParams.topMargin >= maxTopMargin) {
                    layoutParams.topMargin = maxTopMargin;
                }

                if (layoutParams.leftMargin <= 0) {
                    layoutParams.leftMargin = 0;
                }

                if (layoutParams.topMargin <= 0) {
                    layoutParams.topMargin = 0;
                }

                // The params are changed in place, and setting them again makes the view lay out
                // at the new margins.
                player.setLayoutParams(layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                // consume the event when the pointer was dragged rather than tapped
                return Math.abs(downRawY - rawY) >= 5 || Math.abs(downRawX - rawX) >= 5;

        }
        // Down, move and other actions return false, so the view's own touch handling also
        // receives them.
        return false;
    }
}
