/*
 * Converts FileVO, PinNodeVO and SharedObjectVO records into ViewerEntity objects for the viewer.
 * For files, getViewerEntity chooses audio, video or photo handling from the mime comparator of
 * the name. initOnlineViewerEntity fills the common fields. Each type-specific method then picks
 * the path: the queued path first, then the local copy, then the online resource URL. For audio
 * and video, a format query parameter is added to that URL, and video picks its format using the
 * current screen size. The pin and shared-object versions copy fields directly. The shared-object
 * version may swap in a local path for queued files.
 */
package com.meltavex.storage.helpers;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.model.server.OpusProxy;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.ViewerEntity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

public class ViewerEntityHelper {

    /**
     * Returns null when the name has no known mime comparator or its type is not picture, audio or
     * video.
     */
    public static ViewerEntity getViewerEntity(FileVO fileVO) {

        // The comparator is looked up from the file name alone, not from the ext field.
        final IFileMimeComparator fileComparator = FileHelper.getMimeComporator(fileVO.name);
        if (fileComparator == null) {
            return null;
        }

        if (fileComparator.getType() == IFileMimeComparator.TYPE_AUDIO) {
            return initOnlineViewerEntityAudio(fileVO);
        } else if (fileComparator.getType() == IFileMimeComparator.TYPE_VIDEO) {
            return initOnlineViewerEntityVideo(fileVO);
        } else if (fileComparator.getType() == IFileMimeComparator.TYPE_PICTURE) {
            return initOnlineViewerEntityPhoto(fileVO);
        }

        return null;
    }

    private static ViewerEntity initOnlineViewerEntity(FileVO fileVO) {

        final ViewerEntity viewerEntity = new ViewerEntity();
        viewerEntity.setType(NodeDescriptor.Type.ONLINE_FILE);
        viewerEntity.setDbid(fileVO.dbid);
        viewerEntity.setName(fileVO.name);
        viewerEntity.setTwofactorId(fileVO.getTwofactorId());
        viewerEntity.setStorageId(fileVO.storage_id);
        viewerEntity.setOwner(fileVO.owner);
        viewerEntity.setPermission(fileVO.roleName);

        viewerEntity.setPlayOffset(fileVO.playOffset);

        // The folder id becomes a string parent id; a numeric 0 would become "0", not null.
        viewerEntity.setParentId(String.valueOf(fileVO.folderId));

        // Copies listIds into a new mutable list, and uses an empty list when they are null or
        // empty, so the entity never holds null list ids.
        if (fileVO.listIds != null && fileVO.listIds.length > 0) {
            viewerEntity.setListIds(
                    new ArrayList<>(Arrays.asList(fileVO.listIds)));
        } else {
            viewerEntity.setListIds(new ArrayList<>());
        }

        return viewerEntity;
    }

    private static ViewerEntity initOnlineViewerEntityAudio(FileVO fileVO) {

        final ViewerEntity viewerEntity = initOnlineViewerEntity(fileVO);

        // A local file wins over streaming. If none of the three sources applies, the path is left
        // as the new entity set it.
        if (fileVO.isQueued()) {
            viewerEntity.setPath(fileVO.queuedPath);
        } else if (fileVO.hasLocalCopyPathFile()) {
            viewerEntity.setPath(fileVO.copyPath);
        } else if (fileVO.getResourceUrl() != null && fileVO.getResourceUrl().length() > 0) {
            final String audioFormatSuffix = DownloadHelper.getMp3AudioFormat(fileVO);
            // Parameters are joined with "&", so the resource URL is taken to already carry a
            // query string. For example, "…?id=7" becomes "…?id=7&_view=mlt&format=" followed by
            // the URL-encoded unwrapped suffix.
            String uri = fileVO.getResourceUrl() + "&_view=mlt";
            if (audioFormatSuffix != null) {
                uri += "&format=" + URLEncoder.encode(StringHelper.unwrap(audioFormatSuffix));
            }
            viewerEntity.setPath(uri);
        }

        return viewerEntity;
    }

    private static ViewerEntity initOnlineViewerEntityPhoto(FileVO fileVO) {

        final ViewerEntity viewerEntity = initOnlineViewerEntity(fileVO);

        if (fileVO.isQueued()) {
            viewerEntity.setPath(fileVO.queuedPath);
        } else if (fileVO.hasLocalCopyPathFile()) {
            viewerEntity.setPath(fileVO.copyPath);
        } else if (fileVO.getResourceUrl() != null && fileVO.getResourceUrl().length() > 0) {
            // Photos use the resource URL unchanged, with no view or format parameter.
            String uri = fileVO.getResourceUrl();
            final String ext = fileVO.ext;
            if (ext != null && (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg"))) {
            }
            viewerEntity.setPath(uri);
        }

        return viewerEntity;
    }

    public static ViewerEntity initOnlineViewerEntityVideo(FileVO fileVO) {

        final ViewerEntity viewerEntity = initOnlineViewerEntity(fileVO);

        // The base path is always the raw resource URL, whichever branch below sets the actual
        // path.
        viewerEntity.setBasePath(fileVO.getResourceUrl());

        // Clearing first makes the entity's formats exactly those of this file, in the same order.
        viewerEntity.getFormats().clear();
        if (fileVO.formats != null && fileVO.formats.length > 0) {
            for (int i = 0; i < fileVO.formats.length; i++) {
                viewerEntity.getFormats().add(fileVO.formats[i]);
            }
        }

        if (fileVO.isQueued()) {
            viewerEntity.setPath(fileVO.queuedPath);
        } else if (fileVO.hasLocalCopyPathFile()) {
            viewerEntity.setPath(fileVO.copyPath);
        } else if (fileVO.getResourceUrl() != null && fileVO.getResourceUrl().length() > 0) {
            final WindowManager wm = (WindowManager) MeltaVexApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            final Display dislay = wm.getDefaultDisplay();
            final Point size = new Point();
            int screenWidth = 0;
            int screenHeight = 0;
            // API levels above 12 read the size through getSize into a Point; older ones use the
            // display's width and height getters.
            if (Build.VERSION.SDK_INT > 12) {
                dislay.getSize(size);
                screenWidth = size.x;
                screenHeight = size.y;

            } else {
                screenWidth = dislay.getWidth();    //deprecated method but it's OK for backward compatibility
                screenHeight = dislay.getHeight();
            }

            // The screen dimensions go to the format chooser, so the same file can get a different
            // format on a different display.
            final String videoFormatSuffix = DownloadHelper.getMp4VideoFormat(fileVO, screenWidth, screenHeight);

            String uri = fileVO.getResourceUrl();

            // Without a suffix, the plain resource URL is used with no format parameter.
            if (videoFormatSuffix != null) {
                uri = fileVO.getResourceUrl() + "&format=" + URLEncoder.encode(StringHelper.unwrap(videoFormatSuffix));
            }
            viewerEntity.setPath(uri);
        }

        return viewerEntity;
    }

    public static ViewerEntity getViewerEntity(PinNodeVO pinNodeVO, String storageId) {

        final ViewerEntity viewerEntity = new ViewerEntity();

        viewerEntity.setName(pinNodeVO.name);
        // A pin taken from a shared object becomes a pinned file; any other pin is typed TACKAPP.
        viewerEntity.setType(pinNodeVO.isFromSharedObject ? NodeDescriptor.Type.PINNED_FILE : NodeDescriptor.Type.TACKAPP);
        // Pinned items carry no two-factor id.
        viewerEntity.setTwofactorId(null);
        viewerEntity.setDbid(pinNodeVO.id);
        viewerEntity.setPath(PinNodeHelper.getPath(pinNodeVO));
        viewerEntity.setCreated(pinNodeVO.created);
        viewerEntity.setOwner(pinNodeVO.owner);
        viewerEntity.setPermission(pinNodeVO.permission);
        // The pin's aKey serves as the share user id.
        viewerEntity.setShareUserId(pinNodeVO.aKey);
        viewerEntity.setMessage(pinNodeVO.message);
        viewerEntity.setContainersize(pinNodeVO.containersize);
        viewerEntity.setTackedExifRotation(pinNodeVO.exifRotation);
        viewerEntity.setParentId(pinNodeVO.getParentFolderId());

        // Pins get an empty, non-null list of list ids.
        viewerEntity.setListIds(new ArrayList<>());

        viewerEntity.setResourceUrl(pinNodeVO.getResourceUrl());
        viewerEntity.setStorageId(storageId);


        return viewerEntity;
    }

    public static ViewerEntity getViewerEntity(SharedObjectVO sharedObjectVO) {

        final ViewerEntity viewerEntity = new ViewerEntity();

        viewerEntity.setName(sharedObjectVO.name);
        // Types are set for files and pinned files only; any other shared object keeps the type
        // the new entity starts with.
        if (sharedObjectVO.isFile()) {
            viewerEntity.setType(NodeDescriptor.Type.SHARED_FILE);
        } else if (sharedObjectVO.isPinnedFile()) {
            viewerEntity.setType(NodeDescriptor.Type.SHARED_PINNED_FILE);
        }
        viewerEntity.setTwofactorId(null);
        viewerEntity.setDbid(sharedObjectVO.getId());
        // The default path is the resource URL passed through OpusProxy.wrapUrl.
        viewerEntity.setPath(OpusProxy.wrapUrl(sharedObjectVO.getResourceUrl()));
        viewerEntity.setCreated(sharedObjectVO.created);
        viewerEntity.setOwner(sharedObjectVO.share_owner);
        viewerEntity.setPermission(sharedObjectVO.share_permissionbitmask);
        viewerEntity.setShareUserId(sharedObjectVO.shareuser_id);
        viewerEntity.setShareOwnerUid(sharedObjectVO.share_owner_uid);
        viewerEntity.setMessage(sharedObjectVO.share_message);
        viewerEntity.setListIds(sharedObjectVO.list_ids);
        viewerEntity.setFormats(sharedObjectVO.formats);
        viewerEntity.setQueueState(sharedObjectVO.getQueueState());
        viewerEntity.setThumbnailPath(sharedObjectVO.thumbnail_path);
        viewerEntity.setUsers(new ArrayList<>());
        // The users list holds exactly one entry, the share's userpoint.
        viewerEntity.getUsers().add(sharedObjectVO.share_userpoint);

        // A missing play offset starts playback at 0.
        viewerEntity.setPlayOffset(sharedObjectVO.play_offset == null ? 0 : sharedObjectVO.play_offset.intValue());

        // Only for queued files, the locally known FileVO is fetched by id and share user id. Its
        // queued path is preferred, then its copy path. If neither is set, or no file is found,
        // the wrapped URL stays.
        if (sharedObjectVO.isFile() && sharedObjectVO.isQueued()) {
            final FileVO fileVO = Controller.getInstance().getFile(sharedObjectVO.getId(), sharedObjectVO.shareuser_id);
            if (fileVO != null) {
                if (fileVO.queuedPath != null) {
                    viewerEntity.setPath(fileVO.queuedPath);
                } else if (fileVO.copyPath != null) {
                    viewerEntity.setPath(fileVO.copyPath);
                }
            }
        }

        // Semicolons are escaped after the path is chosen, so local paths are rewritten too; for
        // example, "a;b.mp4" becomes "a%3Bb.mp4".
        viewerEntity.setPath(viewerEntity.getPath().replace(";", "%3B"));

        return viewerEntity;
    }

}
