/*
 * Shows a bottom-sheet list of SD card options and reports the one tapped. Callers build it
 * through newInstance, which stores the list in the fragment arguments under ARG_LIST. onCreate
 * reads that list back into dataList, and the inner FormatListAdapter both renders rows and
 * handles clicks against that same field. A row tap hands its option to the listener set with
 * setListener, while the cancel label and the surrounding frame only dismiss. The list travels in
 * the arguments Bundle, so it is restored when the fragment is recreated, but the listener is a
 * plain field and must be set again.
 */
package com.lornenex.pro.dvr.app.ui.device;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.lornenex.app.dvr.control.entity.SdCardInfo;
import com.lornenex.pro.dvr.app.widget.MyBottomSheetDialog;
import com.yqdvr.fc.app.R;

import java.util.ArrayList;
import java.util.Objects;

public final class DiskFormatDialogFrag extends AppCompatDialogFragment {
    private static final String ARG_LIST = "data_list_";

    public static final Companion Companion = new Companion();

    /**
     * Read directly by the adapter on every bind and click, not copied into it.
     */
    public ArrayList<SdCardInfo.ListBean.OptionBean> dataList;

    /**
     * While this is null, row taps do nothing; see the item click handler.
     */
    public OnFormatSelectedListener listener;

    public TextView tv_cancel;
    public FrameLayout fl_parent_view;

    public final OnFormatSelectedListener getListener() {
        return listener;
    }

    public final void setListener(OnFormatSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // A missing arguments Bundle and a missing key both leave dataList null.
        dataList = arguments != null ? arguments.getParcelableArrayList(ARG_LIST) : null;

        // With no list there is nothing to choose, so the dialog closes itself; getItemCount also
        // treats null as an empty list.
        if (dataList == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Swapping in this dialog class is what gives the bottom-sheet presentation, and the
        // fragment sets the view from onCreateView as its content.
        return new MyBottomSheetDialog(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_sd_card_selected, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tv_cancel = view.findViewById(R.id.tv_cancel);
        fl_parent_view = view.findViewById(R.id.fl_parent_view);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_format_list);

        recyclerView.setAdapter(new FormatListAdapter());

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // requireNonNull fails at once if the divider drawable cannot be loaded, instead of
        // passing null to setDrawable.
        itemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(requireContext(), R.drawable.setting_divider)));
        recyclerView.addItemDecoration(itemDecoration);

        // Cancel only dismisses, and the listener is not called, so the caller sees no selection.
        tv_cancel.setOnClickListener(v -> dismiss());
        // Tapping outside the list behaves like cancel
        fl_parent_view.setOnClickListener(v -> tv_cancel.performClick());
    }

    public interface OnFormatSelectedListener {
        void onFormatSelected(SdCardInfo.ListBean.OptionBean optionBean);
    }

    /** The Kotlin callers' form of Companion.newInstance. */
    public static DiskFormatDialogFrag newInstance(ArrayList<SdCardInfo.ListBean.OptionBean> list) {
        return Companion.newInstance(list);
    }

    public static final class Companion {
        /**
         * The list goes into the arguments rather than a constructor, so Android can recreate the
         * fragment with the same data.
         */
        public final DiskFormatDialogFrag newInstance(ArrayList<SdCardInfo.ListBean.OptionBean> list) {
            Bundle args = new Bundle();
            args.putParcelableArrayList(ARG_LIST, list);
            DiskFormatDialogFrag fragment = new DiskFormatDialogFrag();
            fragment.setArguments(args);
            return fragment;
        }
    }

    public final class FormatListAdapter extends RecyclerView.Adapter<FormatListAdapter.ItemViewHolder> {
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_operation, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            try {
                TextView infoView = holder.getInfoView();
                if (infoView != null) {
                    // The row text is the option's name. Any error, such as a position beyond the
                    // list, is printed and leaves the recycled row showing its old text.
                    infoView.setText(dataList.get(position).getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return dataList == null ? 0 : dataList.size();
        }

        public final class ItemViewHolder extends RecyclerView.ViewHolder {

            public TextView infoView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                infoView = itemView.findViewById(R.id.tv_item_info);
                // The position is looked up at tap time, so the option passed matches the row
                // currently shown. requireNonNull turns a null dataList into an exception rather
                // than a null argument to the listener.
                itemView.setOnClickListener(v -> {
                    OnFormatSelectedListener formatListener = getListener();
                    if (formatListener != null) {
                        SdCardInfo.ListBean.OptionBean optionBean =
                                dataList != null ? dataList.get(getAdapterPosition()) : null;
                        formatListener.onFormatSelected(Objects.requireNonNull(optionBean));
                    }
                });
            }

            public final TextView getInfoView() {
                return infoView;
            }
        }
    }
}
