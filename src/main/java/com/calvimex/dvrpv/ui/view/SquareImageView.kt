/*
 * An image view that sets one side from the other using a ratio taken from the SquareImageView
 * styleable. With type 0 the height is the width divided by the ratio; otherwise the width is the
 * height times the ratio. The defaults are a 16:9 ratio and type 0.
 */
package com.calvimex.dvrpv.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.calvimex.dvrpv.R

class SquareImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var mRatio = 1.7777778f //16/9
    private var type = 0 //0-宽确定 1-高确定
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareImageView)
        // Attributes are read by index 0 and 1, so the ratio and type must keep that order in the
        // styleable declaration.
        mRatio = typedArray.getFloat(0, mRatio)
        type = typedArray.getInt(1, type)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        if (type == 0) {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            // Only the size of the incoming spec is used. For example, width 1280 gives height
            // 720, and width 100 gives 56.25, truncated to 56. The result is forced EXACTLY, and a
            // negative ratio leaves the spec unchanged.
            if (mRatio >= 0)
                heightMeasureSpec =
                    View.MeasureSpec.makeMeasureSpec(
                        (width / mRatio).toInt(),
                        View.MeasureSpec.EXACTLY
                    )
        }else{
            val height = View.MeasureSpec.getSize(heightMeasureSpec)
            if (mRatio >= 0)
                widthMeasureSpec =
                    View.MeasureSpec.makeMeasureSpec(
                        (height * mRatio).toInt(),
                        View.MeasureSpec.EXACTLY
                    )
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
