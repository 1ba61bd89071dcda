/*
 * Turns a guide's root menu items into a list of MenuItemCard models for the home view. For each
 * item, a level of detail is read from its display options and mapped to "low", "medium" or
 * "high". That level is then limited by what the item's type supports. Items with no level, or
 * with "none", get no card. Each generated list starts with a fixed "basic" card with id -1 and an
 * empty title.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.text.TextUtils;

import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MenuItemCardProvider {

    /**
     * Keys are matched case-sensitively, so any other spelling of a level maps to null and the
     * item gets no card.
     */
    private static final Map<String, String> LEVEL_OF_DETAIL_MAP = new HashMap<String, String>() {{
        put("low", "low");
        put("medium", "medium");
        put("high", "high");
    }};

    /**
     * Translates a menu item's purpose into a card type. Any purpose not listed maps to null,
     * which always ends up with the "low" display type.
     */
    private static final Map<String, String> MENU_ITEM_TYPE_MAP = new HashMap<String, String>() {{
        put("Custom List", "custom_list");
        put("Tour", "tour");
        put("Folder", "folder");
    }};

    /**
     * Types that may show the high-detail layout.
     */
    private static final Set<String> LOD_HIGH = new HashSet<String>() {{
        add("custom_list");
        add("tour");
        add("folder");
    }};

    /**
     * Types that may show the medium-detail layout; "tour" is not among them.
     */
    private static final Set<String> LOD_MEDIUM = new HashSet<String>() {{
        add("custom_list");
        add("folder");
    }};

    private final MenuItemsPersistence menuItemsPersistence;
    private final DisplayOptionsParser displayOptionsParser;
    /**
     * The same list instance is cleared and refilled on every generateCards call, so a list
     * returned earlier changes too.
     */
    private List<MenuItemCard> cardList = new ArrayList<>();

    public MenuItemCardProvider(long guideId) {
        menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
        displayOptionsParser = new DisplayOptionsParser();
    }

    private void createCardsFromMenuItems() {
        List<GuideMenuItem> menuItems = menuItemsPersistence.getRootMenuItems();
        for (GuideMenuItem item : menuItems) {
            String displayType = getDisplayType(item);
            // An empty or null display type, meaning the level was missing, "none" or not
            // recognised, skips the item.
            if (!TextUtils.isEmpty(displayType)) {
                String itemType = MENU_ITEM_TYPE_MAP.get(item.getPurpose());
                // For example, purpose "Tour" with level "medium" gives type "tour", which is not
                // in LOD_MEDIUM, so the card becomes "low". "Folder" with "high" stays "high".
                String supportedDisplayType = getSupportedDisplayType(itemType, displayType);
                MenuItemCard.Builder builder = new MenuItemCard.Builder(item.getId(), item.getName(), itemType)
                        .url(item.getUrl())
                        .icon(item.getImage())
                        .displayType(supportedDisplayType);
                MenuItemCard card = builder.build();

                cardList.add(card);
            }
        }
    }

    private String getDisplayType(GuideMenuItem item) {
        JSONObject displayOptions = displayOptionsParser.parseDisplayOptions(item);
        String levelOfDetail = displayOptionsParser.getLevelOfDetail(displayOptions);

        // "none" is matched ignoring case, but the map lookup below is case-sensitive.
        if (TextUtils.isEmpty(levelOfDetail) || "none".equalsIgnoreCase(levelOfDetail)) {
            return null;
        } else {
            return LEVEL_OF_DETAIL_MAP.get(levelOfDetail);
        }
    }

    /**
     * Any display type other than high or medium, and any type not in the matching set, falls back
     * to "low".
     */
    private String getSupportedDisplayType(String menuItemType, String displayType) {
        if ("high".equalsIgnoreCase(displayType)) {
            return LOD_HIGH.contains(menuItemType) ? "high" : "low";
        } else if ("medium".equalsIgnoreCase(displayType)) {
                return LOD_MEDIUM.contains(menuItemType) ? "medium" : "low";
        }

        return "low";
    }
    protected List<MenuItemCard> generateCards() {
        cardList.clear();
        // The fixed leading card always takes the first position, ahead of the menu item cards.
        cardList.add(new MenuItemCard(0 - 1, "", "basic"));
        createCardsFromMenuItems();

        return cardList;
    }
}
