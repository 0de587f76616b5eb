// Stand-in for the app's cloud server: a small NanoHTTPD server on 127.0.0.1 that keeps users,
// sessions, folders, files, shares, contacts, groups, lists and preferences in memory and answers the
// "opus/*" endpoints the app calls, in the {"code": "0", "data": ...} envelope its responses parse.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

public class CloudStubServer extends NanoHTTPD {

    public static final int DEFAULT_PORT = 18080;
    static final String HOST = "127.0.0.1";
    static final long DEFAULT_QUOTA = 5L * 1024 * 1024 * 1024;
    static final int OWNER_PERMISSIONS = 63;
    static final int ACTION_CREATED = 1;
    static final int ACTION_UPDATED = 2;
    static final int ACTION_DELETED = 3;

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Object mLock = new Object();

    private long mNextId = 1000;
    private long mLastStamp;

    final Map<Long, User> mUsers = new LinkedHashMap<>();
    private final Map<String, Long> mSessions = new HashMap<>();
    private final Map<String, String> mSsnKeys = new HashMap<>();
    private final Map<Long, Node> mNodes = new LinkedHashMap<>();
    private final Map<Long, Upload> mUploads = new HashMap<>();
    private final Map<Long, Contact> mContacts = new LinkedHashMap<>();
    private final Map<Long, Group> mGroups = new LinkedHashMap<>();
    private final Map<Long, ListRec> mLists = new LinkedHashMap<>();
    private final Map<Long, Share> mShares = new LinkedHashMap<>();
    private final List<Deletion> mDeletions = new ArrayList<>();
    private final List<Mail> mOutbox = new ArrayList<>();
    private final Map<String, String> mCaptchas = new LinkedHashMap<>();
    private final Map<String, String[]> mInstanceIds = new LinkedHashMap<>();
    private final Map<String, StepSession> mStepSessions = new HashMap<>();
    private final Map<String, StepSession> mSecureSessions = new HashMap<>();
    private final Map<String, TackLink> mTackLinks = new LinkedHashMap<>();
    private final Map<String, String[]> mAppVersions = new HashMap<>();
    private final TackGateway mGateway = new TackGateway(this);
    private final DropboxStub mDropbox = new DropboxStub(this);
    private final DriveStub mDrive = new DriveStub(mUsers.values());

    static class User {
        long id;
        String uid;
        String email;
        String password;
        String firstName = "";
        String lastName = "";
        String locale = "en";
        String registration = "regular";
        long created;
        long storageId;
        long rootId;
        long quota = DEFAULT_QUOTA;
        String pinToken;
        byte[] thumbnail;
        String searchable = "Y";
        long thumbnailFileId;
        TwoFactorConfig twoFactor;
        final Map<String, Map<String, String>> prefs = new HashMap<>();
        final Map<String, String[]> dropbox = new LinkedHashMap<>();
        final Map<String, String[]> drive = new LinkedHashMap<>();
        final List<String> features = new ArrayList<>();
        /** Files and folders (ending in "/") of the connected accounts, by "account id/path/name". */
        final Map<String, byte[]> cloudFiles = new LinkedHashMap<>();
    }

    static class Stamped {
        long id;
        long owner;
        long created;
        long modified;
        long anymodified;
        long createdStamp;
    }

    static class Node extends Stamped {
        boolean folder;
        String type;
        long parentId;
        String name;
        long storageId;
        String trashed = "N";
        String movedToTrash = "N";
        String remarks = "";
        String altName = "";
        String mime;
        byte[] content;
        String exifRotation = "0";
        int playOffset;
        // A video's file state (0 until a conversion is asked for) and the renditions its
        // conversion made from the stored file.
        int fileState;
        final List<String> renditions = new ArrayList<>();
    }

    static class Upload {
        long id;
        long owner;
        long folderId;
        String name;
        String mime;
        long size;
        String taskId;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    static class Contact extends Stamped {
        String name;
        String email;
        String quicklisted = "N";
        String trashed = "N";
        JsonArray addresses = new JsonArray();
        JsonArray phones = new JsonArray();
        JsonArray phoneDescriptions = new JsonArray();
    }

    static class Named extends Stamped {
        String name;
    }

    static class Group extends Named {
        final LinkedHashSet<Long> members = new LinkedHashSet<>();
    }

    static class ListRec extends Named {
        final LinkedHashMap<Long, Long> items = new LinkedHashMap<>();
    }

    static class Share extends Stamped {
        long objectId;
        int shareType;
        final List<Recipient> recipients = new ArrayList<>();
    }

    static class Recipient {
        long id;
        String user = "";
        long contactId;
        String message = "";
        String isprivate = "N";
        String twofactored = "N";
        String endDate = "";
        String ttlplus = "N";
        int permission = 12;
        String linkType = "regular";
        String linkToken;
        boolean seen;
    }

    /**
     * A message the server sent (password reset, invitation, two-factor token, support request).
     */
    public static class Mail {
        public String to;
        public String subject;
        public String body;
    }

    static class TwoFactorConfig {
        long id;
        String pin;
        String deliveryMethod = "email";
        String deliveryAddress;
        int timeout = 600;
    }

    /**
     * One two-factor session: setup, object access or force logout, through its pin and token steps.
     */
    static class StepSession {
        String id;
        long userId;
        String kind;
        String objectId;
        String objectType;
        String step = "pin";
        String token;
        String pin;
        String deliveryMethod;
        String deliveryAddress;
        int timeout;
        String opusSession;
        long expires;
    }

    static class TackLink {
        String token;
        long owner;
        final List<String> ids = new ArrayList<>();
    }

    static class Deletion {
        String app;
        long owner;
        long id;
        long anymodified;
    }

    /**
     * One parsed request: its address as sent (uri) and its path without prefix slash or ".json",
     * merged query and form parameters, raw body, and the signed-in user (or null).
     */
    class Req {
        String uri;
        String path;
        Method method;
        final Map<String, String> p = new HashMap<>();
        byte[] body = new byte[0];
        Map<String, String> headers;
        User user;
        boolean secure;
        final Map<String, String> cookies = new HashMap<>();

        String get(String key) {
            return p.get(key);
        }

        String get(String key, String def) {
            String v = p.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        String action() {
            return get("_a", "");
        }

        String baseUrl() {
            String host = headers.get("host");
            if (host == null) host = HOST + ":" + getListeningPort();
            return (secure ? "https://" : "http://") + host;
        }
    }

    public CloudStubServer(int port) {
        super(HOST, port);
        setServerSocketFactory(new DualProtocolSocketFactory(HOST));
    }

    /**
     * Starts a server on the given port in this JVM, which is made to trust its certificate.
     */
    public static CloudStubServer launch(int port) throws IOException {
        try {
            DualProtocolSocketFactory.trustSelf();
        } catch (Exception e) {
            throw new IOException("Cannot write the trust store", e);
        }
        CloudStubServer server = new CloudStubServer(port);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        return server;
    }

    /**
     * Starts the tack gateway (its socket and SSH servers) with this server.
     */
    @Override
    public void start(int timeout, boolean daemon) throws IOException {
        super.start(timeout, daemon);
        try {
            mGateway.start();
            mDropbox.start();
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
    }

    @Override
    public void stop() {
        super.stop();
        mGateway.stop();
        mDropbox.stop();
    }

    /**
     * The stand-in for the cloud's tack device gateway.
     */
    public TackGateway gateway() {
        return mGateway;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        CloudStubServer server = new CloudStubServer(port);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("Stub cloud server on http(s)://" + HOST + ":" + server.getListeningPort()
                + "/ ; trust store: " + DualProtocolSocketFactory.trustStoreFile().getAbsolutePath()
                + " (PKCS12, password " + DualProtocolSocketFactory.PASSWORD + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- request plumbing

    @Override
    public Response serve(IHTTPSession session) {
        Req req = new Req();
        try {
            req.method = session.getMethod();
            req.headers = session.getHeaders();
            req.secure = Boolean.TRUE.equals(DualProtocolSocketFactory.sSecure.get());
            String path = req.uri = session.getUri();
            while (path.startsWith("/")) path = path.substring(1);
            if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            if (path.endsWith(".json")) path = path.substring(0, path.length() - 5);
            req.path = path;
            // NanoHTTPD keeps the last query string on a kept-alive connection; a request without
            // one has no parameters.
            if (!session.getParameters().isEmpty()) parseParams(session.getQueryParameterString(), req.p);
            String length = req.headers.get("content-length");
            if (length != null && Long.parseLong(length) > 0) {
                req.body = readFully(session.getInputStream(), (int) Long.parseLong(length));
            } else if ("chunked".equalsIgnoreCase(req.headers.get("transfer-encoding"))) {
                req.body = DropboxStub.readChunked(session.getInputStream());
            }
            String type = req.headers.get("content-type");
            if (type != null && type.toLowerCase(Locale.US).startsWith("application/x-www-form-urlencoded")) {
                parseParams(new String(req.body, StandardCharsets.UTF_8), req.p);
            }
            for (Map.Entry<String, String> h : req.headers.entrySet()) {
                if (!h.getKey().startsWith("cooki")) continue;
                for (String part : h.getValue().split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) req.cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
            synchronized (mLock) {
                req.user = findUser(req);
                return route(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return json(Response.Status.INTERNAL_ERROR, envelope("500", new JsonPrimitive(String.valueOf(e))));
        }
    }

    static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] buf = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(buf, read, length - read);
            if (n < 0) break;
            read += n;
        }
        return read == length ? buf : java.util.Arrays.copyOf(buf, read);
    }

    private static void parseParams(String query, Map<String, String> out) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            out.put(key, value);
        }
    }

    private User findUser(Req req) {
        for (String name : new String[]{"opus_session", "OPUS_SSN_KEY"}) {
            Long id = req.cookies.get(name) == null ? null : mSessions.get(req.cookies.get(name));
            if (id != null) return mUsers.get(id);
        }
        return tackUser(req.get("tkn"), false);
    }

    /**
     * The user of a tack pin token (or, with session, of a session key), or null.
     */
    User tackUser(String key, boolean session) {
        synchronized (mLock) {
            if (session) {
                Long id = mSessions.get(key);
                return id == null ? null : mUsers.get(id);
            }
            for (User u : mUsers.values()) {
                if (key != null && key.equals(u.pinToken)) return u;
            }
            return null;
        }
    }

    private JsonObject envelope(String code, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (data != null) o.add("data", data);
        return o;
    }

    private Response json(Response.IStatus status, JsonElement body) {
        return newFixedLengthResponse(status, "application/json; charset=utf-8", mGson.toJson(body));
    }

    private Response ok(JsonElement data) {
        return json(Response.Status.OK, envelope("0", data == null ? JsonNull.INSTANCE : data));
    }

    private Response ok() {
        return json(Response.Status.OK, envelope("0", null));
    }

    Response ok(String data) {
        return ok(new JsonPrimitive(data));
    }

    Response error(String code) {
        return json(Response.Status.OK, envelope(code, null));
    }

    Response notFound() {
        return error("404");
    }

    private Response unauthorized() {
        return json(Response.Status.UNAUTHORIZED, envelope("401", null));
    }

    private long newId() {
        return ++mNextId;
    }

    /**
     * Strictly increasing change stamp (milliseconds) used as anymodified.
     */
    private long stamp() {
        long now = System.currentTimeMillis();
        mLastStamp = Math.max(now, mLastStamp + 1);
        return mLastStamp;
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    private void touch(Stamped s, boolean created) {
        s.anymodified = stamp();
        s.modified = nowSeconds();
        if (created) {
            s.created = s.modified;
            s.createdStamp = s.anymodified;
        }
    }

    private void recordDeletion(String app, long owner, long id) {
        Deletion d = new Deletion();
        d.app = app;
        d.owner = owner;
        d.id = id;
        d.anymodified = stamp();
        mDeletions.add(d);
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String toMd5IfNeeded(String password) {
        return password.matches("[a-fA-F0-9]{32}") ? password.toLowerCase(Locale.US) : md5(password);
    }

    static long parseLong(String s, long def) {
        if (s == null) return def;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static List<String> jsonStrings(String json) {
        List<String> out = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) return out;
        try {
            JsonElement e = new JsonParser().parse(json);
            if (e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) out.add(x.isJsonNull() ? "" : x.getAsString());
            } else if (!e.isJsonNull()) {
                out.add(e.getAsString());
            }
        } catch (RuntimeException ex) {
            for (String part : json.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
                if (!part.trim().isEmpty()) out.add(part.trim());
            }
        }
        return out;
    }

    static String at(List<String> list, int i, String def) {
        return list != null && i < list.size() && list.get(i) != null ? list.get(i) : def;
    }

    /**
     * Storage or share-user id from an access key "storage_id:N" / "shareuser_id:N".
     */
    static long accessKeyId(String key, String prefix) {
        if (key == null || !key.startsWith(prefix + ":")) return -1;
        return parseLong(key.substring(prefix.length() + 1), -1);
    }

    // ---------------------------------------------------------------- routing

    private Response route(Req req) throws Exception {
        String path = req.path;
        switch (path) {
            case "login":
            case "gccas/login":
                return login(req);
            case "opus/user":
                return user(req);
            case "opus/password":
            case "opus/email": {
                User u = findByEmail(req.get("email"));
                if (u == null) return error("404");
                sendMail(u.email, path.equals("opus/email") ? "Account activation" : "Password reset",
                        req.baseUrl() + (path.equals("opus/email") ? "/activate?email=" : "/reset-password/") + u.email);
                return ok();
            }
            case "opus/forgotpass":
                return resetPassword(req);
            case "opus/appversion":
                return appVersion(req);
            case "captcha.jpg":
                return captchaImage(req);
            case "verify":
                return captchaVerify(req);
            case "opus/instanceid":
                return instanceId(req);
            case "opus/upload":
                return uploadSegment(req);
            case "sshinfo":
                return json(Response.Status.OK, mGateway.sshInfo());
            default:
                break;
        }
        if (path.startsWith("s/")) {
            return publicLink(path.substring(2).replace(' ', '+'));
        }
        if (path.startsWith("t/")) {
            return tackLinkPage(req, path.substring(2));
        }
        if (path.startsWith("session/")) {
            return sessionStep(req, path.substring(8));
        }
        if (path.startsWith("2/")) {
            return mDropbox.serve(req);
        }
        if (path.startsWith("drive/v3/") || path.startsWith("upload/drive/v3/")) {
            return mDrive.serve(req);
        }
        if (path.equals("opus/file") && "getresource".equals(req.action())) {
            return resource(req);
        }
        if (path.equals("opus/profile") && "getresource".equals(req.action())) {
            return profileResource(req);
        }
        if (req.user == null) {
            return unauthorized();
        }
        switch (path) {
            case "opus/support":
                return support(req);
            case "opus/tacksend":
                return tackSend(req);
            case "opus/session":
                return sessionUrl(req);
            case "opus/twofactorconfig":
                return twoFactorConfig(req);
            case "opus/folder":
                return folder(req);
            case "opus/file":
                return file(req);
            case "opus/storage":
                return storage(req);
            case "opus/quota":
                return quota(req);
            case "opus/pref":
                return prefs(req);
            case "opus/profile":
                return profile(req);
            case "opus/userfeature":
            case "opus/ha":
            case "opus/assignedfolder":
            case "opus/purchase":
                // No plan, feature, HA device or assignment is ever bought here: features are the ones
                // the account was given (addFeature), other lists are empty and every purchase or
                // change is refused.
                if (req.method == Method.POST || !req.action().matches("|get|list|getlist|list_modified_since|list_storage_modified_since")) return error("403");
                if ("get".equals(req.action()) && req.get("id") != null) return notFound();
                return ok(path.equals("opus/userfeature") ? plan(req.user) : new JsonArray());
            case "opus/paypal":
                return error("403");
            case "opus/registration":
                return registration(req);
            case "opus/dropbox_file":
            case "opus/drive_file":
                if (req.action().matches("(copy|move)_(file|folder)_from_drive_to_(online|shared|dropbox)")) return fromDrive(req);
                return intoCloudAccount(req, path.equals("opus/drive_file"));
            case "opus/contact":
                return contact(req);
            case "opus/contactgroup":
                return group(req);
            case "opus/list":
                return list(req);
            case "opus/listitem":
                return listItem(req);
            case "opus/contactshare":
                return contactShare(req);
            case "opus/share":
                return share(req);
            case "opus/sharelink":
                return shareLink(req);
            case "opus/shareuser":
                return shareUser(req);
            case "opus/sharedobject":
                return sharedObjects(req);
            case "opus/dropbox":
                return cloudAccounts(req, req.user.dropbox);
            case "opus/googledrive":
                return cloudAccounts(req, req.user.drive);
            case "opus/task":
            case "opus/debuglog":
            case "opus/mirrorfile":
                return ok();
            default:
                return json(Response.Status.NOT_FOUND, envelope("404", null));
        }
    }

    // ---------------------------------------------------------------- users and sessions

    private User findByEmail(String email) {
        if (email == null) return null;
        for (User u : mUsers.values()) {
            if (u.email.equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    private User createUser(String email, String password) {
        User u = new User();
        u.id = newId();
        u.uid = UUID.randomUUID().toString().replace("-", "");
        u.email = email.trim();
        u.password = password == null ? null : toMd5IfNeeded(password);
        u.created = nowSeconds();
        u.storageId = newId();
        Node root = new Node();
        root.id = newId();
        root.owner = u.id;
        root.folder = true;
        root.type = "ROOT";
        root.parentId = 0;
        root.name = "My Storage";
        root.storageId = u.storageId;
        touch(root, true);
        mNodes.put(root.id, root);
        u.rootId = root.id;
        mUsers.put(u.id, u);
        return u;
    }

    /**
     * Opens a session and answers the LoginResponse shape with the opus_session and OPUS_SSN_KEY
     * cookies the app reads from Set-Cookie.
     */
    private Response loginResponse(User u, String action) {
        String session = UUID.randomUUID().toString().replace("-", "");
        String ssnKey = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(session, u.id);
        mSessions.put(ssnKey, u.id);
        mSsnKeys.put(session, ssnKey);
        JsonObject data = new JsonObject();
        data.addProperty("action", action);
        data.addProperty("uid", u.uid);
        data.addProperty("id", u.id);
        data.addProperty("email", u.email);
        Response r = json(Response.Status.OK, envelope("0", data));
        // NanoHTTPD 2.3.1 keeps one value per header name, so the second cookie rides on its own line.
        r.addHeader("Set-Cookie", "opus_session=" + session + "; Path=/\r\nSet-Cookie: OPUS_SSN_KEY=" + ssnKey + "; Path=/");
        return r;
    }

    private Response login(Req req) {
        User u = findByEmail(req.get("username"));
        String password = req.get("password");
        // Accounts made as GCSU ones ("gccas" registration type) sign in at the GCSU bridge
        // (gccas/login) only, and the others only here.
        if (u == null || u.password == null || password == null || !u.password.equals(toMd5IfNeeded(password))
                || "gccas".equals(u.registration) != req.path.equals("gccas/login")) {
            return error("user.login-1");
        }
        return loginResponse(u, "login");
    }

    private Response resetPassword(Req req) {
        User u = findByEmail(req.get("request_id"));
        if (u == null) return error("404");
        u.password = toMd5IfNeeded(req.get("password", ""));
        return ok();
    }

    /**
     * How the account signs in: without password, as a GCSU one ("gccas" registration type) or
     * with its password.
     */
    private static String authType(User u) {
        return u.password == null ? "meltavex_without_password" : "gccas".equals(u.registration) ? "gccas" : "meltavex";
    }

    private JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("created", u.created);
        o.addProperty("jid", u.uid + "@" + HOST);
        o.addProperty("current_plan_expiration_date", 0);
        o.addProperty("partnercompany_id", 0);
        o.addProperty("active", 1);
        o.addProperty("registrationtype_id", 1);
        o.addProperty("authservice", authType(u));
        o.addProperty("registrationtype", u.registration);
        o.addProperty("registration_app", "android");
        o.addProperty("email", u.email);
        o.addProperty("uid", u.uid);
        o.addProperty("first_name", u.firstName);
        o.addProperty("last_name", u.lastName);
        o.addProperty("locale", u.locale);
        return o;
    }

    /**
     * Every account's base plan, the free one (nothing is bought here), and the features that the
     * account bought elsewhere (addFeature).
     */
    private static JsonArray plan(User u) {
        JsonObject plan = new JsonObject();
        plan.addProperty("product_id", 1);
        plan.addProperty("product_name", "Free");
        plan.addProperty("product_type", "plan");
        JsonArray a = new JsonArray();
        a.add(plan);
        for (String type : u.features) {
            JsonObject feature = new JsonObject();
            feature.addProperty("product_id", a.size() + 1);
            feature.addProperty("product_name", type);
            feature.addProperty("product_type", type);
            a.add(feature);
        }
        return a;
    }

    private Response user(Req req) {
        String action = req.action();
        switch (action) {
            case "wcregister": {
                String email = req.get("email");
                if (email == null || !email.contains("@")) return error("user.save-2");
                User existing = findByEmail(email);
                String password = req.get("password");
                if (password != null) {
                    if (existing != null) return error("user.save-1");
                    if (req.get("confirm_password") != null && !password.equals(req.get("confirm_password"))) {
                        return error("user.save-3");
                    }
                    User u = createUser(email, password);
                    u.firstName = req.get("first_name", "").trim();
                    u.lastName = req.get("last_name", "").trim();
                    u.locale = req.get("locale", "en");
                    u.registration = req.get("type", "regular");
                    return loginResponse(u, "register");
                }
                if (existing != null) {
                    return existing.password == null ? loginResponse(existing, "login") : error("user.save-1");
                }
                return loginResponse(createUser(email, null), "register");
            }
            case "get_auth_types": {
                JsonArray types = new JsonArray();
                User u = findByEmail(req.get("email"));
                if (u != null) types.add(authType(u));
                return ok(types);
            }
            case "google_login":
            case "fb_login":
                // Tokens of outside sign-in services cannot be checked here.
                return error("user.login-3");
            default:
                break;
        }
        if (req.user == null) return unauthorized();
        User u = req.user;
        switch (action) {
            case "get":
                return ok(userInfo(u));
            case "save": {
                if (req.get("password") != null) {
                    String old = req.get("_old_password");
                    if (u.password != null && (old == null || !u.password.equals(toMd5IfNeeded(old)))) {
                        return error("user.save-4");
                    }
                    u.password = toMd5IfNeeded(req.get("password"));
                }
                if (req.get("first_name") != null) u.firstName = req.get("first_name");
                if (req.get("last_name") != null) u.lastName = req.get("last_name");
                return ok(String.valueOf(u.id));
            }
            case "pinapp_login": {
                if (u.pinToken == null) u.pinToken = UUID.randomUUID().toString().replace("-", "");
                JsonObject data = new JsonObject();
                data.addProperty("tkn", u.pinToken);
                data.addProperty("storage_id", String.valueOf(u.storageId));
                return ok(data);
            }
            default:
                return error("400");
        }
    }

    private User userByKey(String key) {
        for (User x : mUsers.values()) {
            if (x.uid.equals(key) || String.valueOf(x.id).equals(key)) return x;
        }
        return null;
    }

    /**
     * A profile picture: a picture file of the user's storage or image bytes sent in base64.
     */
    private Response profileResource(Req req) {
        User u = userByKey(req.get("id", ""));
        Node f = u == null ? null : mNodes.get(u.thumbnailFileId);
        if (u != null && u.thumbnail == null && f != null) return content(f, false);
        if (u == null || u.thumbnail == null) return json(Response.Status.NOT_FOUND, envelope("404", null));
        return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(u.thumbnail), u.thumbnail.length);
    }

    private Response profile(Req req) {
        User u = req.user;
        if ("save".equals(req.action())) {
            if (req.get("id") != null && !String.valueOf(u.id).equals(req.get("id"))) return error("403");
            if (req.get("name_first") != null) u.firstName = req.get("name_first");
            if (req.get("name_last") != null) u.lastName = req.get("name_last");
            if (req.get("searchable") != null) u.searchable = req.get("searchable");
            String thumbnail = req.get("thumbnail");
            if (thumbnail != null) {
                Node f = node(thumbnail, false);
                if (f != null) {
                    if (!canRead(req, f) || !"picture".equals(category(f))) return error("400");
                    u.thumbnailFileId = f.id;
                    u.thumbnail = null;
                } else {
                    try {
                        String b64 = thumbnail.contains(",") ? thumbnail.substring(thumbnail.indexOf(',') + 1) : thumbnail;
                        u.thumbnail = java.util.Base64.getMimeDecoder().decode(b64);
                        u.thumbnailFileId = 0;
                    } catch (IllegalArgumentException e) {
                        return error("400");
                    }
                }
            }
            return ok(String.valueOf(u.id));
        }
        if (req.get("user_id") != null && userByKey(req.get("user_id")) != null) u = userByKey(req.get("user_id"));
        boolean hasPicture = u.thumbnail != null || mNodes.containsKey(u.thumbnailFileId);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(u.id));
        o.addProperty("owner_uid", u.uid);
        o.addProperty("name_first", u.firstName);
        o.addProperty("name_last", u.lastName);
        o.addProperty("email", u.email);
        o.addProperty("searchable", u.searchable);
        o.addProperty("thumbnail_path", hasPicture ? "/opus/profile?_a=getresource&id=" + u.id : "");
        o.addProperty("file_id", u.thumbnailFileId > 0 ? String.valueOf(u.thumbnailFileId) : null);
        if ("getlist".equals(req.action())) {
            JsonArray a = new JsonArray();
            a.add(o);
            return ok(a);
        }
        return ok(o);
    }

    private Response prefs(Req req) {
        String scope = req.get("scope", "global");
        Map<String, String> prefs = req.user.prefs.get(scope);
        if (prefs == null) {
            prefs = new LinkedHashMap<>();
            req.user.prefs.put(scope, prefs);
        }
        if (req.method == Method.POST || "save".equals(req.action()) || "edit".equals(req.action())) {
            for (Map.Entry<String, String> e : req.p.entrySet()) {
                String key = e.getKey();
                if (key.startsWith("_") || key.equals("scope")) continue;
                prefs.put(key, e.getValue());
            }
            return ok();
        }
        String name = req.get("name");
        JsonArray a = new JsonArray();
        for (Map.Entry<String, String> e : prefs.entrySet()) {
            if (name != null && !name.equals(e.getKey())) continue;
            JsonObject o = new JsonObject();
            o.addProperty("name", e.getKey());
            o.addProperty("value", e.getValue());
            a.add(o);
        }
        return ok(a);
    }

    private Response cloudAccounts(Req req, Map<String, String[]> accounts) {
        switch (req.action()) {
            case "mount":
                if (req.get("account_id") == null) return error("400");
                accounts.put(req.get("account_id"), new String[]{req.get("display_name", ""),
                        req.get("access_token", ""), req.get("refresh_token", "")});
                return ok();
            case "unmount":
                return accounts.remove(req.get("account_id", "")) != null ? ok() : notFound();
            default: {
                JsonArray a = new JsonArray();
                for (Map.Entry<String, String[]> e : accounts.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("account_id", e.getKey());
                    o.addProperty("display_name", e.getValue()[0]);
                    o.addProperty("access_token", e.getValue()[1]);
                    o.addProperty("refresh_token", e.getValue()[2]);
                    a.add(o);
                }
                return ok(a);
            }
        }
    }

    // ---------------------------------------------------------------- mail, captcha, app, devices

    private void sendMail(String to, String subject, String body) {
        Mail m = new Mail();
        m.to = to;
        m.subject = subject;
        m.body = body;
        mOutbox.add(m);
    }

    /**
     * Messages the server has sent so far, oldest first (tests read tokens and links from here).
     */
    public List<Mail> outbox() {
        synchronized (mLock) {
            return new ArrayList<>(mOutbox);
        }
    }

    /**
     * The code shown by the captcha image served last, or null.
     */
    public String lastCaptcha() {
        synchronized (mLock) {
            String last = null;
            for (String code : mCaptchas.values()) last = code;
            return last;
        }
    }

    /**
     * Sets the newest app version the server announces for a platform.
     */
    public void setAppVersion(String platform, int versionCode, boolean critical, String notes) {
        synchronized (mLock) {
            mAppVersions.put(platform, new String[]{String.valueOf(versionCode), String.valueOf(critical), notes});
        }
    }

    /**
     * Connects an outside cloud account ("dropbox" or "googledrive") to a user, as its sign-in and
     * mount from another device would have left it.
     */
    public void mountCloudAccount(String email, String service, String accountId, String displayName) {
        synchronized (mLock) {
            User u = findByEmail(email);
            ("dropbox".equals(service) ? u.dropbox : u.drive).put(accountId,
                    new String[]{displayName, "token-" + accountId, "refresh-" + accountId});
        }
    }

    /**
     * Adds a feature ("dropbox", "googledrive", ...) to a user's plan, as a purchase made outside
     * the app would have left it.
     */
    public void addFeature(String email, String productType) {
        synchronized (mLock) {
            findByEmail(email).features.add(productType);
        }
    }

    /**
     * The files and folders (ending in "/") in the user's Dropbox and Drive, by "account id/path/name".
     */
    public Map<String, byte[]> cloudFiles(String email) {
        synchronized (mLock) {
            return new LinkedHashMap<>(findByEmail(email).cloudFiles);
        }
    }

    /**
     * Makes entries of a connected account's store, by their path from the folder they land in
     * ("Docs/", "Docs/a.txt", ...: a folder ends in "/"), as nodes in a folder of this server; a
     * folder that only a path names is made too.
     */
    void landEntries(Req req, Node target, java.util.TreeMap<String, byte[]> entries) {
        for (String k : new ArrayList<>(entries.keySet())) {
            for (int i = k.indexOf('/'); i >= 0 && i < k.length() - 1; i = k.indexOf('/', i + 1)) entries.putIfAbsent(k.substring(0, i + 1), new byte[0]);
        }
        Map<String, Node> made = new HashMap<>();
        made.put("", target);
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            String k = e.getKey();
            boolean folder = k.endsWith("/");
            String name = k.substring(k.lastIndexOf('/', k.length() - 2) + 1, k.length() - (folder ? 1 : 0));
            Node parent = made.get(k.substring(0, k.length() - name.length() - (folder ? 1 : 0)));
            name = uniqueName(parent.id, name, -1);
            if (folder) {
                made.put(k, createFolder(req, parent, name));
            } else {
                Node file = new Node();
                file.mime = mimeOf(name, null);
                file.content = e.getValue();
                copyNode(file, parent, name);
            }
        }
    }

    /**
     * Copies or moves a file or folder (with what it holds) of a connected Drive, "account id/item
     * id" (the item's path there), into a My Storage folder (copy_/move_file_/folder_from_drive_to_
     * online), a shared folder the user may write to (..._to_shared) or a connected Dropbox
     * (..._to_dropbox, with its token), each action with the parameter names its call sends. A move
     * takes the entries out of the Drive store. Answers the task's id.
     */
    private Response fromDrive(Req req) {
        String a = req.action();
        boolean move = a.startsWith("move_");
        String to = a.substring(a.lastIndexOf('_') + 1);
        // source, its name, destination and (Dropbox) destination token, as each action names them
        String[] keys = to.equals("online") ? (move ? new String[]{"src_node_path", "src_node_name", "dst_node_path"} : new String[]{"src_name", "file_name", "dst_name"})
                : to.equals("shared") ? (move ? new String[]{"command", "src_node_label", "dst_node_path"} : new String[]{"drive_src_path", "drive_src_name", "stg_mgo_upload_name"})
                : move ? new String[]{"command", "src_node_label", "dst_node_path", "dst_node_token"} : new String[]{"drive_src_path", "drive_src_name", "dropbox_path", "dest_access_token"};
        String src = req.get(keys[0], "");
        String account = src.contains("/") ? src.substring(0, src.indexOf('/')) : src;
        String name = req.get(keys[1], src.substring(src.lastIndexOf('/') + 1));
        // the item's entries by their path after it: "" for a file; "/", "/a.txt", "/Sub/", ... for a folder
        Map<String, byte[]> entries = new java.util.TreeMap<>();
        for (Map.Entry<String, byte[]> e : req.user.cloudFiles.entrySet()) {
            if (a.contains("_file_") ? e.getKey().equals(src) : e.getKey().startsWith(src + "/")) {
                entries.put(e.getKey().substring(src.length()), e.getValue());
            }
        }
        if (!req.user.drive.containsKey(account) || src.length() <= account.length() + 1 || entries.isEmpty()) return notFound();
        if (a.contains("_folder_")) entries.putIfAbsent("/", new byte[0]);
        String dst = req.get(keys[2], "");
        if (to.equals("dropbox")) {
            String[] connected = req.user.dropbox.get(dst.contains("/") ? dst.substring(0, dst.indexOf('/')) : dst);
            if (connected == null || !connected[1].equals(req.get(keys[3]))) return notFound();
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                req.user.cloudFiles.put(dst + (dst.endsWith("/") ? "" : "/") + name + e.getKey(), e.getValue());
            }
        } else {
            Node parent = node(dst, true);
            if (!canWrite(req, parent)) return notFound();
            java.util.TreeMap<String, byte[]> landed = new java.util.TreeMap<>();
            for (Map.Entry<String, byte[]> e : entries.entrySet()) landed.put(name + e.getKey(), e.getValue());
            landEntries(req, parent, landed);
        }
        if (move) req.user.cloudFiles.keySet().removeIf(k -> k.equals(src) || k.startsWith(src + "/"));
        return ok(UUID.randomUUID().toString());
    }

    /**
     * Copies or moves an online or shared file or folder (and all it holds) into a connected Dropbox
     * (copy_/move_file_/folder_from_online_/shared_to_dropbox, with the account's token) or Drive
     * (the same actions ending _to_drive), each action with the parameter names its call sends; the
     * account id leads the destination path. A move needs write access and removes the original, a
     * copy keeps it. Answers the task's id. Those out of a Dropbox go to DropboxStub.outOf.
     */
    private Response intoCloudAccount(Req req, boolean drive) {
        String a = req.action();
        if (!drive && a.contains("_from_dropbox_")) return mDropbox.outOf(req);
        if (!a.matches("(copy|move)_(file|folder)_from_(online|shared)_to_" + (drive ? "drive" : "dropbox"))) return error("400");
        boolean move = a.startsWith("move_");
        // source id, destination path and (Dropbox) destination token, as each action names them
        String[] keys = a.contains("_from_shared_") ? (move ? new String[]{"object_path", "dest_meltavex_path", "dst_access_token"}
                : new String[]{"from_path", "to_path", "to_token"})
                : drive ? (move ? new String[]{"src_node_path", "dst_node_path"} : new String[]{"src_name", "dst_name"})
                : move ? new String[]{"command", "dst_node_path_to_upload", "dst_node_access_token"} : new String[]{"from_path", "to_path", "to_token"};
        Node f = node(req.get(keys[0]), a.contains("_folder_"));
        String dst = req.get(keys[1], "");
        String account = dst.contains("/") ? dst.substring(0, dst.indexOf('/')) : dst;
        String[] connected = (drive ? req.user.drive : req.user.dropbox).get(account);
        if (!(move ? canWrite(req, f) : canRead(req, f)) || connected == null || (!drive && !connected[1].equals(req.get(keys[2])))) return notFound();
        String folder = dst.substring(account.length());
        for (Node x : subtree(f)) {
            if (!"N".equals(x.trashed)) continue;
            String path = x.name;
            for (Node p = x; p != f; path = p.name + "/" + path) p = mNodes.get(p.parentId);
            req.user.cloudFiles.put(account + folder + (folder.endsWith("/") ? "" : "/") + path + (x.folder ? "/" : ""),
                    x.folder ? new byte[0] : x.content);
        }
        if (move) deleteNode(f);
        return ok(UUID.randomUUID().toString());
    }

    private Response appVersion(Req req) {
        String[] v = mAppVersions.get(req.get("platform", "android"));
        if (v == null) v = new String[]{"1", "false", ""};
        JsonObject o = new JsonObject();
        o.addProperty("version_code", Integer.parseInt(v[0]));
        o.addProperty("critical", Boolean.parseBoolean(v[1]));
        o.addProperty("notes", v[2]);
        return ok(o);
    }

    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001010010010", "111101111101111", "111101111001111"};

    /**
     * A new five-digit captcha drawn as a JPEG; the code is kept under the captcha_id cookie.
     */
    private Response captchaImage(Req req) throws IOException {
        StringBuilder code = new StringBuilder();
        java.util.Random random = new java.util.Random();
        for (int i = 0; i < 5; i++) code.append(random.nextInt(10));
        String id = UUID.randomUUID().toString().replace("-", "");
        mCaptchas.remove(req.cookies.get("captcha_id"));
        mCaptchas.put(id, code.toString());
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(200, 70, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 70; y++) img.setRGB(x, y, 0xffffff);
        for (int i = 0; i < 5; i++) {
            String glyph = DIGITS[code.charAt(i) - '0'];
            for (int cell = 0; cell < 15; cell++) {
                if (glyph.charAt(cell) != '1') continue;
                int x0 = 15 + i * 36 + (cell % 3) * 8, y0 = 12 + (cell / 3) * 9 + random.nextInt(3);
                for (int x = x0; x < x0 + 8; x++) for (int y = y0; y < y0 + 9; y++) img.setRGB(x, y, 0x202060);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "jpg", out);
        byte[] data = out.toByteArray();
        Response r = newFixedLengthResponse(Response.Status.OK, "image/jpeg", new ByteArrayInputStream(data), data.length);
        r.addHeader("Set-Cookie", "captcha_id=" + id + "; Path=/");
        return r;
    }

    /**
     * Checks a captcha (the one of the caller's captcha_id cookie, else the newest) and mails a
     * password reset link to the account of the e-mail, if there is one.
     */
    private Response captchaVerify(Req req) {
        String id = req.cookies.get("captcha_id");
        if (id == null || !mCaptchas.containsKey(id)) {
            for (String key : mCaptchas.keySet()) id = key;
        }
        String expected = id == null ? null : mCaptchas.get(id);
        if (expected == null || !expected.equals(req.get("captcha", "").trim())) return error("captcha-1");
        mCaptchas.remove(id);
        User u = findByEmail(req.get("email"));
        if (u != null) {
            sendMail(u.email, "Password reset", req.baseUrl() + "/reset-password/" + u.email);
        }
        return ok();
    }

    private Response instanceId(Req req) {
        String action = req.action();
        String id = req.get("instance_id");
        if (id == null || id.isEmpty()) return error("400");
        if ("delete".equals(action)) {
            return mInstanceIds.remove(id) != null ? ok() : notFound();
        }
        if (req.user == null) return unauthorized();
        if ("replace".equals(action)) {
            String[] old = mInstanceIds.get(req.get("old_instance_id", ""));
            if (old != null && old[0].equals(String.valueOf(req.user.id))) mInstanceIds.remove(req.get("old_instance_id"));
        } else if (!"register".equals(action)) {
            return error("400");
        }
        mInstanceIds.put(id, new String[]{String.valueOf(req.user.id), req.get("topic", ""),
                req.get("client_name", ""), req.get("device_name", "")});
        return ok();
    }

    private Response support(Req req) {
        if (!"request".equals(req.action())) return error("400");
        String subject = req.get("subject", "").trim();
        String description = req.get("description", "").trim();
        if (description.isEmpty()) return error("400");
        sendMail("support@" + HOST, subject, "From " + req.user.email + ":\n" + description);
        return ok("Successfully queued");
    }

    private Response registration(Req req) {
        switch (req.action()) {
            case "get_invitation_url":
                return ok(req.baseUrl() + "/signup?inviter=" + req.user.uid);
            case "invite": {
                int sent = 0;
                try {
                    for (JsonElement e : new JsonParser().parse(req.get("users_json", "[]")).getAsJsonArray()) {
                        String address = e.isJsonArray() ? e.getAsJsonArray().get(0).getAsString() : e.getAsString();
                        if (!address.contains("@")) continue;
                        sendMail(address, "Invitation", req.user.email + " invites you: "
                                + req.baseUrl() + "/signup?inviter=" + req.user.uid);
                        sent++;
                    }
                } catch (RuntimeException e) {
                    return error("400");
                }
                return sent > 0 ? ok(String.valueOf(sent)) : error("400");
            }
            default:
                return error("400");
        }
    }

    // ---------------------------------------------------------------- tack links

    private TackLink newTackLink(User owner, List<String> ids) {
        TackLink link = new TackLink();
        link.token = UUID.randomUUID().toString().replace("-", "");
        link.owner = owner.id;
        link.ids.addAll(ids);
        mTackLinks.put(link.token, link);
        return link;
    }

    /**
     * tacksend "create": a link to files hosted on the user's device, named by the ids in _access_key.
     */
    private Response tackSend(Req req) {
        List<String> ids = jsonStrings(req.get("_access_key"));
        if (!"create".equals(req.action()) || ids.isEmpty()) return error("400");
        return ok(req.baseUrl() + "/t/" + newTackLink(req.user, ids).token);
    }

    private Response tackLinkPage(Req req, String token) {
        TackLink link = mTackLinks.get(token);
        if (link == null) return json(Response.Status.NOT_FOUND, envelope("404", null));
        JsonArray a = new JsonArray();
        for (String id : link.ids) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("owner_uid", mUsers.get(link.owner).uid);
            a.add(o);
        }
        return ok(a);
    }

    // ---------------------------------------------------------------- two-factor sessions

    private JsonObject twoFactorJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.twoFactor.id);
        o.addProperty("owner_id", u.id);
        o.addProperty("owner", u.email);
        o.addProperty("token_delivery_method", u.twoFactor.deliveryMethod);
        o.addProperty("token_delivery_address", u.twoFactor.deliveryAddress);
        o.addProperty("secure_session_timeout", u.twoFactor.timeout);
        return o;
    }

    private Response twoFactorConfig(Req req) {
        User u = req.user;
        if ("reset_pin_code".equals(req.action())) {
            if (u.twoFactor == null || u.twoFactor.id != parseLong(req.get("id"), -1)) return notFound();
            String password = null;
            try {
                JsonObject token = new JsonParser().parse(req.get("token_json", "{}")).getAsJsonObject();
                if (token.has("password")) password = token.get("password").getAsString();
            } catch (RuntimeException e) {
                return error("400");
            }
            if (password == null || u.password == null || !u.password.equals(toMd5IfNeeded(password))) return error("403");
            String pin = req.get("pin_code", "");
            if (pin.isEmpty()) return error("400");
            u.twoFactor.pin = pin;
            return ok(String.valueOf(u.twoFactor.id));
        }
        JsonArray a = new JsonArray();
        if (u.twoFactor != null) a.add(twoFactorJson(u));
        return ok(a);
    }

    /**
     * opus/session: the URL of the next two-factor step, on the "session/" path of this server.
     */
    private Response sessionUrl(Req req) {
        String base = req.baseUrl() + "/session/";
        switch (req.action()) {
            case "get_end_session_url":
                return ok(base + "end");
            case "get_renew_session_url":
                return ok(base + "renew");
            case "get_force_logout_url":
                return ok(base + "force_logout");
            case "get_setup_url":
            case "get_start_session_url": {
                boolean setup = "get_setup_url".equals(req.action());
                if (!setup && req.user.twoFactor == null) return error("2fa-404");
                StepSession s = new StepSession();
                s.id = UUID.randomUUID().toString().replace("-", "");
                s.userId = req.user.id;
                s.objectType = req.get("object_type", "");
                s.kind = setup ? "setup" : "force_logout".equals(s.objectType) ? "force_logout" : "object";
                s.objectId = req.get("object_id", req.get("shareuser_id", ""));
                s.opusSession = req.cookies.get("opus_session");
                mStepSessions.put(s.id, s);
                return ok(base + s.id);
            }
            default:
                return error("400");
        }
    }

    private StepSession secureSession(Req req) {
        for (String value : req.cookies.values()) {
            StepSession s = mSecureSessions.get(value);
            if (s != null && s.expires > System.currentTimeMillis()) return s;
        }
        return null;
    }

    /**
     * The steps under session/: POST {id} (pin), POST {id}/token (token), DELETE end or
     * force_logout, GET renew, all checked against the caller's secure session where one is needed.
     */
    private Response sessionStep(Req req, String rest) {
        Response denied = json(Response.Status.UNAUTHORIZED, envelope("401", null));
        if (rest.equals("end") || rest.equals("renew") || rest.equals("force_logout")) {
            StepSession secure = secureSession(req);
            if (secure == null) return denied;
            if (rest.equals("renew")) {
                secure.expires = System.currentTimeMillis() + secure.timeout * 1000L;
                return ok();
            }
            mSecureSessions.values().remove(secure);
            if (rest.equals("force_logout")) {
                if (!"force_logout".equals(secure.kind)) return denied;
                String keep = req.cookies.containsKey("opus_session") ? req.cookies.get("opus_session") : secure.opusSession;
                String keepKey = mSsnKeys.get(keep);
                mSessions.entrySet().removeIf(e -> e.getValue() == secure.userId && !e.getKey().equals(keep)
                        && !e.getKey().equals(keepKey));
            }
            return ok();
        }
        boolean tokenStep = rest.endsWith("/token");
        StepSession s = mStepSessions.get(tokenStep ? rest.substring(0, rest.length() - 6) : rest);
        User u = s == null ? null : mUsers.get(s.userId);
        if (u == null || req.method != Method.POST || !s.step.equals(tokenStep ? "token" : "pin")) return notFound();
        if (!tokenStep) {
            String pin = req.get("pin_code", "");
            if ("setup".equals(s.kind)) {
                if ((pin.isEmpty() && u.twoFactor == null)
                        || (u.twoFactor != null && !u.twoFactor.pin.equals(req.get("old_pin_code", "")))) return denied;
                // A change with no new PIN keeps the current one (only the delivery and timeout change).
                s.pin = pin.isEmpty() ? u.twoFactor.pin : pin;
                s.deliveryMethod = req.get("token_delivery_method", "email");
                s.deliveryAddress = req.get("token_delivery_address", u.email);
                s.timeout = (int) parseLong(req.get("secure_session_timeout"), 600);
            } else if (u.twoFactor == null || !u.twoFactor.pin.equals(pin)) {
                return denied;
            }
            s.token = String.valueOf(100000 + new java.util.Random().nextInt(900000));
            s.step = "token";
            sendMail(s.deliveryAddress != null ? s.deliveryAddress : u.twoFactor.deliveryAddress, "Security token", s.token);
            Response r = json(Response.Status.CREATED, envelope("0", null));
            r.addHeader("Location", "/session/" + s.id + "/token");
            return r;
        }
        if (!s.token.equals(req.get("token", "").trim())) return denied;
        mStepSessions.remove(s.id);
        if ("setup".equals(s.kind)) {
            if (u.twoFactor == null) {
                u.twoFactor = new TwoFactorConfig();
                u.twoFactor.id = newId();
            }
            u.twoFactor.pin = s.pin;
            u.twoFactor.deliveryMethod = s.deliveryMethod;
            u.twoFactor.deliveryAddress = s.deliveryAddress;
            u.twoFactor.timeout = s.timeout;
            return ok();
        }
        String value = UUID.randomUUID().toString().replace("-", "");
        s.timeout = u.twoFactor.timeout;
        s.expires = System.currentTimeMillis() + s.timeout * 1000L;
        mSecureSessions.put(value, s);
        Response r = ok();
        r.addHeader("Set-Cookie", "opus_secure_session=" + value + "; Max-Age=" + s.timeout + "; Path=/");
        return r;
    }

    // ---------------------------------------------------------------- folders and files

    private boolean isAncestorOrSelf(long ancestorId, Node n) {
        Node cur = n;
        int guard = 0;
        while (cur != null && guard++ < 1000) {
            if (cur.id == ancestorId) return true;
            cur = mNodes.get(cur.parentId);
        }
        return false;
    }

    /**
     * Whether a share's object holds n: n itself or a folder above it, or a list holding either.
     */
    private boolean holds(long objectId, Node n) {
        ListRec l = mLists.get(objectId);
        if (l == null) return isAncestorOrSelf(objectId, n);
        for (long item : l.items.values()) if (isAncestorOrSelf(item, n)) return true;
        return false;
    }

    /**
     * The share recipient entry that lets user (or the access key) reach n, or null.
     */
    private Recipient grant(Req req, Node n) {
        long keyId = accessKeyId(req.get("_access_key"), "shareuser_id");
        if (keyId < 0) keyId = parseLong(req.get("shareuser_id"), -1);
        for (Share sh : mShares.values()) {
            if (!holds(sh.objectId, n)) continue;
            for (Recipient r : sh.recipients) {
                if (r.id == keyId) return r;
                if (req.user != null && r.user.equalsIgnoreCase(req.user.email)) return r;
            }
        }
        return null;
    }

    private boolean canRead(Req req, Node n) {
        return n != null && ((req.user != null && n.owner == req.user.id) || grant(req, n) != null);
    }

    boolean canWrite(Req req, Node n) {
        if (n == null) return false;
        if (req.user != null && n.owner == req.user.id) return true;
        Recipient r = grant(req, n);
        return r != null && (r.permission & (2 | 16 | 1)) != 0;
    }

    /**
     * The object of a share: a file or folder, or a list as a node of type "list".
     */
    private Node sharedNode(long id) {
        ListRec l = mLists.get(id);
        if (l == null) return mNodes.get(id);
        Node n = new Node();
        n.id = l.id;
        n.owner = l.owner;
        n.name = l.name;
        n.type = "list";
        n.created = l.created;
        n.anymodified = l.anymodified;
        return n;
    }

    Node node(String id, boolean folder) {
        Node n = mNodes.get(parseLong(id, -1));
        return n != null && n.folder == folder ? n : null;
    }

    private List<Node> children(long parentId) {
        List<Node> out = new ArrayList<>();
        for (Node n : mNodes.values()) if (n.parentId == parentId && n.id != parentId) out.add(n);
        return out;
    }

    private List<Node> subtree(Node n) {
        List<Node> out = new ArrayList<>();
        out.add(n);
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i).folder) out.addAll(children(out.get(i).id));
        }
        return out;
    }

    private User owner(Stamped s) {
        return mUsers.get(s.owner);
    }

    static String extension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    static String mimeOf(String name, String given) {
        if (given != null && !given.isEmpty()) return given;
        String m = URLConnection.guessContentTypeFromName(name);
        return m == null ? "application/octet-stream" : m;
    }

    static String category(Node f) {
        String mime = mimeOf(f.name, f.mime);
        String ext = extension(f.name);
        if (mime.startsWith("image/")) return "picture";
        if (mime.startsWith("video/")) return "video";
        if (mime.startsWith("audio/")) return "audio";
        if (ext.equals("pdf")) return "pdf";
        if (ext.equals("ppt") || ext.equals("pptx") || ext.equals("key") || ext.equals("odp")) return "presentation";
        if (ext.equals("xls") || ext.equals("xlsx") || ext.equals("csv") || ext.equals("ods")) return "spreadsheet";
        if (mime.startsWith("text/") || ext.equals("doc") || ext.equals("docx") || ext.equals("odt") || ext.equals("rtf")) return "text";
        return "other";
    }

    /**
     * A video's state: 5 (stored, not converted) until a conversion is asked for; 1 once it made
     * renditions, 7 when the stored file's frame size could not be read, 9 after the conversion
     * was deleted. Other files have none (0).
     */
    static int fileState(Node f) {
        if (f.folder || !"video".equals(category(f))) return 0;
        return f.fileState == 0 ? 5 : f.fileState;
    }

    /**
     * Applies a posted file state: 6 asks for a conversion of a convertible video, which makes an
     * H.264 rendition for each standard height up to the stored frame's (one at least) before the
     * answer; 9 deletes the renditions.
     */
    private boolean convert(Node f, int state) {
        int current = fileState(f);
        if (state == 6 && (current == 5 || current == 7 || current == 8 || current == 9)) {
            int[] size = frameSize(f.content);
            f.renditions.clear();
            for (int height : new int[]{360, 720, 1080}) {
                if (size != null && (height <= size[1] || height == 360)) {
                    int width = (size[0] * height / size[1] + 1) / 2 * 2;
                    f.renditions.add("cache#video/mp4;h264;" + width + "x" + height);
                }
            }
            f.fileState = f.renditions.isEmpty() ? 7 : 1;
            return true;
        }
        if (state == 9 && current == 1) {
            f.renditions.clear();
            f.fileState = 9;
            return true;
        }
        return false;
    }

    /**
     * Width and height of an MP4's widest track, from its track header boxes (tkhd, whose last
     * eight bytes are the 16.16 fixed-point width and height); null when there is none.
     */
    static int[] frameSize(byte[] data) {
        int[] best = null;
        for (int i = 4; data != null && i + 4 <= data.length; i++) {
            if (data[i] != 't' || data[i + 1] != 'k' || data[i + 2] != 'h' || data[i + 3] != 'd') continue;
            int size = readInt(data, i - 4);
            int end = i - 4 + size;
            if (size < 16 || end > data.length) continue;
            int width = readInt(data, end - 8) >>> 16, height = readInt(data, end - 4) >>> 16;
            if (width > 0 && height > 0 && (best == null || width > best[0])) best = new int[]{width, height};
        }
        return best;
    }

    private static int readInt(byte[] data, int at) {
        return (data[at] & 0xff) << 24 | (data[at + 1] & 0xff) << 16 | (data[at + 2] & 0xff) << 8 | (data[at + 3] & 0xff);
    }

    private JsonArray listIdsOf(long objectId) {
        JsonArray a = new JsonArray();
        for (ListRec l : mLists.values()) if (l.items.containsValue(objectId)) a.add(l.id);
        return a;
    }

    /**
     * Share arrays of a ShareItem, parallel by recipient, from the object's shares.
     */
    private void addShareFields(JsonObject o, Node n, Req req) {
        JsonArray users = new JsonArray(), messages = new JsonArray(), ids = new JsonArray(),
                endDates = new JsonArray(), ttl = new JsonArray(), shareUserIds = new JsonArray(),
                twofactoreds = new JsonArray(), privates = new JsonArray(), perms = new JsonArray();
        int shareType = 0;
        String publicShareId = null;
        // A member also sees the share that grants it n from a folder or list above it.
        Recipient grant = req.user == null || n.owner != req.user.id ? grant(req, n) : null;
        for (Share sh : mShares.values()) {
            if (sh.objectId != n.id && (grant == null || !sh.recipients.contains(grant))) continue;
            shareType = sh.shareType;
            if (sh.shareType == 3) publicShareId = String.valueOf(sh.id);
            for (Recipient r : sh.recipients) {
                users.add(r.user);
                messages.add(r.message);
                ids.add(String.valueOf(r.contactId > 0 ? r.contactId : r.id));
                endDates.add(r.endDate);
                ttl.add(r.ttlplus);
                shareUserIds.add(String.valueOf(r.id));
                twofactoreds.add(r.twofactored);
                privates.add(r.isprivate);
                perms.add(r.permission);
            }
        }
        o.addProperty("sharetype_id", shareType);
        o.addProperty("publicshare_id", publicShareId);
        o.add("users", users);
        o.add("messages", messages);
        o.add("ids", ids);
        o.add("end_dates", endDates);
        o.add("ttlplus_enableds", ttl);
        o.add("shareuser_ids", shareUserIds);
        o.add("twofactoreds", twofactoreds);
        o.add("isprivates", privates);
        o.add("permissionbitmasks", perms);
        o.add("parent_twofactored_ids", new JsonArray());
        o.add("parent_twofactored_shareuser_ids", new JsonArray());
        User owner = owner(n);
        o.addProperty("owner", owner == null ? "" : owner.email);
        o.addProperty("owner_uid", owner == null ? "" : owner.uid);
        o.addProperty("name", n.name);
        o.addProperty("object_id", String.valueOf(n.id));
        o.addProperty("isseen", "Y");
        o.addProperty("cut", "N");
        o.addProperty("mirrorstorage_id", (String) null);
        int permission = OWNER_PERMISSIONS;
        if (req.user == null || n.owner != req.user.id) {
            permission = grant == null ? 0 : grant.permission;
        }
        o.addProperty("permissionbitmask", permission);
    }

    private JsonObject folderJson(Node f, Req req) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(f.id));
        o.addProperty("created", f.created);
        o.addProperty("modified", f.modified);
        o.addProperty("anymodified", f.anymodified);
        addShareFields(o, f, req);
        o.addProperty("type", f.type);
        long size = 0;
        for (Node x : subtree(f)) if (!x.folder && x.content != null) size += x.content.length;
        o.addProperty("size", size);
        o.addProperty("parent_id", f.parentId > 0 ? String.valueOf(f.parentId) : null);
        o.addProperty("assigned", "N");
        o.addProperty("storage_id", f.storageId);
        o.addProperty("twofactored", "N");
        o.addProperty("moved_to_trash", f.movedToTrash);
        o.addProperty("trashed", f.trashed);
        o.add("list_ids", listIdsOf(f.id));
        Map<String, Integer> counts = new HashMap<>();
        for (Node c : children(f.id)) {
            if (!c.folder && "N".equals(c.trashed)) {
                String cat = category(c);
                counts.put(cat, counts.containsKey(cat) ? counts.get(cat) + 1 : 1);
            }
        }
        for (String cat : new String[]{"audio", "other", "pdf", "picture", "presentation", "spreadsheet", "text", "video"}) {
            o.addProperty("cnt_" + cat, counts.containsKey(cat) ? counts.get(cat) : 0);
        }
        return o;
    }

    private JsonObject fileJson(Node f, Req req) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(f.id));
        o.addProperty("created", f.created);
        o.addProperty("modified", f.modified);
        o.addProperty("anymodified", f.anymodified);
        addShareFields(o, f, req);
        long size = f.content == null ? 0 : f.content.length;
        o.addProperty("creation_date", f.created);
        o.addProperty("containersize", size);
        o.addProperty("origfilesize", size);
        o.addProperty("folder_id", f.parentId);
        o.addProperty("filestate_id", fileState(f));
        String resource = "/opus/file?_a=getresource&id=" + f.id;
        JsonArray formats = new JsonArray();
        if ("picture".equals(category(f))) {
            formats.add("\"thumbnail#image/png;320x320\"");
            o.addProperty("thumbnail_path", resource);
        } else {
            o.addProperty("thumbnail_path", "");
        }
        for (String rendition : f.renditions) formats.add("\"" + rendition + "\"");
        o.add("formats", formats);
        o.addProperty("queued_path", "");
        o.addProperty("storage_id", String.valueOf(f.storageId));
        o.addProperty("moved_to_trash", f.movedToTrash);
        o.addProperty("trashed", f.trashed);
        o.addProperty("exif_rotation", f.exifRotation);
        o.addProperty("duration", 0);
        o.addProperty("play_offset", f.playOffset);
        o.addProperty("_ext", extension(f.name));
        o.addProperty("mime", mimeOf(f.name, f.mime));
        o.addProperty("resource_url", resource);
        o.addProperty("alt_name", f.altName);
        o.addProperty("remarks", f.remarks);
        o.add("list_ids", listIdsOf(f.id));
        return o;
    }

    private JsonObject nodeJson(Node n, Req req) {
        return n.folder ? folderJson(n, req) : fileJson(n, req);
    }

    /**
     * Nodes the request may list, filtered by the usual query parameters, sorted by anymodified.
     */
    private List<Node> selectNodes(Req req, boolean folders) {
        List<String> types = jsonStrings(req.get("type_json"));
        List<String> idList = jsonStrings(req.get("id_json"));
        long from = parseLong(req.get("anymodified_from"), parseLong(req.get("modified_from"), -1));
        long storage = accessKeyId(req.get("_access_key"), "storage_id");
        if (storage < 0) storage = parseLong(req.get("storage_id"), -1);
        String parent = folders ? req.get("parent_id") : req.get("folder_id");
        String trashed = req.get("trashed");
        String nameLike = req.get("name_ilike");
        String listId = req.get("list_id");
        String owner = req.get("owner");
        List<Node> out = new ArrayList<>();
        for (Node n : mNodes.values()) {
            if (n.folder != folders || !canRead(req, n)) continue;
            if (!types.isEmpty() && !types.contains(n.type)) continue;
            if (!idList.isEmpty() && !idList.contains(String.valueOf(n.id))) continue;
            if (from >= 0 && n.anymodified <= from && idList.isEmpty()) continue;
            if (storage >= 0 && n.storageId != storage && grant(req, n) == null) continue;
            if (parent != null && !parent.equals(String.valueOf(n.parentId))) continue;
            if (trashed != null && !trashed.equalsIgnoreCase(n.trashed)) continue;
            if (nameLike != null && !n.name.toLowerCase(Locale.US).contains(nameLike.replace("%", "").toLowerCase(Locale.US))) continue;
            if (listId != null) {
                ListRec l = mLists.get(parseLong(listId, -1));
                if (l == null || !l.items.containsValue(n.id)) continue;
            }
            if (owner != null && owner(n) != null && !owner(n).email.equalsIgnoreCase(owner) && grant(req, n) == null) continue;
            out.add(n);
        }
        final String sortBy = req.get("_sort_by", at(jsonStrings(req.get("_sort_by_json")), 0, "anymodified"));
        final boolean desc = "DESC".equalsIgnoreCase(req.get("_sort_dir", at(jsonStrings(req.get("_sort_dir_json")), 0, "ASC")));
        Collections.sort(out, (a, b) -> {
            int c;
            if ("name".equals(sortBy)) c = a.name.compareToIgnoreCase(b.name);
            else if ("id".equals(sortBy)) c = Long.compare(a.id, b.id);
            else if ("created".equals(sortBy)) c = Long.compare(a.created, b.created);
            else c = Long.compare(a.anymodified, b.anymodified);
            return desc ? -c : c;
        });
        int amount = (int) parseLong(req.get("_amount"), 0);
        int page = (int) parseLong(req.get("_pg"), 1);
        if (amount > 0) {
            int start = Math.max(0, (page - 1) * amount);
            out = start >= out.size() ? new ArrayList<Node>() : new ArrayList<>(out.subList(start, Math.min(out.size(), start + amount)));
        }
        return out;
    }

    private Response changes(Req req, String app, List<? extends Stamped> items) {
        long from = parseLong(req.get("anymodified_from"), 0);
        List<JsonObject> rows = new ArrayList<>();
        List<Long> stamps = new ArrayList<>();
        for (Stamped s : items) {
            if (s.anymodified <= from) continue;
            JsonObject o = new JsonObject();
            o.addProperty("object_id", String.valueOf(s.id));
            o.addProperty("anymodified", s.anymodified);
            o.addProperty("action", s.createdStamp > from ? ACTION_CREATED : ACTION_UPDATED);
            rows.add(o);
        }
        for (Deletion d : mDeletions) {
            if (!d.app.equals(app) || d.owner != req.user.id || d.anymodified <= from) continue;
            JsonObject o = new JsonObject();
            o.addProperty("object_id", String.valueOf(d.id));
            o.addProperty("anymodified", d.anymodified);
            o.addProperty("action", ACTION_DELETED);
            rows.add(o);
        }
        Collections.sort(rows, (a, b) -> Long.compare(a.get("anymodified").getAsLong(), b.get("anymodified").getAsLong()));
        int amount = (int) parseLong(req.get("_amount"), 0);
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            if (amount > 0 && a.size() >= amount) break;
            a.add(o);
        }
        return ok(a);
    }

    private List<Node> readable(Req req, boolean folders) {
        List<Node> out = new ArrayList<>();
        long storage = parseLong(req.get("storage_id"), -1);
        for (Node n : mNodes.values()) {
            if (n.folder == folders && canRead(req, n) && (storage < 0 || n.storageId == storage)) out.add(n);
        }
        return out;
    }

    Node createFolder(Req req, Node parent, String name) {
        Node f = new Node();
        f.id = newId();
        f.owner = parent.owner;
        f.folder = true;
        f.type = "folder";
        f.parentId = parent.id;
        f.storageId = parent.storageId;
        f.name = name;
        touch(f, true);
        mNodes.put(f.id, f);
        touch(parent, false);
        return f;
    }

    /** A copy with action 1 replaces what the folder holds under its name; 2 keeps both. */
    private void replaceTaken(Node parent, String name) {
        for (Node n : children(parent.id)) if (n.name.equalsIgnoreCase(name) && "N".equals(n.trashed)) deleteNode(n);
    }

    String uniqueName(long parentId, String name, long selfId) {
        String candidate = name;
        int i = 1;
        while (true) {
            boolean clash = false;
            for (Node n : children(parentId)) {
                if (n.id != selfId && n.name.equalsIgnoreCase(candidate) && "N".equals(n.trashed)) {
                    clash = true;
                    break;
                }
            }
            if (!clash) return candidate;
            String ext = extension(name);
            String base = ext.isEmpty() ? name : name.substring(0, name.length() - ext.length() - 1);
            candidate = base + " (" + (i++) + ")" + (ext.isEmpty() ? "" : "." + ext);
        }
    }

    Node copyNode(Node src, Node parent, String name) {
        Node c = new Node();
        c.id = newId();
        c.owner = parent.owner;
        c.folder = src.folder;
        c.type = src.folder ? "folder" : null;
        c.parentId = parent.id;
        c.storageId = parent.storageId;
        c.name = name;
        c.mime = src.mime;
        c.content = src.content;
        c.remarks = src.remarks;
        c.altName = src.altName;
        c.exifRotation = src.exifRotation;
        touch(c, true);
        mNodes.put(c.id, c);
        if (src.folder) {
            for (Node child : children(src.id)) {
                if (child.id != c.id) copyNode(child, c, child.name);
            }
        }
        return c;
    }

    private void moveNode(Node n, Node parent) {
        if (n.folder && isAncestorOrSelf(n.id, parent)) throw new IllegalArgumentException("Cannot move into itself");
        Node old = mNodes.get(n.parentId);
        n.parentId = parent.id;
        for (Node x : subtree(n)) {
            x.storageId = parent.storageId;
            touch(x, false);
        }
        touch(parent, false);
        if (old != null) touch(old, false);
    }

    private void deleteNode(Node n) {
        for (Node x : subtree(n)) {
            mNodes.remove(x.id);
            recordDeletion(x.folder ? "folder" : "file", x.owner, x.id);
            for (ListRec l : mLists.values()) l.items.values().remove(x.id);
            List<Long> gone = new ArrayList<>();
            for (Share sh : mShares.values()) if (sh.objectId == x.id) gone.add(sh.id);
            for (Long id : gone) mShares.remove(id);
        }
        Node parent = mNodes.get(n.parentId);
        if (parent != null) touch(parent, false);
    }

    private void trashNode(Node n, boolean toTrash) {
        for (Node x : subtree(n)) {
            x.trashed = toTrash ? "Y" : "N";
            x.movedToTrash = "N";
            touch(x, false);
        }
        n.movedToTrash = toTrash ? "Y" : "N";
        if (!toTrash) {
            Node parent = mNodes.get(n.parentId);
            if (parent == null || "Y".equals(parent.trashed)) {
                User u = owner(n);
                if (u != null) n.parentId = u.rootId;
            }
            n.name = uniqueName(n.parentId, n.name, n.id);
        }
        Node parent = mNodes.get(n.parentId);
        if (parent != null) touch(parent, false);
    }

    private List<Node> targets(Req req, boolean folder) {
        return targets(req, folder, true);
    }

    private List<Node> targets(Req req, boolean folder, boolean write) {
        List<Node> out = new ArrayList<>();
        List<String> ids = jsonStrings(req.get("id_json"));
        if (ids.isEmpty() && req.get("id") != null) ids.add(req.get("id"));
        for (String id : ids) {
            Node n = node(id, folder);
            if (n != null && (write ? canWrite(req, n) : canRead(req, n))) out.add(n);
        }
        return out;
    }

    private Node destination(Req req) {
        String id = req.get("folder_id", req.get("parent_id"));
        Node parent = id == null ? mNodes.get(req.user.rootId) : node(id, true);
        return parent != null && canWrite(req, parent) ? parent : null;
    }

    private Response folder(Req req) {
        String action = req.action();
        switch (action) {
            case "list_modified_since":
            case "list_storage_modified_since":
                return changes(req, "folder", readable(req, true));
            case "save": {
                String id = req.get("id");
                if (id != null && !id.isEmpty()) {
                    Node f = node(id, true);
                    if (f == null) return notFound();
                    if (!canWrite(req, f)) return error("403");
                    if (req.get("name") != null && !"ROOT".equals(f.type)) f.name = uniqueName(f.parentId, req.get("name"), f.id);
                    String newParent = req.get("parent_id");
                    if (newParent != null && !newParent.equals(String.valueOf(f.parentId)) && !"ROOT".equals(f.type)) {
                        Node parent = node(newParent, true);
                        if (parent == null || !canWrite(req, parent)) return notFound();
                        moveNode(f, parent);
                    }
                    touch(f, false);
                    return ok(String.valueOf(f.id));
                }
                Node parent = destination(req);
                if (parent == null) return notFound();
                String name = req.get("name", "New folder");
                return ok(String.valueOf(createFolder(req, parent, uniqueName(parent.id, name, -1)).id));
            }
            case "move": {
                Node parent = destination(req);
                List<Node> items = targets(req, true);
                if (parent == null || items.isEmpty()) return notFound();
                for (Node f : items) {
                    moveNode(f, parent);
                    String name = req.get("name");
                    f.name = uniqueName(parent.id, name == null || name.isEmpty() ? f.name : name, f.id);
                }
                return ok(req.get("task_id", String.valueOf(items.get(0).id)));
            }
            case "copy": {
                Node parent = destination(req);
                List<Node> items = targets(req, true, false);
                if (parent == null || items.isEmpty()) return notFound();
                Node c = null;
                for (Node f : items) {
                    if ("1".equals(req.get("action"))) replaceTaken(parent, f.name);
                    c = copyNode(f, parent, uniqueName(parent.id, f.name, -1));
                }
                return ok(String.valueOf(c.id));
            }
            case "delete": {
                List<Node> items = targets(req, true);
                if (items.isEmpty()) return notFound();
                for (Node f : items) if (!"ROOT".equals(f.type)) deleteNode(f);
                return ok("deleted");
            }
            case "move_to_trash":
            case "move_from_trash": {
                List<Node> items = targets(req, true);
                if (items.isEmpty()) return notFound();
                for (Node f : items) if (!"ROOT".equals(f.type)) trashNode(f, action.equals("move_to_trash"));
                return ok(String.valueOf(items.get(0).id));
            }
            default: {
                if (req.get("id") != null && req.get("id_json") == null) {
                    Node f = node(req.get("id"), true);
                    return canRead(req, f) ? ok(folderJson(f, req)) : notFound();
                }
                JsonArray a = new JsonArray();
                for (Node f : selectNodes(req, true)) a.add(folderJson(f, req));
                return ok(a);
            }
        }
    }

    private Response file(Req req) {
        String action = req.action();
        switch (action) {
            case "list_modified_since":
            case "list_storage_modified_since":
                return changes(req, "file", readable(req, false));
            case "get_upload_data":
            case "get_upload_url": {
                Node parent = destination(req);
                if (parent == null) return notFound();
                Upload up = new Upload();
                up.id = newId();
                up.owner = req.user.id;
                up.folderId = parent.id;
                up.name = req.get("name");
                up.mime = req.get("mime");
                up.size = parseLong(req.get("size"), -1);
                up.taskId = req.get("task_id");
                mUploads.put(up.id, up);
                String url = req.baseUrl() + "/opus/upload?upload_id=" + up.id;
                if (action.equals("get_upload_url")) return ok(url);
                JsonObject info = new JsonObject();
                info.addProperty("type", "opusos");
                info.addProperty("url", url);
                info.add("context", JsonNull.INSTANCE);
                return ok(info);
            }
            case "is_available": {
                Node f = node(req.get("id"), false);
                return canRead(req, f) ? ok("Y") : notFound();
            }
            case "save": {
                Node f = node(req.get("id"), false);
                if (f == null) return notFound();
                if (!canWrite(req, f)) return error("403");
                String folderId = req.get("folder_id");
                if (folderId != null && !folderId.equals(String.valueOf(f.parentId))) {
                    Node parent = node(folderId, true);
                    if (parent == null || !canWrite(req, parent)) return notFound();
                    moveNode(f, parent);
                }
                if (req.get("name") != null) f.name = uniqueName(f.parentId, req.get("name"), f.id);
                if (req.get("remarks") != null) f.remarks = req.get("remarks");
                if (req.get("alt_name") != null) f.altName = req.get("alt_name");
                if (req.get("exif_rotation") != null) f.exifRotation = req.get("exif_rotation");
                if (req.get("play_offset") != null) f.playOffset = (int) parseLong(req.get("play_offset"), 0);
                if (req.get("filestate_id") != null && !convert(f, (int) parseLong(req.get("filestate_id"), 0))) return error("400");
                touch(f, false);
                if (req.get("_action") != null) {
                    JsonArray ids = new JsonArray();
                    ids.add(String.valueOf(f.id));
                    return ok(ids);
                }
                return ok(String.valueOf(f.id));
            }
            case "move": {
                Node parent = destination(req);
                List<Node> items = targets(req, false);
                if (parent == null || items.isEmpty()) return notFound();
                for (Node f : items) {
                    moveNode(f, parent);
                    String name = req.get("name");
                    f.name = uniqueName(parent.id, name == null || name.isEmpty() ? f.name : name, f.id);
                    if (req.get("remarks") != null) f.remarks = req.get("remarks");
                }
                return ok(String.valueOf(items.get(0).id));
            }
            case "copy": {
                Node parent = destination(req);
                List<Node> items = targets(req, false, false);
                if (parent == null || items.isEmpty()) return notFound();
                JsonArray ids = new JsonArray();
                for (Node f : items) {
                    String name = req.get("name", f.name);
                    if ("1".equals(req.get("action"))) replaceTaken(parent, name);
                    ids.add(String.valueOf(copyNode(f, parent, uniqueName(parent.id, name, -1)).id));
                }
                return ok(ids);
            }
            case "delete": {
                List<Node> items = targets(req, false);
                if (items.isEmpty()) return notFound();
                for (Node f : items) deleteNode(f);
                return ok("deleted");
            }
            case "move_to_trash":
            case "move_from_trash": {
                List<Node> items = targets(req, false);
                if (items.isEmpty()) return notFound();
                for (Node f : items) trashNode(f, action.equals("move_to_trash"));
                return ok(String.valueOf(items.get(0).id));
            }
            default: {
                if (req.get("id") != null && req.get("id_json") == null) {
                    Node f = node(req.get("id"), false);
                    return canRead(req, f) ? ok(fileJson(f, req)) : notFound();
                }
                JsonArray a = new JsonArray();
                for (Node f : selectNodes(req, false)) a.add(fileJson(f, req));
                return ok(a);
            }
        }
    }

    /**
     * One chunk of a resumable upload: X-Content-Range "bytes a-b/total", raw bytes as the body.
     * Answers 201 with a Range header while bytes are missing, 200 with the file once complete. The
     * upload id in the URL the server handed out stands for the session, so no cookie is needed.
     */
    private Response uploadSegment(Req req) throws UnsupportedEncodingException {
        Upload up = mUploads.get(parseLong(req.get("upload_id"), -1));
        if (up == null || (req.user != null && up.owner != req.user.id)) return notFound();
        String range = req.headers.get("x-content-range");
        long total = up.size;
        if (range != null) {
            String r = range.replace("bytes", "").trim();
            int slash = r.indexOf('/');
            long start = parseLong(r.substring(0, r.indexOf('-')), 0);
            if (slash > 0) total = parseLong(r.substring(slash + 1), total);
            if (start < up.data.size()) {
                // A chunk sent again after a lost answer replaces what followed its start.
                byte[] kept = java.util.Arrays.copyOf(up.data.toByteArray(), (int) start);
                up.data.reset();
                up.data.write(kept, 0, kept.length);
            } else if (start > up.data.size()) {
                Response resp = json(Response.Status.OK, envelope("upload.range-1", new JsonPrimitive(up.data.size())));
                resp.addHeader("Range", "bytes=0-" + (up.data.size() - 1) + "/" + total);
                return resp;
            }
        }
        up.data.write(req.body, 0, req.body.length);
        String disposition = req.headers.get("content-disposition");
        if (up.name == null && disposition != null && disposition.contains("filename=\"")) {
            String n = disposition.substring(disposition.indexOf("filename=\"") + 10);
            up.name = URLDecoder.decode(n.substring(0, n.indexOf('"')).replace("+", "%2B"), "UTF-8");
        }
        boolean complete = total < 0 || up.data.size() >= total;
        JsonObject data = new JsonObject();
        data.addProperty("uploaded", complete);
        data.addProperty("size", up.data.size());
        if (complete) {
            Node parent = mNodes.get(up.folderId);
            if (parent == null) return notFound();
            Node f = new Node();
            f.id = newId();
            f.owner = parent.owner;
            f.folder = false;
            f.parentId = parent.id;
            f.storageId = parent.storageId;
            f.name = uniqueName(parent.id, up.name == null ? "upload-" + up.id : up.name, -1);
            f.mime = mimeOf(f.name, up.mime);
            f.content = up.data.toByteArray();
            touch(f, true);
            mNodes.put(f.id, f);
            touch(parent, false);
            mUploads.remove(up.id);
            data.addProperty("id", f.id);
            data.addProperty("file_id", f.id);
            data.add("file", fileJson(f, req));
            return json(Response.Status.OK, envelope("0", data));
        }
        Response resp = json(Response.Status.CREATED, envelope("0", data));
        resp.addHeader("Range", "bytes=0-" + (up.data.size() - 1) + "/" + total);
        return resp;
    }

    /**
     * File content for getresource; a session, the owner or a share access key is needed.
     */
    private Response resource(Req req) {
        Node f = node(req.get("id"), false);
        if (f == null || !canRead(req, f)) {
            return json(req.user == null && f != null ? Response.Status.UNAUTHORIZED : Response.Status.NOT_FOUND, envelope("404", null));
        }
        return content(f, req.get("_download") != null);
    }

    private Response content(Node f, boolean attachment) {
        byte[] data = f.content == null ? new byte[0] : f.content;
        Response r = newFixedLengthResponse(Response.Status.OK, mimeOf(f.name, f.mime), new ByteArrayInputStream(data), data.length);
        r.addHeader("Content-Disposition", (attachment ? "attachment" : "inline") + "; filename=\"" + f.name + "\"");
        return r;
    }

    private Response storage(Req req) {
        User u = req.user;
        if (req.action().contains("modified_since")) {
            return changes(req, "storage", Collections.<Stamped>emptyList());
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(u.storageId));
        o.addProperty("created", u.created);
        o.addProperty("modified", u.created);
        o.addProperty("anymodified", u.created);
        o.addProperty("name", "My Storage");
        o.add("assigningtype", JsonNull.INSTANCE);
        o.addProperty("owner", u.email);
        o.addProperty("status", "online");
        o.addProperty("storagetype", "SYSTEM");
        o.addProperty("physicalstoragetype", "system");
        o.addProperty("storagedns", HOST);
        o.addProperty("twofactored", "N");
        o.addProperty("owner_uid", u.uid);
        o.addProperty("permissionbitmask", OWNER_PERMISSIONS);
        o.add("assigneduserpoints", new JsonArray());
        if (req.get("id") != null) {
            return String.valueOf(u.storageId).equals(req.get("id")) ? ok(o) : notFound();
        }
        JsonArray a = new JsonArray();
        a.add(o);
        return ok(a);
    }

    private Response quota(Req req) {
        String storage = req.get("storage_id_exact", req.get("storage_id", req.get("id")));
        User named = findByEmail(req.get("email"));
        User u = named != null && String.valueOf(named.storageId).equals(storage) ? named : req.user;
        if (storage != null && !storage.equals(String.valueOf(u.storageId))) return notFound();
        long used = 0;
        for (Node n : mNodes.values()) if (n.owner == u.id && !n.folder && n.content != null) used += n.content.length;
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(u.storageId));
        o.addProperty("uid", u.uid);
        o.addProperty("email", u.email);
        o.addProperty("total_quota", u.quota);
        o.addProperty("used_quota", used);
        o.addProperty("used_quota_files", used);
        o.addProperty("used_quota_mirrors", 0);
        o.addProperty("used_quota_backups", 0);
        o.add("assigningtype", JsonNull.INSTANCE);
        o.addProperty("storage_id", u.storageId);
        o.addProperty("storagetype", "SYSTEM");
        o.addProperty("storagetype_id", 1);
        o.addProperty("level", 0);
        o.addProperty("modified", nowSeconds());
        if (req.get("id") != null && req.get("storage_id_exact") == null) return ok(o);
        JsonArray a = new JsonArray();
        a.add(o);
        return ok(a);
    }

    // ---------------------------------------------------------------- contacts, groups, lists

    private User userByEmail(String email) {
        return findByEmail(email);
    }

    /**
     * A share's recipient gets its owner as a contact (the app lists shares from contacts only).
     */
    private void addToAddressBook(User of, User who) {
        if (of == null || who == null || of.id == who.id) return;
        for (Contact c : mContacts.values()) {
            if (c.owner == of.id && who.email.equalsIgnoreCase(c.email)) return;
        }
        Contact c = new Contact();
        c.id = newId();
        c.owner = of.id;
        c.email = who.email;
        c.name = who.email;
        touch(c, true);
        mContacts.put(c.id, c);
    }

    private JsonObject contactJson(Contact c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(c.id));
        o.addProperty("created", c.created);
        o.addProperty("modified", c.modified);
        o.addProperty("anymodified", c.anymodified);
        o.addProperty("name", c.name);
        o.addProperty("email", c.email);
        o.add("addresses", c.addresses);
        o.add("phone_numbers", c.phones);
        o.add("phone_descriptions", c.phoneDescriptions);
        JsonArray groups = new JsonArray();
        for (Group g : mGroups.values()) if (g.members.contains(c.id)) groups.add(String.valueOf(g.id));
        o.add("in_groups", groups);
        o.addProperty("thumbnail_path", "");
        o.addProperty("quicklisted", c.quicklisted);
        User registered = userByEmail(c.email);
        o.addProperty("contactuser_uid", registered == null ? null : registered.uid);
        o.addProperty("friend", registered == null ? 0 : 1);
        int sharedTo = 0, sharedBy = 0, unseen = 0;
        User me = owner(c);
        for (Share sh : mShares.values()) {
            for (Recipient r : sh.recipients) {
                if (sh.owner == c.owner && c.email != null && c.email.equalsIgnoreCase(r.user)) sharedTo++;
                if (registered != null && me != null && sh.owner == registered.id && r.user.equalsIgnoreCase(me.email)) {
                    sharedBy++;
                    if (!r.seen) unseen++;
                }
            }
        }
        o.addProperty("cnt_total_sharedtocontact", sharedTo);
        o.addProperty("cnt_total_sharedbycontact", sharedBy);
        o.addProperty("cnt_unseen_sharedbycontact", unseen);
        return o;
    }

    private static JsonArray jsonArrayParam(String json) {
        JsonArray a = new JsonArray();
        for (String s : jsonStrings(json)) a.add(s);
        return a;
    }

    private Response contact(Req req) {
        User u = req.user;
        String action = req.action();
        if (action.contains("modified_since")) {
            List<Contact> mine = new ArrayList<>();
            for (Contact c : mContacts.values()) if (c.owner == u.id) mine.add(c);
            return changes(req, "contact", mine);
        }
        if ("delete".equals(action)) {
            List<String> ids = jsonStrings(req.get("id_json"));
            if (req.get("id") != null) ids.add(req.get("id"));
            boolean any = false;
            for (String id : ids) {
                Contact c = mContacts.get(parseLong(id, -1));
                if (c == null || c.owner != u.id) continue;
                mContacts.remove(c.id);
                for (Group g : mGroups.values()) g.members.remove(c.id);
                recordDeletion("contact", u.id, c.id);
                any = true;
            }
            return any ? ok("deleted") : notFound();
        }
        if ("save".equals(action)) {
            Contact c;
            boolean created = req.get("id") == null || req.get("id").isEmpty();
            if (created) {
                c = new Contact();
                c.id = newId();
                c.owner = u.id;
                mContacts.put(c.id, c);
            } else {
                c = mContacts.get(parseLong(req.get("id"), -1));
                if (c == null || c.owner != u.id) return notFound();
            }
            if (req.get("email") != null) c.email = req.get("email");
            if (req.get("name") != null) c.name = req.get("name");
            if (c.name == null) c.name = c.email;
            if (req.get("phone_numbers_json") != null) c.phones = jsonArrayParam(req.get("phone_numbers_json"));
            if (req.get("phone_descriptions_json") != null) c.phoneDescriptions = jsonArrayParam(req.get("phone_descriptions_json"));
            if (req.get("addresses_json") != null) c.addresses = jsonArrayParam(req.get("addresses_json"));
            if (req.get("quicklisted") != null) c.quicklisted = req.get("quicklisted");
            if (req.get("trashed") != null) c.trashed = req.get("trashed");
            touch(c, created);
            if ("Y".equals(c.trashed)) {
                mContacts.remove(c.id);
                for (Group g : mGroups.values()) g.members.remove(c.id);
                recordDeletion("contact", u.id, c.id);
                return ok(new JsonPrimitive(c.id));
            }
            if (created) return ok(new JsonPrimitive(c.id));
            JsonArray ids = new JsonArray();
            ids.add(c.id);
            return ok(ids);
        }
        if (req.get("id") != null) {
            Contact c = mContacts.get(parseLong(req.get("id"), -1));
            return c != null && c.owner == u.id ? ok(contactJson(c)) : notFound();
        }
        List<String> ids = jsonStrings(req.get("id_json"));
        JsonArray a = new JsonArray();
        for (Contact c : mContacts.values()) {
            if (c.owner != u.id) continue;
            if (!ids.isEmpty() && !ids.contains(String.valueOf(c.id))) continue;
            if (req.get("trashed") != null && !req.get("trashed").equals(c.trashed)) continue;
            a.add(contactJson(c));
        }
        return ok(a);
    }

    private JsonObject groupJson(Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(g.id));
        o.addProperty("created", g.created);
        o.addProperty("modified", g.modified);
        o.addProperty("anymodified", g.anymodified);
        o.addProperty("name", g.name);
        o.addProperty("number_of_contacts", g.members.size());
        return o;
    }

    private Response group(Req req) {
        if (!"extra".equals(req.action())) {
            return named(req, "contactgroup", mGroups, Group::new, this::groupJson);
        }
        User u = req.user;
        Group g = mGroups.get(parseLong(req.get("parent"), -1));
        if (g == null || g.owner != u.id) return notFound();
        boolean add = "add_to_group".equals(req.get("operation"));
        for (String id : jsonStrings(req.get("child_json"))) {
            Contact c = mContacts.get(parseLong(id, -1));
            if (c == null || c.owner != u.id) continue;
            if (add) g.members.add(c.id);
            else g.members.remove(c.id);
            touch(c, false);
        }
        touch(g, false);
        return ok();
    }

    private JsonObject listJson(ListRec l) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(l.id));
        o.addProperty("created", l.created);
        o.addProperty("modified", l.modified);
        o.addProperty("anymodified", l.anymodified);
        User owner = owner(l);
        o.addProperty("owner", owner == null ? "" : owner.email);
        o.addProperty("owner_uid", owner == null ? "" : owner.uid);
        o.addProperty("name", l.name);
        o.addProperty("object_id", String.valueOf(l.id));
        o.addProperty("sharetype_id", 0);
        o.addProperty("permissionbitmask", OWNER_PERMISSIONS);
        o.addProperty("isseen", "Y");
        for (String key : new String[]{"users", "messages", "ids", "end_dates", "ttlplus_enableds", "shareuser_ids",
                "twofactoreds", "isprivates", "permissionbitmasks"}) {
            o.add(key, new JsonArray());
        }
        return o;
    }

    private Response list(Req req) {
        return named(req, "list", mLists, ListRec::new, this::listJson);
    }

    /**
     * The owner's named records of one app (contact groups, lists): the change feed, save,
     * delete, and fetching one or all.
     */
    private <T extends Named> Response named(Req req, String app, Map<Long, T> store, Supplier<T> create,
                                             Function<T, JsonObject> json) {
        User u = req.user;
        String action = req.action();
        if (action.contains("modified_since")) {
            List<T> mine = new ArrayList<>();
            for (T l : store.values()) if (l.owner == u.id) mine.add(l);
            return changes(req, app, mine);
        }
        switch (action) {
            case "save": {
                T l;
                boolean created = req.get("id") == null || req.get("id").isEmpty();
                if (created) {
                    l = create.get();
                    l.id = newId();
                    l.owner = u.id;
                    store.put(l.id, l);
                } else {
                    l = store.get(parseLong(req.get("id"), -1));
                    if (l == null || l.owner != u.id) return notFound();
                }
                if (req.get("name") != null) l.name = req.get("name");
                touch(l, created);
                if (created) return ok(new JsonPrimitive(l.id));
                JsonArray ids = new JsonArray();
                ids.add(l.id);
                return ok(ids);
            }
            case "delete": {
                List<String> ids = jsonStrings(req.get("id_json"));
                if (req.get("id") != null) ids.add(req.get("id"));
                boolean any = false;
                for (String id : ids) {
                    T l = store.get(parseLong(id, -1));
                    if (l == null || l.owner != u.id) continue;
                    store.remove(l.id);
                    recordDeletion(app, u.id, l.id);
                    any = true;
                }
                return any ? ok("deleted") : notFound();
            }
            default: {
                if (req.get("id") != null) {
                    T l = store.get(parseLong(req.get("id"), -1));
                    return l != null && l.owner == u.id ? ok(json.apply(l)) : notFound();
                }
                JsonArray a = new JsonArray();
                for (T l : store.values()) if (l.owner == u.id) a.add(json.apply(l));
                return ok(a);
            }
        }
    }

    private Response listItem(Req req) {
        User u = req.user;
        switch (req.action()) {
            case "add": {
                ListRec l = mLists.get(parseLong(req.get("list_id"), -1));
                if (l == null || l.owner != u.id) return notFound();
                for (String id : jsonStrings(req.get("object_ids_json"))) {
                    Node n = mNodes.get(parseLong(id, -1));
                    if (n == null || !canRead(req, n) || l.items.containsValue(n.id)) continue;
                    l.items.put(newId(), n.id);
                    touch(n, false);
                }
                touch(l, false);
                return ok();
            }
            case "delete": {
                long recordId = parseLong(req.get("id"), -1);
                for (ListRec l : mLists.values()) {
                    if (l.owner == u.id && l.items.containsKey(recordId)) {
                        Node n = mNodes.get(l.items.remove(recordId));
                        if (n != null) touch(n, false);
                        touch(l, false);
                        return ok();
                    }
                }
                return notFound();
            }
            default: {
                String listId = req.get("list_id");
                String objectId = req.get("object_id");
                String objectType = req.get("object_type");
                List<JsonObject> rows = new ArrayList<>();
                for (ListRec l : mLists.values()) {
                    if (l.owner != u.id || (listId != null && !listId.equals(String.valueOf(l.id)))) continue;
                    for (Map.Entry<Long, Long> e : l.items.entrySet()) {
                        Node n = mNodes.get(e.getValue());
                        if (n == null || (objectId != null && !objectId.equals(String.valueOf(n.id)))) continue;
                        if (objectType != null && !objectType.equals(n.folder ? "folder" : "file")) continue;
                        rows.add(listItemJson(l, e.getKey(), n, req));
                    }
                }
                final boolean byName = "name".equals(at(jsonStrings(req.get("_sort_by_json")), 0, ""));
                final boolean desc = "DESC".equalsIgnoreCase(at(jsonStrings(req.get("_sort_dir_json")), 0, "ASC"));
                Collections.sort(rows, (a, b) -> {
                    int c = byName ? a.get("name").getAsString().compareToIgnoreCase(b.get("name").getAsString())
                            : Long.compare(a.get("created").getAsLong(), b.get("created").getAsLong());
                    return desc ? -c : c;
                });
                JsonArray a = new JsonArray();
                for (JsonObject o : rows) a.add(o);
                return ok(a);
            }
        }
    }

    private JsonObject listItemJson(ListRec l, long recordId, Node n, Req req) {
        JsonObject f = fileJson(n, req);
        JsonObject o = new JsonObject();
        o.addProperty("list_id", l.id);
        o.addProperty("id", String.valueOf(recordId));
        User owner = owner(n);
        o.addProperty("owner", owner == null ? "" : owner.email);
        o.addProperty("owner_id", String.valueOf(n.owner));
        o.addProperty("owner_uid", owner == null ? "" : owner.uid);
        o.addProperty("object_id", String.valueOf(n.id));
        o.addProperty("object_type", n.folder ? "folder" : "file");
        o.addProperty("filestate_id", fileState(n));
        o.addProperty("storage_id", String.valueOf(n.storageId));
        o.addProperty("name", n.name);
        o.addProperty("mime", mimeOf(n.name, n.mime));
        o.addProperty("remarks", n.remarks);
        o.addProperty("created", n.created);
        o.addProperty("modified", n.modified);
        o.add("containersize", f.get("containersize"));
        o.addProperty("play_offset", n.playOffset);
        o.addProperty("permissionbitmask", f.get("permissionbitmask").getAsInt());
        o.addProperty("accesstype", "storage_id:" + n.storageId);
        o.addProperty("alt_name", n.altName);
        o.add("formats", f.get("formats"));
        o.add("thumbnail_path", f.get("thumbnail_path"));
        return o;
    }

    // ---------------------------------------------------------------- shares and share links

    private Share shareOf(long objectId, int shareType) {
        for (Share sh : mShares.values()) if (sh.objectId == objectId && sh.shareType == shareType) return sh;
        return null;
    }

    private Recipient recipient(long id) {
        for (Share sh : mShares.values()) for (Recipient r : sh.recipients) if (r.id == id) return r;
        return null;
    }

    private Share shareOfRecipient(long id) {
        for (Share sh : mShares.values()) for (Recipient r : sh.recipients) if (r.id == id) return sh;
        return null;
    }

    /**
     * contactshare "set" replaces the recipients of one object's share of one type; "unsetall"
     * drops all its shares.
     */
    private Response contactShare(Req req) {
        User u = req.user;
        String action = req.action();
        if ("unsetall".equals(action)) {
            Node n = mNodes.get(parseLong(req.get("user", req.get("object_id")), -1));
            if (n == null || n.owner != u.id) return notFound();
            List<Long> gone = new ArrayList<>();
            for (Share sh : mShares.values()) if (sh.objectId == n.id) gone.add(sh.id);
            for (Long id : gone) mShares.remove(id);
            touch(n, false);
            return ok();
        }
        if (!"set".equals(action)) return error("400");
        Node n = sharedNode(parseLong(req.get("object_id"), -1));
        if (n == null || !canWrite(req, n)) return notFound();
        int type = (int) parseLong(req.get("share_type"), 2);
        // The app sends 0 for the ordinary user share that it lists as type 2.
        if (type == 0) type = 2;
        List<String> users = new ArrayList<>();
        List<String> contactIds = jsonStrings(req.get("contact_ids_json"));
        for (String id : contactIds) {
            Contact c = mContacts.get(parseLong(id, -1));
            users.add(c == null ? "" : c.email);
        }
        if (contactIds.isEmpty()) users.addAll(jsonStrings(req.get("users_json")));
        List<String> shareUserIds = jsonStrings(req.get("shareuser_ids_json"));
        List<String> perms = jsonStrings(req.get("permissionbitmasks_json"));
        List<String> privates = jsonStrings(req.get("isprivates_json"));
        List<String> messages = jsonStrings(req.get("messages_json"));
        List<String> twofactoreds = jsonStrings(req.get("twofactoreds_json"));
        List<String> endDates = jsonStrings(req.get("end_dates_json"));
        List<String> ttl = jsonStrings(req.get("ttlplus_enableds_json"));
        List<String> linkTypes = jsonStrings(req.get("link_types_json"));
        // A link edit names only the links it changes; the others stay.
        boolean keepOthers = type == 3 && !shareUserIds.isEmpty();
        int count = keepOthers ? shareUserIds.size()
                : Math.max(users.size(), type == 3 ? 1 : shareUserIds.size());
        Share sh = shareOf(n.id, type);
        if (sh == null) {
            sh = new Share();
            sh.id = newId();
            sh.owner = n.owner;
            sh.objectId = n.id;
            sh.shareType = type;
            touch(sh, true);
            mShares.put(sh.id, sh);
        }
        List<Recipient> next = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Recipient r = null;
            long given = parseLong(at(shareUserIds, i, ""), -1);
            for (Recipient old : sh.recipients) if (old.id == given) r = old;
            if (r == null) {
                r = new Recipient();
                r.id = newId();
                r.linkToken = UUID.randomUUID().toString().replace("-", "");
            }
            // A recipient the request names by its id keeps its user when no contact is given.
            if (!at(users, i, "").isEmpty()) r.user = users.get(i);
            r.contactId = parseLong(at(contactIds, i, ""), r.contactId);
            r.permission = (int) parseLong(at(perms, i, ""), r.permission);
            r.isprivate = at(privates, i, r.isprivate);
            r.message = at(messages, i, r.message);
            r.twofactored = at(twofactoreds, i, r.twofactored);
            r.endDate = at(endDates, i, r.endDate);
            r.ttlplus = at(ttl, i, r.ttlplus);
            r.linkType = at(linkTypes, i, r.linkType);
            next.add(r);
        }
        if (keepOthers) for (Recipient old : sh.recipients) if (!next.contains(old)) next.add(old);
        sh.recipients.clear();
        sh.recipients.addAll(next);
        for (Recipient r : next) addToAddressBook(userByEmail(r.user), owner(sh));
        touch(sh, false);
        if (sh.recipients.isEmpty()) mShares.remove(sh.id);
        for (Node x : subtree(n)) touch(x, false);
        JsonObject data = new JsonObject();
        data.addProperty("id", String.valueOf(sh.id));
        data.addProperty("created", sh.created);
        data.addProperty("modified", sh.modified);
        data.addProperty("anymodified", sh.anymodified);
        return ok(data);
    }

    /**
     * The MultipleUrlLinkItem fields of one share: its links' ids, types and public URLs.
     */
    private void addLinkFields(JsonObject o, Share sh, Node n) {
        User owner = owner(sh);
        JsonArray ids = new JsonArray(), types = new JsonArray(), contacts = new JsonArray(), contactIds = new JsonArray();
        for (Recipient r : sh.recipients) {
            ids.add(String.valueOf(r.id));
            types.add(r.linkType);
            contacts.add(r.user);
            contactIds.add(r.contactId > 0 ? String.valueOf(r.contactId) : "");
        }
        o.add("ids", ids);
        o.add("link_types", types);
        o.add("contacts", contacts);
        o.add("contactids", contactIds);
        o.addProperty("owner_id", sh.owner);
        o.addProperty("owner_uid", owner == null ? "" : owner.uid);
        o.addProperty("objectowner_id", n.owner);
        o.addProperty("objectowner_uid", owner(n) == null ? "" : owner(n).uid);
        o.addProperty("object_name", n.name);
        o.addProperty("object_pinnedobjectid", String.valueOf(n.id));
        o.addProperty("object_type", n.folder ? "folder" : "file");
    }

    private Response share(Req req) {
        switch (req.action()) {
            case "get_url": {
                JsonObject urls = new JsonObject();
                for (String id : jsonStrings(req.get("shareuser_ids_json"))) {
                    Recipient r = recipient(parseLong(id, -1));
                    Share sh = shareOfRecipient(parseLong(id, -1));
                    if (r != null && sh != null && canRead(req, mNodes.get(sh.objectId))) {
                        urls.addProperty(id, req.baseUrl() + "/s/" + r.linkToken);
                    }
                }
                return ok(urls);
            }
            case "set_seen": {
                Recipient r = recipient(parseLong(req.get("shareuser_id"), -1));
                if (r == null) return notFound();
                r.seen = true;
                return ok();
            }
            default: {
                Share sh = mShares.get(parseLong(req.get("id"), -1));
                if (sh == null) {
                    Node n = mNodes.get(parseLong(req.get("object_id", req.get("id")), -1));
                    if (n == null || !canRead(req, n)) return notFound();
                    JsonObject o = new JsonObject();
                    o.addProperty("id", String.valueOf(n.id));
                    o.addProperty("created", n.created);
                    o.addProperty("modified", n.modified);
                    o.addProperty("anymodified", n.anymodified);
                    addShareFields(o, n, req);
                    Share link = shareOf(n.id, 3);
                    if (link != null) addLinkFields(o, link, n);
                    return ok(o);
                }
                Node n = mNodes.get(sh.objectId);
                if (!canRead(req, n)) return notFound();
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(sh.id));
                o.addProperty("created", sh.created);
                o.addProperty("modified", sh.modified);
                o.addProperty("anymodified", sh.anymodified);
                addShareFields(o, n, req);
                o.addProperty("sharetype_id", sh.shareType);
                addLinkFields(o, sh, n);
                return ok(o);
            }
        }
    }

    /**
     * Share link for one or more objects: each gets a link share (type 3); the answer is the URL.
     */
    private Response shareLink(Req req) {
        if ("tackapp".equals(req.action())) {
            List<String> paths = jsonStrings(req.get("object_ids_json"));
            return paths.isEmpty() ? error("400") : ok(req.baseUrl() + "/t/" + newTackLink(req.user, paths).token);
        }
        boolean ttlPlus = "ttlplus".equals(req.action());
        StringBuilder tokens = new StringBuilder();
        for (String id : jsonStrings(req.get("object_ids_json"))) {
            Node n = mNodes.get(parseLong(id, -1));
            if (n == null || !canRead(req, n)) return notFound();
            Share sh = shareOf(n.id, 3);
            if (sh == null) {
                sh = new Share();
                sh.id = newId();
                sh.owner = n.owner;
                sh.objectId = n.id;
                sh.shareType = 3;
                touch(sh, true);
                mShares.put(sh.id, sh);
            }
            if (sh.recipients.isEmpty() || ttlPlus) {
                Recipient r = new Recipient();
                r.id = newId();
                r.permission = (int) parseLong(req.get("permissionbitmask"), 12);
                r.linkToken = UUID.randomUUID().toString().replace("-", "");
                if (ttlPlus) {
                    r.ttlplus = "Y";
                    r.endDate = req.get("end_date", "");
                    r.message = req.get("message", "");
                }
                sh.recipients.add(r);
                touch(sh, false);
                touch(n, false);
            }
            if (tokens.length() > 0) tokens.append('+');
            tokens.append(sh.recipients.get(ttlPlus ? sh.recipients.size() - 1 : 0).linkToken);
        }
        if (tokens.length() == 0) return error("400");
        return ok(req.baseUrl() + "/s/" + tokens);
    }

    private Response shareUser(Req req) {
        Recipient r = recipient(parseLong(req.get("id"), -1));
        Share sh = shareOfRecipient(parseLong(req.get("id"), -1));
        Share whole = mShares.get(parseLong(req.get("id"), -1));
        if (r == null && whole != null && "delete".equals(req.action())) {
            if (whole.owner != req.user.id) return error("403");
            mShares.remove(whole.id);
            touch(sharedNode(whole.objectId), false);
            return ok();
        }
        if (r == null || sh == null) return notFound();
        boolean mine = sh.owner == req.user.id;
        switch (req.action()) {
            case "delete":
                if (!mine && !r.user.equalsIgnoreCase(req.user.email)) return error("403");
                sh.recipients.remove(r);
                if (sh.recipients.isEmpty()) mShares.remove(sh.id);
                touch(sharedNode(sh.objectId), false);
                return ok();
            case "save":
                if (!mine) return error("403");
                r.permission = (int) parseLong(req.get("permissionbitmask"), r.permission);
                if (req.get("isprivate") != null) r.isprivate = req.get("isprivate");
                if (req.get("twofactored") != null) r.twofactored = req.get("twofactored");
                if (req.get("end_date") != null) r.endDate = req.get("end_date");
                if (req.get("ttlplus_enabled") != null) r.ttlplus = req.get("ttlplus_enabled");
                touch(sh, false);
                touch(sharedNode(sh.objectId), false);
                return ok();
            default: {
                JsonObject o = new JsonObject();
                o.addProperty("message", r.message);
                return ok(o);
            }
        }
    }

    private JsonObject sharedObjectJson(Node n, Share sh, Recipient r, Req req) {
        JsonObject base = nodeJson(n, req);
        JsonObject o = new JsonObject();
        User owner = owner(sh);
        User to = userByEmail(r.user);
        o.addProperty("id", String.valueOf(n.id));
        o.addProperty("name", n.name);
        o.addProperty("alt_name", n.altName);
        o.addProperty("objecttype", "list".equals(n.type) ? "list" : n.folder ? "folder" : "file");
        o.addProperty("created", n.created);
        o.addProperty("creation_date", n.created);
        o.addProperty("anymodified", n.anymodified);
        o.addProperty("permissionbitmask", r.permission);
        o.addProperty("share_permissionbitmask", r.permission);
        o.addProperty("filestate_id", fileState(n));
        o.addProperty("remarks", n.remarks);
        o.addProperty("play_offset", n.playOffset);
        o.add("thumbnail_path", n.folder ? new JsonPrimitive("") : base.get("thumbnail_path"));
        o.add("formats", n.folder ? new JsonArray() : base.get("formats"));
        o.add("containersize", n.folder ? base.get("size") : base.get("containersize"));
        o.addProperty("shareuser_id", String.valueOf(r.id));
        o.add("list_ids", base.get("list_ids"));
        o.addProperty("isseen", r.seen ? "Y" : "N");
        o.addProperty("publicshare_id", sh.shareType == 3 ? (int) sh.id : 0);
        o.addProperty("isdirect", n.id == sh.objectId ? "Y" : "N");
        o.addProperty("folder_id", String.valueOf(n.parentId));
        o.addProperty("srcStorageId", String.valueOf(n.storageId));
        o.addProperty("pinnedobjectid", String.valueOf(sh.objectId));
        o.addProperty("share_id", String.valueOf(sh.id));
        o.addProperty("share_type_id", sh.shareType);
        o.addProperty("share_contactfrom_id", owner == null ? "" : String.valueOf(owner.id));
        o.addProperty("share_contactfrom", owner == null ? "" : owner.email);
        o.addProperty("share_contactto_id", r.contactId > 0 ? String.valueOf(r.contactId) : "");
        o.addProperty("share_contact", r.user);
        o.addProperty("share_created", sh.created);
        o.addProperty("share_modified", sh.modified);
        o.addProperty("share_userpoint", r.user);
        o.addProperty("share_owner", owner == null ? "" : owner.email);
        o.addProperty("share_owner_id", owner == null ? "" : String.valueOf(owner.id));
        o.addProperty("share_owner_uid", owner == null ? "" : owner.uid);
        o.addProperty("share_user_uid", to == null ? "" : to.uid);
        o.addProperty("share_message", r.message);
        o.addProperty("share_isprivate", r.isprivate);
        o.addProperty("share_twofactored", r.twofactored);
        o.addProperty("share_ttlplus_enabled", r.ttlplus);
        o.addProperty("share_end_date", r.endDate);
        if (n.folder) {
            for (String cat : new String[]{"audio", "other", "pdf", "picture", "presentation", "spreadsheet", "text", "video"}) {
                o.add("cnt_" + cat, base.get("cnt_" + cat));
            }
        }
        return o;
    }

    private boolean isContactOf(User u, String contactId, String email) {
        Contact c = mContacts.get(parseLong(contactId, -1));
        return c != null && c.owner == u.id && email != null && email.equalsIgnoreCase(c.email);
    }

    /**
     * Shared objects the caller sees: shares to the caller, the caller's own shares (by owner uid),
     * the content of a shared folder (folder_id / pinnedobjectid), the items of a shared list (list_id), or a node
     * inside a shared object (id).
     */
    private Response sharedObjects(Req req) {
        User u = req.user;
        String type = req.get("share_type_id");
        String ownerUid = req.get("share_owner_uid");
        String userUid = req.get("share_user_uid");
        String pinned = req.get("pinnedobjectid");
        String folderId = req.get("folder_id");
        String direct = req.get("isdirect");
        String nameLike = req.get("name_ilike");
        List<String> objectTypes = jsonStrings(req.get("objecttype_json"));
        long keyId = accessKeyId(req.get("_access_key"), "shareuser_id");
        long id = parseLong(req.get("id"), -1);
        String contactTo = req.get("share_contactto_id");
        String contactFrom = req.get("share_contactfrom_id");
        ListRec list = req.get("list_id") == null ? null : mLists.get(parseLong(req.get("list_id"), -1));
        JsonArray a = new JsonArray();
        for (Share sh : mShares.values()) {
            if (type != null && !type.equals(String.valueOf(sh.shareType))) continue;
            User owner = owner(sh);
            if (ownerUid != null && !ownerUid.isEmpty() && (owner == null || !ownerUid.equals(owner.uid))) continue;
            Node obj = sharedNode(sh.objectId);
            if (obj == null || "Y".equals(obj.trashed)) continue;
            for (Recipient r : sh.recipients) {
                boolean toMe = r.user.equalsIgnoreCase(u.email);
                boolean fromMe = sh.owner == u.id;
                if (!toMe && !fromMe && r.id != keyId) continue;
                if (userUid != null && !userUid.isEmpty() && !userUid.equals(u.uid)) continue;
                if (userUid != null && !toMe) continue;
                if (keyId >= 0 && r.id != keyId) continue;
                if (contactTo != null && !contactTo.isEmpty() && !contactTo.equals(String.valueOf(r.contactId))
                        && !isContactOf(u, contactTo, r.user)) continue;
                if (contactFrom != null && !contactFrom.isEmpty() && !contactFrom.equals(String.valueOf(sh.owner))
                        && !isContactOf(u, contactFrom, owner == null ? null : owner.email)) continue;
                List<Node> nodes = new ArrayList<>();
                Node folder = folderId != null ? mNodes.get(parseLong(folderId, -1))
                        : pinned != null && !"Y".equals(direct) ? mNodes.get(parseLong(pinned, -1)) : null;
                if (folder != null) {
                    if (!holds(obj.id, folder)) continue;
                    for (Node c : children(folder.id)) if ("N".equals(c.trashed)) nodes.add(c);
                } else if (list != null && list.id == obj.id) {
                    for (long item : list.items.values()) if (mNodes.containsKey(item) && "N".equals(mNodes.get(item).trashed)) nodes.add(mNodes.get(item));
                } else {
                    if (pinned != null && !pinned.equals(String.valueOf(obj.id))) continue;
                    Node inner = mNodes.get(id);
                    nodes.add(inner != null && "N".equals(inner.trashed) && holds(obj.id, inner) ? inner : obj);
                }
                for (Node n : nodes) {
                    if (id >= 0 && id != n.id && id != r.id) continue;
                    if (req.get("list_id") != null && !req.get("list_id").isEmpty() && (list == null || !list.items.containsValue(n.id))) continue;
                    if (!objectTypes.isEmpty() && !objectTypes.contains(n.folder ? "folder" : "file")) continue;
                    if (nameLike != null && !n.name.toLowerCase(Locale.US).contains(nameLike.replace("%", "").toLowerCase(Locale.US))) continue;
                    a.add(sharedObjectJson(n, sh, r, req));
                }
            }
        }
        return ok(a);
    }

    /**
     * A share link: the file's content, or the listing of a shared folder.
     */
    private Response publicLink(String token) {
        if (token.contains("+")) {
            JsonArray a = new JsonArray();
            for (String t : token.split("\\+")) {
                for (Share sh : mShares.values()) {
                    for (Recipient r : sh.recipients) {
                        Node n = mNodes.get(sh.objectId);
                        if (!t.equals(r.linkToken) || n == null || "Y".equals(n.trashed)) continue;
                        JsonObject o = new JsonObject();
                        o.addProperty("id", String.valueOf(n.id));
                        o.addProperty("name", n.name);
                        o.addProperty("objecttype", n.folder ? "folder" : "file");
                        o.addProperty("url", "/s/" + t);
                        a.add(o);
                    }
                }
            }
            return a.size() > 0 ? ok(a) : json(Response.Status.NOT_FOUND, envelope("404", null));
        }
        for (Share sh : mShares.values()) {
            for (Recipient r : sh.recipients) {
                if (!token.equals(r.linkToken)) continue;
                Node n = mNodes.get(sh.objectId);
                if (n == null || "Y".equals(n.trashed)) break;
                if (!n.folder) return content(n, (r.permission & 4) != 0);
                JsonArray a = new JsonArray();
                for (Node c : children(n.id)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", String.valueOf(c.id));
                    o.addProperty("name", c.name);
                    o.addProperty("objecttype", c.folder ? "folder" : "file");
                    a.add(o);
                }
                return ok(a);
            }
        }
        return json(Response.Status.NOT_FOUND, envelope("404", null));
    }
}
