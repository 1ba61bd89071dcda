/*
 * Builds the home feed list from repository items, maps each item class to its card view and
 * layout, and computes list diffs itself. refresh posts a sticky loading-started event, fetches
 * items for one fixed space and location key, drops cards the preferences or login state rule out,
 * then replaces the list and appends a footer. A loading-complete event is posted on both success
 * and error, so every refresh posts both events.
 */
package com.sydato.android.home.feed;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.sydato.android.R;
import com.sydato.android.home.event.HomeLoadingCompleteEvent;
import com.sydato.android.home.event.HomeLoadingStartedEvent;
import com.sydato.android.home.feed.model.CategoriesItem;
import com.sydato.android.home.feed.model.FeaturedGuideItem;
import com.sydato.android.home.feed.model.FooterItem;
import com.sydato.android.home.feed.model.GuidesItem;
import com.sydato.android.home.feed.model.HappeningNowGuidesItem;
import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.android.home.feed.model.InviteOnlyGuidesItem;
import com.sydato.android.home.feed.model.LoginItem;
import com.sydato.android.home.feed.model.MyGuidesItem;
import com.sydato.android.home.feed.model.NearbyGuidesItem;
import com.sydato.android.home.feed.model.NoConnectionItem;
import com.sydato.android.home.feed.model.PassphraseItem;
import com.sydato.android.home.feed.model.PublicGuidesItem;
import com.sydato.android.home.feed.model.RequestLocationAccessItem;
import com.sydato.android.home.feed.model.UpcomingGuidesItem;
import com.sydato.android.home.feed.view.CategoriesCard;
import com.sydato.android.home.feed.view.FeaturedGuideCard;
import com.sydato.android.home.feed.view.FooterItemView;
import com.sydato.android.home.feed.view.HappeningNowGuidesCard;
import com.sydato.android.home.feed.view.InviteOnlyGuidesCard;
import com.sydato.android.home.feed.view.LoginCard;
import com.sydato.android.home.feed.view.NearbyGuidesCard;
import com.sydato.android.home.feed.view.NoConnectionCard;
import com.sydato.android.home.feed.view.PassphraseCard;
import com.sydato.android.home.feed.view.PublicGuidesCard;
import com.sydato.android.home.feed.view.RequestLocationAccessCard;
import com.sydato.android.home.feed.view.UpcomingGuidesCard;
import com.sydato.android.home.util.HomePreferencesUtil;
import com.sydato.android.util.AccountUtil;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.bindableadapter.Delegate;
import com.sydato.bindableadapter.DelegateAdapter;
import com.sydato.persistence.Space;
import com.sydato.persistence.buildType.Build;
import com.sydato.repository.Repository;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.SingleObserver;

import java.util.List;

/**
 * Acts as its own diff delegate, so the comparison methods below decide how list updates animate.
 */
public class HomeFeedAdapter extends DelegateAdapter<HomeFeedItem> implements BindableAdapter.DiffDelegate<HomeFeedItem> {

    private final Context context;
    /**
     * Built once from the constructor's space and location, so every refresh asks for the same
     * feed.
     */
    private final HomeKey homeKey;
    /**
     * Shared process-wide repository from HomeFeedManager, not one per adapter.
     */
    private final Repository<HomeKey, HomeFeedItem> repository;

    public HomeFeedAdapter(final Context context, Space space, @Nullable LatLng location) {
        this.context = context;
        this.homeKey = new HomeKey(space, location);

        // Each delegate ties an item class to a card view class and a layout; an item whose class
        // has no delegate here has no card to show.
        registerDelegate(new Delegate<>(PublicGuidesItem.class, PublicGuidesCard.class, R.layout.home_feed_public_guides));
        registerDelegate(new Delegate<>(NoConnectionItem.class, NoConnectionCard.class, R.layout.home_feed_no_connection));
        registerDelegate(new Delegate<>(FooterItem.class, FooterItemView.class, R.layout.home_feed_footer));
        registerDelegate(new Delegate<>(UpcomingGuidesItem.class, UpcomingGuidesCard.class, R.layout.home_feed_upcoming_guides));
        registerDelegate(new Delegate<>(PassphraseItem.class, PassphraseCard.class, R.layout.home_feed_passphrase));
        registerDelegate(new Delegate<>(InviteOnlyGuidesItem.class, InviteOnlyGuidesCard.class, R.layout.home_feed_invite_only_guides));
        registerDelegate(new Delegate<>(LoginItem.class, LoginCard.class, R.layout.home_feed_login));
        registerDelegate(new Delegate<>(FeaturedGuideItem.class, FeaturedGuideCard.class, R.layout.home_feed_featured_guide));
        registerDelegate(new Delegate<>(CategoriesItem.class, CategoriesCard.class, R.layout.home_feed_categories));
        registerDelegate(new Delegate<>(HappeningNowGuidesItem.class, HappeningNowGuidesCard.class, R.layout.home_feed_happening_now_guides));
        registerDelegate(new Delegate<>(RequestLocationAccessItem.class, RequestLocationAccessCard.class, R.layout.home_feed_request_location_access));
        registerDelegate(new Delegate<>(NearbyGuidesItem.class, NearbyGuidesCard.class, R.layout.home_feed_nearby_guides));

        // Must be registered before setItems runs, so refresh diffs the old list against the new
        // one.
        setDiffDelegate(this);
        repository = HomeFeedManager.getRepository(context);
    }

    /**
     * Posts a sticky HomeLoadingStartedEvent first, so a listener that subscribes after the load
     * has begun still sees that loading is in progress.
     */
    public void refresh(boolean initialLoad, boolean forceNetwork) {
        (new HomeLoadingStartedEvent(initialLoad)).postSticky();

        Repository<HomeKey, HomeFeedItem> repository = this.repository;
        // forceNetwork picks repository.fetch over repository.get, both for the same key.
        Observable<HomeFeedItem> observable = forceNetwork ? repository.fetch(homeKey) : repository.get(homeKey);
        observable.filter(homeFeedItem -> {
            if (homeFeedItem instanceof PassphraseItem) {
                // Passphrase cards depend on a stored preference, read each time refresh runs.
                return HomePreferencesUtil.shouldShowPassphraseCard(context);
            }
            return true;
        }).filter(homeFeedItem -> {
            // Login cards only when login is available
            return !(homeFeedItem instanceof LoginItem) || (Build.isLoginEnabled(context) && AccountUtil.isGuidebookLoginEnabled());
        }).filter(homeFeedItem -> {
            if (homeFeedItem instanceof RequestLocationAccessItem) {
                // The location access card is likewise kept or dropped by a preference.
                return HomePreferencesUtil.shouldShowRequestLocationAccessCard(context);
            }
            return true;
        }).filter(homeFeedItem -> {
            // MyGuides items are never shown
            return !(homeFeedItem instanceof MyGuidesItem);
        }).toList().subscribe(new SingleObserver<List<HomeFeedItem>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(List<HomeFeedItem> homeFeedItems) {
                // Replaces the whole list; the footer is then added, so it is always the last item
                // and appears only after a successful load.
                HomeFeedAdapter.this.setItems(homeFeedItems);
                HomeFeedAdapter.this.addItem(new FooterItem());
                // Posted as a normal event, unlike the sticky started event.
                new HomeLoadingCompleteEvent().post();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // On error the current items are left unchanged, but completion is still posted so
                // listeners do not stay in the loading state.
                new HomeLoadingCompleteEvent().post();
            }
        });
    }

    /**
     * Determines whether the content of an item in the feed has changed.
     * Guides and categories items are compared with equals(); other items of the same card type
     * are treated as unchanged.
     */
    @Override
    public boolean areContentsTheSame(HomeFeedItem oldItem, HomeFeedItem newItem) {
        if (oldItem.getCardType().equals(newItem.getCardType())) {
            // Two NoConnectionItem instances count as unchanged, so they are not rebound; two
            // GuidesItem instances with different content are compared with equals, and a change
            // makes the card rebind.
            return (oldItem instanceof GuidesItem || oldItem instanceof CategoriesItem) ? oldItem.equals(newItem) : true;
        }

        return false;
    }

    /**
     * Determines whether items are the same.
     * Guides and categories items are compared with equals(); other items are the same when they
     * share a card type.
     */
    @Override
    public boolean areItemsTheSame(HomeFeedItem oldItem, HomeFeedItem newItem) {
        if (oldItem.getCardType().equals(newItem.getCardType())) {
            // Same rule as areContentsTheSame, so a guides item whose equals result changes counts
            // as a different item: it is removed and inserted, not updated in place.
            return (oldItem instanceof GuidesItem || oldItem instanceof CategoriesItem) ? oldItem.equals(newItem) : true;
        }

        return false;
    }
}
