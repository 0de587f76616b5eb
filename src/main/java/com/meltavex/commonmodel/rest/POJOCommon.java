/*
 * Gson-mapped models for the REST responses and the items inside them. Field names equal the JSON
 * keys, except where @SerializedName maps a key that isn't a legal Java name or is spelled
 * differently. OpusResponse adds a typed data payload to the code held by PrimitiveResponse.
 * FileItem extends ShareItem, which extends Item, so one file row carries the file, share and
 * timestamp fields together.
 */
package com.meltavex.commonmodel.rest;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class POJOCommon {
    public static class OpusResponse<T> extends PrimitiveResponse {
        public T data;

        /**
         * Pulls a single id out of data in string form, or returns null. A String payload, a null
         * payload, an empty list, or a type not listed here all give null.
         */
        public String getDbId() {
            if (data instanceof String) {
                return null;
            } else if (data instanceof java.util.ArrayList) {
                ArrayList objectIds = (ArrayList) data;

                if (objectIds == null || objectIds.size() == 0) {
                    return null;
                }

                // Gson turns untyped JSON numbers into Double, so the first element is rounded.
                // For example, [42.0, 7.0] gives "42", and ["abc"] gives "abc".
                if (objectIds.get(0) instanceof Double) {
                    return "" + Math.round((Double) objectIds.get(0));
                } else if (objectIds.get(0) instanceof String) {
                    return (String) objectIds.get(0);
                } else if (objectIds.get(0) instanceof Integer) {
                    return "" + (Integer) objectIds.get(0);
                } else if (objectIds.get(0) instanceof Long) {
                    return "" + (Long) objectIds.get(0);
                }
            } else if (data instanceof Double) {
                // A bare numeric payload such as 12.0 yields "12". An Integer or Long payload
                // outside a list falls through to null.
                return "" + Math.round((Double) data);
            }

            return null;
        }
    }

    public static class PrimitiveResponse {

        public String code;

        /**
         * Success means the code is exactly "0". A null code is neither successful nor not-found.
         */
        public boolean isSuccessful() {
            return "0".equals(code);
        }

        public boolean isNotFound() {
            return "404".equals(code);
        }
    }

    public static class PreferenceItem {
        public String name;
        public String value;
    }

    public static class UrlItem {
        public String share_id;
    }

    public static class SyncItem {
        public String object_id;
        public long anymodified;
        public int action;
    }

    /**
     * The three timestamps are raw longs straight from JSON. anymodified is the value the sync
     * queries in AppProxy sort and filter on.
     */
    public static class Item {
        public String id;
        public long anymodified;
        public long modified;
        public long created;
    }

    public static class FileItem extends ShareItem {
        public long creation_date;
        public long containersize;
        public long origfilesize;
        public long folder_id;
        public int filestate_id;
        public String thumbnail_path;
        public String queued_path;

        public String storage_id;
        public String moved_to_trash;

        public String exif_rotation;

        public long duration;
        public int play_offset;

        public String _ext;

        public String resource_url;
        public String alt_name;

        public String remarks;

        public String trashed;

        public ArrayList<String> formats;//json

        public ArrayList<Long> list_ids;//json
    }

    /**
     * The JsonArray lists are filled straight from the payload. The single permissionbitmask sits
     * beside the permissionbitmasks list as a separate key.
     */
    public static class ShareItem extends Item {
        public int sharetype_id;
        public String publicshare_id;

        public ArrayList<String> users;//json from JsonArray
        public ArrayList<String> messages;//json from JsonArray
        public ArrayList<String> ids;//json from JsonArray
        public ArrayList<String> end_dates;//json from JsonArray
        public ArrayList<String> ttlplus_enableds;//json from JsonArray
        public ArrayList<String> shareuser_ids;//json from JsonArray
        public ArrayList<String> twofactoreds; //json from JsonArray
        public ArrayList<Long> parent_twofactored_ids; //json from JsonArray
        public ArrayList<String> parent_twofactored_shareuser_ids; //json from JsonArray
        public ArrayList<String> isprivates;//json from JsonArray
        public ArrayList<Integer> permissionbitmasks; //json from JsonArray

        public String owner;
        public String name;
        public String object_id;
        public String owner_uid;
        public String isseen;
        public String cut;

        public String mirrorstorage_id;

        public int permissionbitmask;
    }

    public static class Userfeature {
        public String product_name;
        public String product_type;
        public long product_id;
    }

    /**
     * The JSON key "context" is bound to amzUploadContext.
     */
    public static class UploadInfo {
        @SerializedName("context")
        public UploadContext amzUploadContext;
        public String type;
        public String url;
    }

    /**
     * Keys match case exactly: "Policy" and "X-Amz-Signature" are capitalised, the other annotated
     * keys are lowercase, and acl, success_action_redirect and key use the field names.
     */
    public static class UploadContext {
        @SerializedName("x-amz-algorithm")
        public String algorithm;
        @SerializedName("x-amz-credential")
        public String credential;
        @SerializedName("Policy")
        public String policy;
        public String acl;
        @SerializedName("x-amz-server-side-encryption")
        public String encryption;
        @SerializedName("X-Amz-Signature")
        public String signature;
        public String success_action_redirect;
        @SerializedName("x-amz-date")
        public String date;
        public String key;
    }

    /**
     * The data of the SRV-record answer for the XMPP server: one "priority weight port host." line.
     */
    public static class SrvRecordXmpp {
        public String result;
    }
}
