/*
 * Lists, sorts, filters, pages and searches files under the device's storage roots, and describes
 * a single file as JSON. getChildren resolves an id through filterWithRoot and DeviceHelper and
 * requires the directory to lie inside a real storage root. It then lists the non-hidden entries,
 * sorts them with the comparator named by BrowseVO, applies reversal, type and MIME filtering, and
 * pages the result. search runs SearchHelper over one checked directory, or over every real root
 * when the id is "/". getFileInfo stamps each record with the storage id, user name and uid passed
 * to the constructor.
 */
package com.meltavex.tack.lib.helpers;

import android.media.ExifInterface;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TackHelper {

    private String mStorageId;
    private String mUserName;
    private String mUserUid;

    /**
     * Case-insensitive name order, done by lowercasing both names before comparing.
     */
    private Comparator<File> mNameComparator = new Comparator<File>() {

        @Override
        public int compare(final File object1, final File object2) {
            return object1.getName().toLowerCase().compareTo(object2.getName().toLowerCase());
        }
    };

    /**
     * Orders by last-modified milliseconds; a file that does not exist reports 0 and so sorts
     * first.
     */
    private Comparator<File> mModifyDateComparator = new Comparator<File>() {

        @Override
        public int compare(final File object1, final File object2) {
            Date date1 = new Date(object1.lastModified());
            Date date2 = new Date(object2.lastModified());
            return date1.compareTo(date2);
        }
    };

    private Comparator<File> mSizeComparator = new Comparator<File>() {

        @Override
        public int compare(final File object1, final File object2) {
            // Two directories fall back to name order; any other pair, including a directory
            // against a file, is ordered by length.
            if (object1.isDirectory() && object2.isDirectory()) {
                return object1.getName().toLowerCase().compareTo(object2.getName().toLowerCase());
            }
            return new Long(object1.length()).compareTo(Long.valueOf(object2.length()));
        }
    };

    public TackHelper(String storageId, String userName, String userUid) {
        mStorageId = storageId;
        mUserName = userName;
        mUserUid = userUid;
    }

    /**
     * pageNum counts from 1 and the range is inclusive: pageAmount 10 with pageNum 2 gives start
     * 10 and end 19, so items 10..19 are kept. A page past the end of the list yields an empty
     * list.
     */
    private ArrayList<File> filterWithPagination(ArrayList<File> files, int pageAmount, int pageNum) {
        ArrayList<File> result = new ArrayList<>();

        int start = (pageNum - 1) * pageAmount;
        int end = (pageNum * pageAmount) - 1;
        for (int i = 0; i < files.size(); i++) {
            if (i >= start && i <= end) {
                result.add(files.get(i));
            }
            if (i > end) {
                break;
            }
        }
        return result;
    }

    /**
     * Returns null when the id lies under one of the storage roots;
     * otherwise returns the existing storage root directories.
     */
    private ArrayList<File> filterWithRoot(String id) {
        // The leading slash is dropped so the id can be compared with root names, which also lose
        // their first character below.
        if (id.startsWith("/")) {
            id = id.substring(1, id.length());
        }
        String[] roots = DeviceHelper.getInstance().getStorageDirectories();

        ArrayList<File> files = new ArrayList<>();

        for (int i = 0; i < roots.length; i++) {
            String storageName = roots[i].substring(1, roots[i].length());
            if (id.startsWith(storageName)) {
                // Null tells getChildren that the id points inside a root; any roots already
                // collected are discarded.
                files = null;
                break;
            }
            String rootPath = DeviceHelper.getInstance().getPathByDispayName(storageName);
            File file = new File(rootPath);
            if (file.exists()) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the prefix test. The
     * separator is appended to the prefix so a root "/a/b" does not accept "/a/bc". Any
     * IOException counts as outside.
     */
    private boolean isInsideStorageRoots(File dir) {
        try {
            String path = dir.getCanonicalPath();
            for (String root : DeviceHelper.getInstance().getRealRoots()) {
                String rootPath = new File(root).getCanonicalPath();
                String rootPrefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
                if (path.equals(rootPath) || path.startsWith(rootPrefix)) {
                    return true;
                }
            }
        } catch (IOException e) {
            Timber.e("failed to resolve directory path");
        }
        return false;
    }

    /**
     * Null and unknown sort fields both fall back to name order.
     */
    private Comparator<File> getComparator(String sortBy) {
        if (sortBy == null) {
            return mNameComparator;
        }
        if (sortBy.equals("created")) {
            return mModifyDateComparator;
        } else if (sortBy.equals("containersize")) {
            return mSizeComparator;
        } else if (sortBy.equals("name")) {
            return mNameComparator;
        } else {
            return mNameComparator;// default sort field is name
        }
    }

    /**
     * Only the exact, case-sensitive string "DESC" asks for reversal.
     */
    private boolean needReverse(String sortOrder) {
        if (sortOrder == null) {
            return false;
        } else if (sortOrder.equals("ASC")) {
            return false;
        } else if (sortOrder.equals("DESC")) {
            return true;
        } else {
            return false; // default not need reverse
        }
    }

    /**
     * Results are appended root by root, in the order getRealRoots returns.
     */
    private ArrayList<File> searchFromRoot(SearchHelper.SearchOption option) {
        List<String> realRoots = DeviceHelper.getInstance().getRealRoots();
        ArrayList<File> result = new ArrayList<>();
        SearchHelper searchHelper = new SearchHelper();
        for (int i = 0; i < realRoots.size(); i++) {
            String realRootName = realRoots.get(i);
            File dir = new File(realRootName);

            Collection<File> partialResult = searchHelper.searchInDir(dir, option);
            for (File file : partialResult) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * Directories and files are sorted separately with the same comparator, and the directories
     * come first in the returned list.
     */
    private ArrayList<File> sortFiles(File files[], String sortBy) {
        Comparator<File> comparator = getComparator(sortBy);

        ArrayList<File> temp = new ArrayList<>();
        ArrayList<File> dirReturn = new ArrayList<>();

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                dirReturn.add(file);
            } else {
                temp.add(file);
            }
        }
        Collections.sort(dirReturn, comparator);
        Collections.sort(temp, comparator);
        dirReturn.addAll(temp);
        return dirReturn;
    }

    /**
     * How the id resolves depends on filterWithRoot. With more than one existing root, the raw
     * root list is returned with no sorting, filtering or paging. With exactly one, the id is
     * replaced by the absolute path of "/internal sdcard". With none, the id is used unchanged.
     * With null, meaning the id is inside a root, the id goes through getAbsolutePath.
     */
    public ArrayList<File> getChildren(String id, final BrowseVO browseVO) throws JSONException {
        ArrayList<File> links = filterWithRoot(id);
        if (links != null) {
            if (links.size() > 1) {
                return links;
            } else {
                if (links.size() == 1) {
                    id = "/internal sdcard";
                    id = DeviceHelper.getAbsolutePath(id);
                }
            }
        } else {
            id = DeviceHelper.getAbsolutePath(id);
        }
        File dir = new File(id);

        // An id that is not a directory, or lies outside the real roots, gives an empty list, as
        // does a null listFiles result.
        if (dir.isDirectory() && isInsideStorageRoots(dir)) {
            File[] files = dir.listFiles(new FileFilter() {

                @Override
                public boolean accept(File file) {
                    return !file.isHidden();
                }
            });
            if (files != null) {
                ArrayList<File> result = sortFiles(files, browseVO.getSortField());
                if (needReverse(browseVO.getSortOrder())) {
                    // A sort field of null counts as name order here, as in getComparator.
                    result = CollectionHelper.reverseCollection(result, !"containersize".equals(browseVO.getSortField()));
                }

                ArrayList<File> sortedFilteredResult = new ArrayList<>();
                for (int i = 0; i < result.size(); i++) {
                    File file = result.get(i);
                    // "d" drops plain files and "f" drops directories; each remaining entry must
                    // also pass the MIME-type match.
                    if ("d".equals(browseVO.getFileType()) && file.isFile()
                            || "f".equals(browseVO.getFileType()) && file.isDirectory()) {
                        // skip entries that do not match the requested type
                    } else {
                        String mimeTypes = browseVO.getMimeTypes();
                        if (MIMETypeHelper.matchMimeTypes(file, mimeTypes)) {
                            sortedFilteredResult.add(file);
                        }
                    }
                }

                if (!"d".equals(browseVO.getFileType())
                        && !"f".equals(browseVO.getFileType())) {
                    // no file type filter, then put folders to head of returned list
                    sortedFilteredResult = CollectionHelper.putFolderToHead(sortedFilteredResult);
                }

                // Paging applies only when both the page number and the page size are positive;
                // otherwise the full filtered list is returned.
                if (browseVO.getPageNum() > 0 && browseVO.getPageAmount() > 0) {
                    return filterWithPagination(sortedFilteredResult, browseVO.getPageAmount(),
                            browseVO.getPageNum());
                } else {
                    return sortedFilteredResult;
                }
            }
        }
        return new ArrayList<>();
    }

    public JSONObject getFileInfo(File file) throws JSONException {

        JSONObject json = new JSONObject();
        String id = DeviceHelper.createIdByPath(mStorageId, file.getPath(), file.isDirectory());
        // Directory ids always end with "/", which getFileName then strips.
        id = file.isDirectory() && !id.endsWith("/") ? id + "/" : id;
        json.put("id", id);
        json.put("name", getFileName(id));
        // Both timestamps come from lastModified, converted to whole seconds by integer division.
        json.put("modified", file.lastModified() / 1000);
        json.put("created", file.lastModified() / 1000);
        json.put("containersize", file.length());
        json.put("size", file.length());
        json.put("owner", mUserName);
        json.put("owner_uid", mUserUid);
        // JSONObject.put with a null value removes the key, so "shared_type" does not appear in
        // the output. "mime" is likewise absent when no MIME type is known for the extension.
        json.put("shared_type", null);
        json.put("type", file.isDirectory() ? "d" : "f");

        // With no dot in the name, lastIndexOf gives -1, so the whole name is used as the
        // extension.
        String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        json.put("mime", MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase()));

        // Normal orientation stays in place unless the JPEG reports a higher value.
        json.put("exif_rotation", ExifInterface.ORIENTATION_NORMAL);

        if (("jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext))) {
            try {
                // If reading EXIF fails, the error is logged and the normal orientation already
                // stored stays in place.
                int exifRotation = DeviceHelper.getExif(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                if (exifRotation > ExifInterface.ORIENTATION_NORMAL) {
                    json.put("exif_rotation", exifRotation);
                }
            } catch (IOException e) {
                Timber.e("failed to retrieve jpg/jpeg's exif_rotation property");
            }
        }
        return json;
    }

    /**
     * Takes the last path segment of the id, ignoring one trailing slash, and URL-decodes it, so
     * "docs/My%20File/" gives "My File". A "+" also decodes to a space. A malformed "%" escape
     * throws IllegalArgumentException, which is not caught here. Null is returned only when
     * UnsupportedEncodingException is thrown.
     */
    public String getFileName(String id) {
        if (id.endsWith("/")) {
            id = id.substring(0, id.length() - 1);
        }
        String fileName = id.substring(id.lastIndexOf("/") + 1);
        try {
            fileName = URLDecoder.decode(fileName, "UTF-8");
            return fileName;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A "/" id searches every real root with no containment check. Any other id is made absolute
     * and must exist and lie inside a root, otherwise an empty list is returned; it does not have
     * to be a directory.
     */
    public ArrayList<File> search(String id, SearchHelper.SearchOption option) {
        if ("/".equals(id)) {
            return searchFromRoot(option);
        } else {
            ArrayList<File> files = new ArrayList<>();
            id = DeviceHelper.getAbsolutePath(id);
            File dir = new File(id);

            if (!dir.exists()) {
                Timber.d("search directory is invaild!");
                return files;
            }

            if (!isInsideStorageRoots(dir)) {
                Timber.d("search directory is outside the storage roots");
                return files;
            }

            SearchHelper searchHelper = new SearchHelper();
            Collection<File> partialResult = searchHelper.searchInDir(dir, option);
            for (File file : partialResult) {
                files.add(file);
            }
            return files;
        }
    }

    /**
     * Holds the parameters for one browse request. The defaults are name order, ascending, no MIME
     * or type filter, and page 0, which means no paging. The full constructor may pass nulls, and
     * a null sort field or sort order behaves like name order or ascending.
     */
    public static class BrowseVO {
        private String sortField = "name";
        private String sortOrder = "ASC";

        private String mimeTypes = "";
        private String fileType = "";

        private int pageNum;
        private int pageAmount;

        public BrowseVO() {
        }

        public BrowseVO(String sortBy, String sortOrder, String mimeTypes, String fileType, int pageNum, int pageAmount) {
            this.sortField = sortBy;
            this.sortOrder = sortOrder;
            this.mimeTypes = mimeTypes;
            this.fileType = fileType;
            this.pageNum = pageNum;
            this.pageAmount = pageAmount;
        }

        public String getFileType() {
            return fileType;
        }

        public String getMimeTypes() {
            return mimeTypes;
        }

        public int getPageAmount() {
            return pageAmount;
        }

        public int getPageNum() {
            return pageNum;
        }

        public String getSortField() {
            return sortField;
        }

        public String getSortOrder() {
            return sortOrder;
        }

        public void setPageAmount(int pageSize) {
            pageAmount = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setMimeTypes(String mimeTypes) {
            this.mimeTypes = mimeTypes;
        }

        public void setSortField(String sortField) {
            this.sortField = sortField;
        }

        public void setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
        }
    }
}
