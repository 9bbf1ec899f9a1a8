/*
 * Gives device-action subclasses two ways to make an Observable: from a Retrofit API interface or
 * from a custom emitter. Both are subscribed on the io scheduler and observed on the main thread.
 * Settings are copied from the builder at construction. The Retrofit instance stays in the
 * builder, so every delegate built from one builder shares a single client.
 */
package com.lordenor.lib.net;

import android.content.Context;

import com.lordenor.lib.mvp.MvpView;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Base of the device actions: requests and work run on the io scheduler, results arrive on the
 * main thread; the builder carries the context, the view, its load/error types and the
 * presenter's disposables.
 */
public class AbNetDelegate {
    protected final Context mContext;
    protected final String mAppName;
    protected final Builder mBuilder;
    public final MvpView mMvpView;
    public final int mLoadType;
    public final int mLoadErrType;
    public final CompositeDisposable mCompositeDisposable;

    public AbNetDelegate(Builder builder) {
        mBuilder = builder;
        mContext = builder.context;
        // Read once per delegate from the application's label.
        mAppName = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
        mMvpView = builder.mvpView;
        mLoadType = builder.loadType;
        mLoadErrType = builder.loadErrType;
        mCompositeDisposable = builder.compositeDisposable;
    }

    /**
     * Retrofit proxies the API interface; the shared Retrofit is built on the first call.
     */
    protected <T> T create(Class<T> api) {
        return mBuilder.retrofit().create(api);
    }

    /**
     * This is for work without an HTTP API: the source runs on an io thread once subscribed, and
     * its items reach the observer on the main thread.
     */
    protected <T> Observable<T> createObservableOnSubscribe(ObservableOnSubscribe<T> source) {
        return start(Observable.create(source));
    }

    protected <T> Observable<T> start(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static class Builder {
        private final String baseUrl;
        private Retrofit retrofit;
        private boolean useLog;
        final Context context;
        MvpView mvpView;
        public int loadType;
        int loadErrType;
        /**
         * BaseMvpPresenter replaces this through setCompositeDisposable when it makes the builder,
         * so its requests join the presenter's disposables.
         */
        CompositeDisposable compositeDisposable = new CompositeDisposable();

        /**
         * This builder has no base URL, and Retrofit rejects a null base URL, so create() fails on
         * delegates built from it.
         */
        public Builder(Context context) {
            this(null, context);
        }

        public Builder(String baseUrl, Context context) {
            this.baseUrl = baseUrl;
            this.context = context;
        }

        public Builder setUseLog(boolean useLog) {
            this.useLog = useLog;
            return this;
        }

        public Builder setLoadType(int loadType) {
            this.loadType = loadType;
            return this;
        }

        public Builder setLoadErrType(int loadErrType) {
            this.loadErrType = loadErrType;
            return this;
        }

        public Builder setCompositeDisposable(CompositeDisposable compositeDisposable) {
            this.compositeDisposable = compositeDisposable;
            return this;
        }

        public AbNetDelegate build() {
            return new AbNetDelegate(this);
        }

        /**
         * Stores the view in the builder, so later build() calls on the same builder carry it too.
         */
        public AbNetDelegate build(MvpView mvpView) {
            this.mvpView = mvpView;
            return new AbNetDelegate(this);
        }

        /**
         * Synchronized so concurrent first calls build only one Retrofit, which then lives as long
         * as the builder. Responses are parsed as XML by the Simple XML converter, and calls come
         * back as RxJava 3 types.
         */
        synchronized Retrofit retrofit() {
            if (retrofit == null) {
                // Connecting gives up after 3 s; reads and writes after 10 s each.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(3, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .build();
                retrofit = new Retrofit.Builder()
                        .client(client)
                        .baseUrl(baseUrl)
                        .addConverterFactory(SimpleXmlConverterFactory.create())
                        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                        .build();
            }
            return retrofit;
        }
    }
}
