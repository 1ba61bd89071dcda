/*
 * Maps spaces onto a directory tree under a root chosen by subclasses. Each image set lives in
 * "<root>/<spaceUid>/<imageSetUid>/", with files named "<imageSetUid>_<height>h_<width>w.<ext>".
 * Paths are built by joining strings with the platform separator. Image sets are read back by
 * matching file names against that pattern and parsing the sizes out of the names. Pending images
 * wait in a sibling "<imageSetUid>_update" folder that replaceImagesWithUpdate swaps into place.
 * The class holds no state, and each answer comes from the file system at call time.
 */
package com.sydato.persistence.spaces;

import com.sydato.models.Image;
import com.sydato.models.ImageSet;
import com.sydato.persistence.Space;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

public abstract class SpaceFilePersister {
    /**
     * Capture group numbers in the file-name pattern: height is the first number and width the
     * second.
     */
    private static final int GROUP_HEIGHT = 1;
    private static final int GROUP_WIDTH = 2;

    private Image fromFileName(String imageSetDir, String imageSetName, String filename) {
        String imageSetRegexString = makeImageSetRegexForFilename(imageSetName);
        Pattern pattern = Pattern.compile(imageSetRegexString);
        Matcher m = pattern.matcher(filename);

        if (!m.matches()) return null;

        MatchResult result = m.toMatchResult();

        Image image = new Image(
                Integer.parseInt(result.group(GROUP_WIDTH)),
                Integer.parseInt(result.group(GROUP_HEIGHT)),
                "file://" + imageSetDir + File.separator + filename
        );

        return image;
    }

    /**
     * Puts the set name in front of "_<digits>h_<digits>w" and an alphanumeric extension;
     * getImageSet uses the same pattern both to filter and to parse.
     */
    private String makeImageSetRegexForFilename(String imageSetName) {
        return imageSetName + "_([0-9]+)h_([0-9]+)w.(?:[a-zA-Z0-9]+)";
    }

    /**
     * @return True if the space directory exists or was created, false otherwise
     */
    public boolean createSpaceDirectory(Space space) {
        return createSpaceDirectory(space.getUid());
    }

    /**
     * @return True if the space directory was deleted, false otherwise
     */
    public boolean deleteSpaceDirectory(Space space) {
        return deleteSpaceDirectory(space.getUid());
    }

    public String getDirectoryForSpace(Space space) {
        return getDirectoryForSpace(space.getUid());
    }

    /**
     * Always writes a png extension, which the read pattern accepts, so getImageSet finds files
     * named here. Example: set "image" with height 64 and width 32 gives "image_64h_32w.png".
     */
    public String getFileNameForImage(String imageSetUid, Image image) {
        return String.format("%s_%dh_%dw.%s", imageSetUid, image.getHeight(), image.getWidth(), "png");
    }

    public ImageSet getImageSet(Space space, String imageSetUid) {
        return getImageSet(space.getUid(), imageSetUid);
    }

    public String getImageSetPath(String space, String imageSetUid) {
        return getDirectoryForSpace(space) + File.separator + imageSetUid;
    }

    /**
     * Update folders sit beside the live set; for set "image" this is
     * "<root>/<space>/image_update".
     */
    public String getImageSetUpdatePath(String space, String imageSetUid) {
        return getImageSetPath(space, imageSetUid + "_update");
    }

    /**
     * @return A list of space uids currently on the device
     */
    public List<String> getSpaceUids() {
        File spaceStorageRoot = new File(this.getSpaceStorageRoot());
        // File.list returns null when the root is missing or is not a directory, and that becomes
        // an empty list; the list returned otherwise is fixed-size.
        return spaceStorageRoot.list() == null ? Collections.<String>emptyList() : Arrays.asList(spaceStorageRoot.list());
    }

    /**
     * Returns true only when the live set ends up replaced or, in the second mode, removed without
     * error. With deleteIfNoUpdate true, nothing changes unless an update folder exists; in that
     * case the live folder is deleted and the update is renamed onto it. With false, the live
     * folder is deleted first, counting a missing one as deleted, and then the update is renamed
     * in if present.
     */
    public boolean replaceImagesWithUpdate(String space, String imageSetUid, boolean deleteIfNoUpdate) {
        boolean result = false;

        File updatedSet = new File(getImageSetUpdatePath(space, imageSetUid));
        File currentSet = new File(getImageSetPath(space, imageSetUid));

        if (deleteIfNoUpdate) {
            if (updatedSet.exists()) {
                boolean deleted = false;
                try {
                    FileUtils.deleteDirectory(currentSet);
                    deleted = true;
                } catch (IOException e) {
                    deleted = false;
                }

                if (deleted) {
                    result = updatedSet.renameTo(currentSet);
                }
            }
        } else {
            boolean deleted = false;
            if (currentSet.exists()) {
                try {
                    FileUtils.deleteDirectory(currentSet);
                    deleted = true;
                } catch (IOException e) {
                    deleted = false;
                }
            } else {
                // Doesn't exist, so "delete" succeeded
                deleted = true;
            }

            // Example for the false mode: with no live folder and no update folder, deleted is
            // true and so is the result; a live folder with no update is removed, and the result
            // is true.
            if (updatedSet.exists() && deleted) {
                result = updatedSet.renameTo(currentSet);
            } else {
                result = deleted;
            }
        }

        return result;
    }

    public abstract String getSpaceStorageRoot();

    public boolean spaceDataExists(String spaceUid) {
        return new File(getDirectoryForSpace(spaceUid)).exists();
    }

    public boolean createSpaceDirectory(String spaceUid) {
        File dir = new File(getDirectoryForSpace(spaceUid));
        // Succeeds if the directory already exists; mkdirs also creates a missing root.
        return dir.exists() || dir.mkdirs();
    }

    public boolean deleteSpaceDirectory(String spaceUid) {
        boolean result = false;
        // commons-io deleteDirectory returns quietly for a missing folder, so a space without
        // files also reports true; only an IOException during deletion gives false.
        try {
            FileUtils.deleteDirectory(new File(getDirectoryForSpace(spaceUid)));
            result = true;
        } catch (IOException e) {
            result = false;
        }

        return result;
    }

    public String getDirectoryForSpace(String spaceUid) {
        return getSpaceStorageRoot() + File.separator + spaceUid;
    }

    public ImageSet getImageSet(String spaceUid, String imageSetUid) {
        getDirectoryForSpace(spaceUid);
        File imageSetDir = new File(getImageSetPath(spaceUid, imageSetUid));

        // Returns null, not an empty set, when the folder is missing; the list filter leaves out
        // files that don't match the pattern.
        if (!imageSetDir.exists()) return null;

        String[] filenames = imageSetDir.list((dir, name) ->
                name.matches(makeImageSetRegexForFilename(imageSetUid))
        );

        ImageSet imageSet = new ImageSet();

        for (String filename : filenames) {
            Image image = fromFileName(getImageSetPath(spaceUid, imageSetUid), imageSetUid, filename);
            if (image != null) {
                imageSet.add(image);
            }
        }

        return imageSet;
    }

}
