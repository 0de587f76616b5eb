/*
 * Carries the parameters of one search: a name, an owner, a page with its amount, tack and device
 * ids, a trash flag and a list of MIME types. Static constants give the search kinds and a set of
 * string key names.
 */
package com.meltavex.storage.model.po;

import java.util.ArrayList;

public class SearchPO {

    /**
     * Integer codes 0 to 6 for each kind of search, each distinct.
     */
    public static int SEARCH_TYPE_LOCAL = 0;
    public static int SEARCH_TYPE_CONTACT = 1;
    public static int SEARCH_TYPE_CONTACTS = 2;
    public static int SEARCH_TYPE_TRASH = 3;
    public static int SEARCH_TYPE_SHARES_BY_ME = 4;
    public static int SEARCH_TYPE_LOCAL_TACKED = 5;
    public static int SEARCH_TYPE_REMOTE_TACKED = 6;

    /**
     * String key names. Each key's text is the lowercase form of its constant's name.
     */
    public static String SEARCH_TYPE = "search_type";
    public static String SEARCH_NAME = "search_name";
    public static String SEARCH_REMARKS = "search_remarks";
    public static String OWNER = "owner";
    public static String MIME_TYPES = "mime_types";
    public static String MIME_TYPES_STR = "mime_types_str";
    public static String OPEN_TACKED_PATH = "open_tacked_path";


    public String name;
    public String owner;
    public int page;
    public int amount;


    public String tackId;
    public String deviceIds;

    /**
     * Defaults to false. mimeTypes stays null until a caller assigns a list.
     */
    public boolean isTrash = false;
    public ArrayList<String> mimeTypes;

}
