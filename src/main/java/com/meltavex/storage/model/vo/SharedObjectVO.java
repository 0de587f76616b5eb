/*
 * Holds one shared item, copied from a server record (POJO.SharedObjectItem) or built from a local
 * FileVO, and turns it into the typed object the rest of the app uses. The objecttype string picks
 * the result: ShareVO, FolderVO, ListVO or FileVO for "folder", "list" and "file", and PinNodeVO
 * for "pinnedfolder" and "pinnedfile", with case ignored. Yes/no flags are kept as "Y"/"N"
 * strings, and resource and thumbnail URLs are built from the ids, the share key and the pin token
 * from LoginProxy. The object also travels through Android Parcels, so the Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.meltavex.storage.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.server.OpusProxy;

import java.util.ArrayList;
import java.util.Arrays;

public class SharedObjectVO implements Parcelable
{
    public static final int SHARE_WITH_CONTACT = 2;
    public static final int SHARE_VIA_URL_LINK = 3;

    /**
     * Raw id of the shared record; for pinned objects getId returns pinnedobjectid instead.
     */
    public String id;
    public String objecttype;
    public String name;
    /**
     * For pinned objects this holds a path-like id whose text before the first "/" getStorageId
     * returns as the storage id.
     */
    public String pinnedobjectid; // folder/file id
    public long created;
    public int permissionbitmask;
    /**
     * "Y"/"N" flag; isSeen compares it to "Y" ignoring case, so null or any other text counts as
     * unseen.
     */
    public String isseen;
    public ArrayList<Long> list_ids;
    public String remarks;
    public long containersize;
    public String repository_id;
    public ArrayList<String> formats;
    /**
     * Boxed so it can be null; writeToParcel stores null as 0, so after a Parcel round trip it is
     * never null.
     */
    public Integer play_offset;
    public String alt_name;
    public int filestate_id;
    public String folder_id;
    public String share_id;
    public String shareuser_id;
    public int share_type_id;
    public String share_owner_id;
    public String share_owner_uid;
    public String share_owner;
    public String share_mirrorstorage_id;
    public String share_mirrorfile_id;
    public String share_mirrorstate;
    public String share_userpoint;
    public String share_contact;
    public String share_contactfrom;
    public String share_contactfrom_id;
    public String share_contactto_id;
    /**
     * Permission bits checked by canDownload and copied into the roleName and permission fields of
     * the objects built here.
     */
    public int share_permissionbitmask= 0;
    public String share_isprivate;
    public String share_message;
    public String share_twofactored;
    public String share_end_date;
    public String share_ttlplus_enabled;
    public long share_created;
    public long share_modified;
    public String isdirect;
    public String thumbnail_path;
    public int cnt_audio = 0;
    public int cnt_other = 0;
    public int cnt_pdf = 0;
    public int cnt_picture = 0;
    public int cnt_presentation = 0;
    public int cnt_spreadsheet = 0;
    public int cnt_text = 0;
    public int cnt_video = 0;
    public long anymodified = 0;
    /**
     * Kept as an int so it can be written to a Parcel with writeInt; read and set only through the
     * two isNode methods.
     */
    private int isnode = 0; //0 or 1
    /**
     * Not written to the Parcel, so a copy rebuilt from a Parcel has no two-factor data and
     * isVerified and isExpired both return false.
     */
    private TwoFactorVO twofactor;
    /**
     * -1 means no queue state has been set; it is not parcelled, so a copy rebuilt from a Parcel
     * starts at -1 again.
     */
    private int queueState = -1;
    private boolean hasPages;
    public String srcStorageId;
    public long creation_date;
    public int publicshareId;
    public String share_user_uid;

    public SharedObjectVO()
    {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one method without the other shifts every later value. creation_date is not part
     * of the stream and stays 0.
     */
    public SharedObjectVO(Parcel src)
    {
        id = src.readString();
        share_owner = src.readString();
        share_userpoint = src.readString();
        share_message = src.readString();
        share_end_date = src.readString();
        share_isprivate = src.readString();
        share_id = src.readString();
        objecttype = src.readString();
        share_twofactored = src.readString();
        pinnedobjectid = src.readString();
        created = src.readLong();
        name = src.readString();
        share_type_id = src.readInt();
        share_permissionbitmask = src.readInt();
        isseen = src.readString();
        shareuser_id = src.readString();
        containersize = src.readLong();
        isnode = src.readInt();
        share_mirrorstorage_id = src.readString();
        share_ttlplus_enabled = src.readString();
        permissionbitmask = src.readInt();
        list_ids = new ArrayList<>();
        list_ids = src.readArrayList(Integer.class.getClassLoader());
        remarks = src.readString();
        repository_id = src.readString();
        formats = new ArrayList<>();
        formats = src.readArrayList(String.class.getClassLoader());
        // play_offset is always an int here, because writeToParcel writes 0 in place of null.
        play_offset = src.readInt();
        alt_name = src.readString();
        filestate_id = src.readInt();
        folder_id = src.readString();
        share_owner_id = src.readString();
        share_owner_uid = src.readString();
        share_mirrorfile_id = src.readString();
        share_mirrorstate = src.readString();
        share_contact = src.readString();
        share_contactfrom = src.readString();
        share_contactfrom_id = src.readString();
        share_contactto_id = src.readString();
        share_created = src.readLong();
        share_modified = src.readLong();
        isdirect = src.readString();
        thumbnail_path = src.readString();
        cnt_audio = src.readInt();
        cnt_other = src.readInt();
        cnt_pdf = src.readInt();
        cnt_picture = src.readInt();
        cnt_presentation = src.readInt();
        cnt_spreadsheet = src.readInt();
        cnt_text = src.readInt();
        cnt_video = src.readInt();
        anymodified = src.readLong();
        srcStorageId = src.readString();
        publicshareId = src.readInt();
        share_user_uid = src.readString();
    }

    /**
     * A null source leaves every field at its default, so objecttype stays null and every getXxxVO
     * and getNode call returns null.
     */
    public SharedObjectVO(POJO.SharedObjectItem src)
    {
        if (src == null) return;

        id = src.id;
        objecttype = src.objecttype;
        name = src.name;
        pinnedobjectid = src.pinnedobjectid;
        created = src.created;
        permissionbitmask = src.permissionbitmask;
        isseen = src.isseen;
        // The lists are shared with the source object, not copied, so later changes to one are
        // seen by the other.
        list_ids = src.list_ids;
        remarks = src.remarks;
        containersize = src.containersize;
        repository_id = src.repository_id;
        formats = src.formats;
        play_offset = src.play_offset;
        alt_name = src.alt_name;
        filestate_id = src.filestate_id;
        folder_id = src.folder_id;
        share_id = src.share_id;
        shareuser_id = src.shareuser_id;
        share_type_id = src.share_type_id;
        share_owner_id = src.share_owner_id;
        share_owner_uid = src.share_owner_uid;
        share_owner = src.share_owner;
        share_mirrorstorage_id = src.share_mirrorstorage_id;
        share_mirrorfile_id = src.share_mirrorfile_id;
        share_mirrorstate = src.share_mirrorstate;
        share_userpoint = src.share_userpoint;
        share_contact = src.share_contact;
        share_contactfrom = src.share_contactfrom;
        share_contactfrom_id = src.share_contactfrom_id;
        share_contactto_id = src.share_contactto_id;
        share_permissionbitmask = src.share_permissionbitmask;
        share_isprivate = src.share_isprivate;
        share_message = src.share_message;
        share_twofactored = src.share_twofactored;
        share_end_date = src.share_end_date;
        share_ttlplus_enabled = src.share_ttlplus_enabled;
        share_created = src.share_created;
        share_modified = src.share_modified;
        isdirect = src.isdirect;
        thumbnail_path = src.thumbnail_path;
        cnt_audio = src.cnt_audio;
        cnt_other = src.cnt_other;
        cnt_pdf = src.cnt_pdf;
        cnt_picture = src.cnt_picture;
        cnt_presentation = src.cnt_presentation;
        cnt_spreadsheet = src.cnt_spreadsheet;
        cnt_text = src.cnt_text;
        cnt_video = src.cnt_video;
        anymodified = src.anymodified;
        srcStorageId = src.srcStorageId;
        creation_date = src.creation_date;
        publicshareId = src.publicshare_id;
        share_user_uid = src.share_user_uid;
    }

    /**
     * Turns a local file into a shared record of type "file", folding its arrays to single values:
     * only the first user and first message are kept, and booleans and the 0/1 isdirect flag
     * become "Y"/"N" strings.
     */
    public SharedObjectVO(FileVO file)
    {
        this.id = file.dbid;
        this.name = file.name;
        this.created = file.created;
        this.share_owner = file.owner;
        this.srcStorageId = file.storage_id;

        if (file.users != null && file.users.length > 0)
        {
            this.share_userpoint = file.users[0];
        }

        if (file.messages != null && file.messages.length > 0)
        {
            this.share_message = file.messages[0];
        }

        this.share_permissionbitmask = file.roleName;
        this.share_twofactored = file.isTwofactored()? "Y" : "N";
        this.anymodified = file.anymodified;
        this.shareuser_id = file.getShareUserId();
        this.containersize = file.containerSize;
        // Wraps the array in a new ArrayList, so later changes here do not write back into
        // file.listIds.
        this.list_ids = new ArrayList<>(Arrays.asList(file.listIds));
        this.thumbnail_path = file.thumbnailPath;
        this.isdirect = file.isdirect == 1 ? "Y" : "N";
        this.queueState = file.queueState;
        this.filestate_id = file.fileStateId;

        this.formats = new ArrayList<>(Arrays.asList(file.formats));

        // String.valueOf on the int folderId; getFileVO parses it back with Integer.parseInt.
        this.folder_id = String.valueOf(file.folderId);
        this.objecttype = "file";
        this.creation_date = file.creationDate;
    }

    /**
     * Pinned objects are addressed by pinnedobjectid and the others by id; this choice flows into
     * ShareVO.dbid and the pinned resource URL.
     */
    public String getId()
    {
        return isPinnedFolder() || isPinnedFile() ? pinnedobjectid : id;
    }

    public boolean canDownload()
    {
        return Constant.hasPermission(share_permissionbitmask, Constant.PERMISSION_DOWNLOAD);
    }

    /**
     * An empty message counts as no message, the same as null.
     */
    public boolean hasMessage()
    {
        return this.share_message != null && !"".equals(share_message);
    }

    /**
     * True if at least one item action applies: download permission or a message to show.
     */
    public boolean hasMenu()
    {
        return canDownload() || hasMessage();
    }
    /* ########################### General ########################## */

    public boolean isShare()
    {
        // Pinned folders and files are not shares here; they are reached through getNode.
        return isFolder() || isList() || isFile();
    }

    public ShareVO getShareVO() {
        if (!isShare()) return null;
        ShareVO share = new ShareVO();
        initShareVO(share);
        return share;
    }

    /**
     * Copies the fields common to every ShareVO subtype. The single user, message and two-factor
     * values become one-element arrays, which can hold null when the field is unset. Sync status
     * is always reset to 0.
     */
    private void initShareVO(ShareVO item) {
        item.dbid = getId();
        item.name = this.name;
        item.created = this.created;
        item.users = new String[]{share_userpoint};
        item.owner = this.share_owner;
        item.roleName = this.share_permissionbitmask;
        item.messages = new String[]{share_message};
        item.syncStatus = 0;
        item.twofactoreds = new String[]{share_twofactored};
        item.anymodified = anymodified;
        item.setShareUserId(this.shareuser_id);
    }

    /* ########################### Folder ########################## */
    public boolean isFolder()
    {
        return "folder".equalsIgnoreCase(objecttype);
    }

    /**
     * Returns null unless objecttype is "folder", so callers must check for null or test isFolder
     * first.
     */
    public FolderVO getFolderVO()
    {
        if (!isFolder()) return null;
        FolderVO folder = new FolderVO();

        //shared object details
        initShareVO(folder);

        //folder details
        folder.parentId = this.folder_id;
        folder.isdirect = "Y".equalsIgnoreCase(isdirect) ? 1 : 0;
        // The list ids are copied into a new array; when list_ids is null, listIds keeps the
        // FolderVO default.
        if (this.list_ids != null) folder.listIds = this.list_ids.toArray(new Long[this.list_ids.size()]);
        folder.cntOther = this.cnt_other;
        folder.cntPicture = this.cnt_picture;
        folder.cntAudio = this.cnt_audio;
        folder.cntPresentation = this.cnt_presentation;
        folder.cntSpreadsheet = this.cnt_spreadsheet;
        folder.cntPdf = this.cnt_pdf;
        folder.cntVideo = this.cnt_video;
        folder.cntText = this.cnt_text;

        return folder;
    }

    /* ########################### List ########################## */
    public boolean isList()
    {
        return "list".equalsIgnoreCase(objecttype);
    }

    public ListVO getListVO()
    {
        if (!isList()) return null;

        ListVO list = new ListVO();
        initShareVO(list);
        return list;
    }

    /* ########################### File ########################## */
    public boolean isFile()
    {
        return "file".equalsIgnoreCase(objecttype);
    }

    /**
     * Builds the file view and pulls copyPath and queuedPath from the Controller's cached file
     * with the same db id, so local copy state carries over onto the share view.
     */
    public FileVO getFileVO()
    {
        if (!isFile()) return null;

        FileVO file = new FileVO();
        initShareVO(file);
        file.containerSize = this.containersize;
        if (this.list_ids != null) file.listIds = this.list_ids.toArray(new Long[this.list_ids.size()]);
        file.ext = getFileExt();
        file.resourceUrl = getResourceUrl();
        file.thumbnailPath = thumbnail_path;
        // A shared file is taken to be fully converted, so progress is fixed at 100.
        file.convertationProgress = 100;
        file.isdirect = "Y".equalsIgnoreCase(isdirect) ? 1 : 0;
        file.queueState = this.queueState;
        file.fileStateId = filestate_id;

        if (this.formats != null) file.formats = this.formats.toArray(new String[formats.size()]);

        file.setShareUserId(shareuser_id);

        // Looks up by id, not getId; for a "file" object both are the same.
        FileVO sourceFile = Controller.getInstance().getFileByDBID(id);
        if (sourceFile != null) {
            file.copyPath = sourceFile.copyPath;
            file.queuedPath = sourceFile.queuedPath;
        }

        // A folder_id that is null or not numeric makes parseInt throw; the exception is swallowed
        // and folderId keeps its FileVO default.
        try {
            file.folderId = Integer.parseInt(folder_id);
        } catch (Exception e){

        }

        return file;
    }

    public boolean isPinnedFolder() { return "pinnedfolder".equalsIgnoreCase(objecttype); }

    public boolean isPinnedFile() { return "pinnedfile".equalsIgnoreCase(objecttype); }

    /**
     * Only pinned objects map to a node; the node type is "d" for a pinned folder and "f" for a
     * pinned file, and the share user id becomes its access key.
     */
    public PinNodeVO getNode()
    {
        if (!isPinnedFile() && !isPinnedFolder()) return null;

        PinNodeVO node = new PinNodeVO();
        node.id = pinnedobjectid;
        node.name = name;
        node.owner = share_owner;
        node.type = isPinnedFolder() ? "d" : "f";
        node.created = created;
        node.isFromSharedObject = true;
        node.aKey = shareuser_id;
        node.permission = share_permissionbitmask;
        node.message = share_message;
        node.containersize = containersize;
        node.isseen = isseen;
        node.ownerUid = share_owner_uid;

        return node;
    }


    public void setSeen(boolean isSeen) {
        this.isseen = isSeen == true ? "Y" : "N";
    }

    public boolean isSeen()
    {
        return "Y".equalsIgnoreCase(isseen);
    }

    /**
     * Ownership is decided by the owner's uid, not by share_owner or share_owner_id.
     */
    public boolean isMy()
    {
        return OpusHelper.isMyByUid(share_owner_uid);
    }

    public boolean isPrivate()
    {
        return "Y".equalsIgnoreCase(share_isprivate);
    }

    public boolean isListed()
    {
        // True only when the list exists and has at least one id.
        return list_ids != null && list_ids.size() > 0;
    }

    public boolean isTtlplusEnabled()
    {
        return "Y".equalsIgnoreCase(share_ttlplus_enabled);
    }

    /**
     * The TTL plus feature counts as applied only when it is enabled and a mirror storage id is
     * set.
     */
    public boolean isTTLPlused()
    {
        return isTtlplusEnabled() && this.share_mirrorstorage_id != null;
    }

    /**
     * The end date can arrive as the literal text "null"; that, null and blank text all mean there
     * is no time limit.
     */
    public boolean isSharedWithTTL()
    {
        return share_end_date != null &&
                StringHelper.trim(share_end_date).length() > 0 && !"null".equals(share_end_date);
    }

    public boolean isNode()
    {
        return isnode == 1;
    }

    /**
     * Setter in the same name as the getter; stores 1 for true and 0 for false.
     */
    public void isNode(boolean value)
    {
        if (value == true)
        {
            isnode = 1;
        }
        else
        {
            isnode = 0;
        }
    }

    public boolean isTwofactored()
    {
        return "Y".equalsIgnoreCase(share_twofactored);
    }

    /**
     * For a pinned file with no thumbnail, builds a pinned storage path from the id, the current
     * pin token and the share key, and caches it in thumbnail_path, so later calls reuse the token
     * from the first call. Any exception, including one from wrapUrl, is printed and gives null.
     */
    public String getThumbnailPath()
    {
        try
        {
            if (isPinnedFile() && this.thumbnail_path == null)
            {
                this.thumbnail_path = "/pinned/storage/" + pinnedobjectid + "?tkn=" + LoginProxy.getIntance().getPinToken()
                        + "&_a=getresource&akey=" + shareuser_id + "&format=file#image/png;320x320";
            }

            return OpusProxy.wrapUrl(this.thumbnail_path);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isDirect()
    {
        return "Y".equalsIgnoreCase(isdirect);
    }

    /**
     * Returns the text after the last dot for files and pinned files. For "report.v2.pdf" this is
     * "pdf"; a name with no dot gives null, and a name ending in a dot gives "".
     */
    public String getFileExt()
    {
        if (this.name != null && (isFile() || isPinnedFile()))
        {
            int idx = this.name.lastIndexOf(".");
            if (idx != -1) return this.name.substring(idx + 1, this.name.length());
        }
        return null;
    }


    /**
     * Drops the extension only for "file" objects, not pinned files. "report.pdf" becomes
     * "report", while ".profile" stays whole because a dot at index 0 is not treated as an
     * extension separator.
     */
    public String getName()
    {
        if (this.name != null && this.name.length() > 0)
        {
            if (isFile())
            {
                int idx = this.name.lastIndexOf(".");
                if (idx > 0) return name.substring(0, idx);
            }
        }

        return this.name;
    }


    public void setQueueState(int queueState) { this.queueState = queueState; }

    public int getQueueState() {
        return this.queueState;
    }

    /**
     * The three queue checks compare queueState with LocalConstant values and each matches one
     * state, so the default -1 matches none of them.
     */
    public boolean isQueuing(){
        return queueState == LocalConstant.QUEUE_STATE_QUEUE_IN_PROGRESS;
    }

    public boolean isQueued(){
        return queueState == LocalConstant.QUEUE_STATE_QUEUED;
    }

    public boolean isQueuedPartial(){
        return queueState == LocalConstant.QUEUE_STATE_QUEUED_PARTIAL;
    }

    /**
     * Adds the four group counts and cnt_other; for example 2 audio, 1 pdf, 3 text, 4 pictures, 0
     * video and 1 other give 2 + 4 + 4 + 0 + 1 = 11.
     */
    public int getCounts()
    {
        return getMusicCounts() + getDocumentsCounts() + getPictureCounts() + getVideoCounts() + cnt_other;
    }

    public int getMusicCounts()
    {
        return cnt_audio;
    }

    /**
     * Documents group four counters: pdf, presentation, spreadsheet and text.
     */
    public int getDocumentsCounts()
    {
        return cnt_pdf + cnt_presentation + cnt_spreadsheet + cnt_text;
    }

    public int getPictureCounts()
    {
        return cnt_picture;
    }

    public int getVideoCounts()
    {
        return cnt_video;
    }

    /**
     * For a "file", a URL already stored on a local file with the same db id is used only when
     * there is no share user id. Otherwise the URL is built from id and share key, with the first
     * entry of formats as the format. A pinned file gets a pinned storage URL with the current pin
     * token. Any other type gives null.
     */
    public String getResourceUrl()
    {
        if (isFile())
        {
            String url = "/opus/file?_a=getresource&id=" + this.id + "&_access_key=shareuser_id:" + this.shareuser_id;
            FileVO fileByDBID = Controller.getInstance().getFileByDBID(this.id);
            if (this.shareuser_id == null  && fileByDBID != null && fileByDBID.resourceUrl != null)
            {
                return fileByDBID.resourceUrl;
            }

            // Only the first format is used; a missing or empty list gives no format parameter.
            if (formats != null && formats.size() > 0) url = url + "&format=" + formats.get(0);
            return url;
        }
        else if (isPinnedFile())
        {
            return "/pinned/storage/" + getId() + "?tkn=" + LoginProxy.getIntance().getPinToken()
                                + "&_a=getresource&akey=" + shareuser_id;
        }
        return null;
    }

    public void setTwofactor(TwoFactorVO vo)
    {
        twofactor = vo;
    }

    /**
     * Without two-factor data the item counts as unverified.
     */
    public boolean isVerified() {
        if (twofactor != null) {
            return twofactor.isVerified();
        }
        return false;
    }

    /**
     * Without two-factor data the item never counts as expired.
     */
    public boolean isExpired() {
        if (twofactor != null) {
            return twofactor.isExpired();
        }
        return false;
    }

    /**
     * For a pinned object whose pinnedobjectid is "s1/docs/a.txt", idx is 2 and the result is
     * "s1". A missing slash, or a slash at index 0, gives null, as does any non-pinned type.
     */
    public String getStorageId() {
        //storage_id - extracting from pinnedobjectid
        String storageId = null;
        if (isPinnedFolder() || isPinnedFile()) {
            int idx = pinnedobjectid.indexOf("/");
            if (idx > 0) {
                storageId = pinnedobjectid.substring(0, idx);
            }
        }
        return storageId;
    }



    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Each write here must match a read in the Parcel constructor, in the same position and of the
     * same type. queueState, twofactor, hasPages and creation_date are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flag)
    {
        dest.writeString(id);
        dest.writeString(share_owner);
        dest.writeString(share_userpoint);
        dest.writeString(share_message);
        dest.writeString(share_end_date);
        dest.writeString(share_isprivate);
        dest.writeString(share_id);
        dest.writeString(objecttype);
        dest.writeString(share_twofactored);
        dest.writeString(pinnedobjectid);
        dest.writeLong(created);
        dest.writeString(name);
        dest.writeInt(share_type_id);
        dest.writeInt(share_permissionbitmask);
        dest.writeString(isseen);
        dest.writeString(shareuser_id);
        dest.writeLong(containersize);
        dest.writeInt(isnode);
        dest.writeString(share_mirrorstorage_id);
        dest.writeString(share_ttlplus_enabled);
        dest.writeInt(permissionbitmask);
        dest.writeList(list_ids);
        dest.writeString(remarks);
        dest.writeString(repository_id);
        dest.writeList(formats);
        // Writes 0 for a null play_offset so the stream always holds an int at this position.
        dest.writeInt(play_offset != null ? play_offset : 0);
        dest.writeString(alt_name);
        dest.writeInt(filestate_id);
        dest.writeString(folder_id);
        dest.writeString(share_owner_id);
        dest.writeString(share_owner_uid);
        dest.writeString(share_mirrorfile_id);
        dest.writeString(share_mirrorstate);
        dest.writeString(share_contact);
        dest.writeString(share_contactfrom);
        dest.writeString(share_contactfrom_id);
        dest.writeString(share_contactto_id);
        dest.writeLong(share_created);
        dest.writeLong(share_modified);
        dest.writeString(isdirect);
        dest.writeString(thumbnail_path);
        dest.writeInt(cnt_audio);
        dest.writeInt(cnt_other);
        dest.writeInt(cnt_pdf);
        dest.writeInt(cnt_picture);
        dest.writeInt(cnt_presentation);
        dest.writeInt(cnt_spreadsheet);
        dest.writeInt(cnt_text);
        dest.writeInt(cnt_video);
        dest.writeLong(anymodified);
        dest.writeString(srcStorageId);
        dest.writeInt(publicshareId);
        dest.writeString(share_user_uid);
    }

    /**
     * Android uses this field to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static Parcelable.Creator<SharedObjectVO> CREATOR = new Parcelable.Creator<SharedObjectVO>()
    {
        @Override
        public SharedObjectVO createFromParcel(Parcel src)
        {
            return new SharedObjectVO(src);
        }

        @Override
        public SharedObjectVO[] newArray(int size)
        {
            return new SharedObjectVO[size];
        }
    };
}
