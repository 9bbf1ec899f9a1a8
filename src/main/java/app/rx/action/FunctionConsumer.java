package app.rx.action;

import c.e.a.d_2;
import c.e.a.n_2;

import g.w.c.l_2;
import g.w.d.Intrinsics;

/**
 * Passes each received value to function and drops whatever it returns.
 */
public final class FunctionConsumer implements n_2 {
    public final l_2 function;

    public FunctionConsumer(l_2 function) {
        this.function = function;
    }

    @Override
    public final void a(d_2 t) {
        Intrinsics.d(this.function.invoke(t), "invoke(...)");
    }
}
