package app.net.adapter;

import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import o.d_2;
import o.e_2;

/**
 * Wraps every call in an ExecutorCall that carries the executor given at construction; a() reports
 * the response type unchanged.
 */
public class ExecutorCallAdapter<R> implements e_2<R, AdaptedCall<R>> {
    final public Type responseType;
    final public Executor callbackExecutor;

    public ExecutorCallAdapter(Type responseType, Executor callbackExecutor) {
        this.responseType = responseType;
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public Type a() {
        return responseType;
    }

    @Override
    public AdaptedCall<R> b(d_2<R> call) {
        return new ExecutorCall<>(call, callbackExecutor);
    }


}
