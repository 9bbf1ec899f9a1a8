/*
 * Produces a new, empty CompositeDisposable each time it is invoked.
 */
package com.calvimex.dvrpv.ui.fragment.album

import io.reactivex.disposables.CompositeDisposable

private object VideoPlayerFragCompositeDisposable : () -> CompositeDisposable {
    override fun invoke() = CompositeDisposable()
}
