/*
 * Pairs a Retrofit call with the executor meant for its callbacks and only stores both.
 */
package app.net.adapter;

import java.util.concurrent.Executor;

import retrofit2.Call;

public class ExecutorCall<T> implements AdaptedCall<T> {
    final public Call<T> delegate;
    final public Executor callbackExecutor;

    public ExecutorCall(Call<T> delegate, Executor callbackExecutor) {
        this.delegate = delegate;
        this.callbackExecutor = callbackExecutor;
    }


    @Override
    public AdaptedCall<T> clone() {
        // Cloning the delegate gives the copy its own unexecuted call, while the executor instance
        // is shared between both.
        return new ExecutorCall<>(delegate.clone(), callbackExecutor);
    }


}
