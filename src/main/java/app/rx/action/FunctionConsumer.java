/*
 * Adapts a Kotlin Function1 to ImmersionBar's OnBarListener and passes each BarProperties change
 * to the function.
 */
package app.rx.action;

import com.gyf.immersionbar.BarProperties;
import com.gyf.immersionbar.OnBarListener;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionConsumer implements OnBarListener {
    public final Function1 function;

    public FunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void onBarChange(BarProperties t) {
        // The function's result is discarded. The check only throws a NullPointerException if the
        // function returns null.
        Intrinsics.checkNotNullExpressionValue(this.function.invoke(t), "invoke(...)");
    }
}
