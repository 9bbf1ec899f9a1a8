/*
 * Adapts a list of device setting items to three row kinds: a divider, a name with a value, and a
 * name with a value plus an optional arrow. getItemViewType maps each item's ItemType to a
 * view-type code, and onCreateViewHolder inflates the layout that matches. Every holder reads its
 * item from the adapter's current list by position when bound. Row taps go to the single listener
 * set with setClickListener, and replacing the list through setItems rebinds every row.
 */
package com.lornenex.pro.dvr.app.ui.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dvr.callback.ItemClickListener;

import com.lornenex.app.dvr.control.entity.DeviceSettingItemInfo;
import com.lornenex.app.dvr.control.entity.ItemType;
import com.lornenex.pro.dvr.app.base.BaseViewHolder;
import com.yqdvr.fc.app.R;

import java.util.List;
import java.util.Objects;

public final class SettingListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final Companion Companion = new Companion();

    /**
     * May be null; getItemCount then reports 0, so the binding methods are not reached for a null
     * list.
     */
    public List<DeviceSettingItemInfo> items;

    /**
     * Shared by every row holder and read at tap time, so setting it late still takes effect.
     */
    public ItemClickListener<DeviceSettingItemInfo> clickListener;

    public final ItemClickListener<DeviceSettingItemInfo> getClickListener() {
        return clickListener;
    }

    public final List<DeviceSettingItemInfo> getItems() {
        return items;
    }

    public final void setClickListener(ItemClickListener<DeviceSettingItemInfo> clickListener) {
        this.clickListener = clickListener;
    }

    public final void setItems(List<DeviceSettingItemInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // These codes must match the cases in onCreateViewHolder: DIVIDER is 0, TXT is 2, and
        // every other type returns 1 and gets the icon layout. For example, a TXT_ARROW item falls
        // to default and returns 1.
        switch (items.get(position).getType()) {
            case DIVIDER:
                return 0;
            case TXT:
                return 2;
            default:
                return 1;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                View divider = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_divider, parent, false);
                return new DividerHolder(divider);
            }
            case 2: {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_value, parent, false);
                return new TxtViewHolder(item);
            }
            // Reached for code 1 and for any other code.
            default: {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_icon, parent, false);
                return new TxtIconViewHolder(item);
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Guards against a layout that lacks the view, where findViewById returned null.
     */
    public final void setViewVisibility(View v, int value) {
        if (v != null) {
            v.setVisibility(value);
        }
    }

    /**
     * Base row for a name and a value. TxtIconViewHolder extends it, so icon rows get the same
     * click handling and the same text binding.
     */
    public class TxtViewHolder extends BaseViewHolder {

        public TextView nameView;
        public final TextView valueView;

        public TxtViewHolder(View itemView) {
            super(itemView);
            nameView = Objects.requireNonNull(findViewById(R.id.tv_setting_name));
            valueView = Objects.requireNonNull(findViewById(R.id.setting_value));

            // The list and position are read at tap time, so clicks follow later setItems calls.
            // Null entries, a missing listener and an unknown position (rows being rebound) are
            // ignored.
            itemView.setOnClickListener(view -> {
                List<DeviceSettingItemInfo> list = getItems();
                if (list != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    DeviceSettingItemInfo info = list.get(getAdapterPosition());
                    if (info != null) {
                        ItemClickListener<DeviceSettingItemInfo> listener = getClickListener();
                        if (listener != null) {
                            listener.onItemClick(info, getAdapterPosition(), view);
                        }
                    }
                }
            });
        }

        @Override
        public void bind(int position) {
            // The name and value are copied as they are from the item.
            DeviceSettingItemInfo deviceSettingItemInfo = getItems().get(position);

            nameView.setText(deviceSettingItemInfo.getItemName());
            valueView.setText(deviceSettingItemInfo.getItemValue());
        }
    }

    public class TxtIconViewHolder extends TxtViewHolder {

        /**
         * This initialiser runs after the TxtViewHolder constructor, so itemView is already set.
         * The result can be null, which setViewVisibility tolerates.
         */
        public ImageView arrowView = findViewById(R.id.iv_setting_arrow);

        public TxtIconViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            // One layout serves TXT_ARROW and every other non-TXT, non-divider type, and only
            // TXT_ARROW shows the arrow. GONE removes the arrow from the layout instead of keeping
            // its space.
            if (getItems().get(position).getType() == ItemType.TXT_ARROW) {
                setViewVisibility(arrowView, View.VISIBLE);
            } else {
                setViewVisibility(arrowView, View.GONE);
            }
        }
    }

    public final class DividerHolder extends BaseViewHolder {

        public DividerHolder(View itemView) {
            super(itemView);
        }

        /**
         * Divider rows have no data to show.
         */
        @Override
        public void bind(int position) {
        }
    }

    public static final class Companion {
    }
}
