/*
 * Runs as a DownloadGroup in two stages. getTasks fetches the space's details synchronously and
 * turns its icon image set into one DownloadTask per image. afterDownload then stores the space,
 * which it reads from the field that getTasks filled in.
 */
package com.sydato.android.spaces;

import com.sydato.models.Image;
import com.sydato.models.ImageSet;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.rxdownloader.DownloadGroup;
import com.sydato.rxdownloader.DownloadTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Downloads a space the device doesn't have yet: its details, then its icon image set. The space is added once
 * its icon is on the device.
 */
public class SpaceDownloadGroup extends DownloadGroup {

    private final String spaceUid;
    /**
     * Null until getTasks succeeds; afterDownload depends on that ordering.
     */
    private Space space;

    public SpaceDownloadGroup(String spaceUid) {
        this.spaceUid = spaceUid;
    }

    private void addImageTasks(List<DownloadTask> tasks, String imageSetUid, ImageSet imageSet) {
        // A space with no icon image set gets no tasks, which leads to the empty-list case in
        // getTasks.
        if (imageSet == null) return;

        for (Image image : imageSet) {
            // Each image's file path is keyed by the space uid, the image set uid and the image.
            tasks.add(new DownloadTask(image.getUrl(), SpacesManager.get().getFileForImage(spaceUid, imageSetUid, image)));
        }
    }

    @Override
    public List<DownloadTask> getTasks() throws IOException {
        // execute() blocks the calling thread until the response arrives.
        Response<Space> response = RetrofitProvider.newBuilderApi(SpacesApi.class).getSpace(spaceUid).execute();
        space = response.body();
        if (!response.isSuccessful() || space == null) {
            // An error status or an empty body stops the group with an IOException before any task
            // is created.
            throw new IOException("Could not fetch space " + spaceUid);
        }

        List<DownloadTask> tasks = new ArrayList<>();
        addImageTasks(tasks, Space.ICON_IMAGE, space.getIconImage());

        // Without images to download, afterDownload never comes
        if (tasks.isEmpty()) {
            SpacesManager.get().add(space);
        }
        return tasks;
    }

    @Override
    public void afterDownload() throws IOException {
        // Stores the space only after its icon files are written, so the icon is on the device
        // once the space is listed.
        SpacesManager.get().add(space);
    }
}
