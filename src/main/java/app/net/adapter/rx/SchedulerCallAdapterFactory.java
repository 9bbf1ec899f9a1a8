package app.net.adapter.rx;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class SchedulerCallAdapterFactory extends CallAdapter.Factory {

    public final Scheduler scheduler;

    public SchedulerCallAdapterFactory(final Scheduler scheduler) {
        super();
        this.scheduler = scheduler;
    }

    @Override
    public CallAdapter<?, ?> get(final Type returnType, final Annotation[] annotations, final Retrofit retrofit) {
        // Only return types whose raw class is Observable are handled; every other type gets null.
        if (getRawType(returnType) != Observable.class) {
            return null;
        }

        @SuppressWarnings("unchecked")
        final CallAdapter<Object, ?> delegate = (CallAdapter<Object, ?>) retrofit.nextCallAdapter(this, returnType, annotations);
        return new CallAdapter<Object, Object>() {

            @Override
            public Type responseType() {
                return delegate.responseType();
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object adapt(Call<Object> call) {
                // The cast relies on the delegate producing an Observable, which the return type check
                // above requires.
                return ((Observable) delegate.adapt(call)).observeOn(scheduler);
            }
        };
    }
}
