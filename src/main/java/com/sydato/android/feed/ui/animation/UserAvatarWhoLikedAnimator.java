/*
 * Item animator for the horizontal avatar row. An added item slides in from one width to the left,
 * and a removed item slides out left by its width plus an 8 dp gap. A change between two holders
 * sets start offsets, alpha and z-order from the new holder's position and the adapter's static
 * MAX_ITEMS, ADD_POSITION, ALL_ITEMS_COUNT and IS_REMOVING. The animate* methods only queue work
 * in the base class's pending lists, and the *Impl methods start it. Each running animation is
 * tracked in a base list, dropped on end, and followed by dispatchFinishedWhenDone. Translation Z
 * usually equals adapter position, so later avatars draw over earlier ones.
 */
package com.sydato.android.feed.ui.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.feed.ui.UserAvatarRecyclerViewAdapter;
import com.sydato.android.feed.ui.ViewHolderUserAvatar;
import com.sydato.ui.ui.animation.BaseItemAnimator;
import com.sydato.util.DimensionUtil;

public class UserAvatarWhoLikedAnimator extends BaseItemAnimator {
    private static final int PADDING_OFFSET_DP = 8;
    /**
     * Pixel value of PADDING_OFFSET_DP, computed once per animator from the constructor's context.
     * Adding it to an item's width moves a view past its own width and the gap beside it.
     */
    private int paddingOffset;

    public UserAvatarWhoLikedAnimator(Context context) {
        setPaddingOffset(context);
    }

    public UserAvatarWhoLikedAnimator(Context context, Interpolator interpolator) {
        super(interpolator);
        setPaddingOffset(context);
    }

    /**
     * Returns null only when both holders are null. Otherwise it animates the old or new holder's
     * translationX to toX and registers that holder in changeAnimations until the animation ends.
     */
    private ViewPropertyAnimatorCompat getChangeAnimator(RecyclerView.ViewHolder newHolder, RecyclerView.ViewHolder oldHolder, final boolean forOldItem,
                                                         final int toX) {
        if (newHolder == null && oldHolder == null) {
            return null;
        } else {
            final RecyclerView.ViewHolder animatedHolder = forOldItem ? oldHolder : newHolder;
            ViewPropertyAnimatorCompat viewPropertyAnimator = ViewCompat.animate(animatedHolder.itemView);
            changeAnimations.add(animatedHolder);

            return viewPropertyAnimator.translationX(toX).setDuration(getChangeDuration()).setInterpolator(interpolator).setListener(new BaseItemAnimator.VpaListenerAdapter() {
                @Override
                public void onAnimationStart(View view) {
                    dispatchChangeStarting(animatedHolder, forOldItem);
                }

                @Override
                public void onAnimationEnd(View view) {
                    viewPropertyAnimator.setListener(null);
                    // Alpha goes back to 1 because animateChange may have hidden the old view with
                    // alpha 0, and the recycled view must be visible again.
                    ViewCompat.setAlpha(animatedHolder.itemView, 1.0f);
                    ViewCompat.setTranslationX(animatedHolder.itemView, toX);
                    ViewCompat.setTranslationZ(animatedHolder.itemView, animatedHolder.getAdapterPosition());
                    if (!forOldItem) {
                        // After the new item finishes, the old view's z drops to 0 so it no longer
                        // draws above the row.
                        ViewCompat.setTranslationZ(oldHolder.itemView, 0);
                    }

                    dispatchChangeFinished(animatedHolder, forOldItem);
                    changeAnimations.remove(animatedHolder);
                    dispatchFinishedWhenDone();
                }
            });
        }
    }

    private void setPaddingOffset(Context context) {
        paddingOffset = DimensionUtil.dpToPx(context, PADDING_OFFSET_DP);
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        resetAnimation(holder);
        View view = holder.itemView;
        // Starts one full width left of its slot. animateAddImpl then slides it to 0.
        ViewCompat.setTranslationX(view, -(float) view.getWidth());
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        ViewCompat.setTranslationZ(holder.itemView, holder.getAdapterPosition());
        addAnimations.add(holder);
        animation.translationX(0)
                .setDuration(getAddDuration())
                .setInterpolator(interpolator)
                .setListener(new BaseItemAnimator.VpaListenerAdapter() {
                    @Override
                    public void onAnimationCancel(View view) {
                        // A cancelled add snaps the view to its resting place.
                        ViewCompat.setTranslationX(view, 0);
                    }

                    @Override
                    public void onAnimationStart(View view) {
                        dispatchAddStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        animation.setListener(null);
                        dispatchAddFinished(holder);
                        addAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        // The same holder on both sides is just a position change and is animated as a move.
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
        } else {
            resetAnimation(oldHolder);
            resetAnimation(newHolder);
            // These casts require every holder in the row to be a ViewHolderUserAvatar.
            boolean isNewItemNumberedAvatar = ((ViewHolderUserAvatar) newHolder).isNumberedAvatar();
            boolean isOldItemNumberedAvatar = ((ViewHolderUserAvatar) oldHolder).isNumberedAvatar();
            boolean isRemoving = UserAvatarRecyclerViewAdapter.IS_REMOVING;

            ChangeInfo changeInfo = new ChangeInfo(oldHolder, newHolder);

            // The offsets below are applied only when ADD_POSITION is under MAX_ITEMS. Otherwise
            // the change is still queued, with the views as resetAnimation left them.
            if (UserAvatarRecyclerViewAdapter.ADD_POSITION < UserAvatarRecyclerViewAdapter.MAX_ITEMS) {
                ViewCompat.setAlpha(newHolder.itemView, 1.0f);
                ViewCompat.setAlpha(oldHolder.itemView, 1.0f);

                // For example, with MAX_ITEMS 5 this covers positions 0 to 2. The old view is
                // hidden, except at position 0 while removing, where it slides off left by width
                // plus gap. The new view starts one width right when removing and one width left
                // when adding.
                if (newHolder.getAdapterPosition() < UserAvatarRecyclerViewAdapter.MAX_ITEMS - 2) {     // simple change, save the position of these items
                    if (newHolder.getAdapterPosition() > 0 || !isRemoving) {
                        ViewCompat.setAlpha(oldHolder.itemView, 0.0f);
                    } else if (isRemoving) {
                        changeInfo.toXOld = -oldHolder.itemView.getWidth() - paddingOffset;
                    }

                    ViewCompat.setTranslationZ(newHolder.itemView, newHolder.getAdapterPosition());
                    ViewCompat.setTranslationX(newHolder.itemView, (isRemoving ? 1 : -1) * newHolder.itemView.getWidth());
                } else if (newHolder.getAdapterPosition() == UserAvatarRecyclerViewAdapter.MAX_ITEMS - 1) {
                    ViewCompat.setTranslationZ(oldHolder.itemView, 0);
                    ViewCompat.setTranslationZ(newHolder.itemView, newHolder.getAdapterPosition());
                    if (!isRemoving && isNewItemNumberedAvatar && !isOldItemNumberedAvatar) {
                        ViewCompat.setTranslationX(newHolder.itemView, (isRemoving ? 1 : -1) * newHolder.itemView.getWidth());
                    } else if (isRemoving && UserAvatarRecyclerViewAdapter.ALL_ITEMS_COUNT <= UserAvatarRecyclerViewAdapter.MAX_ITEMS) {
                        ViewCompat.setAlpha(oldHolder.itemView, 0.0f);
                        ViewCompat.setTranslationZ(newHolder.itemView, 0);
                    }
                } else if (newHolder.getAdapterPosition() == UserAvatarRecyclerViewAdapter.MAX_ITEMS - 2) {
                    // Second-to-last slot: while removing, or with at most MAX_ITEMS + 1 items,
                    // the old view is hidden and the new one slides in. Otherwise isRemoving is
                    // false, so the old view is pushed right by width plus gap as the new one
                    // slides in from the left.
                    if (isRemoving || UserAvatarRecyclerViewAdapter.ALL_ITEMS_COUNT <= UserAvatarRecyclerViewAdapter.MAX_ITEMS + 1) {
                        ViewCompat.setAlpha(oldHolder.itemView, 0.0f);
                        ViewCompat.setTranslationZ(newHolder.itemView, newHolder.getAdapterPosition());
                        ViewCompat.setTranslationX(newHolder.itemView, (isRemoving ? 1 : -1) * newHolder.itemView.getWidth());
                    } else {
                        changeInfo.toXOld = oldHolder.itemView.getWidth() + paddingOffset;
                        ViewCompat.setTranslationZ(newHolder.itemView, newHolder.getAdapterPosition());
                        ViewCompat.setTranslationX(newHolder.itemView, (isRemoving ? 1 : -1) * newHolder.itemView.getWidth());
                    }
                }
            }

            // Returning true tells RecyclerView to call runPendingAnimations, which passes each
            // queued ChangeInfo to animateChangeImpl.
            pendingChanges.add(changeInfo);
            return true;
        }
    }

    @Override
    protected void animateChangeImpl(ChangeInfo changeInfo) {
        if (changeInfo != null) {
            // The arguments go in getChangeAnimator's order, new holder then old. true selects the
            // old view, which moves to toXOld; the second call moves the new view to toXNew.
            ViewPropertyAnimatorCompat oldViewAnimation = this.getChangeAnimator(changeInfo.newHolder, changeInfo.oldHolder, true, changeInfo.toXOld);
            if (oldViewAnimation != null) {
                oldViewAnimation.start();
            }
            ViewPropertyAnimatorCompat newViewAnimation = this.getChangeAnimator(changeInfo.newHolder, changeInfo.oldHolder, false, changeInfo.toXNew);
            if (newViewAnimation != null) {
                newViewAnimation.start();
            }
        }
    }

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        removeAnimations.add(holder);
        // Z is the negated x position, so an item at x = 120 gets z -120 and slides under the
        // avatars to its left.
        ViewCompat.setTranslationZ(holder.itemView, -holder.itemView.getX());
        animation
                .setDuration(getRemoveDuration())
                .translationX(-holder.itemView.getWidth() - paddingOffset)
                .setInterpolator(interpolator)
                .setListener(new BaseItemAnimator.VpaListenerAdapter() {
                    @Override
                    public void onAnimationCancel(View view) {
                        ViewCompat.setTranslationX(view, 0);
                        ViewCompat.setTranslationZ(view, 0);
                    }

                    @Override
                    public void onAnimationStart(View view) {
                        dispatchRemoveStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        animation.setListener(null);
                        // Translation and z are reset so the recycled view comes back at rest.
                        ViewCompat.setTranslationX(view, 0);
                        ViewCompat.setTranslationZ(view, 0);
                        dispatchRemoveFinished(holder);
                        removeAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }
}
