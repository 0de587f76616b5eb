// Stand-in for Google Drive's v3 REST API (www.googleapis.com/drive/v3/ and its upload path
// upload/drive/v3/), which the app's Drive client reaches at GOOGLE_DRIVE_ROOT_URL: it lists, reads
// and writes a connected account's items in the server's store of it (User.cloudFiles, "account
// id/path/name" -> bytes, a folder an entry of its own ending in "/"), for the account whose token
// the call carries. An item's id is its path in the account ("Docs/notes.txt"; "root" is the top).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

class DriveStub {

    static final String FOLDER = "application/vnd.google-apps.folder";
    /** The storage of a free Google account, the limit the quota reports. */
    static final long LIMIT = 15L << 30;
    private static final Pattern PARENT = Pattern.compile("'(.*)' in parents");

    private final Collection<CloudStubServer.User> mUsers;
    /** When this stand-in first saw or last wrote each entry of the store. */
    private final Map<String, Long> mModified = new HashMap<>();
    /** Resumable uploads begun and not finished, by upload id. */
    private final Map<String, Upload> mUploads = new HashMap<>();
    private long mNextUpload;

    static class Upload {
        String account;
        String parent;
        String name;
        String fields;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    /**
     * One call's account: its store, the prefix of its keys ("account id/") and its name.
     */
    private static class Account {
        String id;
        String displayName;
        Map<String, byte[]> store;
        String base;
    }

    DriveStub(Collection<CloudStubServer.User> users) {
        mUsers = users;
    }

    /**
     * Answers one call (its path under drive/v3/ or upload/drive/v3/, unaltered) for the account
     * whose token it carries, as a bearer token or the access_token parameter of a download link.
     */
    Response serve(CloudStubServer.Req req) throws IOException {
        String uri = req.uri.replaceFirst("^/+", "");
        String auth = req.headers.get("authorization");
        Account a = account(auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : req.get("access_token"));
        if (a == null) return error(401, "authError", "Invalid Credentials");
        String method = req.headers.getOrDefault("x-http-method-override", req.method.name());
        byte[] body = req.body;
        if (String.valueOf(req.headers.get("content-encoding")).contains("gzip")) body = gunzip(body);
        boolean upload = uri.startsWith("upload/");
        String call = uri.substring(uri.indexOf("drive/v3/") + 9);
        if (call.equals("about") && method.equals("GET")) return about(req, a);
        if (call.equals("files") && upload) {
            return method.equals("POST") ? beginUpload(req, a, body) : method.equals("PUT") ? uploadChunk(req, a, body) : notFound("");
        }
        if (call.equals("files")) {
            return method.equals("GET") ? list(req, a) : method.equals("POST") ? create(req, a, json(body)) : notFound("");
        }
        if (!call.startsWith("files/") || upload) return notFound("");
        String id = call.substring(6);
        if (method.equals("POST") && id.endsWith("/copy")) return copy(req, a, id(id.substring(0, id.length() - 5)), json(body));
        id = id(id);
        switch (method) {
            case "GET":
                return "media".equals(req.get("alt")) ? media(a, id) : item(req, a, id);
            case "PATCH":
                return update(req, a, id, json(body));
            case "DELETE":
                return delete(a, id);
            default:
                return notFound(id);
        }
    }

    private Account account(String token) {
        for (CloudStubServer.User u : mUsers) {
            for (Map.Entry<String, String[]> e : u.drive.entrySet()) {
                if (token != null && token.equals(e.getValue()[1])) {
                    Account a = new Account();
                    a.id = e.getKey();
                    a.displayName = e.getValue()[0];
                    a.store = u.cloudFiles;
                    a.base = e.getKey() + "/";
                    return a;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- calls

    private Response about(CloudStubServer.Req req, Account a) {
        long usage = 0;
        for (Map.Entry<String, byte[]> e : a.store.entrySet()) {
            if (e.getKey().startsWith(a.base)) usage += e.getValue().length;
        }
        JsonObject user = new JsonObject();
        user.addProperty("kind", "drive#user");
        user.addProperty("displayName", a.displayName);
        JsonObject quota = new JsonObject();
        quota.addProperty("limit", String.valueOf(LIMIT));
        quota.addProperty("usage", String.valueOf(usage));
        quota.addProperty("usageInDrive", String.valueOf(usage));
        JsonObject o = new JsonObject();
        o.addProperty("kind", "drive#about");
        o.add("user", user);
        o.add("storageQuota", quota);
        return ok(pick(o, req.get("fields", "kind,user,storageQuota"), ""));
    }

    /**
     * files.list for the one query the app asks, the items of a folder ("'id' in parents"), a page
     * of pageSize at a time.
     */
    private Response list(CloudStubServer.Req req, Account a) {
        Matcher m = PARENT.matcher(req.get("q", ""));
        if (!m.find()) return error(400, "invalid", "Invalid Value");
        String parent = id(m.group(1));
        List<String> items = new ArrayList<>(children(a, parent).keySet());
        int from = (int) CloudStubServer.parseLong(req.get("pageToken"), 0);
        int size = (int) CloudStubServer.parseLong(req.get("pageSize"), 100);
        String fields = req.get("fields", "kind,nextPageToken,incompleteSearch,files/kind,files/id,files/name,files/mimeType");
        JsonArray files = new JsonArray();
        for (String name : items.subList(Math.min(from, items.size()), Math.min(from + size, items.size()))) {
            files.add(pick(metadata(a, child(parent, name)), fields, "files/"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("kind", "drive#fileList");
        if (from + size < items.size()) o.addProperty("nextPageToken", String.valueOf(from + size));
        o.addProperty("incompleteSearch", false);
        o.add("files", files);
        return ok(pick(o, fields, ""));
    }

    private Response item(CloudStubServer.Req req, Account a, String id) {
        if (!exists(a, id)) return notFound(id);
        return ok(pick(metadata(a, id), req.get("fields", ""), ""));
    }

    private Response media(Account a, String id) {
        if (!exists(a, id)) return notFound(id);
        if (isFolder(a, id)) return error(403, "fileNotDownloadable", "Only files with binary content can be downloaded.");
        byte[] bytes = a.store.get(a.base + id);
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, CloudStubServer.mimeOf(name(id), null),
                new ByteArrayInputStream(bytes), bytes.length);
    }

    /**
     * files.create without content: a folder (its mime type) or an empty file, in the first parent
     * named (the top by default).
     */
    private Response create(CloudStubServer.Req req, Account a, JsonObject meta) {
        String parent = parent(meta);
        if (!isFolder(a, parent)) return notFound(parent);
        String id = child(parent, unique(a, parent, name(meta)));
        boolean folder = meta.has("mimeType") && FOLDER.equals(meta.get("mimeType").getAsString());
        put(a, id + (folder ? "/" : ""), new byte[0]);
        return ok(pick(metadata(a, id), req.get("fields", ""), ""));
    }

    /**
     * files.copy of a file (Drive copies no folder) into the first parent named, its own by default.
     */
    private Response copy(CloudStubServer.Req req, Account a, String id, JsonObject meta) {
        if (!exists(a, id)) return notFound(id);
        if (isFolder(a, id)) return error(403, "cannotCopyFile", "This file cannot be copied by the user.");
        String parent = meta.has("parents") ? parent(meta) : parentOf(id);
        if (!isFolder(a, parent)) return notFound(parent);
        String copy = child(parent, unique(a, parent, meta.has("name") ? name(meta) : name(id)));
        put(a, copy, a.store.get(a.base + id));
        return ok(pick(metadata(a, copy), req.get("fields", ""), ""));
    }

    /**
     * files.update of an item's name: a file's entry, or a folder's with every entry under it, goes
     * under the new name.
     */
    private Response update(CloudStubServer.Req req, Account a, String id, JsonObject meta) {
        if (id.isEmpty() || !exists(a, id)) return notFound(id);
        String target = id;
        if (meta.has("name") && !name(meta).equals(name(id))) {
            target = child(parentOf(id), unique(a, parentOf(id), name(meta)));
            for (Map.Entry<String, byte[]> e : take(a, id).entrySet()) {
                put(a, target + e.getKey(), e.getValue());
            }
        }
        return ok(pick(metadata(a, target), req.get("fields", ""), ""));
    }

    private Response delete(Account a, String id) {
        if (id.isEmpty() || !exists(a, id)) return notFound(id);
        take(a, id);
        return empty(Response.Status.NO_CONTENT);
    }

    /**
     * The start of a resumable upload (the client's way for media): the metadata; answers where to
     * send the bytes.
     */
    private Response beginUpload(CloudStubServer.Req req, Account a, byte[] body) {
        if (!"resumable".equals(req.get("uploadType"))) return error(400, "invalid", "Invalid upload type");
        JsonObject meta = json(body);
        String parent = parent(meta);
        if (!isFolder(a, parent)) return notFound(parent);
        Upload up = new Upload();
        up.account = a.id;
        up.parent = parent;
        up.name = name(meta);
        up.fields = req.get("fields", "");
        String uploadId = String.valueOf(++mNextUpload);
        mUploads.put(uploadId, up);
        Response r = empty(Response.Status.OK);
        r.addHeader("Location", req.baseUrl() + "/upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
        return r;
    }

    /**
     * A part of a resumable upload ("Content-Range: bytes first-last/total"); the last part makes
     * the file, earlier ones answer 308 with the range received.
     */
    private Response uploadChunk(CloudStubServer.Req req, Account a, byte[] body) {
        Upload up = mUploads.get(req.get("upload_id", ""));
        if (up == null || !up.account.equals(a.id)) return notFound("");
        String range = req.headers.getOrDefault("content-range", "bytes */" + body.length).replace("bytes", "").trim();
        long total = CloudStubServer.parseLong(range.substring(range.indexOf('/') + 1), -1);
        long first = range.startsWith("*") ? up.data.size() : CloudStubServer.parseLong(range.substring(0, range.indexOf('-')), 0);
        if (first != up.data.size()) return error(400, "invalid", "Unexpected upload range");
        up.data.write(body, 0, body.length);
        if (total < 0 || up.data.size() < total) {
            Response r = empty(RESUME_INCOMPLETE);
            if (up.data.size() > 0) r.addHeader("Range", "bytes=0-" + (up.data.size() - 1));
            return r;
        }
        mUploads.remove(req.get("upload_id"));
        if (!isFolder(a, up.parent)) return notFound(up.parent);
        String id = child(up.parent, unique(a, up.parent, up.name));
        put(a, id, up.data.toByteArray());
        return ok(pick(metadata(a, id), up.fields, ""));
    }

    private static final Response.IStatus RESUME_INCOMPLETE = new Response.IStatus() {
        @Override
        public String getDescription() {
            return "308 Resume Incomplete";
        }

        @Override
        public int getRequestStatus() {
            return 308;
        }
    };

    // ---------------------------------------------------------------- the store

    /**
     * An id as the store knows it: the top ("root") is the empty path.
     */
    private static String id(String id) {
        return id.equals("root") ? "" : id;
    }

    private static String child(String parent, String name) {
        return parent.isEmpty() ? name : parent + "/" + name;
    }

    private static String parentOf(String id) {
        return id.contains("/") ? id.substring(0, id.lastIndexOf('/')) : "";
    }

    private static String name(String id) {
        return id.substring(id.lastIndexOf('/') + 1);
    }

    private static String name(JsonObject meta) {
        String name = meta.has("name") ? meta.get("name").getAsString().replace("/", "_") : "";
        return name.isEmpty() ? "Untitled" : name;
    }

    private static String parent(JsonObject meta) {
        JsonArray parents = meta.has("parents") ? meta.getAsJsonArray("parents") : new JsonArray();
        return parents.size() == 0 ? "" : id(parents.get(0).getAsString());
    }

    private static boolean isFolder(Account a, String id) {
        if (id.isEmpty()) return true;
        for (String key : a.store.keySet()) {
            if (key.startsWith(a.base + id + "/")) return true;
        }
        return false;
    }

    private static boolean exists(Account a, String id) {
        return a.store.containsKey(a.base + id) || isFolder(a, id);
    }

    /**
     * The items of a folder, by name, each with whether it is a folder (one with an entry of its own
     * or one that the path of another entry passes through).
     */
    private static Map<String, Boolean> children(Account a, String parent) {
        String prefix = a.base + (parent.isEmpty() ? "" : parent + "/");
        Map<String, Boolean> out = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String key : a.store.keySet()) {
            if (!key.startsWith(prefix) || key.length() == prefix.length()) continue;
            String rest = key.substring(prefix.length());
            int slash = rest.indexOf('/');
            out.merge(slash < 0 ? rest : rest.substring(0, slash), slash >= 0, Boolean::logicalOr);
        }
        return out;
    }

    /**
     * The name itself, or with " (1)", " (2)", ... before its extension when the folder has one of
     * that name: the store holds one item per path.
     */
    private static String unique(Account a, String parent, String name) {
        int dot = name.lastIndexOf('.');
        String stem = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        String candidate = name;
        for (int i = 1; exists(a, child(parent, candidate)); i++) candidate = stem + " (" + i + ")" + ext;
        return candidate;
    }

    private void put(Account a, String path, byte[] bytes) {
        a.store.put(a.base + path, bytes);
        mModified.put(a.base + path, System.currentTimeMillis());
    }

    /**
     * Takes an item out of the store: a file's entry, or a folder's with every entry under it;
     * answers them by their path after the item's ("" for a file, "/", "/a.txt", ... for a folder).
     */
    private Map<String, byte[]> take(Account a, String id) {
        Map<String, byte[]> out = new LinkedHashMap<>();
        String key = a.base + id;
        for (String k : new ArrayList<>(a.store.keySet())) {
            if (k.equals(key) || k.startsWith(key + "/")) {
                out.put(k.substring(key.length()), a.store.remove(k));
                mModified.remove(k);
            }
        }
        return out;
    }

    /**
     * Every field Drive keeps of an item; pick() keeps those a call asks for.
     */
    private JsonObject metadata(Account a, String id) {
        boolean folder = isFolder(a, id);
        String key = a.base + id + (folder ? "/" : "");
        long modified = mModified.computeIfAbsent(key, k -> System.currentTimeMillis());
        SimpleDateFormat rfc3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        rfc3339.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject o = new JsonObject();
        o.addProperty("kind", "drive#file");
        o.addProperty("id", id.isEmpty() ? "root" : id);
        o.addProperty("name", id.isEmpty() ? "My Drive" : name(id));
        o.addProperty("mimeType", folder ? FOLDER : CloudStubServer.mimeOf(name(id), null));
        JsonArray parents = new JsonArray();
        if (!id.isEmpty()) parents.add(parentOf(id).isEmpty() ? "root" : parentOf(id));
        o.add("parents", parents);
        if (!folder) o.addProperty("size", String.valueOf(a.store.get(key).length));
        o.addProperty("createdTime", rfc3339.format(new Date(modified)));
        o.addProperty("modifiedTime", rfc3339.format(new Date(modified)));
        return o;
    }

    /**
     * The fields a call asks for ("id, name"; "files/id" keeps a list's files, and with the prefix
     * "files/" its id), or Drive's defaults (kind, id, name, mimeType) when it names none.
     */
    private static JsonObject pick(JsonObject o, String fields, String prefix) {
        List<String> wanted = new ArrayList<>();
        for (String f : fields.split(",")) {
            String rest = f.trim().startsWith(prefix) ? f.trim().substring(prefix.length()) : "";
            wanted.add(rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest);
        }
        if (fields.trim().isEmpty()) wanted.addAll(Arrays.asList("kind", "id", "name", "mimeType"));
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (wanted.contains(e.getKey())) out.add(e.getKey(), e.getValue());
        }
        return out;
    }

    // ---------------------------------------------------------------- plumbing

    private static JsonObject json(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
    }

    private static byte[] gunzip(byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Response ok(JsonObject o) {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", o.toString());
    }

    /**
     * An answer without a body (and so without the gzip body the server gives text): the client
     * reads none after a 204, 308 or the start of an upload, and its next call on the connection
     * would read one.
     */
    private static Response empty(Response.IStatus status) {
        return NanoHTTPD.newFixedLengthResponse(status, null, new ByteArrayInputStream(new byte[0]), 0);
    }

    private static Response notFound(String id) {
        return error(404, "notFound", "File not found: " + id + ".");
    }

    /**
     * Drive's error answer: {"error": {"errors": [{domain, reason, message}], code, message}}.
     */
    private static Response error(int code, String reason, String message) {
        JsonObject one = new JsonObject();
        one.addProperty("domain", "global");
        one.addProperty("reason", reason);
        one.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(one);
        JsonObject error = new JsonObject();
        error.add("errors", errors);
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", error);
        Response.IStatus status = code == 401 ? Response.Status.UNAUTHORIZED : code == 403 ? Response.Status.FORBIDDEN
                : code == 400 ? Response.Status.BAD_REQUEST : Response.Status.NOT_FOUND;
        return NanoHTTPD.newFixedLengthResponse(status, "application/json; charset=UTF-8", o.toString());
    }
}
