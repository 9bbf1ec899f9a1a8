package media.edit;

import android.content.Context;

import d.a.a.a.b.b_2;
import d.a.a.b.f_2;
import d.a.a.b.h_2;
import d.a.a.i.a_2;

/**
 * Rx线程切换帮助类
 *
 */
public class RxSchedulerHelper {
    /**
     * Kept for subclasses: VideoEditorImpl reads package metadata, cache folders and resources
     * through it.
     */
    public final Context context;

    public RxSchedulerHelper(Context context) {
        this.context = context;
    }

    /**
     * 统一对Observable设置线程转换
     */
    public <T> f_2<T> applySchedulers(h_2<T> o) {
        return f_2.e(o)
                .A(a_2.b())
                .A(b_2.b())
                .s(b_2.b());
    }
}
