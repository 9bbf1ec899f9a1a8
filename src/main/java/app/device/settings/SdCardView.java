/*
 * Receives the SD-card option list that SdCardPresenter fetches.
 */
package app.device.settings;

import com.lornenex.app.dvr.control.entity.SdCardInfo;
import com.lordenor.lib.mvp.MvpView;

import java.util.List;

public interface SdCardView extends MvpView {

    void showSdOptions(List<SdCardInfo.ListBean.OptionBean> list);
}
