// Stand-in for Dropbox, an outside service: the API v2 calls the app's Dropbox client makes (list a
// folder, metadata, new folder, copy, move, delete, download, upload, temporary link) answered from
// the server's store of each connected account (User.cloudFiles, "account id/path", a folder as its
// own entry ending in "/"), for the account whose token the call bears; and the cloud server's
// transfers out of a connected Dropbox into My Storage, a shared folder or a Drive account.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

class DropboxStub {

    /** The Dropbox SDK's DbxHost names hosts without a port, so its calls go to the HTTPS default port. */
    static final int PORT = 443;

    private final CloudStubServer mServer;
    private final NanoHTTPD mListener;
    /** When each entry was last written, by user id and key. */
    private final Map<String, Long> mTimes = new HashMap<>();
    /** Temporary links handed out: id to {user, key}. */
    private final Map<String, Object[]> mLinks = new HashMap<>();

    DropboxStub(CloudStubServer server) {
        mServer = server;
        mListener = new NanoHTTPD(CloudStubServer.HOST, PORT) {
            @Override
            public Response serve(IHTTPSession session) {
                return mServer.serve(session);
            }
        };
        mListener.setServerSocketFactory(new DualProtocolSocketFactory(CloudStubServer.HOST));
    }

    /**
     * Listens on 127.0.0.1:443 beside the server on its default port (binding it takes the right to
     * use ports below 1024).
     */
    void start() {
        if (mServer.getListeningPort() != CloudStubServer.DEFAULT_PORT) return;
        try {
            mListener.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        } catch (IOException e) {
            System.err.println("Dropbox stand-in not started on port " + PORT + ": " + e);
        }
    }

    void stop() {
        mListener.stop();
    }

    // ---------------------------------------------------------------- Dropbox API v2

    /**
     * One "2/..." call: a temporary link's content, or an API call with the bearer token of a
     * connected account and its argument (JSON body, or the Dropbox-API-Arg header of a content call).
     */
    Response serve(CloudStubServer.Req req) {
        if (req.path.startsWith("2/link/")) {
            Object[] link = mLinks.get(req.path.substring(7));
            byte[] data = link == null ? null
                    : ((CloudStubServer.User) link[0]).cloudFiles.get((String) link[1]);
            if (data == null) return text(Status.NOT_FOUND, "not found");
            return bytes(data, CloudStubServer.mimeOf((String) link[1], null));
        }
        String auth = req.headers.get("authorization");
        CloudStubServer.User user = null;
        String account = null;
        for (CloudStubServer.User u : mServer.mUsers.values()) {
            for (Map.Entry<String, String[]> a : u.dropbox.entrySet()) {
                if (auth != null && auth.equals("Bearer " + a.getValue()[1])) {
                    user = u;
                    account = a.getKey();
                }
            }
        }
        if (user == null) return failure(Status.UNAUTHORIZED, "invalid_access_token");
        String header = req.headers.get("dropbox-api-arg");
        JsonElement parsed = new JsonParser().parse(header != null ? header
                : new String(req.body, StandardCharsets.UTF_8));
        JsonObject arg = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        Map<String, byte[]> store = user.cloudFiles;
        String path = arg.has("path") ? arg.get("path").getAsString() : "";
        String key = find(store, account, path);
        switch (req.path) {
            case "2/files/list_folder": {
                if (key == null || !key.endsWith("/")) {
                    return failure(Status.CONFLICT, "path", key == null ? "not_found" : "not_folder");
                }
                JsonArray entries = new JsonArray();
                for (String k : store.keySet()) {
                    String rest = k.startsWith(key) ? k.substring(key.length()) : "";
                    if (!rest.isEmpty() && !rest.substring(0, rest.length() - 1).contains("/")) {
                        entries.add(metadata(user, account, k));
                    }
                }
                JsonObject o = new JsonObject();
                o.add("entries", entries);
                o.addProperty("cursor", key);
                o.addProperty("has_more", false);
                return json(o);
            }
            case "2/files/get_metadata":
                if (key == null || path.isEmpty()) return failure(Status.CONFLICT, "path", "not_found");
                return json(metadata(user, account, key));
            case "2/files/create_folder": {
                if (key != null) return failure(Status.CONFLICT, "path", "conflict", "folder");
                String made = place(store, account, path, true);
                if (made == null) return failure(Status.CONFLICT, "path", "malformed_path");
                return json(metadata(user, account, made));
            }
            case "2/files/delete": {
                if (key == null || path.isEmpty()) return failure(Status.CONFLICT, "path_lookup", "not_found");
                JsonObject gone = metadata(user, account, key);
                for (String k : entries(store, key).keySet()) {
                    store.remove(k);
                    mTimes.remove(user.id + k);
                }
                return json(gone);
            }
            case "2/files/copy":
            case "2/files/move": {
                String fromPath = arg.get("from_path").getAsString();
                String toPath = arg.get("to_path").getAsString();
                String from = fromPath.isEmpty() ? null : find(store, account, fromPath);
                if (from == null) return failure(Status.CONFLICT, "from_lookup", "not_found");
                String into = (account + toPath + "/").toLowerCase(Locale.ROOT);
                if (from.endsWith("/") && into.startsWith(from.toLowerCase(Locale.ROOT))) {
                    return failure(Status.CONFLICT, "cant_move_folder_into_itself");
                }
                boolean rename = arg.has("autorename") && arg.get("autorename").getAsBoolean();
                if (!rename && find(store, account, toPath) != null) {
                    return failure(Status.CONFLICT, "to", "conflict", "file");
                }
                String to = place(store, account, toPath, from.endsWith("/"));
                if (to == null) return failure(Status.CONFLICT, "to", "malformed_path");
                for (Map.Entry<String, byte[]> e : entries(store, from).entrySet()) {
                    String k = to + e.getKey().substring(from.length());
                    store.put(k, e.getValue());
                    mTimes.put(user.id + k, time(user, e.getKey()));
                    if (req.path.endsWith("move")) {
                        store.remove(e.getKey());
                        mTimes.remove(user.id + e.getKey());
                    }
                }
                return json(metadata(user, account, to));
            }
            case "2/files/download": {
                if (key == null || key.endsWith("/")) return failure(Status.CONFLICT, "path", "not_found");
                Response r = bytes(store.get(key), "application/octet-stream");
                r.addHeader("Dropbox-API-Result", metadata(user, account, key).toString());
                return r;
            }
            case "2/files/upload": {
                String to = place(store, account, path, false);
                if (to == null) return failure(Status.CONFLICT, "other");
                store.put(to, req.body);
                mTimes.put(user.id + to, arg.has("client_modified")
                        ? parseDate(arg.get("client_modified").getAsString()) : System.currentTimeMillis());
                return json(metadata(user, account, to));
            }
            case "2/files/get_temporary_link": {
                if (key == null || key.endsWith("/")) return failure(Status.CONFLICT, "path", "not_found");
                String id = UUID.randomUUID().toString();
                mLinks.put(id, new Object[]{user, key});
                JsonObject o = new JsonObject();
                o.add("metadata", metadata(user, account, key));
                o.addProperty("link", req.baseUrl() + "/2/link/" + id);
                return json(o);
            }
            default:
                return text(Status.BAD_REQUEST, "Unknown API function: " + req.path);
        }
    }

    /**
     * The store's key of the entry at a Dropbox path, whose case does not matter ("" is the root
     * folder), or null (a path ending in "/" names nothing).
     */
    private static String find(Map<String, byte[]> store, String account, String path) {
        if (path.isEmpty()) return account + "/";
        if (path.endsWith("/")) return null;
        for (String k : store.keySet()) {
            if (k.equalsIgnoreCase(account + path) || k.equalsIgnoreCase(account + path + "/")) return k;
        }
        return null;
    }

    /**
     * The key for a new entry at a Dropbox path, made free with " (n)" before the extension; its
     * missing parent folders are made first, and a new folder is added. Null for a path with an
     * empty name or under a file.
     */
    private static String place(Map<String, byte[]> store, String account, String path, boolean folder) {
        int slash = path.lastIndexOf('/');
        String name = path.substring(slash + 1);
        if (slash < 0 || name.isEmpty()) return null;
        String parent = find(store, account, path.substring(0, slash));
        if (parent == null) parent = place(store, account, path.substring(0, slash), true);
        if (parent == null || !parent.endsWith("/")) return null;
        int dot = folder || name.lastIndexOf('.') <= 0 ? name.length() : name.lastIndexOf('.');
        String key = parent + name;
        for (int i = 1; find(store, account, key.substring(account.length())) != null; i++) {
            key = parent + name.substring(0, dot) + " (" + i + ")" + name.substring(dot);
        }
        if (folder) store.put(key += "/", new byte[0]);
        return key;
    }

    /**
     * The entry at a key with, for a folder, everything inside it, parents before their contents.
     */
    private static TreeMap<String, byte[]> entries(Map<String, byte[]> store, String key) {
        TreeMap<String, byte[]> out = new TreeMap<>();
        for (Map.Entry<String, byte[]> e : store.entrySet()) {
            if (e.getKey().equals(key) || key.endsWith("/") && e.getKey().startsWith(key)) {
                out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    /**
     * An entry's metadata, tagged file or folder, as the SDK's Metadata reads it.
     */
    private JsonObject metadata(CloudStubServer.User user, String account, String key) {
        boolean folder = key.endsWith("/");
        String path = key.substring(account.length(), key.length() - (folder ? 1 : 0));
        JsonObject o = new JsonObject();
        o.addProperty(".tag", folder ? "folder" : "file");
        o.addProperty("name", path.substring(path.lastIndexOf('/') + 1));
        o.addProperty("id", "id:" + CloudStubServer.md5(user.id + key).substring(0, 22));
        o.addProperty("path_lower", path.toLowerCase(Locale.ROOT));
        o.addProperty("path_display", path);
        if (!folder) {
            long time = time(user, key);
            o.addProperty("client_modified", format(time));
            o.addProperty("server_modified", format(time));
            o.addProperty("rev", String.format("%016x", time));
            o.addProperty("size", user.cloudFiles.get(key).length);
        }
        return o;
    }

    /**
     * When the entry was written here, or else first seen (copies into the account keep no time).
     */
    private long time(CloudStubServer.User user, String key) {
        return mTimes.computeIfAbsent(user.id + key, k -> System.currentTimeMillis());
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static String format(long time) {
        return dateFormat().format(new Date(time));
    }

    private static long parseDate(String date) {
        try {
            return dateFormat().parse(date).getTime();
        } catch (java.text.ParseException e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * A route error: the union of tags ("path", "not_found" gives {".tag": "path", "path": {".tag":
     * "not_found"}}) with its summary.
     */
    private static Response failure(NanoHTTPD.Response.Status status, String... tags) {
        JsonObject error = new JsonObject();
        JsonObject inner = error;
        for (int i = 0; i < tags.length; i++) {
            inner.addProperty(".tag", tags[i]);
            if (i + 1 < tags.length) {
                JsonObject next = new JsonObject();
                inner.add(tags[i], next);
                inner = next;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("error_summary", String.join("/", tags) + "/");
        o.add("error", error);
        return NanoHTTPD.newFixedLengthResponse(status, "application/json", o.toString());
    }

    private static Response json(JsonElement body) {
        return NanoHTTPD.newFixedLengthResponse(Status.OK, "application/json", body.toString());
    }

    private static Response bytes(byte[] data, String mime) {
        return NanoHTTPD.newFixedLengthResponse(Status.OK, mime, new ByteArrayInputStream(data), data.length);
    }

    private static Response text(NanoHTTPD.Response.Status status, String message) {
        return NanoHTTPD.newFixedLengthResponse(status, "text/plain", message);
    }

    /**
     * A request body sent in chunks (the SDK streams uploads without a length), up to and with the
     * end of its last chunk.
     */
    static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
            out.write(CloudStubServer.readFully(in, size));
        }
        while (!line(in).isEmpty()) {
            // skips the trailer fields
        }
        return out.toByteArray();
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) >= 0 && c != '\n'; ) if (c != '\r') b.append((char) c);
        return b.toString();
    }

    // ---------------------------------------------------------------- transfers out of Dropbox

    /**
     * The cloud server's copy_/move_file_/folder_from_dropbox_to_online, _to_shared and _to_drive,
     * each with the parameter names its call sends: the entry that the account id and its path name
     * (with the account's token) lands in a My Storage or shared folder the user may write to, or in
     * a connected Drive account's store ("account id/path"); a move takes it out of the Dropbox
     * store. Answers the task's id.
     */
    Response outOf(CloudStubServer.Req req) {
        String a = req.action();
        if (!a.matches("(copy|move)_(file|folder)_from_dropbox_to_(online|shared|drive)")) {
            return mServer.error("400");
        }
        boolean move = a.startsWith("move_");
        String to = a.substring(a.lastIndexOf("_to_") + 4);
        // Dropbox path, Dropbox token and destination, as each action names them
        String[] keys = to.equals("drive") ? (move ? new String[]{"command", "dst_node_token", "dst_node_path"}
                : new String[]{"dropbox_path", "access_token", "drive_dst_path"})
                : to.equals("shared") ? (move ? new String[]{"command", "dst_token_auth", "dst_node_path"}
                : new String[]{"dropbox_path", "stg_access_token", "stg_mgo_upload_name"})
                : move ? new String[]{"command", "src_node_access_token", "dst_node_path_to_upload"}
                : new String[]{"dropbox_path", "access_token", "stg_folder_id_to"};
        String src = req.get(keys[0], "");
        String account = src.contains("/") ? src.substring(0, src.indexOf('/')) : src;
        String[] connected = req.user.dropbox.get(account);
        String from = find(req.user.cloudFiles, account, src.substring(account.length()));
        if (connected == null || !connected[1].equals(req.get(keys[1])) || from == null
                || from.endsWith("/") != a.contains("_folder_")) return mServer.notFound();
        // each entry by its path from the parent of the one moved or copied
        String base = from.substring(0, from.lastIndexOf('/', from.length() - 2) + 1);
        TreeMap<String, byte[]> moved = entries(req.user.cloudFiles, from);
        String dst = req.get(keys[2], "");
        if (to.equals("drive")) {
            String drive = dst.contains("/") ? dst.substring(0, dst.indexOf('/')) : dst;
            String folder = dst.substring(drive.length());
            if (req.user.drive.get(drive) == null) return mServer.notFound();
            for (Map.Entry<String, byte[]> e : moved.entrySet()) {
                String path = e.getKey().substring(base.length());
                req.user.cloudFiles.put(drive + folder + (folder.endsWith("/") ? "" : "/") + path, e.getValue());
            }
        } else {
            CloudStubServer.Node target = mServer.node(dst, true);
            if (!mServer.canWrite(req, target)) return mServer.notFound();
            TreeMap<String, byte[]> landed = new TreeMap<>();
            for (Map.Entry<String, byte[]> e : moved.entrySet()) landed.put(e.getKey().substring(base.length()), e.getValue());
            mServer.landEntries(req, target, landed);
        }
        if (move) {
            for (String k : moved.keySet()) {
                req.user.cloudFiles.remove(k);
                mTimes.remove(req.user.id + k);
            }
        }
        return mServer.ok(UUID.randomUUID().toString());
    }
}
