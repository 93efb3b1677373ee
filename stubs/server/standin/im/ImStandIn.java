/*
 * STAND-IN: this is not the real IM server (its wire protocol lives in the native library of the IM
 * SDK, which this app does not have). It is a small local server on 127.0.0.1 that the app's IM
 * transport (com.alibaba.mobileim.channel.LinkTransport) talks to over plain TCP, one JSON object
 * per line, keeping all state in memory:
 *   - HTTP on the same port: GET /prefix?appkey=K gives the app key's account prefix
 *     ({K: "enaliint", "APPID_FROM_SRV": "164"}); POST /upload (form: mime, data in base64) keeps a
 *     message's file and answers its URL ({"url"}), which GET /file/ID serves.
 *   - login: {"id", "op":"login", "account", "token", "appKey"}. The token is the access token the
 *     gateway (stand-in) issued: it is checked by asking the gateway for the token's account
 *     (getAccountInfoByLoginIdNew); the IM account must end with that account's login id, member
 *     id or ali id. A second login of the same account replaces the first connection.
 *   - requests: {"id", "op", "args":{...}}, answered {"id", "ok":true, "result":...} or
 *     {"id", "ok":false, "code", "error"}.
 *   - P2P and tribe messages get a message id and a server time, go to the history of their
 *     conversation, are pushed to online peers ({"push":"p2p"|"tribe", ...}) and kept for offline
 *     ones until they ask for their offline messages after their next login
 *     ({"push":"offline", "messages":{peer:[...]}} then {"push":"offlineDone"}).
 *   - push channels (the app's TCMS client stand-in): {"op":"tcmsConnect", "deviceId"} opens one on
 *     a connection, then tcmsClientId (a client id per app key), tcmsBindAlias / tcmsUnbindAlias,
 *     tcmsSetTag / tcmsUnsetTag, tcmsEnableMsgPush, tcmsUnregClientId, tcmsHeartbeat and tcmsReport
 *     (arguments at the top level of the request); pushTcms(appKey, data) sends
 *     {"push":"tcms", "msgId", "appKey", "data", "sign"} to every channel that has not muted the app.
 *   - friend requests: addContact tells the target (not one that has the sender as a contact already, as after
 *     accepting its request), ackAddContact the requester the answer, with a
 *     contact notice {"push":"contact", "op": 1 request, 2 accepted, 3 refused, "from", "nick",
 *     "reason"}, kept for an offline user until it asks for its offline messages.
 *   - contacts (with their groups and the names the user gave them), contact groups, blacklist,
 *     profiles (the "openim" profile site: getprofile / setprofile), read times of conversations,
 *     settings (config* requests, read back by asyncGetSetting) and tribes (create, info, members,
 *     invite, join, quit, expel, managers, member nicks, icon, at-all) live in memory. Contact
 *     lists, groups and the blacklist carry a change stamp the client compares with its own.
 *     Tribe replies use the keys of the tribe packers (tid, name, masterId, role, ...).
 *
 * Start: java stubs/server/standin/im/ImStandIn.java [port] [gateway address]
 * (port 0 or none = a free port; it prints "im stand-in on 127.0.0.1:PORT"), then run the app with
 * -Donetouch.im=127.0.0.1:PORT (and -Donetouch.gateway=<gateway address>). Tests start it
 * in-process: ImStandIn.start(0, gateway.getAddress()).
 */
package standin.im;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImStandIn {

    /** App key the gateway knows, used on the token check. */
    private static final String GATEWAY_APP_KEY = "74147";
    /** The account prefix of every app key (the app's own: AtmGlobalConfig.ACCOUNT_PREFIX). */
    private static final String ACCOUNT_PREFIX = "enaliint";
    /** The app id the prefix lookup gives (WXConstant.APPID.APPID_OPENIM). */
    private static final int OPENIM_APP_ID = 164;

    private final ServerSocket serverSocket;
    private final String gatewayAddress;
    /** account (lower case) -> user. */
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<Long, Tribe> tribes = new LinkedHashMap<Long, Tribe>();
    /** conversation key ("p2p:a|b" or "tribe:id") -> messages, oldest first. */
    private final Map<String, List<Map<String, Object>>> history = new LinkedHashMap<String, List<Map<String, Object>>>();
    private final List<String> calls = new ArrayList<String>();
    /** The connected push channels (TCMS clients). */
    private final List<TcmsClient> tcmsClients = new ArrayList<TcmsClient>();
    /** Files uploaded over HTTP (media of messages): id -> bytes, and their content types. */
    private final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();
    private final Map<String, String> fileTypes = new java.util.concurrent.ConcurrentHashMap<String, String>();
    private long nextFileId = 1;
    private long nextMsgId = 100000;
    private long nextTribeId = 5000;
    private long nextGroupId = 1;
    private volatile boolean running = true;

    private ImStandIn(int port, String gatewayAddress) throws IOException {
        this.gatewayAddress = gatewayAddress;
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts a stand-in on 127.0.0.1 (port 0 = a free one) that checks tokens with the gateway. */
    public static ImStandIn start(int port, String gatewayAddress) throws IOException {
        final ImStandIn standIn = new ImStandIn(port, gatewayAddress);
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                standIn.acceptLoop();
            }
        }, "im-standin");
        acceptor.setDaemon(true);
        acceptor.start();
        return standIn;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String gateway = args.length > 1 ? args[1] : System.getProperty("onetouch.gateway");
        ImStandIn standIn = start(port, gateway);
        System.out.println("im stand-in on " + standIn.getAddress());
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** "127.0.0.1:PORT", the value for -Donetouch.im. */
    public String getAddress() {
        return "127.0.0.1:" + getPort();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        synchronized (this) {
            for (User user : users.values()) {
                if (user.connection != null) {
                    user.connection.close();
                }
            }
            for (TcmsClient client : tcmsClients) {
                client.connection.close();
            }
        }
    }

    /** Every request served, "op account" ("op account -> target" for a P2P message), oldest first. */
    public synchronized List<String> getCalls() {
        return new ArrayList<String>(calls);
    }

    /** The messages of a P2P conversation between two accounts, oldest first (copies). */
    public synchronized List<Map<String, Object>> getHistory(String a, String b) {
        List<Map<String, Object>> list = history.get(p2pKey(a.toLowerCase(), b.toLowerCase()));
        return list == null ? new ArrayList<Map<String, Object>>() : new ArrayList<Map<String, Object>>(list);
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket socket = serverSocket.accept();
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new Connection(socket).serve();
                    }
                }, "im-standin-conn");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                if (running) {
                    System.err.println("im stand-in: " + e);
                }
            }
        }
    }

    // ------------------------------------------------------------------ state

    static final class User {
        final String account;
        String nick;
        Connection connection;
        final Set<String> contacts = new LinkedHashSet<String>();
        final Set<String> black = new LinkedHashSet<String>();
        /** peer (account, or "tribe:id") -> messages kept while offline. */
        final Map<String, List<Map<String, Object>>> offline = new LinkedHashMap<String, List<Map<String, Object>>>();
        /** Contact notices (friend requests and answers) kept while offline. */
        final List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
        /** contact -> the group the user put it in, and the name the user gave it. */
        final Map<String, Long> contactGroups = new LinkedHashMap<String, Long>();
        final Map<String, String> remarks = new LinkedHashMap<String, String>();
        /** group id -> {groupId, name, parentId}. */
        final Map<Long, Map<String, Object>> groups = new LinkedHashMap<Long, Map<String, Object>>();
        /** Change stamps (rising seconds) of the contact list, the groups and the blacklist. */
        int contactStamp;
        int groupStamp;
        int blackStamp;
        /** Profile fields set through the profile site (email, phone, avatar, extra). */
        final Map<String, Object> profile = new LinkedHashMap<String, Object>();
        /** conversation key ("p2p:a|b" or "tribe:id") -> the time (seconds) the user read it up to. */
        final Map<String, Long> readTimes = new LinkedHashMap<String, Long>();
        /** Settings: common values, custom ("extra") values, and per tribe, peer and plugin entries. */
        final Map<String, Object> common = new LinkedHashMap<String, Object>();
        final Map<String, Object> extra = new LinkedHashMap<String, Object>();
        final Map<Object, Map<String, Object>> tribeSettings = new LinkedHashMap<Object, Map<String, Object>>();
        final Map<Object, Map<String, Object>> peerSettings = new LinkedHashMap<Object, Map<String, Object>>();
        final Map<Object, Map<String, Object>> pluginSettings = new LinkedHashMap<Object, Map<String, Object>>();

        User(String account) {
            this.account = account;
            this.nick = account;
        }
    }

    static final class Tribe {
        final long id;
        String name;
        String bulletin;
        int type;
        int checkMode;
        String master;
        String icon;
        boolean enableAtAll;
        final Set<String> members = new LinkedHashSet<String>();
        /** member -> "manager", for those the master made managers. */
        final Map<String, String> managers = new LinkedHashMap<String, String>();
        /** member -> the member's nick in the tribe. */
        final Map<String, String> nicks = new LinkedHashMap<String, String>();

        Tribe(long id) {
            this.id = id;
        }
    }

    private User user(String account) {
        String key = account.toLowerCase();
        User user = users.get(key);
        if (user == null) {
            user = new User(key);
            users.put(key, user);
        }
        return user;
    }

    private static String p2pKey(String a, String b) {
        return a.compareTo(b) < 0 ? "p2p:" + a + "|" + b : "p2p:" + b + "|" + a;
    }

    private List<Map<String, Object>> historyOf(String key) {
        List<Map<String, Object>> list = history.get(key);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            history.put(key, list);
        }
        return list;
    }

    // ------------------------------------------------------------------ connection

    final class Connection {
        private final Socket socket;
        private OutputStream out;
        private User user;
        /** Set when this is a device's push channel (tcmsConnect). */
        private TcmsClient tcms;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            try {
                out = socket.getOutputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                String line = in.readLine();
                if (line != null && (line.startsWith("GET ") || line.startsWith("POST "))) {
                    serveHttp(line, in);
                    return;
                }
                for (; line != null; line = in.readLine()) {
                    if (line.trim().length() == 0) {
                        continue;
                    }
                    Map<String, Object> request;
                    try {
                        request = Json.asMap(Json.parse(line));
                    } catch (RuntimeException e) {
                        send(reply(null, false, null, 400, "bad request: " + e.getMessage()));
                        continue;
                    }
                    send(handle(this, request));
                }
            } catch (IOException ignored) {
            } finally {
                synchronized (ImStandIn.this) {
                    if (user != null && user.connection == this) {
                        user.connection = null;
                    }
                    tcmsClients.remove(tcms);
                }
                close();
            }
        }

        /** The IM's HTTP side on the same port: the app key's account prefix (GET /prefix?appkey=K). */
        private void serveHttp(String requestLine, BufferedReader in) throws IOException {
            String header;
            int length = 0;
            while ((header = in.readLine()) != null && header.length() > 0) {
                // only the form body's length is needed
                if (header.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            char[] form = new char[length];
            for (int n = 0; n < length; ) {
                int read = in.read(form, n, length - n);
                if (read < 0) {
                    break;
                }
                n += read;
            }
            String target = requestLine.split(" ")[1];
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
            int status = 404;
            String body = "{\"error\":\"not served by the IM stand-in: " + path + "\"}";
            if ("/prefix".equals(path)) {
                String appKey = "";
                for (String pair : query.split("&")) {
                    if (pair.startsWith("appkey=")) {
                        appKey = java.net.URLDecoder.decode(pair.substring(7), "UTF-8");
                    }
                }
                if (appKey.length() > 0) {
                    Map<String, Object> mapping = new LinkedHashMap<String, Object>();
                    mapping.put(appKey, ACCOUNT_PREFIX);
                    mapping.put("APPID_FROM_SRV", String.valueOf(OPENIM_APP_ID));
                    status = 200;
                    body = Json.write(mapping);
                }
            }
            String type = "application/json;charset=UTF-8";
            byte[] bytes = body.getBytes("UTF-8");
            if ("/upload".equals(path) && requestLine.startsWith("POST ")) {
                Map<String, String> params = new LinkedHashMap<String, String>();
                for (String pair : new String(form).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                String url = upload(params.get("mime"), params.get("data"));
                status = url == null ? 400 : 200;
                bytes = Json.write(java.util.Collections.singletonMap("url", url == null ? "no data" : url)).getBytes("UTF-8");
            } else if (path.startsWith("/file/") && files.containsKey(path.substring(6))) {
                status = 200;
                type = fileTypes.get(path.substring(6));
                bytes = files.get(path.substring(6));
            }
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
                    + "Content-Type: " + type + "\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
            out.write(bytes);
            out.flush();
        }

        synchronized void send(Map<String, Object> message) {
            if (message == null || out == null) {
                return;
            }
            try {
                out.write((Json.write(message) + "\n").getBytes("UTF-8"));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Keeps an uploaded file (base64 data); its URL on this server, or null without data. */
    private synchronized String upload(String mime, String data) {
        if (data == null || data.length() == 0) {
            return null;
        }
        String id = String.valueOf(nextFileId++);
        files.put(id, java.util.Base64.getDecoder().decode(data));
        fileTypes.put(id, mime == null || mime.length() == 0 ? "application/octet-stream" : mime);
        return "http://" + getAddress() + "/file/" + id;
    }

    private static Map<String, Object> reply(Object id, boolean ok, Object result, int code, String error) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("id", id);
        reply.put("ok", ok);
        if (ok) {
            reply.put("result", result);
        } else {
            reply.put("code", code);
            reply.put("error", error);
        }
        return reply;
    }

    private Map<String, Object> handle(Connection connection, Map<String, Object> request) {
        Object id = request.get("id");
        String op = Json.text(request.get("op"));
        if ("login".equals(op)) {
            return login(connection, id, request);
        } else if ("tcmsConnect".equals(op) || connection.tcms != null) {
            return tcms(connection, id, op, request);
        }
        Map<String, Object> args = request.get("args") instanceof Map ? Json.asMap(request.get("args"))
                : new LinkedHashMap<String, Object>();
        synchronized (this) {
            if (connection.user == null) {
                return reply(id, false, null, 401, "not logged in");
            }
            User me = connection.user;
            calls.add(op + " " + me.account + (args.containsKey("target") ? " -> " + args.get("target") : ""));
            try {
                Object result = serve(me, op, args);
                if (result == NOT_SERVED) {
                    return reply(id, false, null, 404, "not served by the IM stand-in: " + op);
                }
                return reply(id, true, result, 0, null);
            } catch (ImError e) {
                return reply(id, false, null, e.code, e.getMessage());
            }
        }
    }

    /** A device's push channel (the TCMS client): its client id per app key, aliases, tags, apps it muted. */
    static final class TcmsClient {
        final String deviceId;
        final Connection connection;
        final Map<String, String> clientIds = new LinkedHashMap<String, String>();
        final Set<String> aliases = new LinkedHashSet<String>();
        final Set<String> tags = new LinkedHashSet<String>();
        final Set<String> muted = new LinkedHashSet<String>();

        TcmsClient(String deviceId, Connection connection) {
            this.deviceId = deviceId;
            this.connection = connection;
        }
    }

    /** The push channel's requests: tcmsConnect first, then client ids, aliases, tags, the push switch. */
    private synchronized Map<String, Object> tcms(Connection connection, Object id, String op, Map<String, Object> request) {
        calls.add(op);
        String appKey = Json.text(request.get("appKey"));
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        if ("tcmsConnect".equals(op)) {
            connection.tcms = new TcmsClient(Json.text(request.get("deviceId")), connection);
            tcmsClients.add(connection.tcms);
            result.put("serverTime", System.currentTimeMillis());
        } else if ("tcmsClientId".equals(op)) {
            if (!connection.tcms.clientIds.containsKey(appKey)) {
                connection.tcms.clientIds.put(appKey, "tcms" + (nextMsgId++));
            }
            result.put("clientId", connection.tcms.clientIds.get(appKey));
        } else if ("tcmsUnregClientId".equals(op)) {
            connection.tcms.clientIds.remove(appKey);
        } else if ("tcmsBindAlias".equals(op) || "tcmsUnbindAlias".equals(op)) {
            if ("tcmsBindAlias".equals(op)) {
                connection.tcms.aliases.add(Json.text(request.get("alias")));
            } else {
                connection.tcms.aliases.remove(Json.text(request.get("alias")));
            }
        } else if ("tcmsSetTag".equals(op)) {
            connection.tcms.tags.add(Json.text(request.get("tag")));
        } else if ("tcmsUnsetTag".equals(op)) {
            connection.tcms.tags.remove(Json.text(request.get("tag")));
        } else if ("tcmsEnableMsgPush".equals(op)) {
            if (Json.number(request.get("enable")).intValue() == 0) {
                connection.tcms.muted.add(appKey);
            } else {
                connection.tcms.muted.remove(appKey);
            }
        } else if (!"tcmsHeartbeat".equals(op) && !"tcmsReport".equals(op)) {
            return reply(id, false, null, 404, "not served by the IM stand-in: " + op);
        }
        return reply(id, true, result, 0, null);
    }

    /**
     * Pushes the data to every connected push channel that has not muted the app key; its sign is
     * the MD5 (hex) of data + app key + message id. The number of channels reached.
     */
    public synchronized int pushTcms(String appKey, String data) {
        int reached = 0;
        for (TcmsClient client : tcmsClients) {
            if (!client.muted.contains(appKey)) {
                long msgId = nextMsgId++;
                Map<String, Object> push = new LinkedHashMap<String, Object>();
                push.put("push", "tcms");
                push.put("msgId", msgId);
                push.put("appKey", appKey);
                push.put("data", data);
                push.put("sign", md5(data + appKey + msgId));
                client.connection.send(push);
                reached++;
            }
        }
        return reached;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> login(Connection connection, Object id, Map<String, Object> request) {
        String account = Json.text(request.get("account")).toLowerCase();
        String token = Json.text(request.get("token"));
        Map<String, Object> info = checkToken(token);
        if (info == null) {
            return reply(id, false, null, 1, "invalid token");
        }
        if (!belongsTo(account, info)) {
            return reply(id, false, null, 1, "token does not belong to " + account);
        }
        synchronized (this) {
            calls.add("login " + account);
            User user = user(account);
            String first = Json.text(info.get("firstName"));
            String last = Json.text(info.get("lastName"));
            if (first.length() + last.length() > 0) {
                user.nick = (first + " " + last).trim();
            }
            if (user.connection != null && user.connection != connection) {
                Map<String, Object> kicked = new LinkedHashMap<String, Object>();
                kicked.put("push", "kicked");
                kicked.put("reason", "logged in elsewhere");
                user.connection.send(kicked);
                user.connection.close();
            }
            user.connection = connection;
            connection.user = user;
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("uid", user.account);
            result.put("nick", user.nick);
            result.put("serverTime", System.currentTimeMillis());
            return reply(id, true, result, 0, null);
        }
    }

    private static boolean belongsTo(String account, Map<String, Object> info) {
        for (String key : new String[] {"loginId", "memberId", "aliId", "email"}) {
            String value = Json.text(info.get(key)).toLowerCase();
            if (value.length() > 0 && account.endsWith(value)) {
                return true;
            }
        }
        return false;
    }

    /** The gateway's account of the access token, null when the gateway refuses it. */
    private Map<String, Object> checkToken(String token) {
        if (gatewayAddress == null || token.length() == 0) {
            return null;
        }
        try {
            URL url = new URL(gatewayAddress + "/openapi/param2/1/com.alibaba.intl.mobile/getAccountInfoByLoginIdNew/"
                    + GATEWAY_APP_KEY + "?access_token=" + URLEncoder.encode(token, "UTF-8"));
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setConnectTimeout(5000);
            http.setReadTimeout(5000);
            if (http.getResponseCode() != 200) {
                return null;
            }
            InputStream in = http.getInputStream();
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            Object entity = Json.asMap(Json.parse(body.toString())).get("entity");
            return entity instanceof Map ? Json.asMap(entity) : null;
        } catch (IOException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ requests

    private static final Object NOT_SERVED = new Object();

    static final class ImError extends RuntimeException {
        final int code;

        ImError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private Object serve(User me, String op, Map<String, Object> args) {
        if ("sendP2PMessage".equals(op)) {
            return sendP2P(me, Json.text(args.get("target")).toLowerCase(), Json.asMap(args.get("message")));
        } else if ("sendTribeMessage".equals(op)) {
            return sendTribe(me, tribe(args), Json.asMap(args.get("message")));
        } else if ("getOfflineMessages".equals(op)) {
            replayOffline(me);
            return null;
        } else if ("getHistory".equals(op)) {
            String key = args.containsKey("tribeId") ? "tribe:" + Json.number(args.get("tribeId")).longValue()
                    : p2pKey(me.account, Json.text(args.get("peer")).toLowerCase());
            return new ArrayList<Map<String, Object>>(historyOf(key));
        } else if ("reqSetMsgReaded".equals(op)) {
            markRead(me, Json.asList(args.get("messages")));
            return null;
        } else if ("getMsgReadTimeStamp".equals(op)) {
            return readTimes(me);
        } else if ("getAllDomainContactList".equals(op)) {
            List<Object> contacts = new ArrayList<Object>();
            for (String contact : me.contacts) {
                contacts.add(contact(me, contact));
            }
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("timestamp", me.contactStamp);
            result.put("contacts", contacts);
            return result;
        } else if ("addContact".equals(op)) {
            String contact = arg(args, "contactId");
            if (user(contact).black.contains(me.account)) {
                throw new ImError(3, "refused");
            }
            me.contacts.add(contact);
            me.contactStamp = bump(me.contactStamp);
            // the target hears the request: op 1 (the client's contact notify code of a request), unless it has the sender already
            if (!user(contact).contacts.contains(me.account)) {
                notice(user(contact), 1, me, Json.text(args.get("reason")));
            }
            return contact(me, contact);
        } else if ("ackAddContact".equals(op)) {
            String contact = arg(args, "contactId");
            User peer = user(contact);
            if (Boolean.TRUE.equals(args.get("accept"))) {
                me.contacts.add(contact);
                me.contactStamp = bump(me.contactStamp);
                peer.contacts.add(me.account);
                peer.contactStamp = bump(peer.contactStamp);
            }
            // the sender hears the answer: op 2 accepted, 3 refused
            notice(peer, Boolean.TRUE.equals(args.get("accept")) ? 2 : 3, me, "");
            return contact(me, contact);
        } else if ("deleteContact".equals(op)) {
            List<String> removed = new ArrayList<String>();
            for (Object o : Json.asList(args.get("contactIds"))) {
                String contact = Json.text(o).toLowerCase();
                me.contacts.remove(contact);
                me.contactGroups.remove(contact);
                me.remarks.remove(contact);
                removed.add(contact);
            }
            me.contactStamp = bump(me.contactStamp);
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("contactIds", removed);
            result.put("timestamp", me.contactStamp);
            return result;
        } else if ("chgContactInfo".equals(op) || "chgContact".equals(op)) {
            String contact = arg(args, "contactId");
            // the operation: 1 moves the contact to a group, the others rename it
            if (Json.number(args.get("op")).intValue() == 1) {
                me.contactGroups.put(contact, Json.number(args.get("groupId")).longValue());
            } else {
                me.remarks.put(contact, Json.text(args.get("remark")));
            }
            me.contactStamp = bump(me.contactStamp);
            return contact(me, contact);
        } else if ("getGroupList".equals(op)) {
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("timestamp", me.groupStamp);
            result.put("groups", new ArrayList<Object>(me.groups.values()));
            return result;
        } else if ("addGroup".equals(op)) {
            Map<String, Object> group = new LinkedHashMap<String, Object>();
            group.put("groupId", nextGroupId++);
            group.put("name", Json.text(args.get("name")));
            group.put("parentId", Json.number(args.get("parentId")).longValue());
            me.groups.put((Long) group.get("groupId"), group);
            me.groupStamp = bump(me.groupStamp);
            return group;
        } else if ("changeGroup".equals(op)) {
            for (Object o : Json.asList(args.get("groups"))) {
                Map<String, Object> change = Json.asMap(o);
                Map<String, Object> group = me.groups.get(Json.number(change.get("groupId")).longValue());
                if (group == null) {
                    throw new ImError(8, "no such group");
                }
                group.put("name", Json.text(change.get("name")));
                group.put("parentId", Json.number(change.get("parentId")).longValue());
            }
            me.groupStamp = bump(me.groupStamp);
            return null;
        } else if ("deleteGroup".equals(op)) {
            for (Object o : Json.asList(args.get("groupIds"))) {
                Long groupId = Json.number(o).longValue();
                me.groups.remove(groupId);
                me.contactGroups.values().removeAll(java.util.Collections.singleton(groupId));
            }
            me.groupStamp = bump(me.groupStamp);
            me.contactStamp = bump(me.contactStamp);
            return null;
        } else if ("getBlackList".equals(op)) {
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("timestamp", me.blackStamp);
            result.put("blackIds", new ArrayList<String>(me.black));
            return result;
        } else if ("addBlack".equals(op) || "delBlack".equals(op)) {
            String contact = arg(args, "contactId");
            if ("addBlack".equals(op)) {
                me.black.add(contact);
            } else {
                me.black.remove(contact);
            }
            me.blackStamp = bump(me.blackStamp);
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("userId", contact);
            return result;
        } else if ("getProfiles".equals(op)) {
            List<String> ids = new ArrayList<String>();
            for (Object o : Json.asList(args.get("userIds"))) {
                ids.add(Json.text(o).toLowerCase());
            }
            return profiles(ids);
        } else if ("reqCascSiteApp".equals(op)) {
            return profileSite(me, Json.asMap(Json.parse(Json.text(args.get("data")))));
        } else if ("createTribe".equals(op)) {
            Tribe tribe = new Tribe(nextTribeId++);
            tribe.name = Json.text(args.get("name"));
            tribe.bulletin = Json.text(args.get("bulletin"));
            tribe.type = Json.number(args.get("tribeType")).intValue();
            tribe.checkMode = Json.number(args.get("checkMode")).intValue();
            tribe.master = me.account;
            tribe.members.add(me.account);
            for (Object member : Json.asList(args.get("members"))) {
                tribe.members.add(Json.text(member).toLowerCase());
            }
            tribes.put(tribe.id, tribe);
            return tribeInfo(me, tribe);
        } else if ("getTribeList".equals(op)) {
            List<Object> list = new ArrayList<Object>();
            for (Tribe tribe : tribes.values()) {
                if (tribe.members.contains(me.account)) {
                    list.add(tribeInfo(me, tribe));
                }
            }
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("tribes", list);
            return result;
        } else if ("getTribeInfo".equals(op)) {
            return tribeInfo(me, tribe(args));
        } else if ("getMySelfInfoInTribe".equals(op)) {
            return tribeInfo(me, memberTribe(me, args));
        } else if ("getTribeMemberList".equals(op) || "getTribeMemberNickFromServer".equals(op)) {
            Tribe tribe = tribe(args);
            Set<String> asked = new LinkedHashSet<String>();
            for (Object user : Json.asList(args.get("users"))) {
                asked.add(Json.text(user).toLowerCase());
            }
            List<Object> members = new ArrayList<Object>();
            for (String member : tribe.members) {
                if (!args.containsKey("users") || asked.contains(member)) {
                    Map<String, Object> entry = new LinkedHashMap<String, Object>();
                    entry.put("uid", member);
                    entry.put("nick", tribe.nicks.containsKey(member) ? tribe.nicks.get(member) : user(member).nick);
                    entry.put("role", role(tribe, member));
                    members.add(entry);
                }
            }
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("members", members);
            return result;
        } else if ("inviteTribeUsers".equals(op)) {
            Tribe tribe = memberTribe(me, args);
            for (Object member : Json.asList(args.get("users"))) {
                tribe.members.add(Json.text(member).toLowerCase());
            }
            return tribeInfo(me, tribe);
        } else if ("joinTribe".equals(op) || "agreeTribeInvite".equals(op)) {
            Tribe tribe = tribe(args);
            tribe.members.add(me.account);
            return tribeInfo(me, tribe);
        } else if ("examAskJoinTribe".equals(op)) {
            Tribe tribe = managedTribe(me, args);
            // 1 lets the asker in, anything else refuses
            if (Json.number(args.get("result")).intValue() == 1) {
                tribe.members.add(arg(args, "memberId"));
            }
            return tribeInfo(me, tribe);
        } else if ("quitTribe".equals(op)) {
            Tribe tribe = memberTribe(me, args);
            tribe.members.remove(me.account);
            tribe.managers.remove(me.account);
            return tribeInfo(me, tribe);
        } else if ("expelTribeMember".equals(op)) {
            Tribe tribe = memberTribe(me, args);
            if (!me.account.equals(tribe.master)) {
                throw new ImError(2, "only the tribe's master may expel");
            }
            String member = arg(args, "memberId");
            tribe.members.remove(member);
            tribe.managers.remove(member);
            return tribeInfo(me, tribe);
        } else if ("setMemberLevel".equals(op)) {
            Tribe tribe = memberTribe(me, args);
            if (!me.account.equals(tribe.master)) {
                throw new ImError(2, "only the tribe's master may name managers");
            }
            String member = arg(args, "memberId");
            if (!tribe.members.contains(member)) {
                throw new ImError(5, "not a member of the tribe");
            }
            // level 2 makes a manager, the others a plain member
            if (Json.number(args.get("level")).intValue() == 2) {
                tribe.managers.put(member, "manager");
            } else {
                tribe.managers.remove(member);
            }
            return tribeInfo(me, tribe);
        } else if ("modifyTribeUserNick".equals(op)) {
            Tribe tribe = memberTribe(me, args);
            String member = arg(args, "memberId");
            if (!member.equals(me.account) && "normal".equals(role(tribe, me.account))) {
                throw new ImError(2, "only the master or a manager may name another member");
            }
            tribe.nicks.put(member, Json.text(args.get("nick")));
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("uid", member);
            result.put("nick", tribe.nicks.get(member));
            return result;
        } else if ("modifyTribeInfo".equals(op) || "modifyTribeHead".equals(op)) {
            Tribe tribe = memberTribe(me, args);
            if (args.get("name") != null && Json.text(args.get("name")).length() > 0) {
                tribe.name = Json.text(args.get("name"));
            }
            if (args.get("bulletin") != null && Json.text(args.get("bulletin")).length() > 0) {
                tribe.bulletin = Json.text(args.get("bulletin"));
            }
            if (args.get("checkMode") != null && Json.number(args.get("checkMode")).intValue() != -1) {
                tribe.checkMode = Json.number(args.get("checkMode")).intValue();
            }
            if (args.get("icon") != null) {
                tribe.icon = Json.text(args.get("icon"));
            }
            return tribeInfo(me, tribe);
        } else if ("enableAtAllForAllTribeMember".equals(op) || "disableAtAllForAllTribeMember".equals(op)) {
            Tribe tribe = managedTribe(me, args);
            tribe.enableAtAll = op.startsWith("enable");
            return tribeInfo(me, tribe);
        } else if ("closeTribe".equals(op)) {
            Tribe tribe = memberTribe(me, args);
            if (!me.account.equals(tribe.master)) {
                throw new ImError(2, "only the tribe's master may close it");
            }
            tribes.remove(tribe.id);
            return tribeInfo(me, tribe);
        } else if ("sendTribeAtAck".equals(op)) {
            memberTribe(me, args);
            return null;
        } else if (op.startsWith("config") || "asyncGetSetting".equals(op)) {
            return settings(me, op, args);
        } else if ("changeOnlineStatus".equals(op) || "getLogonSessionInfo".equals(op)
                || "sendP2PInputStatus".equals(op) || "getEServicceStatus".equals(op)) {
            // Presence is taken and kept nowhere: nothing else reads it.
            return null;
        }
        return NOT_SERVED;
    }

    private static String arg(Map<String, Object> args, String key) {
        return Json.text(args.get(key)).toLowerCase();
    }

    /** A change stamp after the given one: the time in seconds, or one more when that is not later. */
    private static int bump(int stamp) {
        return Math.max(stamp + 1, (int) (System.currentTimeMillis() / 1000));
    }

    /** A contact of the user: {userId, nick (the user's name for it, or its own), groupId, timestamp}. */
    private Map<String, Object> contact(User me, String contact) {
        Map<String, Object> entry = new LinkedHashMap<String, Object>();
        entry.put("userId", contact);
        entry.put("nick", me.remarks.containsKey(contact) ? me.remarks.get(contact) : user(contact).nick);
        entry.put("groupId", me.contactGroups.containsKey(contact) ? me.contactGroups.get(contact) : 0L);
        entry.put("timestamp", me.contactStamp);
        return entry;
    }

    /** The profile site: {"method":"getprofile"|"setprofile", "request":{...}}, answered with {"code":200, ...}. */
    private Map<String, Object> profileSite(User me, Map<String, Object> data) {
        String method = Json.text(data.get("method"));
        Map<String, Object> request = Json.asMap(data.get("request"));
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        if ("getprofile".equals(method)) {
            List<Object> list = new ArrayList<Object>();
            for (Object id : Json.asList(request.get("userids"))) {
                User user = user(Json.text(id));
                Map<String, Object> profile = new LinkedHashMap<String, Object>(user.profile);
                profile.put("userid", user.account);
                profile.put("nickname", user.nick);
                list.add(profile);
            }
            result.put("code", 200);
            result.put("users", list);
        } else if ("setprofile".equals(method)) {
            if (!me.account.equals(Json.text(request.get("userid")).toLowerCase())) {
                throw new ImError(2, "a profile is set by its own user");
            }
            for (Map.Entry<String, Object> field : Json.asMap(request.get("profile")).entrySet()) {
                if ("nick".equals(field.getKey()) || "nickname".equals(field.getKey())) {
                    me.nick = Json.text(field.getValue());
                } else {
                    me.profile.put(field.getKey(), field.getValue());
                }
            }
            result.put("code", 200);
        } else {
            throw new ImError(404, "no such profile method: " + method);
        }
        return result;
    }

    /**
     * Settings: the config requests keep a value ({"code":0} answers them), asyncGetSetting reads a
     * section back ("all", "common", "extra", "tribe", "peer", "plugin").
     */
    private Map<String, Object> settings(User me, String op, Map<String, Object> args) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("code", 0);
        result.put("message", "");
        Object value = args.get("value");
        if ("configKeepAppOnLine".equals(op)) {
            me.common.put("keepOnline", value);
        } else if ("configReceiveMsgAtNight".equals(op)) {
            me.common.put("nonPushAtNight", value);
        } else if ("configReceiveMsgWhenPcOnLine".equals(op)) {
            me.common.put("receiveWwPcOL", value);
        } else if ("configReceivePushWhenPcOnLine".equals(op)) {
            me.common.put("pushWwPcOL", value);
        } else if ("configReceiveMsgNoDisturb".equals(op)) {
            Map<String, Object> quiet = new LinkedHashMap<String, Object>();
            quiet.put("type", value);
            quiet.put("start", args.get("startTime"));
            quiet.put("end", args.get("endTime"));
            me.common.put("msgRemindNoDisturb", Json.write(quiet));
        } else if ("configCustomSettings".equals(op)) {
            me.extra.putAll(Json.asMap(args.get("extra")));
        } else if ("configTribeMsgReceiveSettings".equals(op)) {
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("tid", Json.number(args.get("tribeId")).longValue());
            entry.put("flag", args.get("flag"));
            entry.put("atFlag", args.get("atFlag"));
            me.tribeSettings.put(entry.get("tid"), entry);
        } else if ("configPeerMsgReceiveSettings".equals(op)) {
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("nick", Json.text(args.get("id")));
            entry.put("flag", args.get("flag"));
            me.peerSettings.put(entry.get("nick"), entry);
        } else if ("configPluginPushSettings".equals(op)) {
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            Map<String, Object> items = new LinkedHashMap<String, Object>();
            items.put("push", args.get("flag"));
            entry.put("id", Json.number(args.get("id")).longValue());
            entry.put("items", items);
            me.pluginSettings.put(entry.get("id"), entry);
        } else if ("asyncGetSetting".equals(op)) {
            String key = Json.text(args.get("key"));
            boolean all = "all".equals(key);
            if (!all && !"common".equals(key) && !"extra".equals(key) && !"tribe".equals(key)
                    && !"peer".equals(key) && !"plugin".equals(key)) {
                throw new ImError(404, "no such setting: " + key);
            }
            if (all || "common".equals(key)) {
                result.put(all ? "set" : "common", new LinkedHashMap<String, Object>(me.common));
            }
            if (all || "extra".equals(key)) {
                result.put("extra", new LinkedHashMap<String, Object>(me.extra));
            }
            if (all || "tribe".equals(key)) {
                result.put("tribe", new ArrayList<Object>(me.tribeSettings.values()));
            }
            if (all || "peer".equals(key)) {
                result.put("peer", new ArrayList<Object>(me.peerSettings.values()));
            }
            if (all || "plugin".equals(key)) {
                result.put("plugin", new ArrayList<Object>(me.pluginSettings.values()));
            }
        } else {
            throw new ImError(404, "no such setting request: " + op);
        }
        return result;
    }

    /** Sets the read time of the conversations the messages belong to (found in the history by message id). */
    private void markRead(User me, List<Object> messages) {
        for (Object o : messages) {
            Map<String, Object> read = Json.asMap(o);
            long msgId = Json.number(read.get("msgId")).longValue();
            for (Map.Entry<String, List<Map<String, Object>>> entry : history.entrySet()) {
                if (!isMine(me, entry.getKey())) {
                    continue;
                }
                for (Map<String, Object> message : entry.getValue()) {
                    if (Json.number(message.get("msgId")).longValue() == msgId) {
                        long time = Json.number(message.get("time")).longValue();
                        Long old = me.readTimes.get(entry.getKey());
                        me.readTimes.put(entry.getKey(), old == null ? time : Math.max(old, time));
                    }
                }
            }
        }
    }

    /** Each of the user's conversations: {contact, isTribe, timeStamp (read up to), msgCount (unread), lastMsgTime}. */
    private List<Object> readTimes(User me) {
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<String, List<Map<String, Object>>> entry : history.entrySet()) {
            String key = entry.getKey();
            if (!isMine(me, key)) {
                continue;
            }
            long readTime = me.readTimes.containsKey(key) ? me.readTimes.get(key) : 0;
            int unread = 0;
            long last = 0;
            for (Map<String, Object> message : entry.getValue()) {
                long time = Json.number(message.get("time")).longValue();
                if (time > readTime && !me.account.equals(message.get("authorId"))) {
                    unread++;
                    last = Math.max(last, time);
                }
            }
            boolean tribe = key.startsWith("tribe:");
            String[] pair = tribe ? null : key.substring(4).split("\\|");
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("contact", tribe ? "tribe" + key.substring(6) : me.account.equals(pair[0]) ? pair[1] : pair[0]);
            item.put("isTribe", tribe);
            item.put("timeStamp", readTime);
            item.put("msgCount", unread);
            item.put("lastMsgTime", last);
            list.add(item);
        }
        return list;
    }

    private boolean isMine(User me, String key) {
        if (key.startsWith("tribe:")) {
            Tribe tribe = tribes.get(Long.parseLong(key.substring(6)));
            return tribe != null && tribe.members.contains(me.account);
        }
        String[] pair = key.substring(4).split("\\|");
        return me.account.equals(pair[0]) || me.account.equals(pair[1]);
    }

    private Tribe tribe(Map<String, Object> args) {
        Tribe tribe = tribes.get(Json.number(args.get("tribeId")).longValue());
        if (tribe == null) {
            throw new ImError(4, "no such tribe");
        }
        return tribe;
    }

    private Tribe memberTribe(User me, Map<String, Object> args) {
        Tribe tribe = tribe(args);
        if (!tribe.members.contains(me.account)) {
            throw new ImError(5, "not a member of the tribe");
        }
        return tribe;
    }

    /** A tribe of which the user is the master or a manager. */
    private Tribe managedTribe(User me, Map<String, Object> args) {
        Tribe tribe = memberTribe(me, args);
        if ("normal".equals(role(tribe, me.account))) {
            throw new ImError(2, "only the tribe's master or a manager may do this");
        }
        return tribe;
    }

    /** "host" for the master, "manager", or "normal". */
    private static String role(Tribe tribe, String member) {
        return member.equals(tribe.master) ? "host" : tribe.managers.containsKey(member) ? "manager" : "normal";
    }

    /** The tribe as the user sees it (its role, its nick and receive settings in the tribe). */
    private Map<String, Object> tribeInfo(User me, Tribe tribe) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("tid", tribe.id);
        info.put("name", tribe.name);
        info.put("icon", tribe.icon);
        info.put("bulletin", tribe.bulletin);
        info.put("tribeType", tribe.type);
        info.put("checkMode", tribe.checkMode);
        info.put("masterId", tribe.master);
        info.put("memberCount", tribe.members.size());
        info.put("enableAtAll", tribe.enableAtAll);
        if (tribe.members.contains(me.account)) {
            Map<String, Object> settings = me.tribeSettings.get(tribe.id);
            info.put("role", role(tribe, me.account));
            info.put("myTribeNick", tribe.nicks.get(me.account));
            info.put("recvFlag", settings == null ? 2 : settings.get("flag"));
            info.put("atFlag", settings == null ? 1 : settings.get("atFlag"));
        }
        return info;
    }

    private Map<String, Object> profile(String account) {
        Map<String, Object> profile = new LinkedHashMap<String, Object>();
        User user = users.get(account);
        profile.put("userId", account);
        profile.put("nick", user == null ? account : user.nick);
        profile.put("online", user != null && user.connection != null);
        return profile;
    }

    private List<Object> profiles(Iterable<String> accounts) {
        List<Object> list = new ArrayList<Object>();
        for (String account : accounts) {
            list.add(profile(account));
        }
        return list;
    }

    private Map<String, Object> stamp(User me, Map<String, Object> message) {
        Map<String, Object> stored = new LinkedHashMap<String, Object>(message);
        long msgId = Json.number(message.get("msgId")).longValue();
        stored.put("msgId", msgId != 0 ? msgId : nextMsgId++);
        stored.put("time", System.currentTimeMillis() / 1000);
        stored.put("authorId", me.account);
        stored.put("authorName", me.nick);
        return stored;
    }

    private Object sendP2P(User me, String target, Map<String, Object> message) {
        if (target.length() == 0) {
            throw new ImError(6, "no target");
        }
        User peer = user(target);
        if (peer.black.contains(me.account)) {
            throw new ImError(7, "refused by the receiver");
        }
        Map<String, Object> stored = stamp(me, message);
        historyOf(p2pKey(me.account, target)).add(stored);
        deliver(peer, me.account, "p2p", stored, null);
        return ack(stored);
    }

    private Object sendTribe(User me, Tribe tribe, Map<String, Object> message) {
        if (!tribe.members.contains(me.account)) {
            throw new ImError(5, "not a member of the tribe");
        }
        Map<String, Object> stored = stamp(me, message);
        historyOf("tribe:" + tribe.id).add(stored);
        for (String member : tribe.members) {
            if (!member.equals(me.account)) {
                deliver(user(member), "tribe:" + tribe.id, "tribe", stored, tribe.id);
            }
        }
        return ack(stored);
    }

    private static Map<String, Object> ack(Map<String, Object> stored) {
        Map<String, Object> ack = new LinkedHashMap<String, Object>();
        ack.put("msgId", stored.get("msgId"));
        ack.put("sendTime", stored.get("time"));
        return ack;
    }

    /** Pushes the message to an online receiver, keeps it for an offline one. */
    private void deliver(User receiver, String peerKey, String kind, Map<String, Object> message, Long tribeId) {
        if (receiver.connection != null) {
            Map<String, Object> push = new LinkedHashMap<String, Object>();
            push.put("push", kind);
            push.put("from", message.get("authorId"));
            if (tribeId != null) {
                push.put("tribeId", tribeId);
            }
            push.put("message", message);
            receiver.connection.send(push);
            return;
        }
        List<Map<String, Object>> kept = receiver.offline.get(peerKey);
        if (kept == null) {
            kept = new ArrayList<Map<String, Object>>();
            receiver.offline.put(peerKey, kept);
        }
        kept.add(message);
    }

    /** Sends the user a contact notice from the other user, or keeps it while the user is offline. */
    private void notice(User receiver, int op, User from, String reason) {
        Map<String, Object> notice = new LinkedHashMap<String, Object>();
        notice.put("push", "contact");
        notice.put("op", op);
        notice.put("from", from.account);
        notice.put("nick", from.nick);
        notice.put("reason", reason);
        if (receiver.connection != null) {
            receiver.connection.send(notice);
        } else {
            receiver.notices.add(notice);
        }
    }

    /** Sends the contact notices and messages kept for the user (P2P as one batch, tribe ones by tribe), then the end mark. */
    private void replayOffline(User me) {
        for (Map<String, Object> notice : me.notices) {
            me.connection.send(notice);
        }
        me.notices.clear();
        Map<String, Object> p2p = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, List<Map<String, Object>>> entry : me.offline.entrySet()) {
            if (entry.getKey().startsWith("tribe:")) {
                for (Map<String, Object> message : entry.getValue()) {
                    Map<String, Object> push = new LinkedHashMap<String, Object>();
                    push.put("push", "tribe");
                    push.put("tribeId", Long.parseLong(entry.getKey().substring(6)));
                    push.put("message", message);
                    me.connection.send(push);
                }
            } else {
                p2p.put(entry.getKey(), entry.getValue());
            }
        }
        me.offline.clear();
        Map<String, Object> batch = new LinkedHashMap<String, Object>();
        batch.put("push", "offline");
        batch.put("messages", p2p);
        me.connection.send(batch);
        Map<String, Object> done = new LinkedHashMap<String, Object>();
        done.put("push", "offlineDone");
        me.connection.send(done);
    }

    // ------------------------------------------------------------------ JSON

    /** A small JSON reader and writer (objects become LinkedHashMaps, numbers Long or Double). */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.space();
            if (json.i != text.length()) {
                throw new IllegalArgumentException("trailing text at " + json.i);
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> asMap(Object o) {
            return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
        }

        @SuppressWarnings("unchecked")
        static List<Object> asList(Object o) {
            return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
        }

        static String text(Object o) {
            return o == null ? "" : String.valueOf(o);
        }

        static Number number(Object o) {
            if (o instanceof Number) {
                return (Number) o;
            }
            try {
                return Long.parseLong(text(o));
            } catch (NumberFormatException e) {
                return 0L;
            }
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            space();
            if (i >= s.length()) {
                throw new IllegalArgumentException("unexpected end");
            }
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                i++;
                space();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                while (true) {
                    space();
                    String key = string();
                    space();
                    expect(':');
                    map.put(key, value());
                    space();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect('}');
                        return map;
                    }
                }
            } else if (c == '[') {
                List<Object> list = new ArrayList<Object>();
                i++;
                space();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                while (true) {
                    list.add(value());
                    space();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect(']');
                        return list;
                    }
                }
            } else if (c == '"') {
                return string();
            } else if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            } else if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            } else if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String number = s.substring(start, i);
            if (number.length() == 0) {
                throw new IllegalArgumentException("unexpected '" + c + "' at " + start);
            }
            if (number.indexOf('.') >= 0 || number.indexOf('e') >= 0 || number.indexOf('E') >= 0) {
                return Double.parseDouble(number);
            }
            return Long.parseLong(number);
        }

        private void expect(char c) {
            if (i >= s.length() || s.charAt(i) != c) {
                throw new IllegalArgumentException("expected '" + c + "' at " + i);
            }
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (s.charAt(i) != '"') {
                char c = s.charAt(i++);
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
            i++;
            return b.toString();
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        @SuppressWarnings("unchecked")
        private static void write(Object o, StringBuilder b) {
            if (o == null) {
                b.append("null");
            } else if (o instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                    if (!first) {
                        b.append(',');
                    }
                    first = false;
                    writeString(e.getKey(), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (o instanceof Iterable) {
                b.append('[');
                boolean first = true;
                for (Object item : (Iterable<Object>) o) {
                    if (!first) {
                        b.append(',');
                    }
                    first = false;
                    write(item, b);
                }
                b.append(']');
            } else if (o instanceof Number || o instanceof Boolean) {
                b.append(o);
            } else {
                writeString(String.valueOf(o), b);
            }
        }

        private static void writeString(String s, StringBuilder b) {
            b.append('"');
            for (int k = 0; k < s.length(); k++) {
                char c = s.charAt(k);
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c < 0x20) {
                    b.append(String.format("\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            b.append('"');
        }
    }
}
