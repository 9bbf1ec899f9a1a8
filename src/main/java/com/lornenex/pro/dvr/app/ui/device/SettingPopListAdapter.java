/*
 * Lists the options of one WiFi menu entry and marks the selected ones with a check. Every row is
 * built from the same layout. Each row binds by looking up its position in the adapter's current
 * list and reports taps to the single listener set with setListener. setItems swaps in a new list
 * and rebinds every row.
 */
package com.lornenex.pro.dvr.app.ui.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dvr.callback.ItemClickListener;

import com.lornenex.app.dvr.control.entity.WiFiMenuInfo;
import com.lornenex.pro.dvr.app.base.BaseViewHolder;
import com.yqdvr.fc.app.R;

import java.util.List;
import java.util.Objects;

public final class SettingPopListAdapter extends RecyclerView.Adapter<SettingPopListAdapter.SettingViewHolder> {

    /**
     * May be null, in which case getItemCount reports 0.
     */
    public List<WiFiMenuInfo.ItemBean.MenuListBean.OptionBean> items;

    public ItemClickListener<WiFiMenuInfo.ItemBean.MenuListBean.OptionBean> listener;

    public final ItemClickListener<WiFiMenuInfo.ItemBean.MenuListBean.OptionBean> getListener() {
        return listener;
    }

    public final List<WiFiMenuInfo.ItemBean.MenuListBean.OptionBean> getItems() {
        return items;
    }

    public final void setListener(ItemClickListener<WiFiMenuInfo.ItemBean.MenuListBean.OptionBean> listener) {
        this.listener = listener;
    }

    public final void setItems(List<WiFiMenuInfo.ItemBean.MenuListBean.OptionBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.pop_item_setting_value, parent, false);
        return new SettingViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, int position) {
        holder.bind(position);
    }

    public final class SettingViewHolder extends BaseViewHolder {

        public final ImageView checkView;
        public final TextView valueView;

        public SettingViewHolder(View itemView) {
            super(itemView);
            // Both views are required, so a layout without them fails when the holder is created.
            checkView = Objects.requireNonNull(findViewById(R.id.item_check));
            valueView = Objects.requireNonNull(findViewById(R.id.item_value));

            // The listener and list are read at tap time. Nothing happens while no listener is
            // set, or while the row's position is unknown (the list is being rebound).
            itemView.setOnClickListener(view -> {
                ItemClickListener<WiFiMenuInfo.ItemBean.MenuListBean.OptionBean> clickListener = getListener();
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    List<WiFiMenuInfo.ItemBean.MenuListBean.OptionBean> list = getItems();
                    // The tapped option is read from the list at the current adapter position, so
                    // it matches what the row shows even after rows move.
                    clickListener.onItemClick(list.get(getAdapterPosition()), getAdapterPosition(), view);
                }
            });
        }

        @Override
        public void bind(int position) {
            try {
                WiFiMenuInfo.ItemBean.MenuListBean.OptionBean optionBean = getItems().get(position);
                // INVISIBLE rather than GONE keeps the check's space in the layout whether or not
                // it is shown.
                int v = optionBean.isSelected() ? View.VISIBLE : View.INVISIBLE;
                checkView.setVisibility(v);
                // The row text is the option's id. Any exception while binding is caught with
                // nothing logged, which leaves the row as it was.
                valueView.setText(optionBean.getId());
            } catch (Exception e) {
            }
        }
    }
}
