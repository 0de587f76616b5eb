/*
 * Reduces a request to a single hash that NanoHttpServer compares against client tokens. The
 * storage id, a fixed "WEB" source, the method, the path and the encoded query become one
 * key-ordered parameter string, and that string is hashed with MD5Util using "MD5". Equality and
 * hashCode compare the four stored fields, with nulls equal to nulls.
 */
package com.meltavex.tack.lib.http;

import com.meltavex.tack.lib.helpers.CollectionHelper;
import com.meltavex.tack.lib.helpers.MD5Util;
import com.meltavex.tack.lib.helpers.StringHelper;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class RequestDescription {

    private String storage;
    private String method;
    private String path;
    private Map<String ,String> query;

    public RequestDescription(String storage, String method, String path, Map<String, String>  query) {
        this.storage = storage;
        this.method = method;
        this.path = path;
        this.query = query;
    }

    /**
     * Keys pass through unencoded, values go through StringHelper.encodeURLPart, and entries are
     * joined with '&' in the order CollectionHelper.sortByKey gives. This makes the sum
     * independent of insertion order. An empty map gives "".
     */
    private String generateQueryString(Map map){

        String q = "";
        if (map.size() < 1) {
            return q;
        }

        Map<String, String> orderedMap = CollectionHelper.sortByKey(map);

        // The query parameters are urlencoded, like in a "GET" request.
        for (Map.Entry<String, String> entry : orderedMap.entrySet()) {


            q += entry.getKey() + "=" + StringHelper.encodeURLPart(entry.getValue()) + "&";
        }

        // remove the final &
        if (q.length() > 1) {
          q = q.substring(0, q.length() -1);
        }

        return q;
    }

    /**
     * The query string is built first and then encoded again as the value of "query". The five
     * fields are then ordered by key, joined and hashed, so client and server must build the same
     * nested string.
     */
    public String generateTokenSum(){

        Map paramsMap = new HashMap();
        paramsMap.put("storageId", storage);
        paramsMap.put("source", "WEB");
        paramsMap.put("method", method);
        paramsMap.put("path", path);
        paramsMap.put("query", generateQueryString(query));

        String orderedParams = generateQueryString(paramsMap);

        Timber.d("Encode Str as %s", orderedParams);

        String hashedParams = MD5Util.toMd5(orderedParams, "MD5", "");
        Timber.d("Generated sum %s", hashedParams);
        return hashedParams;
    }

    public String getMethod() {
        return this.method;
    }

    public String getPath() {
        return this.path;
    }

    public Map<String, String> getQuery() {
        return this.query;
    }

    public String getStorage() {
        return this.storage;
    }

    protected boolean canEqual(Object other) {
        return other instanceof RequestDescription;
    }

    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RequestDescription)) return false;
        RequestDescription other = (RequestDescription) o;
        // canEqual keeps equality symmetric when a subclass narrows it.
        if (!other.canEqual((Object)this)) return false;
        return (this.getStorage() == null ? other.getStorage() == null : this.getStorage().equals((Object) other.getStorage())) && (this.getMethod() == null ? other.getMethod() == null : this.getMethod().equals((Object) other.getMethod())) && (this.getPath() == null ? other.getPath() == null : this.getPath().equals((Object) other.getPath())) && (this.getQuery() == null ? other.getQuery() == null : this.getQuery().equals((Object) other.getQuery()));
    }

    /**
     * Combines the same four fields as equals, using 43 for a null field, so equal objects always
     * share a hash.
     */
    public int hashCode() {
        int result = 1;
        String $storage = this.getStorage();
        result = result * 59 + ($storage == null ? 43 : $storage.hashCode());
        String $method = this.getMethod();
        result = result * 59 + ($method == null ? 43 : $method.hashCode());
        String $path = this.getPath();
        result = result * 59 + ($path == null ? 43 : $path.hashCode());
        Map $query = this.getQuery();
        result = result * 59 + ($query == null ? 43 : $query.hashCode());
        return result;
    }

    public String toString() {
        return "RequestDescription(storage=" + this.getStorage() + ", method=" + this.getMethod() + ", path=" + this.getPath() + ", query=" + this.getQuery() + ")";
    }


}
