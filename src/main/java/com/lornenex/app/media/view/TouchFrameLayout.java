/*
 * A view group that the user drags with one finger inside its parent. Each move past a small
 * threshold relayouts it at the new spot, clamped to the screen width and the parent's height. On
 * release the spot is stored as margins and converted into lastTouchX and lastTouchY by scaling
 * with displayAspectRatio. getTouchX and getTouchY repeat that conversion from the current
 * position. The converted values depend on the ratio and image size given through the setters, and
 * the ratio starts at 0.
 */
package com.lornenex.app.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.DisplayUtils;

public class TouchFrameLayout extends FrameLayout {

    /**
     * True only after an ACTION_MOVE that went past the threshold; reset on each ACTION_DOWN and
     * on small moves.
     */
    public boolean dragging = false;
    /**
     * Grab point in this view's own coordinates, recorded on ACTION_DOWN.
     */
    public float downX;
    public float downY;
    public int viewWidth;
    public int viewHeight;

    public int imageWidth = 0;
    public int imageHeight = 0;

    /**
     * Last converted position, written by getTouchX, getTouchY and ACTION_UP.
     */
    public int lastTouchX = 0;
    public int lastTouchY = 0;

    public float displayAspectRatio;
    public Context context;
    /**
     * Read from the parent on the first touch while it is 0, then kept; screenWidth, by contrast,
     * is refreshed on every measure.
     */
    public int parentHeight;
    public int screenWidth;

    public TouchFrameLayout(@NonNull Context context) {
        super(context);
        setContext(context);
    }

    public TouchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public TouchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    public final void setContext(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Scales the left edge by displayAspectRatio and truncates, or gives 0 when the left edge is
     * 0; for example, ratio 2.0 and left 30 give 60.
     */
    public int getTouchX() {
        int realX = (int) (displayAspectRatio * getLeft());
        if (getLeft() == 0) {
            lastTouchX = 0;
        } else if (getLeft() <= imageWidth) {
            lastTouchX = realX;
        } else {
            lastTouchX = realX;
        }
        return lastTouchX;
    }

    public int getTouchY() {
        // Gives 0 at the top edge, the scaled top while the top is less than imageHeight, and
        // otherwise the scaled bottom minus imageHeight: ratio 2.0, top 50, bottom 90 and
        // imageHeight 40 give 180 - 40 = 140.
        int realY = (int) (displayAspectRatio * getBottom());

        if (getTop() == 0) {
            lastTouchY = 0;
        } else if (getTop() < imageHeight) {
            lastTouchY = (int) (displayAspectRatio * getTop());
        } else {
            lastTouchY = realY - imageHeight;
        }
        return lastTouchY;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept so ACTION_MOVE can compute the new right and bottom edges from the new left and
        // top.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        screenWidth = DisplayUtils.getScreenWidth(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // getParent() is cast to ViewGroup, so this view must sit inside a ViewGroup when it is
        // touched.
        if (parentHeight == 0) {
            parentHeight = ((ViewGroup) getParent()).getHeight();
        }
        // A disabled view declines the gesture; an enabled one always returns true below, so it
        // keeps receiving the rest of the gesture.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: //ACTION_MOVE
                // getX is relative to this view, which moves with each layout, so the offset is
                // the finger's distance from the grab point; adding it to getLeft keeps that point
                // under the finger.
                float offsetX = event.getX() - downX;
                float offsetY = event.getY() - downY;
                // Moves of 3 pixels or less on both axes leave the view in place and are not
                // treated as a drag.
                if ((Math.abs(offsetX) > 3 || Math.abs(offsetY) > 3)) {
                    // Example with viewWidth 200 and screenWidth 1080: left 900 plus offset 50
                    // gives 950 and right 1150, which is clamped to right 1080 and left 880.
                    int distanceX = (int) (getLeft() + offsetX);
                    int distanceY = (int) (getTop() + offsetY);
                    int right = distanceX + viewWidth;
                    int bottom = distanceY + viewHeight;
                    // keep the view inside the screen width and the parent height
                    if (distanceX < 0) {
                        distanceX = 0;
                        right = distanceX + viewWidth;
                    } else if (right > screenWidth) {
                        right = screenWidth;
                        distanceX = right - viewWidth;
                    }
                    if (distanceY < 0) {
                        distanceY = 0;
                        bottom = distanceY + viewHeight;
                    } else if (bottom > parentHeight) {
                        bottom = parentHeight;
                        distanceY = bottom - viewHeight;
                    }
                    // layout() moves the view only until the parent's next layout pass; ACTION_UP
                    // makes the position stick.
                    layout(distanceX, distanceY, right, bottom);
                    dragging = true;
                } else {
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Same conversion as getTouchX and getTouchY, done inline on release.
                int realX = (int) (displayAspectRatio * getLeft());
                if (getLeft() == 0) {
                    lastTouchX = 0;
                } else if (getLeft() <= imageWidth) {
                    lastTouchX = realX;
                } else {
                    lastTouchX = realX;
                }
                int realY = (int) (displayAspectRatio * getBottom());
                if (getTop() == 0) {
                    lastTouchY = 0;
                } else if (getTop() < imageHeight) {
                    lastTouchY = (int) (displayAspectRatio * getTop());
                } else {
                    lastTouchY = realY - imageHeight;
                }
                // New WRAP_CONTENT params carrying the current left and top as margins make the
                // parent lay the view out at the dropped spot from now on; they replace any
                // earlier layout params, including size and gravity.
                FrameLayout.LayoutParams margin = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                margin.leftMargin = getLeft();
                margin.topMargin = getTop();
                margin.setMargins(getLeft(), getTop(), 0, 0);
                setLayoutParams(margin);
                // falls through to release the pressed state
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
            default:
                break;
        }
        return true;
    }


    public void setDisplayAspectRatio(float displayAspectRatio) {
        this.displayAspectRatio = displayAspectRatio;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }
}
