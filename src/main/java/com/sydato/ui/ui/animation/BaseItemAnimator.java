/*
 * Queues RecyclerView item animation requests and starts them in one batch in
 * runPendingAnimations: removals, then moves, then changes, then additions. Moves are animated
 * here by offsetting the view back to its old spot with a translation, then animating that
 * translation to zero. Add, remove and change animations come from subclasses through the abstract
 * Impl methods. isRunning covers both the queues and the running lists, so
 * dispatchFinishedWhenDone tells the RecyclerView once everything has ended. endAnimation and
 * endAnimations jump queued work to its end state and dispatch the finish callbacks.
 */
package com.sydato.ui.ui.animation;

import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * An item animator in the form of RecyclerView's DefaultItemAnimator (pending removals, moves, changes and
 * additions run in that order), whose subclasses supply the add, remove and change animations.
 * Moves translate the item back to where it was, then to zero.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    protected Interpolator interpolator = new LinearInterpolator();

    /**
     * Filled by the animate* calls, then emptied by runPendingAnimations or by endAnimation and
     * endAnimations.
     */
    protected ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    protected ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    protected ArrayList<MoveInfo> pendingMoves = new ArrayList<>();
    protected ArrayList<ChangeInfo> pendingChanges = new ArrayList<>();

    /**
     * In this class only moveAnimations is filled. isRunning checks all four lists, so a holder a
     * subclass adds must be removed when its animation ends. Otherwise the finished signal is
     * never dispatched.
     */
    protected ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    protected ArrayList<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();
    protected ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    protected ArrayList<RecyclerView.ViewHolder> changeAnimations = new ArrayList<>();

    protected static class MoveInfo {
        public RecyclerView.ViewHolder holder;
        /**
         * The from values already include any translation the view had when the move was
         * requested.
         */
        public int fromX, fromY, toX, toY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    protected static class ChangeInfo {
        public RecyclerView.ViewHolder oldHolder, newHolder;
        /** the translationX each holder ends at */
        public int toXOld, toXNew;

        public ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
        }
    }

    public BaseItemAnimator() {
    }

    public BaseItemAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * runPendingAnimations calls each Impl once per queued item. animateMoveImpl shows the
     * bookkeeping involved: track the holder, dispatch start and finish, untrack it, then call
     * dispatchFinishedWhenDone.
     */
    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    protected abstract void animateChangeImpl(ChangeInfo changeInfo);

    @Override
    public void runPendingAnimations() {
        if (pendingRemovals.isEmpty() && pendingMoves.isEmpty() && pendingChanges.isEmpty() && pendingAdditions.isEmpty()) {
            return;
        }

        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            animateRemoveImpl(holder);
        }
        pendingRemovals.clear();

        for (MoveInfo moveInfo : pendingMoves) {
            animateMoveImpl(moveInfo);
        }
        pendingMoves.clear();

        for (ChangeInfo changeInfo : pendingChanges) {
            animateChangeImpl(changeInfo);
        }
        pendingChanges.clear();

        for (RecyclerView.ViewHolder holder : pendingAdditions) {
            animateAddImpl(holder);
        }
        pendingAdditions.clear();
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        resetAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        resetAnimation(holder);
        // An addition starts invisible until its animation runs. If it is cut short, endAnimation
        // and endAnimations set alpha back to 1.
        holder.itemView.setAlpha(0);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // Adding the current translation turns from into the visual position, so an interrupted
        // move continues from where the view is drawn. It must be read before resetAnimation,
        // which can zero the translation. Example: fromY 100 with translationY -30 gives 70; toY
        // 200 then gives deltaY 130, so the view starts at translationY -130 and animates to 0.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        resetAnimation(holder);

        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // Nothing to travel: the move is reported finished at once, and false tells RecyclerView
        // that no pending animation was added.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }

        // Layout has already placed the view at its new position. The negative delta draws it at
        // the old one until animateMoveImpl brings the translation back to 0.
        view.setTranslationX(-deltaX);
        view.setTranslationY(-deltaY);
        pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    protected void animateMoveImpl(final MoveInfo moveInfo) {
        final RecyclerView.ViewHolder holder = moveInfo.holder;
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        moveAnimations.add(holder);
        animation.translationX(0).translationY(0)
                .setDuration(getMoveDuration())
                .setInterpolator(interpolator)
                .setListener(new VpaListenerAdapter() {
                    @Override
                    public void onAnimationStart(View view) {
                        dispatchMoveStarting(holder);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        // A cancelled move snaps to its final position instead of stopping
                        // part-way.
                        view.setTranslationX(0);
                        view.setTranslationY(0);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // Detaching the listener keeps it from receiving callbacks from later
                        // animations on the same view.
                        animation.setListener(null);
                        dispatchMoveFinished(holder);
                        moveAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        // The same holder on both sides means the item only changed position, so it is handled as
        // a plain move.
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
        }

        resetAnimation(oldHolder);
        if (newHolder != null) {
            resetAnimation(newHolder);
        }
        pendingChanges.add(new ChangeInfo(oldHolder, newHolder));
        return true;
    }

    /**
     * Ends any running animation of the holder's view
     */
    protected void resetAnimation(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder item) {
        View view = item.itemView;
        ViewCompat.animate(view).cancel();

        // The loop runs backwards so that removing index i does not skip the next entry.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (pendingMoves.get(i).holder == item) {
                view.setTranslationX(0);
                view.setTranslationY(0);
                dispatchMoveFinished(item);
                pendingMoves.remove(i);
            }
        }
        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = pendingChanges.get(i);
            if (changeInfo.oldHolder == item || changeInfo.newHolder == item) {
                // Both holders of the change are reset to alpha 1 and translationX 0, and each
                // gets its own finish callback. The boolean marks which holder is the old one.
                view.setAlpha(1);
                view.setTranslationX(0);
                dispatchChangeFinished(item, changeInfo.oldHolder == item);
                RecyclerView.ViewHolder other = changeInfo.oldHolder == item ? changeInfo.newHolder : changeInfo.oldHolder;
                if (other != null && other != item) {
                    other.itemView.setAlpha(1);
                    other.itemView.setTranslationX(0);
                    dispatchChangeFinished(other, other == changeInfo.oldHolder);
                }
                pendingChanges.remove(i);
            }
        }
        if (pendingRemovals.remove(item)) {
            view.setAlpha(1);
            dispatchRemoveFinished(item);
        }
        if (pendingAdditions.remove(item)) {
            view.setAlpha(1);
            view.setTranslationX(0);
            dispatchAddFinished(item);
        }

        dispatchFinishedWhenDone();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdditions.isEmpty() || !pendingChanges.isEmpty() || !pendingMoves.isEmpty()
                || !pendingRemovals.isEmpty() || !moveAnimations.isEmpty() || !removeAnimations.isEmpty()
                || !addAnimations.isEmpty() || !changeAnimations.isEmpty();
    }

    /**
     * Tells the RecyclerView when the last animation has ended
     */
    protected void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimations() {
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo moveInfo = pendingMoves.remove(i);
            moveInfo.holder.itemView.setTranslationX(0);
            moveInfo.holder.itemView.setTranslationY(0);
            dispatchMoveFinished(moveInfo.holder);
        }
        for (int i = pendingRemovals.size() - 1; i >= 0; i--) {
            dispatchRemoveFinished(pendingRemovals.remove(i));
        }
        for (int i = pendingAdditions.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder holder = pendingAdditions.remove(i);
            holder.itemView.setAlpha(1);
            holder.itemView.setTranslationX(0);
            dispatchAddFinished(holder);
        }
        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = pendingChanges.remove(i);
            if (changeInfo.oldHolder != null) {
                dispatchChangeFinished(changeInfo.oldHolder, true);
            }
            if (changeInfo.newHolder != null) {
                dispatchChangeFinished(changeInfo.newHolder, false);
            }
        }

        // The queues are emptied first, then running animations are cancelled; a cancelled move
        // snaps its view to translation 0 through its cancel listener.
        cancelAll(removeAnimations);
        cancelAll(moveAnimations);
        cancelAll(addAnimations);
        cancelAll(changeAnimations);

        dispatchAnimationsFinished();
    }

    private void cancelAll(List<RecyclerView.ViewHolder> viewHolders) {
        for (int i = viewHolders.size() - 1; i >= 0; i--) {
            ViewCompat.animate(viewHolders.get(i).itemView).cancel();
        }
    }

    /**
     * Empty ViewPropertyAnimatorListener, so callers override only the callbacks they need.
     */
    public static class VpaListenerAdapter implements ViewPropertyAnimatorListener {

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }
}
