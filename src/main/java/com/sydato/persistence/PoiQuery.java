package com.sydato.persistence;

/**
 * The SQL that lists the POIs of one category of the guide database, optionally narrowed by a
 * full-text search keyword. Rows carry _id, name, label, thumbnail and addToDo (and snippet when
 * searching).
 */
public class PoiQuery {

    /**
     * distinct drops repeated rows that the joins can produce for one POI. P.id is aliased to _id
     * because Android's CursorAdapter requires a column of that name.
     */
    private static final String COLUMNS = "select distinct P.id as _id, P.name as name, P.label as label, "
            + "P.thumbnail as thumbnail, P.addToDo as addToDo";
    private static final String FROM = " from guidebook_poi as P "
            + "inner join guidebook_poi_category as C on P.id = C.poi_id ";

    private final String category;
    private final boolean sortByRank;

    /**
     * @param category   the id of the POI category
     * @param sortByRank order by the category's rank (only if guidebook_poi_category has one), else by name
     */
    public PoiQuery(String category, boolean sortByRank) {
        this.category = category;
        this.sortByRank = sortByRank;
    }

    public String getCategory() {
        return category;
    }

    private String getOrder() {
        // Within one rank, P.name orders the ties.
        return sortByRank ? " order by C.rank, P.name" : " order by P.name";
    }

    private String getCategoryLiteral() {
        // Doubles single quotes, so the category a'b becomes 'a''b' inside the SQL literal.
        return "'" + category.replace("'", "''") + "'";
    }

    public String getFullQuery() {
        return COLUMNS + FROM + "where C.poicategory_id = " + getCategoryLiteral() + getOrder();
    }

    /** One selection argument: {@link #getCategory()}. */
    public String getSearchQuery(String keyword) {
        // Single quotes are doubled and double quotes are removed. The trailing * makes a prefix
        // match, so "caf" finds "cafe". A null keyword throws NullPointerException.
        String match = keyword.replace("'", "''").replace("\"", "") + "*";
        return COLUMNS + ", snippet(search) as snippet" + FROM
                + "inner join search_meta as M on M.obj_id = P.id and M.type = 'poi' "
                + "inner join search on search.rowid = M.rowid "
                + "where C.poicategory_id = ? and search match '" + match + "'" + getOrder();
    }

    /**
     * limit 1 stops at the first POI of the category with a non-empty thumbnail. Any row returned
     * means thumbnails exist.
     */
    public String getThumbnailsExistQuery() {
        return "select P.id" + FROM + "where C.poicategory_id = " + getCategoryLiteral()
                + " and P.thumbnail is not null and P.thumbnail != '' limit 1";
    }
}
