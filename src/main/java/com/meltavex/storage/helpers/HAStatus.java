package com.meltavex.storage.helpers;

import com.meltavex.storage.controller.Controller;

import java.util.HashMap;

/**
 * Class for reading folder HA statuses; a folder without a known status counts as true
 */
public class HAStatus {
    /**
     * Reads the statuses from the Controller singleton for the given folder id.
     */
    public static Boolean getStatusByFolderId(String id){
        HashMap<String, Boolean> statuses = Controller.getInstance().getHAStatuses(id);
        return getStatusByFolderId(statuses, id);
    }

    public static Boolean getStatusByFolderId(HashMap<String, Boolean> statuses, String id){
        // A null map or a missing id yields true. A key explicitly mapped to null returns null.
        return statuses != null && statuses.containsKey(id) ? statuses.get(id) : Boolean.valueOf(true);
    }
}
