package app.mvp.load;

import com.lordenor.lib.mvp.MvpView;

/**
 * View side of DataPresenter.
 */
public interface DataView extends MvpView {
    /**
     * Receives whether the privacy statement was accepted, as stored at load time.
     */
    public void showResult(boolean accepted);
}
