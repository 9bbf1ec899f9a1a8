package app.mvp.load;

import com.lordenor.lib.mvp.MvpView;

/**
 * View side of DataPresenter.
 */
public interface DataView extends MvpView {
    /**
     * Receives the helper's readiness as reported at load time.
     */
    public void showResult(boolean ready);
}
