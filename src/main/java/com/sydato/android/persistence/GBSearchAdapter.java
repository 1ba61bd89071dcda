/*
 * Runs a text search on a worker thread through the database adapter, groups each hit under a root
 * entry and under each of its categories or tracks, and presents the flattened list through an
 * array adapter with divider rows. doMySearch builds a SearchHandler, fills its new* fields on the
 * worker thread, then messages it; the handler swaps those results into this object, builds a
 * fresh SearchAdapter and forwards the query bundle to the caller's handler. A search id map drops
 * results from a superseded search. The static guide summary must be set through setGuide before
 * events are read or drawn, because its time zone is used for each event. Category titles and
 * track colors loaded by the constructor feed the divider rows.
 */
package com.sydato.android.persistence;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.Event;
import com.sydato.android.model.GBObject;
import com.sydato.android.model.POI;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GBSearchAdapter {

  /**
   * Set to true only by the themed constructor when it gets MAP_THEME, after the delegated
   * constructor has already run; passed through to newSearch.
   */
  private boolean gmaps = false;

  private GuidebookDBAdapter mAdapter;
  private String productIdentifier;
  public Activity activity = null;
  public static final int DEFAULT_THEME = 0;
  public static final int MAP_THEME = 1;
  public int theme;
  public int scheme = 0;
  private Context context;
  public int numPOIs = 0;
  private boolean sort = true;

  /**
   * Each entry pairs a category or track key with a (title, color string) pair; getTrackColor
   * scans it in order and returns the first match, or null.
   */
  private ArrayList<Pair<String, Pair<String, String>>> trackColors;
  /**
   * Maps a category key to its display title; used for a divider only when no track title is
   * found.
   */
  private HashMap<String, String> categoryTitles;
  private Thread searchThread;
  private View header;

  private     ArrayList<GBObject> allSearchResults;
  public      SearchAdapter       newSearchAdapter;
  /**
   * Static, so shared by every instance; its timeZone is read for each Event built and each event
   * row drawn.
   */
  private static GuideSummary mGuideSummary;
  /**
   * These three are static, so a new instance overwrites them for all instances.
   */
  static String searchingActivity;
  static String scheduleType;
  static String scheduleTrack;

  /**
   * Maps each search id to whether a newer search has superseded it; ids start at 0 and grow by
   * one per doMySearch call.
   */
  private HashMap<Integer, Boolean> cancelSearch = new HashMap<Integer, Boolean>();
  private int searchIdCounter;
  private Handler handler;
  static String prodIdent;
  public int numEvents;

  /**
   * Carries one search's results from the worker thread to the thread whose Looper it was created
   * on; the worker fills the new* fields before sending the message, and handleMessage reads them
   * there.
   */
  protected class SearchHandler extends Handler {
    public HashMap<String, ArrayList<GBObject>> newSearchResultMap;
    public ArrayList<String> newDividers = new ArrayList<String>();
    public ArrayList<GBObject> newSearchResults;
    public int newNumEvents;
    public int newNumPOIs;
    private int searchId;
    @Override
    public void handleMessage(Message msg) {
      // A search marked cancelled by a later doMySearch call stops here, so neither the adapter
      // nor the caller sees its results.
      if (cancelSearch.get(searchId)) {
        return;
      }

      allSearchResults = newSearchResults;
      numEvents = newNumEvents;
      numPOIs = newNumPOIs;
      // The previous adapter is notified before it is replaced, so a list still bound to it
      // refreshes.
      if (newSearchAdapter != null) {
        newSearchAdapter.notifyDataSetChanged();
      }
      newSearchAdapter = new SearchAdapter(context, R.layout.searchresultsrow, allSearchResults, theme, header);
      // Forwards the worker's bundle, which holds the "query" string, after newSearchAdapter is
      // replaced, so the receiver can read the new adapter.
      Message sendMsg = new Message();
      sendMsg.setData(msg.getData());
      handler.sendMessage(sendMsg);
    }

    public void setSearchId(int searchId) {
      this.searchId = searchId;
    }
  }
  
  public GBSearchAdapter (Context c, Bundle extras, String prodIdent, int t, boolean sort, GuidebookDBAdapter adapter, View header) {
    this(c, extras, prodIdent, adapter, header);
    theme = t;
    this.sort = sort;
    if (theme == MAP_THEME) {
      gmaps = true;
    }
  }
  
  public void setAdapter(GuidebookDBAdapter adapter) {
    mAdapter = adapter;
  }

  /**
   * The context is cast to Activity, so it must be an Activity; theme starts as DEFAULT_THEME and
   * the themed constructor overrides it afterwards.
   */
  public GBSearchAdapter (Context c, Bundle extras, String prodIdent, GuidebookDBAdapter adapter, View header) {
    Log.d("Guidebook", "Searchable  being created");
    this.header = header;
    searchIdCounter =0;
    mAdapter = adapter;
    context = (Context) c;
    activity = (Activity) c;
    theme = DEFAULT_THEME;

    // searchingActivity keeps its previous static value when the extras lack it, while
    // scheduleType and scheduleTrack are overwritten even with null.
    if (extras != null) {
      String saName = extras.getString("searchingActivity");
      if (saName != null) {
        searchingActivity = saName;
      }

      scheduleType = extras.getString("scheduleType");
      scheduleTrack = extras.getString("scheduleTrack");
    }

    productIdentifier = prodIdent;
    // A separate adapter, local to this constructor, is opened only to load category titles and
    // track colors; searches go through the adapter passed in.
    GuidebookDBAdapter mAdapter  = new GuidebookDBAdapter(context, productIdentifier);
    if (!gmaps) {
      mAdapter.open();
      categoryTitles = mAdapter.getCategoryTitles();
      trackColors = mAdapter.getTrackTitleColors();
    }
  }

  /**
   * Reads the "track" query parameter from the menu item's URL, for example "...?track=5" gives
   * "5", or null when the parameter is absent.
   */
  private String getScheduleTrackFromMenuItem(GuideMenuItem item) {
    Uri trackUri = Uri.parse(item.getUrl());
    return trackUri.getQueryParameter("track");
  }

  private Pair<String, String> getTrackColor(String catTrack) {
    for (Pair<String, Pair<String, String>> track : trackColors) {
      if (track.first.equals(catTrack)) {
        return track.second;
      }
    }
    return null;
  }

  /**
   * Counts how many of a row's tracks appear among the menu's tracks; a track repeated in the row
   * is counted each time.
   */
  private int scheduleTracksInMenuCount(
    List<String> listTracks,
    String[] cellTracks)
  {

    int matches = 0;
    for (String track : cellTracks) {
      if (listTracks.contains(track)) {
        matches++;
      }
    }
    return matches;
  }

  /**
   * Delegates with null dividers and categories.
   */
  public void doMySearch(String query, Handler hand, boolean prepopulate) {
    Log.d("Guidebook", "GBSearchAdapter - doMySearch(String query, Handler handler, boolean prepopulate");
    doMySearch(query, null, null, hand, prepopulate);
  }

  public static void setGuide(GuideSummary mGuideSummary) {
    GBSearchAdapter.mGuideSummary = mGuideSummary;
  }

  /**
   * Each call takes the next search id, marks the previous id cancelled and starts a new worker
   * thread; the SearchHandler is created on the calling thread, which must therefore have a
   * Looper.
   */
  public void doMySearch(final String query, ArrayList<String> dividers, ArrayList<String>categories, Handler hand, final boolean prepopulate) {
    final SearchHandler fgHandler = new SearchHandler();
    fgHandler.setSearchId(searchIdCounter);

    //Cancel any already-running search
    if (searchIdCounter > 0) {
      // Example: on the third call the counter is 2, so id 1 is marked cancelled, id 2 is
      // registered as live and the counter becomes 3.
      cancelSearch.put(searchIdCounter - 1, true);
    }

    cancelSearch.put(searchIdCounter++, false);
    
    // Overwritten on each call, so finished results go to whichever handler was passed last.
    handler = hand;
    Runnable searchQuery = new Runnable() {
      public void run() {
        // Fresh collections on each run keep a running search from sharing lists with an earlier
        // one.
        fgHandler.newSearchResults = new ArrayList<GBObject>();
        fgHandler.newSearchResultMap = new HashMap<String, ArrayList<GBObject>>();
        fgHandler.newDividers = new ArrayList<String>();
        fgHandler.newNumEvents = 0;
        fgHandler.newNumPOIs = 0;

        // Events are kept when the guide has any menu item with the "Schedule" purpose, or
        // otherwise only when one of their tracks matches a "Schedule Track" menu item.
        boolean hasSchedule = GuideUtil.getMenuItemsWithPurpose(
          context,
          GlobalsUtil.GUIDE,
          "Schedule"
        ).size() > 0;

        List<GuideMenuItem> scheduleTracks = GuideUtil.getMenuItemsWithPurpose(
          context,
          GlobalsUtil.GUIDE,
          "Schedule Track"
        );
        List<String> tracks = new ArrayList<String>();
        for (GuideMenuItem track : scheduleTracks) {
          tracks.add(getScheduleTrackFromMenuItem(track));
        }

        // A null query skips the database and still sends an empty result; if the cursor comes
        // back null or closed the run returns without sending, so the caller's handler is not
        // notified for that search.
        if (query != null) {

          //Use adapter to search (separate class)
          Cursor  results = mAdapter.newSearch(sort, query, gmaps, prepopulate);

          //Can't continue if cursor is null
          if (results == null || results.isClosed())
            return;
          Log.d("Guidebook", "Retrieved the search results....");

          //Column indices of the result fields
          int resultsTypeCol = results.getColumnIndex("type");
          // getColumnIndex returns -1 for a missing column; only the snippet index is checked
          // against that.
          int resultsNameCol = results.getColumnIndex("name");
          int resultsSnippetCol = results.getColumnIndex("snippet");
          int resultCatTrackCol = results.getColumnIndex("catOrTrack");
          int resultsObjectIdCol = results.getColumnIndex("obj_id");
          int resultsLocationCol = results.getColumnIndex("location");
          int resultsLabelCol = results.getColumnIndex("label");
          int resultsStartCol = results.getColumnIndex("startTime");
          int resultsEndCol = results.getColumnIndex("endTime");

          // The do-while reads the current row before moving, so it relies on the cursor already
          // sitting on the first row when the count is non-zero.
          if (results.getCount() != 0) {
            do {

              if (results.getString(resultsTypeCol).equals("event")) {
                // Splits on a literal pipe: "a|b" gives ["a","b"], and an empty string gives one
                // empty piece.
                String[] catTracks = results.getString(resultCatTrackCol).split("\\|");

                // Remove irrelevant events.
                // If the guide has no schedule menu item and no track-type
                // menu items match this event, we skip it.
                if (!hasSchedule && scheduleTracksInMenuCount(tracks, catTracks) == 0)
                {
                  // A continue inside a do-while still evaluates moveToNext, so the next row is
                  // read.
                  continue;
                }

                // This copy carries an empty category and goes into the root group keyed by "".
                Event event = new Event(
                  results.getString(resultsNameCol),
                  "",
                  results.getString(resultsObjectIdCol),
                  "",
                  results.getString(resultsLocationCol),
                  results.getString(resultsStartCol),
                  results.getString(resultsEndCol),
                  mGuideSummary.timeZone
                );

                // Ensure that snippet is handled
                int snippetIndex = -1;
                // Compared with -1, so the snippet is read only when the cursor has a snippet
                // column.
                if (resultsSnippetCol != snippetIndex) {
                  String snippet = results.getString(resultsSnippetCol);
                  event.setSnippet(snippet);
                }

                // The "allday" column is looked up by name on each row; the value "1", ignoring
                // case, marks an all-day event.
                String allDayString = results.getString(results.getColumnIndex("allday"));
                boolean isAllDayEvent = allDayString.equalsIgnoreCase("1");
                event.allDay = isAllDayEvent;

                // Handle inclusion in the root category
                if (fgHandler.newSearchResultMap.containsKey("")) {                   // Adding to existing category
                  fgHandler.newSearchResultMap.get("").add(event);
                }
                else {                                                                //  Category not yet present
                  ArrayList<GBObject> catEvents = new ArrayList<GBObject>();
                  event.title = true;
                  catEvents.add(event);
                  fgHandler.newSearchResultMap.put("", catEvents);
                  fgHandler.newDividers.add("");
                }

                // Handle inclusion in the event's categories
                for (String catTrack : catTracks) {
                  // Empty pieces, such as from a leading or doubled pipe, are skipped.
                  if (!catTrack.equals("")) {
                    Event catEvent = new Event(
                      results.getString(resultsNameCol),
                      "",
                      results.getString(resultsObjectIdCol),
                      catTrack,
                      results.getString(resultsLocationCol),
                      results.getString(resultsStartCol),
                      results.getString(resultsEndCol),
                      mGuideSummary.timeZone
                    );

                    // Ensure that snippet is handled
                    int snippetIndex2 = -1;
                    if (resultsSnippetCol != snippetIndex2) {
                      String snippet = results.getString(resultsSnippetCol);
                      catEvent.setSnippet(snippet);
                    }

                    String allDayString2 = results.getString(results.getColumnIndex("allday"));
                    boolean isAllDayEvent2 = allDayString2.equalsIgnoreCase("1");
                    catEvent.allDay = isAllDayEvent2;

                    if (fgHandler.newSearchResultMap.containsKey(catTrack)) {                   // Adding to existing category
                      fgHandler.newSearchResultMap.get(catTrack).add(catEvent);
                    }
                    else {                                                                //  Category not yet present
                      ArrayList<GBObject> catEvents = new ArrayList<GBObject>();
                      catEvent.title = true;
                      catEvents.add(catEvent);
                      fgHandler.newSearchResultMap.put(catTrack, catEvents);
                      fgHandler.newDividers.add(catTrack);
                    }
                  }
                }
              }
              if (results.getString(resultsTypeCol).equals("poi")) {
                String catTracks = results.getString(resultCatTrackCol);

                // Handle inclusion in POI_default (empty category) category
                if (catTracks == null) {

                  POI poi = new POI(
                    results.getString(resultsNameCol),
                    "",
                    results.getString(resultsObjectIdCol),
                    results.getString(resultsNameCol),
                    results.getString(resultsLocationCol),
                    results.getString(resultsLabelCol)
                  );

                  ArrayList<GBObject> catEvents = new ArrayList<GBObject>();
                  catEvents.add(poi);
                  fgHandler.newSearchResultMap.put(results.getString(resultsNameCol), catEvents);
                  fgHandler.newDividers.add(results.getString(resultsNameCol));
                }
                else {                                                                // Handle inclusion in all relevant categories
                  // Unlike events, POI pieces are not filtered, so an empty piece becomes its own
                  // group keyed by "".
                  for (String catTrack : catTracks.split("\\|")) {
                    POI poi = new POI(
                      results.getString(resultsNameCol),
                      "",
                      results.getString(resultsObjectIdCol),
                      catTrack,
                      results.getString(resultsLocationCol),
                      results.getString(resultsLabelCol)
                    );

                    // Ensure that snippet is handled
                    int snippetIndex = -1;
                    if (resultsSnippetCol != snippetIndex) {
                      String snippet = results.getString(resultsSnippetCol);
                      poi.setSnippet(snippet);
                    }

                    if (fgHandler.newSearchResultMap.containsKey(catTrack)) {               // Adding to existing category
                      fgHandler.newSearchResultMap.get(catTrack).add(poi);
                    }
                    else {                                                                //  Category not yet present
                      ArrayList<GBObject> catEvents = new ArrayList<GBObject>();
                      poi.title = true;
                      catEvents.add(poi);
                      fgHandler.newSearchResultMap.put(catTrack, catEvents);
                      fgHandler.newDividers.add(catTrack);
                    }
                  }
                }
              }
            } while (results.moveToNext());
          }
          results.close();
        }


        // Flattens groups in divider order, for example dividers ["", "a"] give all root items
        // followed by all items of "a".
        for (String divider : fgHandler.newDividers) {
          ArrayList<GBObject> dividerEvents = fgHandler.newSearchResultMap.get(divider);
          for (GBObject event : dividerEvents) {
            fgHandler.newSearchResults.add(event);
          }
        }

        // The bundle carries the original query, which the handler forwards unchanged.
        Message sendMsg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("query", query);
        sendMsg.setData(bundle);
        fgHandler.sendMessage(sendMsg);
      }
    };

    // A new thread per call; an older thread keeps running and only its results are dropped by the
    // cancel check.
    searchThread = new Thread(searchQuery);
    searchThread.start();
  }

  /**
   * Draws one GBObject per row, showing a divider header above rows whose title flag is set.
   */
  public class SearchAdapter extends ArrayAdapter {

    private LayoutInflater mInflater;
    int searchResultsHeader,
        searchResultRow;

    public SearchAdapter (Context context, int textViewResourceId,ArrayList<GBObject>searchResults, int themeIn, View header) {

      super(context, textViewResourceId, searchResults);

      mInflater = LayoutInflater.from(context);

      // Prepares the shared time formatter used by the DateUtil calls in getView.
      DateUtil.initializeTimeFormatter(context);

      setTheme(themeIn);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      // Rows are recycled, so each optional view below gets its visibility set on every path
      // instead of relying on the inflated defaults.
      if (convertView == null) {
        convertView = mInflater.inflate(searchResultRow, parent, false);
      }

      GBObject event = (GBObject)getItem(position);

      Resources r = convertView.getContext().getResources();
      
      if (event.title) {
        View dividerContainer = convertView.findViewById(R.id.searchDividerContainer);
        dividerContainer.setVisibility(View.VISIBLE);

        TextView divider = (TextView)dividerContainer.findViewById(R.id.searchDividerTitle);
        Pair<String, String> trackColor = getTrackColor(event.getCatTrack());
        // Divider text prefers the track title, then the category title, then the object's own
        // name; with none of these the divider is hidden.
        if (trackColor != null && !TextUtils.isEmpty(trackColor.first)) {
          divider.setText(trackColor.first);
        } else {
          String dividerTitle = categoryTitles.get(event.getCatTrack()) == null? event.getName() : categoryTitles.get(event.getCatTrack());
          if (!TextUtils.isEmpty(dividerTitle))
            divider.setText(dividerTitle);
          else
            dividerContainer.setVisibility(View.GONE);
        }

        // A color swatch is shown only for event dividers whose color string is non-empty and not
        // "None"; Color.parseColor throws IllegalArgumentException for strings it cannot parse.
        if (
          event.getType().equals("event") &&
          trackColor != null &&
          !TextUtils.isEmpty(trackColor.second) &&
          !trackColor.second.trim().equals("None")
        ) {
          convertView.findViewById(R.id.dividerSchedColorOverlay).setVisibility(View.VISIBLE);

          ImageView color = (ImageView) convertView.findViewById(R.id.dividerSchedColor);
          // The track box bitmap is decoded for each such row and then tinted with MULTIPLY by the
          // track color.
          Bitmap colorMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.track_color_box);
          color.setImageBitmap(colorMap);
          color.setVisibility(View.VISIBLE);

          if (color != null) {
            color.setColorFilter(Color.parseColor(trackColor.second), PorterDuff.Mode.MULTIPLY);
          }
        } else {
          View color = convertView.findViewById(R.id.dividerSchedColor);
          if (color != null) color.setVisibility(View.GONE);

          View colorOverlay = convertView.findViewById(R.id.dividerSchedColorOverlay);
          if (colorOverlay != null) colorOverlay.setVisibility(View.GONE);
        }
      }
      else {
        convertView.findViewById(R.id.searchDividerContainer).setVisibility(View.GONE);
      }

      // POI subtitle joins label and location, for example "Hall A, Floor 2", uses whichever one
      // is present, or hides when both are empty.
      if (event.getType().equals("poi")) {
        TextView sub = (TextView)convertView.findViewById(R.id.searchResultsSubtitle);
        sub.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(event.getLabel()) && TextUtils.isEmpty(event.getLocation())) {
          sub.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(event.getLabel())) {
          sub.setText(event.getLocation());
        } else if (TextUtils.isEmpty(event.getLocation())) {
          sub.setText(event.getLabel());
        } else {
          sub.setText(event.getLabel() + ", " + event.getLocation());
        }
      }
      else {
        // Every object that is not "poi" is cast to Event here.
        TextView sub = (TextView)convertView.findViewById(R.id.searchResultsSubtitle);
        Event e = (Event) event;

        String s = null;

        // Precedence: all-day text, then a start–end range, then start time only; with none of
        // these the subtitle is hidden.
        if (e.allDay) {
          s = r.getString(R.string.ALL_DAY_EVENT);

        } else if (e.startDate != null && e.endDate != null) {

          s = DateUtil.getDateTimeRangeString(e.startDate, e.endDate, mGuideSummary.timeZone, false);

        } else if (e.startDate != null) {

          s = DateUtil.getDateTimeString(e.startDate, mGuideSummary.timeZone);

        }

        if (TextUtils.isEmpty(s)) {
          sub.setVisibility(View.GONE);
        } else {
          sub.setVisibility(View.VISIBLE);
          sub.setText(s);
        }
      }

      // Collects each text between <b> and </b> in the raw snippet so it can be highlighted after
      // HTML rendering.
      TextView snippet = (TextView)convertView.findViewById(R.id.searchResultsDetails);
      ArrayList<String> boldBeacons = new ArrayList<String>();
      String snip = event.getSnippet();

      // Example: "x <b>foo</b> y" gives startBeacon 2 and endBeacon 8, so the first beacon is
      // "foo".
      int startBeacon = snip.indexOf("<b>");
      int endBeacon = snip.indexOf("</b>");

      if (startBeacon != -1) {
        boldBeacons.add(snip.substring(startBeacon + 3, endBeacon));

        // Each later search starts from the previous end tag and stops when either tag is missing.
        while (endBeacon + 4 < snip.length()) {
          startBeacon = snip.indexOf("<b>", endBeacon);
          endBeacon = snip.indexOf("</b>", endBeacon + 4);

          if (startBeacon != -1 && endBeacon != -1) {
            boldBeacons.add(snip.substring(startBeacon + 3, endBeacon));
          } else {
            break;
          }
        }

        // Renders the HTML first, then searches the plain rendered text for each beacon to place
        // highlight spans.
        snippet.setText(Html.fromHtml(snip));
        String text = snippet.getText().toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(snippet.getText());

        int length = 0;
        int index = 0;
        // index carries forward, so a repeated beacon matches successive occurrences in order; a
        // beacon of "..." is skipped.
        for (String beacon : boldBeacons) {
          if (beacon.equals("...")) continue;
          // Example: in "x foo y" the search for " foo" gives 1, which is then advanced by one to
          // 2, so the span covers 2 to 5.
          index = text.indexOf(" " + beacon, index);
          if (index == -1) index = text.indexOf(beacon + " ", index);
          else if (index == -1) index = text.indexOf("." + beacon, index);
          else if (index == -1) index = text.indexOf(beacon, index);
          else index = index + 1;

          if (index != -1) {
            length = beacon.length();
            // Highlights the beacon with a background color; flags 0 attach the span to the text
            // range.
            ssb.setSpan(new BackgroundColorSpan(convertView.getResources().getColor(R.color.pressed_tint_dark)), index, index + length, 0);
          }
        }


        // SPANNABLE keeps the highlight spans on the TextView's text.
        snippet.setText(ssb, TextView.BufferType.SPANNABLE);
        snippet.setVisibility(View.VISIBLE);
      } else {
        snippet.setVisibility(View.GONE);
      }

      // The title is set on every row from the object's name.
      TextView textTest = (TextView)convertView.findViewById(R.id.searchResultsTitle);
      textTest.setText(event.getName());
      
      return convertView;
    }
    
    /**
     * Chooses the header and row layouts for the theme; any other value leaves both fields
     * unchanged.
     */
    public void setTheme(int i) {
      if (i == DEFAULT_THEME) {
        searchResultsHeader = R.layout.searchresultsheader;
        searchResultRow = R.layout.searchresultsrow;
      }
      else if (i == MAP_THEME) {
        searchResultsHeader = R.layout.searchresultsheadermap;
        searchResultRow = R.layout.searchresultsrowmap;
      }
    }
  }

}
