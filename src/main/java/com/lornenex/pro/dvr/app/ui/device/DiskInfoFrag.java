/*
 * Shows the total and free space of each SD card option as a list. The presenter is created with
 * the host activity. When the fragment reaches lazy init, it asks the presenter to load card info,
 * and the result comes back through the SdCardView callback showSdOptions, which passes the list
 * to the adapter. The RecyclerView and its adapter are created in initToolbar, so results can only
 * be shown once that has run.
 */
package com.lornenex.pro.dvr.app.ui.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.settings.SdCardPresenter;
import app.device.settings.SdCardView;

import com.lornenex.app.dvr.control.entity.SdCardInfo;
import com.lornenex.pro.dvr.app.base.BaseMVPFragment;
import com.lornenex.pro.dvr.app.base.BaseViewHolder;
import com.yqdvr.fc.app.R;

import core.format.app.helper.SizeFormatter;

import java.util.List;
import java.util.Objects;

public final class DiskInfoFrag extends BaseMVPFragment<SdCardView, SdCardPresenter> implements SdCardView {

    /**
     * Null until initToolbar runs; showSdOptions checks for that.
     */
    public DiskInfoListAdapter listAdapter;

    public RecyclerView rv_sd_info_list;

    @Override
    public SdCardPresenter createPresenter() {
        return new SdCardPresenter(_mActivity);
    }

    @Override
    public void showSdOptions(List<SdCardInfo.ListBean.OptionBean> list) {
        // A result that arrives before the adapter exists is dropped, not kept for later.
        if (listAdapter != null) {
            listAdapter.setData(list);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_sd_size_info;
    }

    @Override
    public void initToolbar() {
        super.initToolbar();

        rv_sd_info_list = findViewById(R.id.rv_sd_info_list);
        listAdapter = new DiskInfoListAdapter();
        rv_sd_info_list.setAdapter(listAdapter);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Loading starts here rather than in initToolbar, so it waits for the fragment's lazy-init
        // point in the lifecycle.
        getPresenter().loadSdCardInfo();
    }

    public final class DiskInfoListAdapter extends RecyclerView.Adapter<DiskInfoListAdapter.DiskInfoViewHolder> {

        public List<SdCardInfo.ListBean.OptionBean> data;

        public final List<SdCardInfo.ListBean.OptionBean> getData() {
            return data;
        }

        @Override
        public DiskInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sd_info, parent, false);
            return new DiskInfoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DiskInfoViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        public final void setData(List<SdCardInfo.ListBean.OptionBean> data) {
            // The list is held by reference, not copied, so later changes the caller makes to it
            // show up on the next rebind. notifyDataSetChanged rebinds every row.
            this.data = data;
            notifyDataSetChanged();
        }

        public final class DiskInfoViewHolder extends BaseViewHolder {

            public TextView titleView;
            public TextView totalSizeView;
            public TextView freeSizeView;

            public DiskInfoViewHolder(View itemView) {
                super(itemView);
                // requireNonNull makes a layout without these ids fail when the holder is created,
                // not later at bind time.
                titleView = Objects.requireNonNull(findViewById(R.id.tv_sd_title));
                totalSizeView = Objects.requireNonNull(findViewById(R.id.tv_total_size));
                freeSizeView = Objects.requireNonNull(findViewById(R.id.tv_free_size));
            }

            @Override
            public void bind(int position) {
                // Total and free sizes go through SizeFormatter with the same flag, so both use
                // one format. Any failure, such as a null list, is printed and leaves the row with
                // its previous text.
                try {
                    SdCardInfo.ListBean.OptionBean optionBean = getData().get(position);
                    titleView.setText(optionBean.getName());
                    totalSizeView.setText(SizeFormatter.formatSize(optionBean.getTotalSize(), true));
                    freeSizeView.setText(SizeFormatter.formatSize(optionBean.getFreeSize(), true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
