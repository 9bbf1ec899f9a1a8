/*
 * Creates Retrofit API interfaces and wraps Rx observables so work runs on the io scheduler and
 * results arrive on the Android main thread. Builder builds the OkHttp client and Retrofit
 * instance in its constructor. Its setters then store load settings, context and the disposable
 * container, and build() copies them into a LoadDelegate. setContext and setCompositeDisposable
 * must run before build(), because the constructor reads those lateinit fields. checkCmdIsSupport
 * subscribes to a request only when its command is listed in cmd_list.
 */
package com.lornenex.lib.net

import android.content.Context

import com.lornenex.lib.mvp.common.MvpView

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

open class LoadDelegate {

    private val builder: Builder

    val mMvpView: MvpView?
    val mLoadType: Int
    val mLoadErrType: Int
    val mCompositeDisposable: CompositeDisposable
    val context: Context

    /**
     * This list is empty until assigned, so checkCmdIsSupport rejects every command before then.
     */
    var cmd_list: List<String> = listOf()


    /**
     * Reading builder.context or builder.mCompositeDisposable here throws
     * UninitializedPropertyAccessException if the matching setter was never called.
     */
    constructor(builder: Builder) : super() {
        this.builder = builder
        mMvpView = builder.mvpView
        mLoadType = builder.loadType
        mLoadErrType = builder.loadErrType
        mCompositeDisposable = builder.mCompositeDisposable
        context = builder.context

    }


    /**
     * Retrofit can only generate implementations for interfaces. This check fails early with an
     * explicit message.
     */
    protected fun <T> create(tClass: Class<T>): T {
        if (!tClass.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        return builder.mRetrofit.create(tClass)
    }


    /**
     * Of the two subscribeOn calls, the one nearest the source, Schedulers.io(), decides where the
     * subscribe function runs. observeOn moves emissions to the main thread.
     */
    protected fun <T> createObservableOnSubscribe(observable: ObservableOnSubscribe<T>): Observable<T> {
        return Observable.create(observable).subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * This applies the same thread switching to an existing observable, such as one returned by a
     * Retrofit interface.
     */
    protected fun <T> createObservable(observable: Observable<T>): Observable<T> {
        return observable.subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    class Builder {
        private var baseUrl: String? = null

        /**
         * These values are in seconds: 3 to connect, and 10 each for read and write.
         */
        private val timeOut = 3L
        private val readTimeout = 10L


        private var useLog: Boolean = false;
        internal lateinit var mRetrofit: Retrofit

        internal var loadType = 0
        internal var loadErrType = 0
        internal lateinit var mCompositeDisposable: CompositeDisposable
        internal lateinit var context: Context
        internal var mvpView: MvpView? = null
        internal var logger: Int = 0

        /**
         * initConfig builds Retrofit right away, so baseUrl, logger and useLog must be assigned
         * before it runs. Later setters never change the client.
         */
        constructor(baseUrl: String, logger: Int = 1 , useLog: Boolean = true) {
            this.baseUrl = baseUrl
            this.logger = logger
            this.useLog = useLog
            initConfig()
        }

        fun setLoadType(loadType: Int): Builder {
            this.loadType = loadType
            return this
        }

        fun setLoadErrType(loadErrType: Int): Builder {
            this.loadErrType = loadErrType
            return this
        }


        fun setCompositeDisposable(compositeDisposable: CompositeDisposable): Builder {
            this.mCompositeDisposable = compositeDisposable
            return this
        }

        fun setContext(context: Context): Builder {
            this.context = context
            return this
        }


        /**
         * The view stays on this builder, so a later build() on the same builder also carries it.
         */
        fun build(mvpView: MvpView): LoadDelegate {
            this.mvpView = mvpView
            return LoadDelegate(this)
        }

        fun build(): LoadDelegate {
            return LoadDelegate(this)
        }


        private fun initConfig() {
            if (baseUrl == null) {
                throw NullPointerException("base url must be not null")
            }
            val client = OkHttpClient.Builder()
                    .connectTimeout(timeOut, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(readTimeout, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .addInterceptor(LogInterceptor(useLog, logger)) // okhttp 拦截器
                    .build()

            val scheduler = Schedulers.computation()

            // Retrofit tries call adapter factories in the order they were added.
            // ObserveOnMainCallAdapterFactory therefore gets the first chance before
            // RxJava2CallAdapterFactory. Responses are converted from XML.
            mRetrofit = Retrofit.Builder()
                    .client(client)
                    .addCallAdapterFactory(ObserveOnMainCallAdapterFactory(scheduler))
                    .addConverterFactory(SimpleXmlConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(baseUrl)
                    .build()


        }

    }


    /**
     * Emits cmd only if cmd_list holds it, then flatMaps into the scheduled request. For example,
     * with cmd_list ["a"], "a" subscribes the request once. "b" instead ends with an error whose
     * message names the unsupported command, and the request is never subscribed.
     */
    protected fun <T> checkCmdIsSupport(cmd:String,observable: Observable<T>): Observable<T> {

        return createObservableOnSubscribe(object :ObservableOnSubscribe<String>{
            override fun subscribe(emitter: ObservableEmitter<String>) {
                try {

                    if (!cmd_list.contains(cmd)) {
                        throw NullPointerException("设备不支持该命令：" + cmd)
                    }

                    emitter.onNext(cmd)

                }catch (e:Exception){
                    emitter.onError(e)
                }finally {
                    // This runs on both paths. After onError, the emitter is already terminated
                    // and ignores this onComplete.
                    emitter.onComplete()
                }
            }
        }).flatMap(object : Function<String,Observable<T>>{
            override fun apply(it: String): Observable<T> {
                return createObservable(observable)
            }
        })

    }





}
