// Stand-in for the kotlin-android-extensions synthetic view properties of layout_local_video_view (the compiler
// plugin is gone since Kotlin 1.8): the two views LocalVideoPlayer reads, looked up by id.
package kotlinx.android.synthetic.main.layout_local_video_view.view

import android.view.View
import android.widget.ImageView
import com.calvimex.dvrpv.R

val View.iv_small_state: ImageView get() = findViewById(R.id.iv_small_state)

val View.layout_top_view: View get() = findViewById(R.id.layout_top_view)
