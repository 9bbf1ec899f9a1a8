/*
 * A PrivacyDelegate built lazily from the presenter's mBuilder backs both operations: loadData
 * reads the stored acceptance flag and hands it to the attached view, and acceptPrivacy stores the
 * flag through the same delegate.
 */
package app.mvp.load;

import android.content.Context;

import app.dvr.download.DeviceStateListener;
import app.dvr.download.PrivacyDelegate;

import mvp.presenter.BasePresenter;

import com.lordenor.lib.mvp.AbMvpPresenter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Presenter that answers a load request by telling the attached view whether the privacy
 * statement was accepted.
 */
public final class DataPresenter extends BasePresenter<DataView> {
    public final Lazy helper;

    public DataPresenter(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // Creation waits until the first getHelper call, so mBuilder is read then and not while
        // the constructor runs. The null check throws if mBuilder is still unset at that moment.
        this.helper = LazyKt.lazy(new Function0<PrivacyDelegate>() {
            @Override
            public final PrivacyDelegate invoke() {
                Intrinsics.checkNotNullExpressionValue(mBuilder, "mBuilder");
                return new PrivacyDelegate(mBuilder);
            }
        });
    }

    /**
     * The delegate is exposed as a DeviceStateListener. isPrivacyAccepted and acceptPrivacy are
     * the only calls made on it in this class.
     */
    public final DeviceStateListener getHelper() {
        return (DeviceStateListener) helper.getValue();
    }

    public final void loadData() {
        // The load type is set before the view check, so it changes even when the view action does
        // not run.
        this.mBuilder.setLoadType(0);
        ifViewAttached(new AbMvpPresenter.ViewAction<DataView>() {
            @Override
            public final void accept(DataView dataView) {
                Intrinsics.checkNotNullParameter(dataView, "view");
                // The flag is read when the action runs, so the view sees the value stored at that
                // moment.
                dataView.showResult(getHelper().isPrivacyAccepted());
            }
        });
    }

    /**
     * Only stores the acceptance through the helper; the view is not notified here.
     */
    public final void acceptPrivacy() {
        getHelper().acceptPrivacy();
    }
}
