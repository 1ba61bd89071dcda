/*
 * Compares two manifests' file maps to decide which files to fetch and which to remove.
 */
package com.sydato.persistence.guide.updater;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper for generating a diff between two GuideManifest objects
 */

public class ManifestDiffHelper {

    /**
     * Files only in alien go to delete; files in earth that are new or have a higher version go to
     * update. Example: alien {a:1, b:2} and earth {a:2, c:1} give update {a:2, c:1} and delete
     * {b:2}.
     */
    public static Diff getFileChanges(GuideManifest alien, GuideManifest earth) {
        Map<String, Double> alienFiles = alien.getFiles();
        Map<String, Double> earthFiles = earth.getFiles();

        Map<String, Double> filesToDelete = new HashMap<>();

        filesToDelete.putAll(alienFiles);

        Map<String, Double> filesToUpdate = new HashMap<>();

        for(String key : earthFiles.keySet()) {
            filesToDelete.remove(key);
            // Equal or lower earth versions are left out, so unchanged files are not fetched
            // again.
            if(!alienFiles.containsKey(key) || earthFiles.get(key) > alienFiles.get(key)) {
                filesToUpdate.put(key, earthFiles.get(key));
            }
        }

        // The manifest itself is dropped from updates only; it can still appear among the
        // deletions.
        filesToUpdate.remove("manifest.json");

        return new Diff(filesToUpdate, filesToDelete);
    }

    public static class Diff {
        private Map<String, Double> filesToUpdate;
        private Map<String, Double> filesToDelete;

        public Diff(Map<String, Double> filesToUpdate, Map<String, Double> filesToDelete) {
            this.filesToUpdate = filesToUpdate;
            this.filesToDelete = filesToDelete;
        }

        public Map<String, Double> getFilesToDelete() {
            return filesToDelete;
        }

        public Map<String, Double> getFilesToUpdate() {
            return filesToUpdate;
        }
    }

}
