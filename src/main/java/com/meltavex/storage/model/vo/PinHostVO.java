/*
 * Holds one pinned host's fields and derives from them a device id, a slash-terminated path, a
 * display name, type checks by string code and whether the host belongs to this device. initExtra
 * must run after extra is set, because hasExternalSdcard and isLocal read the hasExtSdcard and
 * uuid fields it fills from the extra JSON text.
 */
package com.meltavex.storage.model.vo;

import com.meltavex.common.util.DeviceUuidFactory;
import com.meltavex.storage.MeltaVexApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class PinHostVO {

    public String name;

    public String status;

    public String type;

    public String owner;

    public String rootDirs;
    public String extra;
    public boolean folderMonitorEnabled;
    public String id;

    /**
     * Defaults kept when extra is null, unparsable or lacks the matching key.
     */
    public String hasExtSdcard = "N";
    public String uuid = "";

    public void initExtra(){
        try{
            if(extra != null) {
                JSONObject e = new JSONObject(this.extra);
                if(e.has("hasExternalSdcard")) {
                    this.hasExtSdcard = e.getString("hasExternalSdcard");
                }
                if(e.has("uuid")) {
                    this.uuid = e.getString("uuid");
                }
            }
        } catch (JSONException ignored) {
            // malformed extra data keeps the defaults
        }
    }

    public boolean hasExternalSdcard() {
        return this.hasExtSdcard != null && "Y".equalsIgnoreCase(this.hasExtSdcard);
    }

    public String getDeviceId(){
        // Cuts id at the first slash, e.g. "abc/docs" gives "abc"; with no slash, or a slash at
        // index 0 or 1, id comes back unchanged.
        if(id != null && id.indexOf("/")>1)
            return id.substring(0, id.indexOf("/"));
        else
            return id;
    }

    /**
     * Needs a non-null id; "abc/docs" becomes "abc/docs/".
     */
    public String getPath() {
        return id.endsWith("/")? id: id + "/";
    }

    public String getPathForDisplay() {
        // Drops one trailing slash, e.g. "Photos/" gives "Photos"; name must be non-null.
        if(name.endsWith("/")) {
            return name.substring(0, name.length() - 1);
        }
        return name;
    }

    public boolean isAndroidTackApp(){
        return "3".equalsIgnoreCase(type);
    }
    public boolean isTacApp(){
        return "1".equalsIgnoreCase(type);
    }

    public boolean isThumbLocker(){
        return "2".equalsIgnoreCase(type);
    }

    public boolean isGoTransferTackApp(){
        return "4".equalsIgnoreCase(type);
    }

    public boolean isLocal() {
        String localUuid = DeviceUuidFactory.getTackedUuid(MeltaVexApplication.getAppContext());
        // uuid is filled only by initExtra, so call that first or this compares against the
        // default.
        return this.uuid.equals(localUuid);
    }

}
