package app.net.adapter;

import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.CallAdapter;

/**
 * Wraps every call in an ExecutorCall that carries the executor given at construction;
 * responseType() reports the response type unchanged.
 */
public class ExecutorCallAdapter<R> implements CallAdapter<R, AdaptedCall<R>> {
    final public Type responseType;
    final public Executor callbackExecutor;

    public ExecutorCallAdapter(Type responseType, Executor callbackExecutor) {
        this.responseType = responseType;
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public AdaptedCall<R> adapt(Call<R> call) {
        return new ExecutorCall<>(call, callbackExecutor);
    }


}
