/*
 * Adapts a list of comments for a RecyclerView, showing a single empty-state row when the list is
 * null or empty. setAllItems hands over the backing list, which is stored by reference, so the add
 * and remove methods mutate the caller's list in place. Each change then picks either a full
 * refresh or a targeted notification. Each change also ends in onLoadingFinished, which tells the
 * registered CommentsListener.
 */
package com.sydato.android.feed.ui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.models.feed.card.Comment;

import java.util.Iterator;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_COMMENT = 0;
    private static final int VIEW_TYPE_EMPTY = 1;

    private List<Comment> mCommentList;
    private CommentsListener mCommentsListener;

    public void addItem(Comment comment) {
        // A position of -1 appends the comment and always triggers a full refresh instead of a
        // targeted insert.
        addItem(comment, -1);
    }

    public void addItem(Comment comment, int postion) {
        if (mCommentList != null) {
            int adjustedPosition = postion;
            // Out-of-range positions are clamped to the end: with 3 comments, position 7 becomes
            // 3.
            if (postion < 0 || postion > mCommentList.size()) {
                adjustedPosition = mCommentList.size();
            }

            // Checked before adding because when the list was empty, the single empty row becomes
            // a comment row, which a targeted insert cannot describe.
            boolean shouldNotify = shouldShowEmptyView();
            mCommentList.add(adjustedPosition, comment);
            if (shouldNotify || postion == -1) {
                notifyDataSetChanged();
            } else {
                notifyItemInserted(adjustedPosition);
            }
            onLoadingFinished();
        }
    }

    /**
     * The position is not clamped, so it must lie within 0..size, or List.add throws.
     */
    public void addItems(List<Comment> comments, int position) {
        boolean shouldNotify = shouldShowEmptyView();
        for (int i = 0; i < comments.size(); i++) {
            if (mCommentList != null) {
                mCommentList.add(position + i, comments.get(i));
            }
        }

        if (mCommentList != null) {
            // The row just before the insertion point is re-bound, since its last-row flag may
            // change. For example, position 3 re-binds row 2, while position 0 re-binds row 0.
            int offset = position > 0 ? position - 1 : position;
            if (shouldNotify) {
                notifyDataSetChanged();
            } else {
                notifyItemChanged(offset);
                notifyItemRangeInserted(position, comments.size());
            }
            onLoadingFinished();
        }
    }

    public List<Comment> getAllItems() {
        return mCommentList;
    }

    public Comment getItem(int position) {
        // Returns null for positions past the end and for null entries.
        if (mCommentList == null || mCommentList.size() <= position || mCommentList.get(position) == null) return null;
        return mCommentList.get(position);
    }

    @Override
    public int getItemCount() {
        // An empty or missing list still reports one row, so the empty view can be drawn.
        if (mCommentList == null || shouldShowEmptyView()) {
            return 1;
        } else {
            return mCommentList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries and positions beyond the list are drawn as the empty view.
        if (mCommentList == null || position >= mCommentList.size() || mCommentList.get(position) == null) {
            return VIEW_TYPE_EMPTY;
        } else {
            return VIEW_TYPE_COMMENT;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The second argument marks the last row, which is why inserts and removals also re-bind
        // the neighbouring row.
        if (getItemViewType(position) == VIEW_TYPE_COMMENT && holder instanceof ViewHolderComment) {
            ((ViewHolderComment) holder).configure(mCommentList.get(position), position == getItemCount() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_COMMENT:
                return new ViewHolderComment(parent);
            default:
                return new ViewHolderEmpty(parent, R.layout.view_empty_comments);
        }
    }

    protected void onFinishedSettingAllItems() {
        notifyDataSetChanged();
        onLoadingFinished();
    }

    protected void onLoadingFinished() {
        if (mCommentsListener != null) {
            mCommentsListener.onCommentsLoaded();
        }
    }

    public void removeItem(int position) {
        if (mCommentList == null || position >= mCommentList.size()) {
            return;
        }
        // Computed before removal: with 4 rows, removing row 3 makes row 2 the new last row, so
        // row 2 is re-bound below.
        boolean shouldNotify = position == getItemCount() - 1;
        mCommentList.remove(position);
        // If the list is now empty, the item count stays at 1 for the empty row, so only a full
        // refresh keeps the counts consistent.
        if (shouldShowEmptyView()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
        }
        if (shouldNotify && position > 0) {
            notifyItemChanged(position - 1);
        }
        onLoadingFinished();
    }

    public void removeItem(Comment comment) {
        if (mCommentList == null) {
            return;
        }
        // Iterating with an explicit iterator allows removal mid-loop without a
        // ConcurrentModificationException, and every non-null equal comment is removed.
        Iterator<Comment> iterator = mCommentList.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            Comment current = iterator.next();
            if (current != null && current.equals(comment)) {
                boolean shouldNotify = i == getItemCount() - 1;
                iterator.remove();
                if (shouldShowEmptyView()) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(i);
                }
                if (shouldNotify && i > 0) {
                    notifyItemChanged(i - 1);
                }
                onLoadingFinished();
            }
            i++;
        }
    }

    public void removeItemsInRange(int position, int count) {
        if (mCommentList != null) {
            // Clearing the subList view removes count elements from the backing list, so the whole
            // range must lie inside the list.
            mCommentList.subList(position, position + count).clear();
        }
        if (mCommentList != null) {
            int offset = position > 0 ? position - 1 : position;
            if (shouldShowEmptyView()) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeRemoved(position, count);
                notifyItemChanged(offset);
            }
            onLoadingFinished();
        }
    }

    public void setAllItems(List<Comment> comments) {
        // Passing null is allowed and leaves the adapter showing only the empty row.
        mCommentList = comments;
        onFinishedSettingAllItems();
    }

    public void setCommentsListener(CommentsListener listener) {
        mCommentsListener = listener;
    }

    protected boolean shouldShowEmptyView() {
        return mCommentList == null || mCommentList.isEmpty();
    }

    /**
     * Called after the list is set and after every successful add or remove.
     */
    public interface CommentsListener {
        public void onCommentsLoaded();
    }
}
