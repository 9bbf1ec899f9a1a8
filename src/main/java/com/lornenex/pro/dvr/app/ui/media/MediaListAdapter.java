/*
 * Shows a list of LocalFileInfo entries in a RecyclerView with pinned headers, using three row
 * kinds chosen by each entry's content type: 1 is a group header, 3 is an empty placeholder, and
 * any other value is a media row. The caller passes the list to setFileList, and each view holder
 * reads its own entry from that list when it binds. removeItem changes the same list under a lock
 * and adds a placeholder entry when the list becomes empty. Images are loaded through one shared
 * Glide request that is bound to the fragment. Thumbnail clicks are sent to the click listener.
 */
package com.lornenex.pro.dvr.app.ui.media;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.kit.core.app.common.GlideApp;
import com.kit.core.app.common.GlideRequest;
import app.dvr.callback.ItemClickListener;

import com.lornenex.app.dvr.control.entity.LocalFileInfo;
import com.lornenex.pro.dvr.app.base.BaseViewHolder;
import com.yqdvr.fc.app.R;
import com.lordenor.lib.widget.PinnedHeaderAdapter;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class MediaListAdapter extends PinnedHeaderAdapter<BaseViewHolder> {
    /**
     * The adapter keeps the caller's list reference, so removals and the added placeholder entry
     * change the caller's list directly.
     */
    public List<LocalFileInfo> fileList;
    /**
     * When true, media rows load the entry's thumbnail URL; when false they load its local path.
     */
    public final boolean showThumbnail;
    public final MediaListFrag fragment;
    public ItemClickListener<LocalFileInfo> clickListener;
    /**
     * Built once and reused for every row, so each load gets the same placeholder and centre crop.
     */
    public final GlideRequest<Bitmap> thumbnailRequest;
    /**
     * A value of 0 selects the movie empty state; any other value selects the photo empty state.
     */
    public final int mediaType;
    /**
     * Only removeItem takes this lock.
     */
    public final ReentrantLock lock;

    public MediaListAdapter(boolean showThumbnail, int mediaType, MediaListFrag frag) {
        this.showThumbnail = showThumbnail;
        this.mediaType = mediaType;
        this.fragment = frag;
        this.thumbnailRequest = GlideApp.with(frag)
                .asBitmap()
                .placeholder(R.drawable.shape_place_holder)
                .centerCrop();
        lock = new ReentrantLock();
    }

    public final List<LocalFileInfo> getFileList() {
        return this.fileList;
    }

    public final boolean getShowThumbnail() {
        return this.showThumbnail;
    }

    public final MediaListFrag getFragment() {
        return this.fragment;
    }

    public final ItemClickListener<LocalFileInfo> getClickListener() {
        return this.clickListener;
    }

    public final int getMediaType() {
        return this.mediaType;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each holder type reads its own entry from fileList at this position.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        List<LocalFileInfo> list = this.fileList;
        // A list that has not been set counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView.NO_POSITION maps to type 0 rather than indexing the list.
        if (position == RecyclerView.NO_POSITION) {
            return 0;
        }
        List<LocalFileInfo> list = this.fileList;
        // An empty list reports type 0, which onCreateViewHolder maps to the media row layout.
        if (list != null && list.size() == 0) {
            return 0;
        }
        List<LocalFileInfo> list2 = this.fileList;
        // Type 1 is a header, type 3 is the empty placeholder, and any other value is a media row.
        return list2.get(position).getContentType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates a header, type 3 inflates the empty placeholder, and every other type
        // inflates a media row.
        if (viewType == 1) {
            LayoutInflater from = LayoutInflater.from(parent.getContext());
            View inflate = from.inflate(R.layout.item_media_header, parent, false);
            return new GroupAlbumViewHolder(inflate);
        } else if (viewType != 3) {
            LayoutInflater from2 = LayoutInflater.from(parent.getContext());
            View inflate2 = from2.inflate(R.layout.item_media_view, parent, false);
            return new AlbumViewHolder(inflate2);
        } else {
            LayoutInflater from3 = LayoutInflater.from(parent.getContext());
            View inflate3 = from3.inflate(R.layout.item_media_local_empty, parent, false);
            return new EmptyViewHolder(inflate3);
        }
    }

    public final void removeItem(int position) {
        // The lock serialises removals. Any exception, such as an out-of-range position, is logged
        // and swallowed, and the finally block always releases the lock.
        try {
            lock.lock();
            if (position != RecyclerView.NO_POSITION) {
                List<LocalFileInfo> list = this.fileList;
                list.remove(position);
                // The same index is reported right after the removal, so the RecyclerView animates
                // out the row that was removed.
                notifyItemRemoved(position);
                List<LocalFileInfo> list2 = this.fileList;
                // For example, removing the only entry at position 0 leaves an empty list. A
                // content-type 3 entry is then added and the whole list is refreshed, so the
                // empty-state row appears.
                if (list2.isEmpty()) {
                    // Shows the empty placeholder once the last item is gone
                    LocalFileInfo localFileInfo = new LocalFileInfo();
                    localFileInfo.setContentType(3);
                    List<LocalFileInfo> list3 = this.fileList;
                    list3.add(localFileInfo);
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            Log.e("TAG", "removeItem: " + position, e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isPinnedPosition(int position) {
        // Header rows (type 1) are the rows that PinnedHeaderAdapter keeps pinned.
        return getItemViewType(position) == 1;
    }

    public final void setFileList(List<LocalFileInfo> list) {
        this.fileList = list;
        // The whole list is replaced, so a full refresh is used instead of item-level
        // notifications.
        notifyDataSetChanged();
    }

    public final void setClickListener(ItemClickListener<LocalFileInfo> listener) {
        this.clickListener = listener;
    }

    public final class GroupAlbumViewHolder extends BaseViewHolder {
        public TextView timeTitle = findView(R.id.time_title);

        public GroupAlbumViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position) {
            List<LocalFileInfo> fileList = MediaListAdapter.this.getFileList();
            LocalFileInfo localFileInfo = fileList.get(position);
            TextView textView = this.timeTitle;
            if (textView != null) {
                // Headers show only the entry's group name.
                textView.setText(localFileInfo.getFileGroupName());
            }
        }
    }

    public final class EmptyViewHolder extends BaseViewHolder {
        public final ImageView emptyImage;
        public TextView tipText;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            this.emptyImage = findView(R.id.iv_empty_img);
            this.tipText = findView(R.id.tv_no_media_tip);
        }

        @Override
        public void bind(int position) {
            // If the tip view is missing, the whole bind is skipped, including the image.
            TextView textView = this.tipText;
            if (textView != null) {
                String hint;
                if (MediaListAdapter.this.getMediaType() == 0) {
                    // The empty icon uses the shared request too, so it also gets the placeholder
                    // and centre crop.
                    thumbnailRequest.load(R.drawable.icon_no_movie).into(this.emptyImage);
                    hint = MediaListAdapter.this.getFragment().getResources().getString(R.string.album_no_movie_hint);
                } else {
                    thumbnailRequest.load(R.drawable.icon_no_photo).into(this.emptyImage);
                    hint = MediaListAdapter.this.getFragment().getResources().getString(R.string.album_no_photo_hint);
                }
                textView.setText(hint);
            }
        }
    }

    public final class AlbumViewHolder extends BaseViewHolder {
        public final ImageView checkbox;
        public final FrameLayout checkboxCover;
        public final ImageView downloadStatus;
        public final FrameLayout bottomLayout;
        public final TextView lengthText;
        public final ImageView thumbnail;
        public final ImageView lockIcon;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = findView(R.id.iv_media_thumbnail);
            this.checkbox = findView(R.id.album_checkbox);
            this.bottomLayout = findView(R.id.fl_bottom_);
            this.lengthText = findView(R.id.album_length);
            this.checkboxCover = findView(R.id.album_checkbox_cover);
            this.lockIcon = findView(R.id.album_lock);
            this.downloadStatus = findView(R.id.album_download_status);
            // Only a tap on the thumbnail reports a click, not a tap anywhere on the row.
            this.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    List<LocalFileInfo> fileList = MediaListAdapter.this.getFileList();
                    LocalFileInfo localFileInfo = null;
                    // The position is unknown (-1) while the row is removed or the list rebound.
                    if (fileList != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        localFileInfo = fileList.get(getAdapterPosition());
                    }
                    // Entries without a file time or a size unit produce no click callback.
                    if (!(localFileInfo == null || localFileInfo.getFileTime() == null || localFileInfo.getFileSizeUnit() == null)) {
                        ItemClickListener<LocalFileInfo> clickListener = MediaListAdapter.this.getClickListener();
                        if (clickListener != null) {
                            clickListener.onItemClick(localFileInfo, getAdapterPosition(), view);
                        }
                    }
                }
            });
        }

        @Override
        public void bind(int position) {
            List<LocalFileInfo> fileList = MediaListAdapter.this.getFileList();
            LocalFileInfo localFileInfo = fileList.get(position);
            // Status 1 shows the lock icon. INVISIBLE keeps the icon's space in the layout.
            this.lockIcon.setVisibility(localFileInfo.getStatus() == 1 ? View.VISIBLE : View.INVISIBLE);
            this.downloadStatus.setVisibility(localFileInfo.getFileState() == 2 ? View.VISIBLE : View.INVISIBLE);
            // In edit mode the checkbox and its cover are shown. Otherwise the cover is removed
            // from the layout, while the checkbox stays INVISIBLE and keeps its space.
            if (localFileInfo.getEditEnable()) {
                this.checkbox.setVisibility(View.VISIBLE);
                this.checkboxCover.setVisibility(View.VISIBLE);
            } else {
                this.checkboxCover.setVisibility(View.GONE);
                this.checkbox.setVisibility(View.INVISIBLE);
            }
            // The selected state is applied even when the checkbox is hidden, so it is already
            // correct when edit mode turns on.
            this.checkbox.setSelected(localFileInfo.getSelected());
            if (MediaListAdapter.this.getShowThumbnail()) {
                thumbnailRequest.load(localFileInfo.getThumbnailUrl()).into(this.thumbnail);
            } else {
                thumbnailRequest.load(localFileInfo.getLocalPath()).into(this.thumbnail);
            }
            // The length text shows the entry's file time.
            this.lengthText.setText(localFileInfo.getFileTime());
        }
    }
}
