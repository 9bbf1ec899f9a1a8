/*
 * Shows a bottom-sheet dialog that offers file copy and file move, and reports the chosen action
 * to a listener. The action list and its RecyclerView adapter are both built lazily on first
 * access. The adapter reads its row count and titles from that list. Each row's click handler
 * looks up the item at its adapter position and passes it to whatever listener is set at click
 * time. Tapping fl_parent_view dismisses the dialog without choosing anything.
 */
package com.lornenex.pro.dvr.app.ui.media;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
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

import com.lornenex.pro.dvr.app.widget.MyBottomSheetDialog;
import com.yqdvr.fc.app.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 操作确定对话框
 */
public final class AlbumFileOperationActionFrag extends AppCompatDialogFragment {
	/**
	 * Built on the first getActionItems call. The factory calls getResources, which needs the
	 * fragment attached to a context, so the list must not be read before attachment.
	 */
	public final Lazy<ArrayList<ActionItem>> actionItems;
	public final Lazy<ActionListAdapter> adapter;
	public RecyclerView recyclerView;
	public ActionSelectListener listener;

	/** 构造函数，延迟创建操作项列表和适配器 */
	public AlbumFileOperationActionFrag() {
		// The order here sets the row order: copy at position 0 and move at 1. Row clicks index
		// into the list by these positions.
		actionItems = LazyKt.lazy(new Function0<ArrayList<ActionItem>>() {
			@Override
			public ArrayList<ActionItem> invoke() {
				ActionItem[] items = new ActionItem[2];
				String copyName = getResources().getString(R.string.file_copy);
				items[0] = new ActionItem(R.id.file_copy, copyName);
				String moveName = getResources().getString(R.string.file_Move);
				items[1] = new ActionItem(R.id.file_move, moveName);
				return CollectionsKt.arrayListOf(items);
			}
		});
		adapter = LazyKt.lazy(new Function0<ActionListAdapter>() {
			@Override
			public ActionListAdapter invoke() {
				return new ActionListAdapter();
			}
		});
	}

	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		// Replaces the default dialog with the app's bottom-sheet dialog, which then hosts the
		// layout returned from onCreateView.
		return new MyBottomSheetDialog(requireContext());
	}

	/** 操作项 */
	public static final class ActionItem {

		/** 操作项ID */
		public final int itemId;

		/** 操作项名称 */
		public final String itemName;

		/** 主构造函数 */
		public ActionItem(int itemId, String itemName) {
			this.itemId = itemId;
			this.itemName = itemName;
		}

		/** 获取操作项ID */
		public final int getItemId() {
			return itemId;
		}

		/** 获取操作项名称 */
		public final String getItemName() {
			return itemName;
		}

		/** equals方法 */
		@Override
		public boolean equals(Object obj) {

			// 如果obj和this相同,返回true
			if (this == obj) {
				return true;
			}
			if (obj instanceof ActionItem) {
				ActionItem other = (ActionItem) obj;
				// Items are equal when both the id and the name match; two null names count as
				// equal through Objects.equals.
				if (itemId == other.itemId && Objects.equals(itemName, other.itemName)) {
					return true;
				}
			}
			return false;
		}

	/** hashCode方法 */
	@Override
	public int hashCode() {

		int result = itemId;
		String str = itemName;
		// Combines the id and the name hash with the usual factor of 31; for example, id 5 with a
		// null name gives 5*31+0 = 155.
		result = result * 31 + (str != null ? str.hashCode() : 0);

		/** 返回结果 */
		return result;
	}

	/** toString方法 */
	@Override
	public String toString() {
		return "ActionItem(itemId=" + itemId + ", itemName=" + itemName + ")";
	}

	}

	/** 操作选择监听器 */
	public interface ActionSelectListener {

		/** 操作选择 */
		void onActionSelected(ActionItem item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_album_file_operation, container);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = view.findViewById(R.id.recycler_action_list);
		FrameLayout frameLayout = view.findViewById(R.id.fl_parent_view);

		// 设置适配器
		recyclerView.setAdapter(getAdapter());
		// Vertical, so dividers are drawn between rows.
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
		Drawable drawable = ContextCompat.getDrawable(requireContext(), R.drawable.setting_divider);
		// Throws NullPointerException if the divider drawable cannot be loaded, instead of adding
		// a divider with no drawable.
		Objects.requireNonNull(drawable);
		dividerItemDecoration.setDrawable(drawable);
		recyclerView.addItemDecoration(dividerItemDecoration);
		// A tap on fl_parent_view closes the sheet without calling the listener.
		frameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				dismiss();
			}
		});
	}

	public final ArrayList<ActionItem> getActionItems() {
		return actionItems.getValue();
	}

	public final ActionListAdapter getAdapter() {
		return adapter.getValue();
	}

	public final ActionSelectListener getListener() {
		return listener;
	}

	public final void setListener(ActionSelectListener listener) {
		this.listener = listener;
	}

	/** 操作列表适配器 */
	public final class ActionListAdapter extends RecyclerView.Adapter<ActionViewHolder> {
		@Override
		public void onBindViewHolder(ActionViewHolder holder, int position) {
			// Any failure while binding a row is only printed, and that row keeps its text as
			// inflated.
			try {
				TextView textView = holder.getTextView();
				if (textView != null) {
					textView.setText(getActionItems().get(position).getItemName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_operation, parent, false);

			// 返回视图持有者
			return new ActionViewHolder(inflate);
		}

		@Override
		public int getItemCount() {
			// Matches the size of the lazy list, which the factory fills with two items.
			return getActionItems().size();
		}
	}

	/** 操作视图持有者 */
	public final class ActionViewHolder extends RecyclerView.ViewHolder {
		public TextView textView;

		public ActionViewHolder(View itemView) {
			super(itemView);

			// 获取视图
			this.textView = itemView.findViewById(R.id.tv_item_info);

			// 设置监听事件
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					// The listener is read at click time, so setListener still takes effect after
					// the rows exist. With no listener, a click does nothing.
					ActionSelectListener listener = getListener();
					if (listener != null) {
						listener.onActionSelected(getActionItems().get(getAdapterPosition()));
					}
				}
			});
		}

		/** 获取TextView */
		public final TextView getTextView() {
			return textView;
		}

	}
}
