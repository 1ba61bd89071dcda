/*
 * Coordinates the three stores a space has: its database row, its on-disk directory holding
 * theme.json and image sets, and the remembered current-space uid. init creates the single
 * instance, and its constructor first reconciles the stores so that rows and directories match.
 * Reads rebuild a Space from its row plus its theme file and "image" set. Writes update the row
 * and the directory together and then post events so listeners refresh. The current space is
 * cached in memory after its first load and is replaced only through setCurrentSpace.
 */
package com.sydato.persistence.spaces;

import com.google.gson.stream.JsonWriter;
import com.sydato.chameleon.Theme;
import com.sydato.models.Image;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.persistence.spaces.events.SpaceRemovedEvent;
import com.sydato.persistence.spaces.events.SpacesUpdatedEvent;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.HomeRefreshEvent;
import com.sydato.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class SpacesManager {
    /**
     * Set only by init; get returns null until init has run, and a later init replaces the
     * instance and runs reconciliation again.
     */
    private static SpacesManager instance;

    private final SpaceFilePersister filePersister;
    private final SpaceDbPersister dbPersister;
    private final CurrentSpacePersister currentSpacePersister;
    private final DefaultThemeProvider defaultThemeProvider;
    private final SessionStateHelper sessionStateHelper;
    /**
     * Filled lazily by getCurrentSpace and overwritten by setCurrentSpace; once set it is returned
     * as is, so changes to the stored space reach callers only after setCurrentSpace reloads it.
     */
    private Space currentSpace = null;

    private SpacesManager(SpaceFilePersister fp,
                          SpaceDbPersister dp,
                          CurrentSpacePersister cp,
                          DefaultThemeProvider dtp,
                          SessionStateHelper ssh) {
        this.filePersister = fp;
        this.dbPersister = dp;
        this.currentSpacePersister = cp;
        this.defaultThemeProvider = dtp;
        this.sessionStateHelper = ssh;

        // Runs before any caller can reach the instance, so later reads see only spaces that have
        // both a row and a directory.
        reconcileData();
    }

    public static SpacesManager get() {
        return instance;
    }

    private BaseAppTheme getDefaultTheme() {
        return defaultThemeProvider.getDefaultTheme();
    }

    public static <THEME extends Theme> void init(
            SpaceFilePersister filePersister,
            SpaceDbPersister dbPersister,
            CurrentSpacePersister currentSpacePersister,
            DefaultThemeProvider defaultThemeProvider,
            SessionStateHelper sessionStateHelper) {
        instance = new SpacesManager(
                filePersister,
                dbPersister,
                currentSpacePersister,
                defaultThemeProvider,
                sessionStateHelper
        );
    }

    /**
     * Works in two passes: first it deletes directories that have no row, then rows whose
     * directory is missing. Example: directory A without a row and row B without a directory are
     * both removed, leaving only uids present in both stores.
     */
    private void reconcileData() {
        // Delete any spaces files that don't exist in the db
        for (String spaceUid : filePersister.getSpaceUids()) {
            if (!dbPersister.spaceExists(spaceUid)) {
                filePersister.deleteSpaceDirectory(spaceUid);
            }
        }

        // Delete any spaces from the db that don't have data on the device
        for (Space space : dbPersister.getSpaces()) {
            if (!filePersister.spaceDataExists(space.getUid())) {
                dbPersister.deleteSpace(space.getUid());
            }
        }
    }

    /**
     * Creates the directory first because theme.json is written inside it; if writing fails, the
     * exception is printed and SpacesUpdatedEvent is still posted.
     */
    public void add(Space space) {
        filePersister.createSpaceDirectory(space);
        dbPersister.addSpace(space);

        BaseAppTheme theme = space.getTheme() == null ? getDefaultTheme() : space.getTheme();

        try {
            File themeFile = new File(filePersister.getDirectoryForSpace(space) + File.separator + "theme.json");

            if (!themeFile.exists()) {
                themeFile.createNewFile();
            }

            // FileWriter truncates any existing theme.json, so after a successful write the file
            // holds only this theme.
            FileWriter writer = new FileWriter(themeFile);

            RetrofitProvider.getGson().toJson(theme, BaseAppTheme.class, new JsonWriter(writer));

            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        new SpacesUpdatedEvent().post();
    }

    /**
     * Deletes the pending update folder of the image set named by space.getImage(),
     * "<root>/<uid>/<image>_update"; a missing folder is left alone, and deletion errors are only
     * printed.
     */
    public void clearUpdateData(Space space) {
        File updateDir = new File(this.filePersister.getImageSetUpdatePath(space.getUid(), space.getImage()));

        if (updateDir.exists()) {
            try {
                FileUtils.deleteDirectory(updateDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads at most once. The stored uid is used only if its directory still exists; otherwise the
     * default uid is used. Example: when the preferences hold a uid whose directory reconciliation
     * removed, the default space is loaded and cached.
     */
    public Space getCurrentSpace() {
        if (currentSpace == null) {
            String currentUid = currentSpacePersister.getCurrentSpaceUid();

            if (currentUid == null || !filePersister.spaceDataExists(currentUid)) {
                currentUid = currentSpacePersister.getDefaultSpaceUid();
            }

            currentSpace = getSpace(currentUid);
        }

        return currentSpace;
    }

    public String getDefaultSpaceUid() {
        return currentSpacePersister.getDefaultSpaceUid();
    }

    public File getFileForImage(String spaceUid, String imageSetUid, Image image) {
        return new File(this.filePersister.getImageSetPath(spaceUid, imageSetUid) + File.separator + this.filePersister.getFileNameForImage(imageSetUid, image));
    }

    public String getPathToFile(String spaceUid, String filename) {
        return filePersister.getDirectoryForSpace(spaceUid) + File.separator + filename;
    }

    /**
     * Builds a full Space from its database row, then adds the parsed theme.json and the "image"
     * set as its icon. A missing theme file is printed and setTheme is skipped; a missing image
     * folder gives a null icon set.
     */
    public Space getSpace(String spaceUid) {
        Space space = dbPersister.getSpace(spaceUid);

        File themeFile = new File(filePersister.getDirectoryForSpace(space) + File.separator + "theme.json");

        try {
            FileReader reader = new FileReader(themeFile);

            space.setTheme(RetrofitProvider.getGson().fromJson(reader, BaseAppTheme.class));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        space.setIconImage(filePersister.getImageSet(space.getUid(), "image"));

        return space;
    }

    /**
     * Reloads each row through getSpace, so every returned space carries its theme and icon; the
     * cost is one more query and some file reads for each space.
     */
    public List<Space> getSpaces() {
        final List<Space> retList = new ArrayList<Space>();

        for (Space space : dbPersister.getSpaces()) {
            retList.add(getSpace(space.getUid()));
        }

        return retList;
    }

    /**
     * The folder is "<imageSetUid>_update", but the file name keeps the plain imageSetUid, so once
     * replaceImagesWithUpdate renames the folder the files already match the pattern getImageSet
     * expects.
     */
    public File getUpdateFileForImage(String spaceUid, String imageSetUid, Image image) {
        return new File(this.filePersister.getImageSetUpdatePath(spaceUid, imageSetUid) + File.separator + this.filePersister.getFileNameForImage(imageSetUid, image));
    }

    /**
     * True only when the target is a gated SSO space and the current one is either not gated or
     * uses a different SSO URL. Example: current gated at URL A and target gated at URL B gives
     * true; the same URL gives false.
     */
    public boolean isSsoLoginNeeded(Space currentSpace, Space space) {
        return space.isGatedSsoSpace() &&
                (!currentSpace.isGatedSsoSpace() || !StringUtil.equals(currentSpace.getSsoUrl(), space.getSsoUrl()));
    }

    /**
     * Requires a logged-in session plus one of two moves: leaving a gated space for an ungated
     * one, or moving between gated spaces with different SSO URLs. Entering a gated space from an
     * ungated one never needs a logout.
     */
    public boolean isSsoLogoutNeeded(Space currentSpace, Space space) {
        boolean isLeavingSsoSpace = currentSpace.isGatedSsoSpace() && !space.isGatedSsoSpace();
        boolean isChangingSsoSpace = currentSpace.isGatedSsoSpace() && space.isGatedSsoSpace() && !StringUtil.equals(currentSpace.getSsoUrl(), space.getSsoUrl());
        return sessionStateHelper.isUserLoggedIn() && (isLeavingSsoSpace || isChangingSsoSpace);
    }

    public boolean migrateUpdateImages(String spaceUid, String imageSet, boolean deleteIfNoUpdate) {
        return this.filePersister.replaceImagesWithUpdate(spaceUid, imageSet, deleteIfNoUpdate);
    }

    public void remove(Space space) {
        remove(space.getUid());
    }

    /**
     * Throws SpaceNotFoundException when no row exists; otherwise reloads the space from disk, so
     * the cache and the stored uid point at fresh data before SpaceChangedEvent posts.
     */
    public void setCurrentSpace(String spaceUid) {
        if (!spaceExists(spaceUid)) throw new SpaceNotFoundException(spaceUid);

        currentSpace = getSpace(spaceUid);
        currentSpacePersister.setCurrentSpace(currentSpace);

        new SpaceChangedEvent().post();
    }

    public boolean spaceExists(String spaceUid) {
        return dbPersister.spaceExists(spaceUid);
    }

    /**
     * Replaces the row through addSpace, rewrites theme.json, swaps in pending image updates, then
     * refreshes the cache if this is the current space; unlike add, it does not create the
     * directory.
     */
    public void update(Space space) {
        dbPersister.addSpace(space);

        // Fall back to the default theme if the space has none
        BaseAppTheme theme = space.getTheme() == null ? getDefaultTheme() : space.getTheme();

        try {
            File themeFile = new File(filePersister.getDirectoryForSpace(space) + File.separator + "theme.json");

            if (!themeFile.exists()) {
                themeFile.createNewFile();
            }

            FileWriter writer = new FileWriter(themeFile);

            RetrofitProvider.getGson().toJson(theme, BaseAppTheme.class, new JsonWriter(writer));

            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        migrateUpdateImages(space);

        // getCurrentSpace may load and cache the current space here if it was not loaded yet;
        // setCurrentSpace then rereads the updated row and files and posts SpaceChangedEvent.
        if (getCurrentSpace().getUid().equals(space.getUid())) {
            setCurrentSpace(space);
        }

        new HomeRefreshEvent(true).post();
    }

    public File getFileForImage(Space space, String imageSetUid, Image image) {
        return getFileForImage(space.getUid(), imageSetUid, image);
    }

    public String getPathToFile(Space space, String filename) {
        return getPathToFile(space.getUid(), filename);
    }

    public File getUpdateFileForImage(Space space, String imageSetUid, Image image) {
        return getUpdateFileForImage(space.getUid(), imageSetUid, image);
    }

    /**
     * The icon set "image" is swapped only when an update folder exists, while "login-icon" is
     * cleared even without one. The && short-circuits, so when "image" returns false, for example
     * with no image update, the "login-icon" step does not run.
     */
    public boolean migrateUpdateImages(Space space) {
        return migrateUpdateImages(space.getUid(), "image", true) &&
                migrateUpdateImages(space.getUid(), "login-icon", false);
    }

    /**
     * The default space is never removed. Deletion removes the directory first, then the row, then
     * posts the events; if the removed space was current, the default space becomes current.
     */
    public void remove(String spaceUid) {
        if (spaceUid.equals(currentSpacePersister.getDefaultSpaceUid())) {
            // Don't allow removing of default space
            return;
        }

        filePersister.deleteSpaceDirectory(spaceUid);
        dbPersister.deleteSpace(spaceUid);

        new SpaceRemovedEvent(spaceUid).post();
        new SpacesUpdatedEvent().post();

        // If the removed space was cached as current, its uid still matches and the default is
        // selected. If nothing was cached, getCurrentSpace falls back to the default because the
        // directory is gone.
        if (spaceUid.equals(getCurrentSpace().getUid())) {
            setCurrentSpace(currentSpacePersister.getDefaultSpaceUid());
        }
    }

    public void setCurrentSpace(Space space) {
        setCurrentSpace(space.getUid());
    }

}
