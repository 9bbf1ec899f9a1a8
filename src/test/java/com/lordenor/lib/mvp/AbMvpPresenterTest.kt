/*
 * Checks how AbMvpPresenter gates work on its view: ifViewAttached runs an action only while a
 * view is attached, detachView disposes what mCompositeDisposable holds, and the strict form
 * throws an IllegalStateException whose message ends with the destroyed flag. destroy sets that
 * flag, and a later attach and detach leaves it false.
 */
package com.lordenor.lib.mvp

import io.reactivex.rxjava3.disposables.Disposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class AbMvpPresenterTest {
    private class View : MvpView {
        override fun showLoading(type: Int, show: Boolean) {}
        override fun showError(code: Int, name: String?, e: Throwable?) {}
    }

    @Test
    fun actionsRunOnlyWhileAViewIsAttachedAndDetachDisposesRequests() {
        val presenter = object : AbMvpPresenter<MvpView>() {}
        val seen = mutableListOf<MvpView>()
        // Called before attachView, this action is skipped, so seen ends up holding only the view
        // added after attaching.
        presenter.ifViewAttached { seen += it }
        val view = View()
        presenter.attachView(view)
        presenter.ifViewAttached { seen += it }
        assertEquals(listOf<MvpView>(view), seen)

        val request = Disposable.empty()
        presenter.mCompositeDisposable.add(request)
        presenter.detachView()
        presenter.ifViewAttached { seen += it }
        assertEquals(1, seen.size)
        assertTrue(request.isDisposed)
    }

    @Test
    fun strictActionTellsDestroyedFromDetachedAndReattachClearsIt() {
        val presenter = object : AbMvpPresenter<MvpView>() {}
        // fail() throws AssertionError, which the catch does not take, so a strict call that
        // unexpectedly runs ends the test instead of yielding a message.
        fun strictMessage() = try {
            presenter.ifViewAttached(true) { }
            fail(); ""
        } catch (e: IllegalStateException) {
            e.message!!
        }
        assertTrue(strictMessage().endsWith("destroyed = false"))
        presenter.destroy()
        assertTrue(strictMessage().endsWith("destroyed = true"))
        presenter.attachView(View())
        presenter.ifViewAttached(true) { }
        presenter.detachView()
        assertTrue(strictMessage().endsWith("destroyed = false"))
    }
}
