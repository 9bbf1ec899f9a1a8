/*
 * Gives presenters an HTTP request builder that is set up once, while the presenter is being
 * constructed. The builder gets this presenter's context, its load and error types, and its single
 * CompositeDisposable. Delegates built from mBuilder therefore share that container, so destroy()
 * can drop all of their subscriptions at once.
 */
package com.lornenex.lib.mvp.base

import android.content.Context

import com.lornenex.lib.mvp.MvpBasePresenter
import com.lornenex.lib.mvp.common.MvpView
import com.lornenex.lib.net.LoadDelegate

import io.reactivex.disposables.CompositeDisposable

open class BaseMvpPresenter<V : MvpView>(private val context: Context,
                                         loadType: Int = 0,
                                         errorType: Int = 1,
                                         useLog: Boolean = true,
                                         logger: Int = 1,
                                         baseUrl:String
) : MvpBasePresenter<V>() {

    protected lateinit var mBuilder: LoadDelegate.Builder
    protected val mCompositeDisposable = CompositeDisposable()
    /**
     * This block runs after mCompositeDisposable is initialized only because that field is
     * declared above it. Moving the block higher would hand the builder a field that is not set
     * yet.
     */
    init {
        initConfig(loadType,errorType,useLog,logger,baseUrl)
    }


    protected fun initConfig(loadType: Int, errorType: Int, useLog: Boolean = true, logger: Int,baseUrl:String) {

        mBuilder = LoadDelegate.Builder(baseUrl,logger,useLog)
                .setContext(context)
                .setCompositeDisposable(mCompositeDisposable)
                .setLoadType(loadType)
                .setLoadErrType(errorType)
    }


    override fun destroy() {
        super.destroy()
        // clear() disposes every tracked subscription but keeps the container usable. Builders
        // that still hold it can go on adding to it.
        mCompositeDisposable.clear()
    }


}
