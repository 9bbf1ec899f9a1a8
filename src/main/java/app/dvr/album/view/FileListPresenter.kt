/*
 * Loads album items, from the device or otherwise, and passes them to the view's showAlbums.
 * loadList writes a load type into the shared mBuilder, then hands a ListLoadAction to
 * ifViewAttached. On the device path the action waits for the file list initialisation before
 * emitting, and it subscribes with a callback built from mBuilder and the view.
 */
package app.dvr.album.view

import android.content.Context

import mvp.presenter.BasePresenter
import app.dvr.download.AlbumRepository
import app.dvr.download.RecordListProvider
import app.dvr.entity.AlbumItem

import com.lornenex.app.dvr.control.impl.file.FileInfoListImpl
import com.lornenex.app.dvr.control.impl.file.IFileInfo
import com.lordenor.lib.mvp.AbMvpPresenter
import com.lordenor.lib.net.ObserverCallback

import io.reactivex.rxjava3.core.Observable

internal class FileListPresenter(context: Context) : BasePresenter<AlbumView>(context) {
    /**
     * Created on first use, sharing mBuilder with this presenter.
     */
    private val lazyRepository = lazy { AlbumRepository(mBuilder) }
    private val repository: RecordListProvider
        get() = lazyRepository.value
    /**
     * Created on first use, sharing mBuilder with this presenter.
     */
    private val lazyFileInfo = lazy { FileInfoListImpl(mBuilder) }
    val fileInfo: IFileInfo
        get() = lazyFileInfo.value

    fun loadList(fromDevice: Boolean) {
        // The repository, the file list and the callback all use mBuilder, so the load type is set
        // here before the action starts.
        mBuilder.loadType = if (fromDevice) 31 else 0
        ifViewAttached(ListLoadAction(fromDevice))
    }

    private inner class ListLoadAction(private val fromDevice: Boolean) : AbMvpPresenter.ViewAction<AlbumView> {
        override fun accept(view: AlbumView) {
            repository.fetchRecords(fromDevice).flatMap { list ->
                // From the device, the file list is initialised first and the loaded items are emitted afterwards
                if (fromDevice)
                    // Each emission of the initialisation is replaced by the fetched list, so the
                    // view gets nothing if the initialisation emits no value.
                    fileInfo.getInitList().flatMap { Observable.just(list) }
                else
                    Observable.just(list)
            }.subscribe(object : ObserverCallback<List<AlbumItem>>(mBuilder.build(view)) {
                override fun onNext(list: List<AlbumItem>) {
                    view.showAlbums(list)
                }
            })
        }

    }
}
