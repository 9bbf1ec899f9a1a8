/*
 * Error handler in the form retryWhen takes: each error becomes a retryDelayMillis timer that
 * triggers a resubscribe, until more than maxRetries errors arrive, and then the error passes on.
 * With maxRetries 3 and 1000 ms, errors one to three each wait a second, and the fourth ends the
 * stream. retryCount lives in the instance, so subscriptions sharing one object share one tally.
 */
package com.lornenex.app.dvr.control.impl.device;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {

    private final int maxRetries;
    private final int retryDelayMillis;
    private int retryCount;

    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> attempts) {
        return attempts.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(final Throwable throwable) throws Exception {
                // Retry after a delay until maxRetries is exceeded, then pass the error on
                if (++retryCount <= maxRetries) {
                    return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
