/*
 * Builds the Gson factory that deserializes polymorphic home feed cards. The factory reads each
 * card's "card_type" field and picks the matching HomeFeedItem subclass from a fixed table of 13
 * labels.
 */
package com.sydato.android.home.util;

import com.sydato.android.home.feed.model.CategoriesItem;
import com.sydato.android.home.feed.model.FeaturedGuideItem;
import com.sydato.android.home.feed.model.FooterItem;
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
import com.sydato.android.util.RuntimeTypeAdapterFactory;

public class HomeTypeAdapterFactoryFactory {

    /**
     * The raw RuntimeTypeAdapterFactory return type is why unchecked warnings are suppressed.
     */
    @SuppressWarnings("unchecked")
    public static RuntimeTypeAdapterFactory createTypeAdapterFactory() {
        // Each label must match the card_type value exactly as sent; for example, card_type
        // create_or_log_in_to_account becomes a LoginItem. A new card type needs its own
        // registerSubtype entry here.
        return RuntimeTypeAdapterFactory.of(HomeFeedItem.class, "card_type")
                // Register the my_guides subtype.
                .registerSubtype(MyGuidesItem.class, "my_guides")
                // Register the public_guides subtype.
                .registerSubtype(PublicGuidesItem.class, "public_guides")
                // Register the no_connection subtype.
                .registerSubtype(NoConnectionItem.class, "no_connection")
                // Register the footer subtype.
                .registerSubtype(FooterItem.class, "footer")
                .registerSubtype(UpcomingGuidesItem.class, "upcoming_guides")
                .registerSubtype(PassphraseItem.class, "passphrase")
                .registerSubtype(InviteOnlyGuidesItem.class, "invite_only_guides")
                .registerSubtype(LoginItem.class, "create_or_log_in_to_account")
                .registerSubtype(FeaturedGuideItem.class, "featured_guide")
                .registerSubtype(CategoriesItem.class, "categories")
                .registerSubtype(HappeningNowGuidesItem.class, "happening_now_guides")
                .registerSubtype(RequestLocationAccessItem.class, "request_location_access")
                .registerSubtype(NearbyGuidesItem.class, "nearby_guides");
    }
}
