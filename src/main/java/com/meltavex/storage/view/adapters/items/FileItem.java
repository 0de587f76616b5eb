/*
 * Row for a file that takes its name, the FILE type, a thumbnail URL, its download right and its
 * sync flag from a FileVO, with an optional cookie and the online flag inherited from ShareItem.
 */
package com.meltavex.storage.view.adapters.items;

import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.model.vo.FileVO;

public class FileItem extends ShareItem {

    public FileVO file;
    public String cookie = null;

    public FileItem(FileVO file) {
        super(file);
        setVO(file);
    }

    public FileItem(FileVO file, String cookie, boolean isHAOnline) {
        this(file);
        this.cookie = cookie;
        this.isHAOnline = isHAOnline;
    }

    public FileItem(FileVO file, boolean isHAOnline) {
        this(file);
        this.isHAOnline = isHAOnline;
    }

    public void update(FileVO file) {
        super.update(file);
        setVO(file);
    }

    public boolean isListed() {
        return file != null && file.listIds != null && file.listIds.length > 0;
    }

    private void setVO(FileVO vo) {
        file = vo;

        // A null file leaves name, type and flags at their defaults.
        if (file == null)
            return;

        this.name = file.name;
        this.type = FILE;

        if (file.hasThumbnail())
            this.icon_urls.add(file.getThumbnailPath());

        // Own files, and roles that Constant accepts as downloadable, qualify at once; otherwise
        // the USB permission value from ItemHelper is checked for the download bit, and values
        // below zero are ignored.
        if (file.isMy() || Constant.checkPermissionDownloadable(file.roleName))
            this.isDownload = true;
        else if (!file.isMy()) {
            int permission = ItemHelper.getUsbPermissionByFile(file);
            if (permission > -1 && Constant.hasPermission(permission, Constant.PERMISSION_DOWNLOAD))
                this.isDownload = true;
        }

        if (file.isSynced())
            isSynced = true;
    }
}
