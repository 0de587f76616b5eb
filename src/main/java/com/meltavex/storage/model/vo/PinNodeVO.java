/*
 * Models one pinned storage entry from the server list and turns it into request URLs, display
 * paths, name parts, share flags and permission checks. The POJO constructor decodes the id
 * through PinNodeHelper and copies shared_type into an array that isUrlLinked, isShared,
 * setSharedType and URLLinking read and rewrite; isUrlLinked looks for 1 and isShared for 0. Path
 * helpers treat id as slash-separated segments whose first segment is a host dbid, which
 * getPathForDisplay swaps for the host name from Controller. Lombok generates accessors, equals,
 * hashCode and toString over the fields.
 */
package com.meltavex.storage.model.vo;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.server.OpusProxy;

import java.util.ArrayList;
import java.util.Arrays;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class PinNodeVO implements Parcelable {

    public String id;
    public String name;
    public String owner;
    public String ownerUid;
    public String users;
    public String thumbnail_path;
    public String type;
    public long containersize;
    public Integer[] sharedType;
    public long created;
    public long modified;
    public boolean isFromSharedObject = false;
    public String aKey = "";
    public int permission;
    public String message;
    public String hostType;
    public String isseen;
    public int exifRotation;

    /**
     * Reads seven fields in the order writeToParcel writes them; every other field keeps its
     * default after unparcelling.
     */
    private PinNodeVO(Parcel in) {
        super();
        id = in.readString();
        name = in.readString();
        aKey = in.readString();
        owner = in.readString();
        type = in.readString();
        containersize = in.readLong();
        exifRotation = in.readInt();
    }

    public static final Creator<PinNodeVO> CREATOR = new Creator<PinNodeVO>() {
        @Override
        public PinNodeVO createFromParcel(Parcel in) {
            return new PinNodeVO(in);
        }

        @Override
        public PinNodeVO[] newArray(int size) {
            return new PinNodeVO[size];
        }
    };

    public PinNodeVO() {
    }

    public PinNodeVO(POJO.PinNodeItem node) {
        owner = node.owner;
        ownerUid = node.owner_uid;
        id = PinNodeHelper.decode(node.id);
        name = node.name;
        created = node.created;
        modified = node.modified;
        containersize = node.containersize;
        type = node.type;
        // A missing shared_type stays null, which both share checks read as false.
        sharedType = node.shared_type == null? null : node.shared_type.toArray(new Integer[node.shared_type.size()]) ;
        isseen=node.isseen;
        exifRotation = node.exif_rotation;
    }

    public boolean isUrlLinked(){
        if(sharedType != null && sharedType.length > 0){
            for(int i=0;i < sharedType.length;i++){
                if(sharedType[i].intValue() == 1){
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isShared() {
        if(this.sharedType != null && this.sharedType.length > 0) {
            for(int i = 0; i < this.sharedType.length; ++i) {
                if(this.sharedType[i].intValue() == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds a new array: sharingType 0 adds 0 and urlLinking 1 adds 1, so (1, 0) gives [0, 1].
     * When neither matches, the existing array is left as it was rather than cleared.
     */
    public void setSharedType(int urlLinking, int sharingType){
        ArrayList<Integer> sharedTypes = new ArrayList<>();
        if(sharingType == 0){
            sharedTypes.add(Integer.valueOf(0));
        }
        if(urlLinking == 1){
            sharedTypes.add(Integer.valueOf(1));
        }

        if(sharedTypes.size() > 0){
            sharedType = sharedTypes.toArray(new Integer[sharedTypes.size()]);
        }
    }

    public String getResourceUrl() {
        // Only types "f" and "d" get a URL, others return null; nodes the user owns omit akey, the
        // rest pass aKey, and both carry the current pin token.
        if (isFile() || isFolder()) {
            return isMy() ? getBasePath() + OpusHelper.encodeTackedPath(id) + "?tkn=" + LoginProxy.getIntance().getPinToken() + "&_a=getresource"
                : getBasePath() + OpusHelper.encodeTackedPath(id) + "?akey=" + aKey + "&tkn=" + LoginProxy.getIntance().getPinToken() + "&_a=getresource";
        }
        return null;
    }

    public static String getBasePath() {
        return OpusProxy.getBaseUrl() + "/pinned/storage/";
    }

    public boolean isFolder() {
        return "d".equalsIgnoreCase(type);
    }

    public boolean isFile() {
        return "f".equalsIgnoreCase(type);
    }

    public boolean isAudio() {
        return MimeTypeHelper.getInstance().isAudio(FileHelper.getFileExtension(name));
    }

    public boolean isVideo() {
        return MimeTypeHelper.getInstance().isVideo(FileHelper.getFileExtension(name));
    }

    public String getPath() {
        // Folders get a trailing slash added if missing; file ids come back as they are.
        return isFolder()? id.endsWith("/")? id: id + "/" : id;
    }

    /**
     * Strips the decoded name from the end of id, e.g. id "h1/docs/a.txt" with a name decoding to
     * "a.txt" gives "h1/docs/", and folder "h1/docs/" named "docs" gives "h1/"; otherwise returns
     * "".
     */
    public String getParentFolderId() {
        String path = id;
        String folderName = PinNodeHelper.decode(name);
        if (path.endsWith(folderName)) {
            return path.substring(0, path.lastIndexOf(folderName));
        } else if (path.endsWith(folderName + "/")) {
            return path.substring(0, path.lastIndexOf(folderName));
        }
        return "";
    }

    public String getParentFolderName() {
        // Takes the second-to-last segment of the display path: "Host/docs/a.txt" gives "docs",
        // while two or fewer segments give "".
        String path = getPathForDisplay();
        String[] parts = path.split("/");
        if (parts == null || parts.length <= 2)
            return "";
        return parts[parts.length - 2];
    }

    public String getFileName() {
        // Cuts at the last dot only for files, so "a.tar.gz" gives "a.tar"; folders and dotless
        // names return the whole name.
        if (name != null && isFile()) {
            int index = name.lastIndexOf(".");
            if (index != -1)
                return name.substring(0, index);
        }
        return name;
    }

    public String getFileExt() {
        // For "a.tar.gz" returns "gz"; null for folders, null names and names without a dot.
        if (name != null && isFile()) {
            int index = name.lastIndexOf(".");
            if (index != -1)
                return name.substring(index + 1, name.length());
        }
        return null;
    }

    public String getPathForDisplay() {
        // String.split drops trailing empty segments, so a folder's trailing slash is lost in the
        // rejoined result; an unknown dbid yields the marked invalid string instead.
        String[] parts = id.split("/");
        if (parts != null && parts.length > 0) {
            String dbid = parts[0];
            String hostName = Controller.getInstance().getPinHostNameByDbid(dbid);
            if (hostName != null) {
                parts[0] = hostName;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < parts.length; i++) {
                    sb.append(parts[i]);
                    if (i < parts.length - 1) {
                        sb.append("/");
                    }
                }
                return sb.toString();
            }
        }
        return "invalid pin item:" + id;
    }

    public int getFolderLevel() {
        if (isFolder()) {
            // Folder "h1/docs/" gives 2 because split drops the trailing empty piece; non-folders
            // give -1.
            String[] parts = id.split("/");
            return parts.length;
        }
        return -1;
    }

    public boolean isMy() {
        // Any non-empty aKey marks the node as someone else's, whatever ownerUid says.
        if (aKey != null && aKey.length() > 0) {
            return false;
        }
        return OpusHelper.isMyByUid(ownerUid);
    }

    public boolean isInternalRoot() {
        String str = "";
        // Checks the part of id from the first slash on, only when that slash is at index 2 or
        // later, e.g. "h1/internal sdcard/" matches.
        int index = id.indexOf("/");
        if (index > 1) {
            str = id.substring(id.indexOf("/"));
        }
        return str.equals("/internal sdcard") || str.equals("/internal sdcard/");
    }

    public void URLLinking(boolean isUrlLink) {
        // Works on a copy of the current array; true appends 1 even if already present, false
        // removes only the first 1.
        ArrayList<Integer> sharedTypes = new ArrayList<Integer>();
        if (sharedType != null && sharedType.length > 0) {
            sharedTypes = new ArrayList<>(Arrays.asList(sharedType));
        }
        if (isUrlLink) {
            sharedTypes.add(Integer.valueOf(1));
        } else {
            sharedTypes.remove(Integer.valueOf(1));
        }
        sharedType = sharedTypes.toArray(new Integer[sharedTypes.size()]);
    }

    public boolean canDownload() {
        // Owners can always download; others need the download bit in permission as tested by
        // Constant.hasPermission.
        return isMy() || Constant.hasPermission(permission, Constant.PERMISSION_DOWNLOAD);
    }

    @Nullable
    public String getThumbnailPath(){
        if(isFile()) {
            // Without a stored thumbnail_path, builds a server URL whose format parameter is the
            // URI-encoded "file#image/png;320x320"; non-files get null.
            return !TextUtils.isEmpty(thumbnail_path) ? thumbnail_path
                : String.format("%s/pinned/storage/%s?tkn=%s&_a=getresource&format=%s", OpusProxy.getBaseUrl(), OpusHelper.encodeTackedPath(id),
                    LoginProxy.getIntance().getPinToken(), Uri.encode("file#image/png;320x320"));
        }
        return null;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Order must stay in step with the Parcel constructor.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(aKey);
        dest.writeString(owner);
        dest.writeString(type);
        dest.writeLong(containersize);
        dest.writeInt(exifRotation);
    }

    public boolean isSeen() {
        return isseen != null && "Y".equalsIgnoreCase(isseen);
    }
}
