-- Tables of a guide bundle's guide.db: those the app's guide DAOs create (persistence/guide/*Dao.java)
-- plus the ones its raw queries read (the persistence helper's summary of guide.db). One statement per line; the stand-in runs them in order.
CREATE TABLE guidebook_guide (id INTEGER PRIMARY KEY, theme_id INTEGER, productIdentifier TEXT, name TEXT, description TEXT, image TEXT, cover TEXT, icon TEXT, url TEXT, rank INTEGER, guideVersion INTEGER, bundleVersion INTEGER, updateDate TEXT, startDate TEXT, endDate TEXT, timezone TEXT, shortName TEXT, owner_id INTEGER, isPreview INTEGER, inviteOnly INTEGER, loginRequired INTEGER, iconRaw TEXT, cog_details TEXT);
CREATE TABLE guidebook_event (id INTEGER PRIMARY KEY, guide_id INTEGER, import_id TEXT, name TEXT, description TEXT, image TEXT, allowRating INTEGER, addToSchedule INTEGER, deleted INTEGER, last_updated TEXT, locations TEXT, links TEXT, session_discussion_posting_disabled INTEGER, startTime TEXT, endTime TEXT, tracks TEXT, rank INTEGER, allday INTEGER, max_capacity INTEGER, registered_attendees INTEGER, waitlist INTEGER, require_login INTEGER, registration_start_date TEXT, cog_details TEXT);
CREATE TABLE guidebook_location (id INTEGER PRIMARY KEY, guide_id INTEGER, import_id TEXT, name TEXT, description TEXT, image TEXT, mapRef TEXT, longitude REAL, latitude REAL, venue_id INTEGER, locType TEXT, deleted INTEGER, last_updated TEXT);
CREATE TABLE guidebook_menuitem (id INTEGER PRIMARY KEY, parent_id INTEGER, guide_id INTEGER, name TEXT, purpose TEXT, image TEXT, url TEXT, rank INTEGER, last_updated TEXT, display_options TEXT);
CREATE TABLE guidebook_options (id INTEGER PRIMARY KEY, key TEXT, value TEXT);
CREATE TABLE guidebook_poicategory (id INTEGER PRIMARY KEY, guide_id INTEGER, name TEXT, description TEXT, image TEXT, last_updated TEXT);
CREATE TABLE guidebook_poi_category (id INTEGER PRIMARY KEY, poi_id INTEGER, poicategory_id INTEGER, rank REAL);
CREATE TABLE guidebook_poi (id INTEGER PRIMARY KEY, guide_id INTEGER, import_id TEXT, name TEXT, description TEXT, image TEXT, allowRating INTEGER, addToDo INTEGER, deleted INTEGER, last_updated TEXT, locations TEXT, links TEXT, label TEXT, rank INTEGER, categories TEXT, thumbnail TEXT, cog_details TEXT, contact_email TEXT);
CREATE TABLE guidebook_poi_location (id INTEGER PRIMARY KEY, poi_id INTEGER, location_id INTEGER);
CREATE TABLE guidebook_tour_media (id INTEGER PRIMARY KEY, tour_stop_id INTEGER, tour_stop_point_id INTEGER, track_id INTEGER, media TEXT, plays_enroute INTEGER, file_size INTEGER);
CREATE TABLE guidebook_tourstopimage (id INTEGER PRIMARY KEY, stop_id INTEGER, image TEXT, description TEXT, rank REAL);
CREATE TABLE guidebook_tourstop_point (id INTEGER PRIMARY KEY, longitude REAL, latitude REAL, rank REAL, stop_id INTEGER);
CREATE TABLE guidebook_schedule (id INTEGER PRIMARY KEY, guide_id INTEGER, name TEXT, description TEXT, color TEXT, hexValue TEXT, image TEXT, deleted INTEGER, last_updated TEXT);
CREATE TABLE guidebook_event_scheduleTrack (id INTEGER PRIMARY KEY, event_id INTEGER, schedule_id INTEGER);
CREATE TABLE guidebook_event_location (id INTEGER PRIMARY KEY, event_id INTEGER, location_id INTEGER);
CREATE TABLE guidebook_location_metadata (id INTEGER PRIMARY KEY, loc_id INTEGER, obj_id INTEGER, obj_type TEXT, name TEXT, url TEXT);
CREATE TABLE guidebook_venue (id INTEGER PRIMARY KEY, guide_id INTEGER, name TEXT, description TEXT, image TEXT, street TEXT, city TEXT, state TEXT, zipcode TEXT, longitude REAL, latitude REAL, zoom INTEGER, last_updated TEXT);
CREATE TABLE guidebook_map (id INTEGER PRIMARY KEY, name TEXT, description TEXT, mapType TEXT, image TEXT, source TEXT, rank INTEGER);
CREATE TABLE guidebook_mapregion (id INTEGER PRIMARY KEY, map_id INTEGER, location_id INTEGER, x REAL, y REAL, w REAL, h REAL);
CREATE TABLE guidebook_tour (id INTEGER PRIMARY KEY, guide_id INTEGER, name TEXT, description TEXT, cover TEXT, headline TEXT, headline_description TEXT, concluding_message TEXT, gps_disabled INTEGER, conclusion_action_menuitem_id_1 INTEGER, conclusion_action_menuitem_id_2 INTEGER);
CREATE TABLE guidebook_tourstop (id INTEGER PRIMARY KEY, tour_id INTEGER, name TEXT, description TEXT, latitude REAL, longitude REAL, rank INTEGER);
CREATE TABLE guidebook_tour_mediatrack (id INTEGER PRIMARY KEY, tour_id INTEGER, title TEXT, description TEXT, image TEXT);
CREATE TABLE guidebook_sponsor (id INTEGER PRIMARY KEY, guide_id INTEGER, weight INTEGER);
CREATE VIRTUAL TABLE search USING fts3(title, label, description, locations, category, track);
CREATE TABLE search_meta (type TEXT, obj_id INTEGER, catOrTrack TEXT, mapRef TEXT, startTime TEXT, endTime TEXT, allday INTEGER);
