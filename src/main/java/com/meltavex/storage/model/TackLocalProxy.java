package com.meltavex.storage.model;

import com.google.gson.Gson;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.tack.lib.helpers.DeviceHelper;
import com.meltavex.tack.lib.helpers.SearchHelper;
import com.meltavex.tack.lib.helpers.TackHelper;

import org.json.JSONException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

/**
 * Reads the nodes (files and folders) of this device's own tack host straight from its storage,
 * in the same form the server gives for remote hosts.
 */
public class TackLocalProxy {

    private final String mDeviceId;
    private final TackHelper mTackHelper;
    private final Gson mGson = new Gson();

    public TackLocalProxy(String deviceId, String login, String uid) {
        mDeviceId = deviceId;
        mTackHelper = new TackHelper(deviceId, login, uid);
    }

    /**
     * The children of the node idStr ("deviceId/path/"), sorted, filtered and paged by mode.
     */
    public ArrayList<PinNodeVO> loadPinNodes(String idStr, TackHelper.BrowseVO mode) {
        ArrayList<PinNodeVO> nodes = new ArrayList<>();
        try {
            for (File file : mTackHelper.getChildren(toPath(idStr), mode)) {
                nodes.add(toNode(file));
            }
        } catch (JSONException e) {
            Timber.e(e, "Failed to read the local nodes of %s", idStr);
        }
        return nodes;
    }

    /**
     * The files under idStr whose name contains searchString, of the given MIME types.
     */
    public ArrayList<PinNodeVO> searchPinNodes(String idStr, String searchString, String mimeTypes) {
        ArrayList<PinNodeVO> nodes = new ArrayList<>();
        try {
            for (File file : mTackHelper.search(toPath(idStr), new SearchHelper.SearchOption(searchString, mimeTypes))) {
                nodes.add(toNode(file));
            }
        } catch (JSONException e) {
            Timber.e(e, "Failed to search the local nodes of %s", idStr);
        }
        return nodes;
    }

    /**
     * The node with this id, or null when its file does not exist.
     */
    public PinNodeVO loadByDbId(String id) {
        File file = new File(DeviceHelper.getAbsolutePath(toPath(id)));
        if (!file.exists()) {
            return null;
        }
        try {
            return toNode(file);
        } catch (JSONException e) {
            Timber.e(e, "Failed to read the local node %s", id);
            return null;
        }
    }

    /**
     * Every file of the device storage outside the excluded paths, modified before timestamp
     * (seconds) when it is positive, sorted by sortColumn ("name", "created" or "containersize").
     */
    public List<PinNodeVO> getAllFiles(List<String> exclusions, String sortColumn, String sortOrder, long timestamp, int serialId) {
        ArrayList<File> files = new ArrayList<>();
        for (String root : DeviceHelper.getInstance().getRealRoots()) {
            collectFiles(new File(root), exclusions, files);
        }
        ArrayList<PinNodeVO> nodes = new ArrayList<>();
        for (File file : files) {
            try {
                PinNodeVO node = toNode(file);
                if (timestamp <= 0 || node.modified < timestamp) {
                    nodes.add(node);
                }
            } catch (JSONException e) {
                Timber.e(e, "Failed to read the local file %s", file);
            }
        }
        Collections.sort(nodes, getComparator(sortColumn));
        if ("DESC".equalsIgnoreCase(sortOrder)) {
            Collections.reverse(nodes);
        }
        return nodes;
    }

    private static void collectFiles(File dir, List<String> exclusions, List<File> result) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isHidden() || isExcluded(child, exclusions)) {
                continue;
            }
            if (child.isDirectory()) {
                collectFiles(child, exclusions, result);
            } else {
                result.add(child);
            }
        }
    }

    private static boolean isExcluded(File file, List<String> exclusions) {
        if (exclusions == null) {
            return false;
        }
        String path = file.getAbsolutePath();
        for (String exclusion : exclusions) {
            if (exclusion != null && exclusion.length() > 0 && path.startsWith(exclusion)) {
                return true;
            }
        }
        return false;
    }

    private static Comparator<PinNodeVO> getComparator(String sortColumn) {
        if ("created".equals(sortColumn)) {
            return (first, second) -> Long.compare(first.created, second.created);
        } else if ("containersize".equals(sortColumn)) {
            return (first, second) -> Long.compare(first.containersize, second.containersize);
        }
        return (first, second) -> String.valueOf(first.name).compareToIgnoreCase(String.valueOf(second.name));
    }

    private PinNodeVO toNode(File file) throws JSONException {
        POJO.PinNodeItem item = mGson.fromJson(mTackHelper.getFileInfo(file).toString(), POJO.PinNodeItem.class);
        return new PinNodeVO(item);
    }

    /**
     * The tack path of a node id: the device id dropped and each segment URL-decoded, "/" for the
     * host itself.
     */
    private String toPath(String id) {
        String path = id.startsWith(mDeviceId) ? id.substring(mDeviceId.length()) : id;
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        try {
            return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return path;
        }
    }
}
