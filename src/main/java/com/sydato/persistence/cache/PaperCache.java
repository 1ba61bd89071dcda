/*
 * Stores each Serializable item as its own Java-serialized file named by its URL-encoded key, and
 * keeps named metadata values the same way in a .metadata subfolder. Nothing is created on disk
 * until the first write. Read failures become null or skipped items rather than exceptions, so
 * callers cannot tell a missing entry from an unreadable one.
 */
package com.sydato.persistence.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A file-backed cache of Serializable items, one file per item key in the folder
 * {@code <locationPath>/<dbName>/}, plus named metadata values kept beside them.
 *
 * @param <T> the cached item type
 */
public abstract class PaperCache<T extends Serializable> {

    private static final String METADATA_DIRECTORY = ".metadata";
    private static final String LAST_TIME_CHECKED_KEY = "last_update_check_ms";

    protected final Context context;
    private final File directory;
    private final File metadataDirectory;

    /**
     * Only builds paths; no directory is touched until writeFile creates it.
     */
    public PaperCache(Context context, String dbName, String locationPath) {
        this.context = context;
        this.directory = new File(locationPath, dbName);
        this.metadataDirectory = new File(directory, METADATA_DIRECTORY);
    }

    /** The key under which an item is stored; writing an item with the same key replaces it. */
    protected abstract String generateKey(T item);

    private static File fileFor(File directory, String key) {
        try {
            // URL-encoding turns any key into a single flat file name, so a key such as "a/b c"
            // becomes "a%2Fb+c" rather than a nested path. UTF-8 is always supported by Java, so
            // the catch is not reached in practice.
            return new File(directory, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean writeFile(File file, Object value) {
        File parent = file.getParentFile();
        // Creates the folder on demand; the write returns false when the folder cannot be made.
        if (!parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        // FileOutputStream truncates an existing file, so writing under an existing key replaces
        // the old item.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static Object readFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public T read(String key) {
        // The cast is unchecked, so a stored object of another type surfaces as a
        // ClassCastException where the caller uses the result, not here.
        return (T) readFile(fileFor(directory, key));
    }

    /** All cached items, oldest written first. */
    @SuppressWarnings("unchecked")
    public List<T> readAll() {
        List<T> items = new ArrayList<>();
        File[] files = directory.listFiles();
        // listFiles gives null when the folder does not exist yet, which reads as an empty cache.
        if (files == null) {
            return items;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(a.lastModified(), b.lastModified());
                // Ties on modification time fall back to the encoded file name, so the order stays
                // stable.
                return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
            }
        });
        for (File file : files) {
            // Skips the .metadata folder; unreadable files are dropped silently, so the result can
            // be shorter than count().
            if (file.isFile()) {
                T item = (T) readFile(file);
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    public int count() {
        int count = 0;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    count++;
                }
            }
        }
        return count;
    }

    public boolean write(T item) {
        return item != null && writeFile(fileFor(directory, generateKey(item)), item);
    }

    public boolean write(List<? extends T> items) {
        if (items == null) {
            return false;
        }
        boolean written = true;
        for (T item : items) {
            // The &= operator does not short-circuit, so every item is attempted even after a
            // failure; an empty list gives true.
            written &= write(item);
        }
        return written;
    }

    public boolean delete(String key) {
        return fileFor(directory, key).delete();
    }

    public boolean delete(T item) {
        return item != null && delete(generateKey(item));
    }

    public boolean delete(List<? extends T> items) {
        if (items == null) {
            return false;
        }
        boolean deleted = true;
        for (T item : items) {
            deleted &= delete(item);
        }
        return deleted;
    }

    public boolean deleteAll() {
        return deleteAll(false);
    }

    /**
     * Deletes every cached item (the metadata stays).
     *
     * @param notify whether the caller will announce the change itself; the cache has no listeners
     * @return whether the cache is now empty
     */
    public boolean deleteAll(boolean notify) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
        files = directory.listFiles();
        // Relists the folder to check the result. It gives true if the folder is absent, empty or
        // holds only the metadata folder, and a leftover file makes it false.
        return files == null || files.length == 0 || (files.length == 1 && files[0].equals(metadataDirectory));
    }

    public Object readMetadata(String key) {
        return readFile(fileFor(metadataDirectory, key));
    }

    public boolean writeMetadata(String key, Serializable value) {
        return writeFile(fileFor(metadataDirectory, key), value);
    }

    public long getLastTimeChecked() {
        Object value = readMetadata(LAST_TIME_CHECKED_KEY);
        // Gives 0 when no check has been recorded or the stored value is not a Number.
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    public void updateLastTimeChecked() {
        writeMetadata(LAST_TIME_CHECKED_KEY, System.currentTimeMillis());
    }
}
