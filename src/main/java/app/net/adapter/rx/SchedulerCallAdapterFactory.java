package app.net.adapter.rx;

import d.a.a.b.f_2;
import d.a.a.b.k_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import o.d_2;
import o.e_2;
import o.u;

public class SchedulerCallAdapterFactory extends e_2.a_2 {

    public final k_2 scheduler;

    public SchedulerCallAdapterFactory(final k_2 scheduler) {
        super();
        this.scheduler = scheduler;
    }

    @Override
    public e_2<?, ?> a(final Type returnType, final Annotation[] annotations, final u retrofit) {
        // Only return types whose raw class is f_2 are handled; every other type gets null.
        if (c(returnType) != f_2.class) {
            return null;
        }

        @SuppressWarnings("unchecked")
        final e_2<Object, ?> delegate = (e_2<Object, ?>) retrofit.e(this, returnType, annotations);
        return new e_2<Object, Object>() {

            @Override
            public Type a() {
                return delegate.a();
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object b(d_2<Object> call) {
                // The cast relies on the delegate producing an f_2, which the return type check
                // above requires.
                return ((f_2) delegate.b(call)).s(scheduler);
            }
        };
    }
}
