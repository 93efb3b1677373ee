/*
 * STAND-IN: this is not the real open API gateway (gateway.alibaba.com / gateway.example ...), which
 * cannot be had. It is a small local server (the JDK's com.sun.net.httpserver, on 127.0.0.1) that
 * answers the gateway calls the app's jobs make, from in-memory state seeded from
 * gateway-data.json beside this file and the modules' gateway-data-<module>.json files there:
 *   - sign-in (system.oauth2 safeAuth / intlSafeAuth) checks the account's password and issues an
 *     access token; getAccessToken refreshes it (the refresh token stays valid until logout); logout ends
 *     both; registration (sendJoinInSMS, validateJoinInSMS, submit*JoinInForm) adds an account; the QR
 *     sign-in codes (scanedQrCode ...) answer a bare AutoSignInResult; applySsoToken gives the signed-in
 *     account a second token, which the IM stand-in accepts as the account's. Every other op needs a valid
 *     access_token (or the op is marked "public" in the data file).
 *   - lists return what is stored (filtered and paged by the request's parameters), writes
 *     change it; the counts an answer carries (home badges, the My page, bill states) are counted
 *     from the stores; card messages' cards (parseCardMessages) are built from the sender's stored
 *     contact and Trade Assurance data; editAccountInfo changes the signed-in account.
 *   - errors have the gateway's error shape {"error_code", "error_message", "exception"}
 *     (OceanErrorResponse): unknown op 404, unknown app key 400, bad or missing token 401,
 *     wrong password 400 with error_code 40002, unknown account 400 with 40013.
 *   - FS2 files: POST /mupload stores one, GET /kf/{name} serves it; the files of fs2/ beside the
 *     data file (placeholder pictures) are there from the start, named "{fs2}/NAME" in its texts.
 *   - web sign-on: GET /mini_app2web.htm?return_url=URL (passAuthApp2Web's page, "{signOn}" in the
 *     texts) redirects to URL.
 * Paths are those of the API configs: /openapi/param2/{version}/{namespace}/{op}/{appKey}.
 *
 * Start: java stubs/server/standin/gateway/GatewayStandIn.java [port] [data file]
 * (port 0 or none = a free port; it prints "gateway stand-in on http://127.0.0.1:PORT"), then run
 * the app with -Donetouch.gateway=http://127.0.0.1:PORT. Tests start it in-process:
 * GatewayStandIn.start(0, null).
 */
package standin.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class GatewayStandIn {

    /** Default seed data, relative to the project folder. */
    public static final String DEFAULT_DATA = "stubs/server/standin/gateway/gateway-data.json";

    private static final String PREFIX = "/openapi/param2/";

    private final HttpServer server;
    private final Map<String, Object> data;
    private final Map<String, Object> ops;
    private final Map<String, Object> stores;
    private final List<Object> accounts;
    private final List<Object> appKeys;
    /** The folder of the data files; files the ops name lie there. */
    private final File dataDir;
    /** access token -> account; refresh token -> account. */
    private final Map<String, Map<String, Object>> tokens = new ConcurrentHashMap<String, Map<String, Object>>();
    private final Map<String, Map<String, Object>> refreshTokens = new ConcurrentHashMap<String, Map<String, Object>>();
    /** Every call served, "METHOD op {params}", oldest first (for tests and logs). */
    private final List<String> calls = new ArrayList<String>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 90000;

    @SuppressWarnings("unchecked")
    private GatewayStandIn(int port, File dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        this.data = (Map<String, Object>) Json.parse(readSeed(dataFile));
        this.ops = (Map<String, Object>) data.get("ops");
        this.stores = (Map<String, Object>) data.get("stores");
        this.accounts = (List<Object>) data.get("accounts");
        this.appKeys = (List<Object>) data.get("appKeys");
        this.dataDir = dataFile.getAbsoluteFile().getParentFile();
        File[] seeded = new File(dataDir, "fs2").listFiles(); // the files of fs2/ beside it are FS2 files from the start
        for (File file : seeded == null ? new File[0] : seeded) {
            fs2Files.put(file.getName(), readAll(new FileInputStream(file)));
        }
        // each module's ops, stores and accounts may stand in a file of its own beside it: gateway-data-<module>.json
        File[] parts = dataFile.getAbsoluteFile().getParentFile().listFiles();
        java.util.Arrays.sort(parts);
        for (File part : parts) {
            if (part.getName().startsWith("gateway-data-") && part.getName().endsWith(".json")) {
                Map<String, Object> more = (Map<String, Object>) Json.parse(readSeed(part));
                if (more.get("ops") instanceof Map) {
                    ops.putAll((Map<String, Object>) more.get("ops"));
                }
                if (more.get("stores") instanceof Map) {
                    stores.putAll((Map<String, Object>) more.get("stores"));
                }
                if (more.get("accounts") instanceof List) {
                    accounts.addAll((List<Object>) more.get("accounts"));
                }
            }
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Starts a stand-in on 127.0.0.1 (port 0 = a free one) seeded from the data file (null = the
     * default one, looked up from the working folder upwards).
     */
    public static GatewayStandIn start(int port, File dataFile) throws IOException {
        GatewayStandIn standIn = new GatewayStandIn(port, dataFile == null ? findDefaultData() : dataFile);
        standIn.server.start();
        return standIn;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File file = args.length > 1 ? new File(args[1]) : null;
        GatewayStandIn standIn = start(port, file);
        System.out.println("gateway stand-in on " + standIn.getAddress());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the value for -Donetouch.gateway. */
    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<String> getCalls() {
        return new ArrayList<String>(calls);
    }

    /** The stored items of a store (a copy), to check what writes did. */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> getStore(String name) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        Object store = stores.get(name);
        if (store instanceof List) {
            for (Object item : (List<Object>) store) {
                out.add(new LinkedHashMap<String, Object>((Map<String, Object>) item));
            }
        }
        return out;
    }

    /** The access token times out, as its accessTokenTimeout would: calls with it are refused; its refresh token still works. */
    public synchronized void expire(String accessToken) {
        tokens.remove(accessToken);
    }

    private static File findDefaultData() throws IOException {
        String given = System.getProperty("gateway.standin.data");
        if (given != null) {
            return new File(given);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File candidate = new File(dir, DEFAULT_DATA);
            if (candidate.isFile()) {
                return candidate;
            }
            dir = dir.getParentFile();
        }
        throw new IOException("gateway stand-in data not found: " + DEFAULT_DATA);
    }

    // ------------------------------------------------------------------ serving

    private void serve(HttpExchange exchange) throws IOException {
        String fs2Path = exchange.getRequestURI().getPath();
        if (fs2Path.equals(FS2_UPLOAD) || fs2Path.startsWith(FS2_FILES)) {
            fs2(exchange);
            return;
        }
        if (fs2Path.equals(SIGN_ON)) {
            signOn(exchange);
            return;
        }
        int status;
        String body;
        try {
            Reply reply = route(exchange);
            status = reply.status;
            body = reply.body;
        } catch (RuntimeException e) {
            status = 500;
            body = error(500, "Internal error of the stand-in: " + e, "ServerError").body;
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Reply route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] raw = readAll(exchange.getRequestBody());
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())
                && (contentType == null || !contentType.startsWith("multipart/"))) {
            parseForm(new String(raw, "UTF-8"), params);
        }
        if (!path.startsWith(PREFIX)) {
            return error(404, "Not a gateway path: " + path, "ApiNotFound");
        }
        String[] parts = path.substring(PREFIX.length()).split("/");
        if (parts.length != 4) {
            return error(404, "Not a gateway path: " + path, "ApiNotFound");
        }
        String namespace = parts[1];
        String opName = parts[2];
        String appKey = parts[3];
        synchronized (this) {
            calls.add(exchange.getRequestMethod() + " " + opName + " " + params);
        }
        if (!containsText(appKeys, appKey)) {
            return error(400, "App key not known: " + appKey, "AppKeyNotExist");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> op = (Map<String, Object>) ops.get(opName);
        if (op == null) {
            return error(404, "API not found: " + namespace + "/" + opName, "ApiNotFound");
        }
        String type = text(op.get("type"));
        synchronized (this) {
            if ("auth".equals(type)) {
                return signIn(params);
            } else if ("refresh".equals(type)) {
                return refresh(params);
            }
            Map<String, Object> account = null;
            if (!Boolean.TRUE.equals(op.get("public"))) {
                account = tokens.get(String.valueOf(params.get("access_token")));
                if (account == null) {
                    return error(401, "Invalid access token", "InvalidAccessToken");
                }
            }
            if (account != null && op.get("accountParam") != null) { // the signed-in account's login, for ops keyed by it
                params.put(text(op.get("accountParam")), text(account.get("account")));
            }
            if (op.get("lookup") != null) { // other stores' items the parameters name, as parameters of their own
                lookup(op.get("lookup"), params);
            }
            if ("account".equals(type)) {
                return ocean(account.get("accountInfo"));
            } else if ("sso".equals(type)) {
                // a second token of the signed-in account, for the IM server, which checks it as it
                // checks access tokens (getAccountInfoByLoginIdNew)
                String sso = newToken();
                tokens.put(sso, account);
                Map<String, Object> loginToken = new LinkedHashMap<String, Object>();
                loginToken.put("token", sso);
                loginToken.put("expireTime", 24 * 60 * 60);
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                result.put("loginToken", loginToken);
                return ocean(result);
            } else if ("logout".equals(type)) {
                tokens.remove(params.get("access_token"));
                refreshTokens.values().removeAll(java.util.Collections.singleton(account));
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                result.put("isSuccess", Boolean.TRUE);
                return ocean(result);
            } else if ("entity".equals(type)) {
                return ocean(resolved(op.get("entity")));
            } else if ("time".equals(type)) {
                return ocean(System.currentTimeMillis());
            } else if ("list".equals(type)) {
                return list(op, params);
            } else if ("get".equals(type)) {
                Map<String, Object> item = find(op, params);
                if (item == null) {
                    return error(400, "Not found: " + params.get(text(op.get("idParam"))), "NotFound");
                }
                if (op.get("mark") instanceof Map) { // what it gives is marked (e.g. read) where "mark", a mark op, says
                    mark((Map<String, Object>) op.get("mark"), params);
                }
                return ocean(copied(op, item));
            } else if ("update".equals(type)) {
                if (op.get("mark") instanceof Map) { // what it changes is marked on another store too (e.g. a subject assigned)
                    mark((Map<String, Object>) op.get("mark"), params);
                }
                return update(op, params);
            } else if ("count".equals(type)) {
                return count(op);
            } else if ("add".equals(type)) {
                return add(op, params);
            } else if ("sms".equals(type) || "smsCheck".equals(type) || "join".equals(type)) {
                return join(type, op, params);
            } else if ("qrCode".equals(type)) {
                return qrCode(op, params, account);
            } else if ("nearest".equals(type)) {
                return nearest(op, params);
            } else if ("groups".equals(type)) {
                return groups(op);
            } else if ("find".equals(type)) {
                return first(op, params);
            } else if ("template".equals(type)) {
                return template(op, params);
            } else if ("record".equals(type)) {
                return record(op, params);
            } else if ("remove".equals(type)) {
                return remove(op, params);
            } else if ("compose".equals(type)) {
                return compose(op, params);
            } else if ("mark".equals(type)) {
                return mark(op, params);
            } else if ("signedFile".equals(type)) {
                return signedFile(op);
            } else if ("changes".equals(type)) {
                return changes(op, params, account);
            } else if ("cards".equals(type)) {
                return cards(op, params);
            } else if ("editAccount".equals(type)) {
                return editAccount(op, params, account);
            }
        }
        return error(404, "API not served: " + opName, "ApiNotFound");
    }

    /**
     * "lookup" ({name: {store, param, field}}): the first item of the store whose field is the
     * parameter param gives each of its fields as a parameter "name.field" (none when no item is).
     * A list of params takes the first the call has, or an earlier lookup gave, passing over one that is the
     * parameter "except" names (e.g. the signed-in account's, for the other member of a thread). A field
     * holding an object gives its fields too, as "name.field.sub".
     */
    @SuppressWarnings("unchecked")
    private void lookup(Object lookups, Map<String, String> params) {
        for (Map.Entry<String, Object> l : ((Map<String, Object>) lookups).entrySet()) {
            Map<String, Object> how = (Map<String, Object>) l.getValue();
            String wanted = null;
            for (Object p : listed(how.get("param"))) {
                String value = params.get(text(p));
                wanted = wanted == null && (value == null || !value.equals(params.get(text(how.get("except"))))) ? value : wanted;
            }
            Object store = stores.get(text(how.get("store")));
            for (Object o : store instanceof List ? (List<Object>) store : new ArrayList<Object>()) {
                Map<String, Object> item = (Map<String, Object>) o;
                if (text(item.get(text(how.get("field")))).equals(wanted)) {
                    for (Map.Entry<String, Object> e : item.entrySet()) {
                        params.put(l.getKey() + "." + e.getKey(), text(e.getValue()));
                        for (Map.Entry<String, Object> f : e.getValue() instanceof Map ? ((Map<String, Object>) e.getValue()).entrySet()
                                : new HashMap<String, Object>().entrySet()) {
                            params.put(l.getKey() + "." + e.getKey() + "." + f.getKey(), text(f.getValue()));
                        }
                    }
                    break;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Reply signIn(Map<String, String> params) {
        String login = params.get("account");
        for (Object o : accounts) {
            Map<String, Object> account = (Map<String, Object>) o;
            if (login != null && login.equalsIgnoreCase(text(account.get("account")))) {
                if (!text(account.get("password")).equals(params.get("password"))) {
                    return error(400, "The account or password is not correct", "IncorrectPassword", 40002);
                }
                return new Reply(200, Json.write(issueToken(account)));
            }
        }
        return error(400, "The account does not exist", "AccountNotExist", 40013);
    }

    private Reply refresh(Map<String, String> params) {
        Map<String, Object> account = refreshTokens.get(String.valueOf(params.get("refreshToken")));
        if (account == null) {
            return error(401, "Invalid refresh token", "InvalidRefreshToken");
        }
        return new Reply(200, Json.write(issueToken(account)));
    }

    private Map<String, Object> issueToken(Map<String, Object> account) {
        String access = newToken();
        String refresh = newToken();
        tokens.put(access, account);
        refreshTokens.put(refresh, account);
        Map<String, Object> token = new LinkedHashMap<String, Object>();
        token.put("aliId", account.get("aliId"));
        token.put("accessToken", access);
        token.put("accessTokenTimeout", 10L * 60 * 60); // seconds, as BizAuth reads it
        token.put("refreshToken", refresh);
        token.put("refreshTokenTimeout", String.valueOf(30L * 24 * 60 * 60 * 1000));
        token.put("resourceOwnerId", account.get("account"));
        return token;
    }

    private String newToken() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    /**
     * Registration: "sms" sends a 6-digit code to mobileNO (kept in the op's store, and printed, as
     * the SMS); "smsCheck" checks it; "join" (with a store: the SMS code too) adds an account of the
     * form, refused for an email already signed up. A refusal names the field with the op's
     * message for it in "errors".
     */
    @SuppressWarnings("unchecked")
    private Reply join(String type, Map<String, Object> op, Map<String, String> params) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        String mobile = params.get("mobileNO");
        if ("sms".equals(type)) {
            Map<String, Object> sms = new LinkedHashMap<String, Object>();
            sms.put("mobileNO", mobile);
            sms.put("code", String.format("%06d", random.nextInt(1000000)));
            store(op).add(0, sms);
            System.out.println("gateway stand-in: SMS to " + mobile + ": " + sms.get("code"));
            result.put("isSentSuccess", Boolean.TRUE);
            return ocean(result);
        }
        String refused = null;
        if (op.get("store") != null) {
            refused = "smsValidationCode";
            for (Object o : store(op)) {
                Map<String, Object> sms = (Map<String, Object>) o;
                if (text(sms.get("mobileNO")).equals(mobile)) {
                    refused = text(sms.get("code")).equals(params.get("smsValidationCode")) ? null : refused;
                    break;
                }
            }
        }
        String email = params.get("emailAddress");
        if (refused == null && "join".equals(type)) {
            for (Object o : accounts) {
                if (text(((Map<String, Object>) o).get("account")).equalsIgnoreCase(email)) {
                    refused = "emailAddress";
                }
            }
        }
        result.put("isValid", refused == null);
        if (refused != null) {
            Map<String, Object> error = new LinkedHashMap<String, Object>();
            error.put("success", Boolean.FALSE);
            error.put("name", refused);
            error.put("msg", ((Map<String, Object>) op.get("errors")).get(refused));
            List<Object> errors = new ArrayList<Object>();
            errors.add(error);
            result.put("validateResult", errors);
        } else if ("join".equals(type)) {
            String id = String.valueOf(nextId++);
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("aliId", id);
            info.put("loginId", email);
            info.put("memberId", "m" + id);
            info.put("firstName", params.get("firstName"));
            info.put("lastName", params.get("lastName"));
            info.put("email", email);
            info.put("companyName", params.get("companyName"));
            info.put("country", mobile != null ? "CN" : params.get("countryAbbr"));
            info.put("mobileNO", mobile);
            info.put("personStatus", "enabled");
            Map<String, Object> account = new LinkedHashMap<String, Object>();
            account.put("account", email);
            account.put("password", params.get("password"));
            account.put("aliId", id);
            account.put("accountInfo", info);
            accounts.add(account);
            Map<String, Object> joined = new LinkedHashMap<String, Object>();
            joined.put("personId", id);
            joined.put("operationResult", "success");
            result.put("isJoinSuccess", Boolean.TRUE);
            result.put("joinResult", joined);
        }
        return ocean(result);
    }

    /**
     * A QR sign-in code ("key", an item of the op's store) moves from one of the states "from" to
     * "to", for the signed-in account. The answer is a bare AutoSignInResult: errorCode 600 for an
     * unknown or expired code, 698 for a code in another state.
     */
    @SuppressWarnings("unchecked")
    private Reply qrCode(Map<String, Object> op, Map<String, String> params, Map<String, Object> account) {
        Map<String, Object> code = find(op, params);
        String state = code == null ? "expired" : text(code.get("state"));
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        if ("expired".equals(state)) {
            result.put("errorCode", 600);
            result.put("errorMessage", "The QR code has expired");
        } else if (!((List<Object>) op.get("from")).contains(state)) {
            result.put("errorCode", 698);
            result.put("errorMessage", "The QR code is " + state);
        } else {
            code.put("state", op.get("to"));
            code.put("account", account.get("account"));
        }
        result.put("success", !result.containsKey("errorCode"));
        return new Reply(200, Json.write(result));
    }

    @SuppressWarnings("unchecked")
    private List<Object> store(Map<String, Object> op) {
        Object store = stores.get(text(op.get("store")));
        if (!(store instanceof List)) {
            store = new ArrayList<Object>();
            stores.put(text(op.get("store")), store);
        }
        return (List<Object>) store;
    }

    /**
     * Items whose fields match the parameters named in "filter" ({param: field}) and contain those named in "contains" (any case),
     * paged (with the fields of "flag" set), with the fields of "envelope" beside them (filled from the parameters as compose's templates, then
     * their "$count"s counted, e.g. the signed-in account's unread items).
     */
    @SuppressWarnings("unchecked")
    private Reply list(Map<String, Object> op, Map<String, String> params) {
        Map<String, Object> filter = op.get("filter") instanceof Map
                ? (Map<String, Object>) op.get("filter") : new HashMap<String, Object>();
        List<Object> matched = new ArrayList<Object>();
        for (Object o : store(op)) {
            Map<String, Object> item = (Map<String, Object>) o;
            boolean ok = true;
            for (Map.Entry<String, Object> f : filter.entrySet()) {
                String wanted = params.get(f.getKey());
                // "filterAll": the parameter value that asks for every item (e.g. QUERY_ALL)
                if (wanted != null && wanted.equals(op.get("filterAll"))) {
                    continue;
                }
                String value = null;
                for (Object field : listed(f.getValue())) { // several fields: the item matches by any (e.g. its owner's or assignee's account)
                    String held = text(item.get(text(field)));
                    value = value == null || held.equals(wanted) ? held : value;
                }
                // "filterAs": a parameter value that stands for several stored ones ({value: [values]})
                Object as = op.get("filterAs") instanceof Map ? ((Map<String, Object>) op.get("filterAs")).get(wanted) : null;
                if (as instanceof List && !((List<Object>) as).contains(value)) {
                    ok = false;
                    break;
                }
                // "filterLists": a parameter may name several values, split at commas
                if (as == null && wanted != null && wanted.length() > 0 && !(Boolean.TRUE.equals(op.get("filterLists"))
                        ? java.util.Arrays.asList(wanted.split(",")).contains(value) : wanted.equals(value))) {
                    ok = false;
                    break;
                }
            }
            if (op.get("contains") instanceof Map) {
                for (Map.Entry<String, Object> c : ((Map<String, Object>) op.get("contains")).entrySet()) {
                    String part = params.get(c.getKey());
                    if (part != null && !text(item.get(text(c.getValue()))).toLowerCase().contains(part.toLowerCase())) {
                        ok = false;
                    }
                }
            }
            if (ok) {
                matched.add(item);
            }
        }
        int start = toInt(params.get("startRow"), 0);
        if (Boolean.TRUE.equals(op.get("pageNumbers"))) {
            start = Math.max(0, start - 1) * toInt(params.get("pageSize"), 20);
        }
        int size = toInt(params.get("pageSize"), matched.size());
        List<Object> page = new ArrayList<Object>();
        for (int i = start; i < matched.size() && i < start + size; i++) {
            page.add(matched.get(i));
        }
        // "flag" ({field: a list of "where"s, filled from the parameters as compose's templates}): the field is true on the
        // items that match the first of them some stored item matches, false on the others (e.g. a thread's owner: its
        // assignee, else the main account)
        for (Map.Entry<String, Object> f : (op.get("flag") instanceof Map ? (Map<String, Object>) filled(op.get("flag"), params, null)
                : new HashMap<String, Object>()).entrySet()) {
            Object first = null;
            for (Object where : (List<Object>) f.getValue()) {
                first = first == null && matching(op, where) > 0 ? where : first;
            }
            for (int i = 0; i < page.size(); i++) {
                Map<String, Object> item = new LinkedHashMap<String, Object>((Map<String, Object>) page.get(i));
                item.put(f.getKey(), first != null && matches(item, first));
                page.set(i, item);
            }
        }
        Map<String, Object> envelope = new LinkedHashMap<String, Object>();
        if (op.get("envelope") instanceof Map) {
            envelope.putAll((Map<String, Object>) resolved(filled(op.get("envelope"), params, null)));
        }
        if (op.get("listField") == null) {
            return ocean(page); // the page itself, where the pojo reads a bare list
        }
        envelope.put(text(op.get("listField")), page);
        if (op.get("totalField") != null) {
            envelope.put(text(op.get("totalField")), matched.size());
        }
        return ocean(envelope);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> find(Map<String, Object> op, Map<String, String> params) {
        String id = params.get(text(op.get("idParam")));
        for (Object o : store(op)) {
            Map<String, Object> item = (Map<String, Object>) o;
            if (id != null && id.equals(text(item.get(text(op.get("idField")))))) {
                return item;
            }
        }
        return null;
    }

    /** Sets "set" ({field: value, "$param" or "$now"}) on the items named by idParam (a list split at commas; "all" for every item of "allFilter"). */
    @SuppressWarnings("unchecked")
    private Reply update(Map<String, Object> op, Map<String, String> params) {
        String ids = params.get(text(op.get("idParam")));
        if (ids == null || ids.length() == 0) {
            return error(400, "Missing parameter " + op.get("idParam"), "MissingParameter");
        }
        List<String> wanted = new ArrayList<String>();
        for (String id : ids.split(",")) {
            wanted.add(id.trim());
        }
        Map<String, Object> set = (Map<String, Object>) op.get("set");
        int changed = 0;
        for (Object o : store(op)) {
            Map<String, Object> item = (Map<String, Object>) o;
            if (wanted.contains(text(item.get(text(op.get("idField")))))) {
                for (Map.Entry<String, Object> e : set.entrySet()) {
                    Object value = e.getValue();
                    if ("$now".equals(value)) { // the time of the call, in milliseconds, as add's defaults
                        value = System.currentTimeMillis();
                    } else if (value instanceof String && ((String) value).startsWith("$")) {
                        value = params.get(((String) value).substring(1));
                    }
                    item.put(e.getKey(), value);
                }
                // "merge": a parameter holding a JSON object whose fields are stored on the item
                if (op.get("merge") != null && params.get(text(op.get("merge"))) != null) {
                    Map<String, Object> merged = (Map<String, Object>) Json.parse(params.get(text(op.get("merge"))));
                    merged.keySet().removeAll(set.keySet());
                    item.putAll(merged);
                }
                changed++;
            }
        }
        if (changed == 0) {
            return error(400, "Not found: " + ids, "NotFound");
        }
        return ocean(op.containsKey("result") ? op.get("result") : Boolean.TRUE);
    }

    /**
     * {countField: number of items matching "where"}, plus the fields of "envelope". With "entries"
     * (a list) instead: {listField: each entry, its "where" replaced by countField, its count}.
     */
    @SuppressWarnings("unchecked")
    private Reply count(Map<String, Object> op) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        if (op.get("entries") instanceof List) {
            List<Object> counted = new ArrayList<Object>();
            for (Object o : (List<Object>) op.get("entries")) {
                Map<String, Object> entry = new LinkedHashMap<String, Object>((Map<String, Object>) o);
                entry.put(text(op.get("countField")), matching(op, (Map<String, Object>) entry.remove("where")));
                counted.add(entry);
            }
            result.put(text(op.get("listField")), counted);
            return ocean(result);
        }
        if (op.get("envelope") instanceof Map) {
            result.putAll((Map<String, Object>) op.get("envelope"));
        }
        result.put(text(op.get("countField")), matching(op, (Map<String, Object>) op.get("where")));
        return ocean(result);
    }

    /** The number of items of the op's store whose fields equal those of "where" (a list of such: of any of them). */
    @SuppressWarnings("unchecked")
    private int matching(Map<String, Object> op, Object where) {
        int n = 0;
        for (Object o : store(op)) {
            n += matches((Map<String, Object>) o, where) ? 1 : 0;
        }
        return n;
    }

    /** Whether the item's fields equal those of "where" (a list of such: of any of them). */
    @SuppressWarnings("unchecked")
    private static boolean matches(Map<String, Object> item, Object where) {
        boolean any = false;
        for (Object each : listed(where)) {
            boolean ok = true;
            for (Map.Entry<String, Object> w : ((Map<String, Object>) each).entrySet()) {
                ok &= text(w.getValue()).equals(text(item.get(w.getKey())));
            }
            any |= ok;
        }
        return any;
    }

    /**
     * An entity with its counts taken from the stores: an object {"$count": {"store", "where"}} (a
     * count op's fields) becomes the number of items matching, as text when it has a "format" ("%d to
     * do"); {"$groups": the name of a groups op} becomes the list of groups that op answers.
     */
    @SuppressWarnings("unchecked")
    private Object resolved(Object value) {
        if (value instanceof Map && ((Map<String, Object>) value).containsKey("$count")) {
            Map<String, Object> count = (Map<String, Object>) ((Map<String, Object>) value).get("$count");
            int n = matching(count, count.get("where"));
            Object format = ((Map<String, Object>) value).get("format");
            return format == null ? (Object) n : String.format(text(format), n);
        } else if (value instanceof Map && ((Map<String, Object>) value).containsKey("$groups")) {
            return new ArrayList<Object>(grouped((Map<String, Object>) ops.get(text(((Map<String, Object>) value).get("$groups")))).values());
        } else if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                out.put(e.getKey(), resolved(e.getValue()));
            }
            return out;
        } else if (value instanceof List) {
            List<Object> out = new ArrayList<Object>();
            for (Object o : (List<Object>) value) {
                out.add(resolved(o));
            }
            return out;
        }
        return value;
    }

    /** Stores a new item of the "fields" ({field: param or "{param}" pattern}; all parameters when none) with a new id in idField. */
    @SuppressWarnings("unchecked")
    private Reply add(Map<String, Object> op, Map<String, String> params) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        if (op.get("defaults") instanceof Map) {
            item.putAll((Map<String, Object>) op.get("defaults"));
        }
        for (Map.Entry<String, Object> e : item.entrySet()) {
            if ("$now".equals(e.getValue())) { // a default "$now": the time of the call, in milliseconds
                e.setValue(System.currentTimeMillis());
            }
        }
        Map<String, Object> fields = (Map<String, Object>) op.get("fields");
        if (fields == null) {
            item.putAll(params);
            item.remove("access_token");
        } else {
            for (Map.Entry<String, Object> f : fields.entrySet()) {
                String from = text(f.getValue());
                Object value = params.get(from);
                if (from.contains("{")) { // a pattern: each {param} in it takes the parameter
                    value = patterned(from, params);
                }
                item.put(f.getKey(), value);
            }
        }
        String id = String.valueOf(nextId++);
        item.put(text(op.get("idField")), id);
        store(op).add(0, item);
        return ocean(op.containsKey("result") ? op.get("result") : copied(op, item));
    }

    /**
     * The item with the fields of "copy" added ({field: name of the item's field it copies, a list of such
     * names (the first of those fields the item has set, neither empty nor 0), or a value}).
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> copied(Map<String, Object> op, Map<String, Object> item) {
        if (!(op.get("copy") instanceof Map)) {
            return item;
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>(item);
        for (Map.Entry<String, Object> c : ((Map<String, Object>) op.get("copy")).entrySet()) {
            Object value = c.getValue() instanceof String ? item.get(c.getValue()) : c.getValue();
            if (c.getValue() instanceof List) {
                value = null;
                for (Object name : (List<Object>) c.getValue()) {
                    Object set = item.get(text(name));
                    value = value == null && !"".equals(text(set)) && !"0".equals(text(set)) ? set : value;
                }
            }
            reply.put(c.getKey(), value);
        }
        return reply;
    }

    /** The item of the store whose latitude/longitude lies nearest to the latParam/lonParam parameters. */
    @SuppressWarnings("unchecked")
    private Reply nearest(Map<String, Object> op, Map<String, String> params) {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(params.get(text(op.get("latParam"))));
            lon = Double.parseDouble(params.get(text(op.get("lonParam"))));
        } catch (RuntimeException e) {
            return error(400, "Missing or bad parameter " + op.get("latParam") + "/" + op.get("lonParam"), "MissingParameter");
        }
        Map<String, Object> best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object o : store(op)) {
            Map<String, Object> item = (Map<String, Object>) o;
            double dLon = Math.abs(lon - ((Number) item.get("longitude")).doubleValue()) % 360;
            double dLat = lat - ((Number) item.get("latitude")).doubleValue();
            double distance = dLat * dLat + Math.pow(Math.min(dLon, 360 - dLon), 2);
            if (distance < bestDistance) {
                best = item;
                bestDistance = distance;
            }
        }
        return ocean(best);
    }

    /**
     * {listField: one item per value of "groupField"}: the group's newest item (by "timeField") with
     * the fields "names" gives that group and "unreadCount" (or "countField"), its items whose "readField" is false.
     */
    @SuppressWarnings("unchecked")
    private Reply groups(Map<String, Object> op) {
        Map<String, Map<String, Object>> groups = grouped(op);
        if (op.get("listField") == null) { // no listField: one group (of a groupField no item has), answered itself
            return ocean(groups.isEmpty() ? new LinkedHashMap<String, Object>() : groups.values().iterator().next());
        }
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put(text(op.get("listField")), new ArrayList<Object>(groups.values()));
        return ocean(result);
    }

    /** The groups of the groups op, by the value of their groupField. */
    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> grouped(Map<String, Object> op) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
        String time = text(op.get("timeField"));
        String count = op.get("countField") == null ? "unreadCount" : text(op.get("countField"));
        for (Object o : store(op)) {
            Map<String, Object> item = (Map<String, Object>) o;
            String key = text(item.get(text(op.get("groupField"))));
            Map<String, Object> group = groups.get(key);
            long unread = group == null ? 0 : (Long) group.get(count);
            if (group == null || Double.parseDouble(text(item.get(time))) > Double.parseDouble(text(group.get(time)))) {
                group = new LinkedHashMap<String, Object>(item);
                if (((Map<String, Object>) op.get("names")).get(key) instanceof Map) {
                    group.putAll((Map<String, Object>) ((Map<String, Object>) op.get("names")).get(key));
                }
                groups.put(key, group);
            }
            group.put(count, unread + (Boolean.FALSE.equals(item.get(text(op.get("readField")))) ? 1 : 0));
        }
        return groups;
    }

    /** The first stored item whose fields equal the parameters "filter" names ({param: field}; a missing one matches all). */
    @SuppressWarnings("unchecked")
    private Reply first(Map<String, Object> op, Map<String, String> params) {
        for (Object o : store(op)) {
            Map<String, Object> item = (Map<String, Object>) o;
            boolean ok = true;
            for (Map.Entry<String, Object> f : ((Map<String, Object>) op.get("filter")).entrySet()) {
                String wanted = params.get(f.getKey());
                ok &= wanted == null || wanted.length() == 0 || wanted.equals(text(item.get(text(f.getValue()))));
            }
            if (ok) {
                return ocean(item);
            }
        }
        return error(400, "Not found", "NotFound");
    }

    /** The op's "entity" (an object of texts) with each {param} in its texts replaced by the URL-encoded parameter. */
    @SuppressWarnings("unchecked")
    private Reply template(Map<String, Object> op, Map<String, String> params) throws IOException {
        Map<String, Object> result = new LinkedHashMap<String, Object>((Map<String, Object>) op.get("entity"));
        for (Map.Entry<String, Object> e : result.entrySet()) {
            String value = text(e.getValue());
            for (Map.Entry<String, String> p : params.entrySet()) {
                value = value.replace("{" + p.getKey() + "}", java.net.URLEncoder.encode(p.getValue(), "UTF-8"));
            }
            e.setValue(value);
        }
        return ocean(result);
    }

    /**
     * A store of one item (a setting): with "set" ({field: "$param" or value}) it changes the item and
     * answers "result"; without, it answers the item, under "field" when given. With "match" ({param:
     * field}) a parameter that differs from the item's field changes nothing and answers "mismatch" (an
     * envelope with the gateway's business responseCode and errorMsg). With idParam the store keeps one
     * item per idField (e.g. per account, with accountParam): an op with "defaults" makes the missing
     * item from them, one without answers "missing"; an item whose "refuseField" is true answers "refused".
     */
    @SuppressWarnings("unchecked")
    private Reply record(Map<String, Object> op, Map<String, String> params) {
        Map<String, Object> item = op.get("idParam") == null ? (Map<String, Object>) store(op).get(0) : find(op, params);
        if (item == null && !(op.get("defaults") instanceof Map)) {
            return op.get("missing") == null ? error(400, "Not found: " + params.get(text(op.get("idParam"))), "NotFound")
                    : new Reply(200, Json.write(op.get("missing")));
        } else if (item == null) {
            item = new LinkedHashMap<String, Object>((Map<String, Object>) op.get("defaults"));
            item.put(text(op.get("idField")), params.get(text(op.get("idParam"))));
            store(op).add(item);
        }
        if (op.get("refuseField") != null && Boolean.TRUE.equals(item.get(text(op.get("refuseField"))))) {
            return new Reply(200, Json.write(op.get("refused")));
        }
        if (op.get("match") instanceof Map) {
            for (Map.Entry<String, Object> m : ((Map<String, Object>) op.get("match")).entrySet()) {
                if (!text(item.get(text(m.getValue()))).equals(params.get(m.getKey()))) {
                    return new Reply(200, Json.write(op.get("mismatch")));
                }
            }
        }
        if (!(op.get("set") instanceof Map)) {
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put(text(op.get("field")), item);
            return ocean(op.get("field") == null ? item : result);
        }
        for (Map.Entry<String, Object> e : ((Map<String, Object>) op.get("set")).entrySet()) {
            Object value = e.getValue();
            item.put(e.getKey(), value instanceof String && ((String) value).startsWith("$")
                    ? params.get(((String) value).substring(1)) : value);
        }
        return ocean(op.get("result"));
    }

    /**
     * Removes the items whose idField is the idParam parameter, or one of the idField values of the JSON
     * list it holds ("jsonIds": true); with "nested", the entries of each item's nested list instead, and
     * an item whose list empties. Answers "result", or {countField: the number removed}.
     */
    @SuppressWarnings("unchecked")
    private Reply remove(Map<String, Object> op, Map<String, String> params) {
        String idField = text(op.get("idField"));
        List<String> ids = new ArrayList<String>();
        if (Boolean.TRUE.equals(op.get("jsonIds"))) {
            for (Object o : (List<Object>) Json.parse(params.get(text(op.get("idParam"))))) {
                ids.add(text(((Map<String, Object>) o).get(idField)));
            }
        } else {
            ids.add(params.get(text(op.get("idParam"))));
        }
        int removed = 0;
        Iterator<Object> items = store(op).iterator();
        while (items.hasNext()) {
            Map<String, Object> item = (Map<String, Object>) items.next();
            if (op.get("nested") == null && ids.contains(text(item.get(idField)))) {
                items.remove();
                removed++;
            } else if (op.get("nested") != null) {
                Iterator<Object> entries = ((List<Object>) item.get(text(op.get("nested")))).iterator();
                while (entries.hasNext()) {
                    if (ids.contains(text(((Map<String, Object>) entries.next()).get(idField)))) {
                        entries.remove();
                        removed++;
                    }
                }
                if (((List<Object>) item.get(text(op.get("nested")))).isEmpty()) {
                    items.remove();
                }
            }
        }
        if (removed == 0) {
            return error(400, "Not found: " + ids, "NotFound");
        }
        Map<String, Object> count = new LinkedHashMap<String, Object>();
        count.put(text(op.get("countField")), removed);
        return ocean(op.get("countField") == null ? op.get("result") : count);
    }

    /**
     * Builds a new item from "item", a template whose texts "$param" take the parameter, "$now" the time
     * in milliseconds and "$id" a new id; with idParam it is added to the "into" list of the stored item
     * whose idField is that parameter, else to the top of the store. "more" ({store: template}) builds
     * items for the tops of other stores the same way; "latest" ({store, nested, field}) makes the built
     * item that field of the entries of the store's items' nested lists whose idField is the idParam
     * parameter. Answers "result" with its "$id" set.
     */
    @SuppressWarnings("unchecked")
    private Reply compose(Map<String, Object> op, Map<String, String> params) {
        String id = String.valueOf(nextId++);
        Object built = filled(op.get("item"), params, id);
        if (op.get("idParam") == null) {
            store(op).add(0, built);
        } else {
            Map<String, Object> owner = find(op, params);
            if (owner == null) {
                return error(400, "Not found: " + params.get(text(op.get("idParam"))), "NotFound");
            }
            ((List<Object>) owner.get(text(op.get("into")))).add(built);
        }
        if (op.get("more") instanceof Map) {
            for (Map.Entry<String, Object> m : ((Map<String, Object>) op.get("more")).entrySet()) {
                ((List<Object>) stores.get(m.getKey())).add(0, filled(m.getValue(), params, id));
            }
        }
        if (op.get("latest") instanceof Map) {
            Map<String, Object> latest = (Map<String, Object>) op.get("latest");
            for (Object o : (List<Object>) stores.get(text(latest.get("store")))) {
                for (Object entry : (List<Object>) ((Map<String, Object>) o).get(text(latest.get("nested")))) {
                    if (text(((Map<String, Object>) entry).get(text(op.get("idField")))).equals(params.get(text(op.get("idParam"))))) {
                        ((Map<String, Object>) entry).put(text(latest.get("field")), built);
                    }
                }
            }
        }
        return ocean(filled(op.get("result"), params, id));
    }

    /**
     * Sets "set" on the item whose idField is the idParam parameter; without that parameter, on every
     * item whose groupField is the groupParam parameter (every item when that is empty too). With "nested",
     * on the item whose nested list has an entry of that id, and "nestedSet" on that entry. Both are filled
     * from the parameters as compose's templates. Answers "result".
     */
    @SuppressWarnings("unchecked")
    private Reply mark(Map<String, Object> op, Map<String, String> params) {
        String id = params.get(text(op.get("idParam")));
        String group = params.get(text(op.get("groupParam")));
        for (Object o : store(op)) {
            Map<String, Object> item = (Map<String, Object>) o;
            if (op.get("nested") != null) {
                for (Object entry : (List<Object>) item.get(text(op.get("nested")))) {
                    if (text(((Map<String, Object>) entry).get(text(op.get("idField")))).equals(id)) {
                        ((Map<String, Object>) entry).putAll((Map<String, Object>) filled(op.get("nestedSet"), params, null));
                        item.putAll((Map<String, Object>) filled(op.get("set"), params, null));
                    }
                }
            } else if (id != null && id.length() > 0 ? id.equals(text(item.get(text(op.get("idField")))))
                    : group == null || group.length() == 0 || group.equals(text(item.get(text(op.get("groupField")))))) {
                item.putAll((Map<String, Object>) filled(op.get("set"), params, null));
            }
        }
        return ocean(op.get("result"));
    }

    /** The template with its texts filled: "$now", "$id", "$name" the value of that name, "{name}" in a text its text. */
    @SuppressWarnings("unchecked")
    private static Object filled(Object template, Map<String, ?> params, String id) {
        if (template instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) template).entrySet()) {
                out.put(e.getKey(), filled(e.getValue(), params, id));
            }
            return out;
        } else if (template instanceof List) {
            List<Object> out = new ArrayList<Object>();
            for (Object o : (List<Object>) template) {
                out.add(filled(o, params, id));
            }
            return out;
        } else if ("$now".equals(template)) {
            return System.currentTimeMillis();
        } else if ("$id".equals(template)) {
            return id;
        } else if (template instanceof String && ((String) template).startsWith("$")) {
            return params.get(((String) template).substring(1));
        } else if (template instanceof String) {
            return patterned((String) template, params);
        }
        return template;
    }

    /** The text with each "{name}" in it taking the text of the value of that name. */
    private static String patterned(String text, Map<String, ?> values) {
        for (Map.Entry<String, ?> v : values.entrySet()) {
            text = text.replace("{" + v.getKey() + "}", text(v.getValue()));
        }
        return text;
    }

    /**
     * The signed-in account's changes of the type in typeParam newer than the version in
     * versionParam, as one push: {targetId, typeEnum, fromVersion (the given one), toVersion (the
     * newest), contentMap (the changes' contentMap merged, as JSON text)}.
     */
    @SuppressWarnings("unchecked")
    private Reply changes(Map<String, Object> op, Map<String, String> params, Map<String, Object> account) {
        String type = params.get(text(op.get("typeParam")));
        int from = toInt(params.get(text(op.get("versionParam"))), 0);
        int to = from;
        Map<String, Object> content = new LinkedHashMap<String, Object>();
        for (Object o : store(op)) {
            Map<String, Object> item = (Map<String, Object>) o;
            int version = toInt(text(item.get("version")), 0);
            if (version > from && text(item.get("typeEnum")).equals(type)
                    && text(item.get("targetId")).equals(text(account.get("aliId")))) {
                content.putAll((Map<String, Object>) item.get("contentMap"));
                to = Math.max(to, version);
            }
        }
        Map<String, Object> push = new LinkedHashMap<String, Object>();
        push.put("targetId", account.get("aliId"));
        push.put("typeEnum", type);
        push.put("fromVersion", from);
        push.put("toVersion", to);
        push.put("contentMap", Json.write(content));
        return ocean(push);
    }

    /**
     * The cards of card messages: the "param" parameter holds card texts split at commas, each a query
     * "type=T&from=A&to=B..." (after the '?' of the card URL, when it has one). A card is the template "cards"
     * gives its type, filled from the sender's items of the stores "members" names ({store: field of the
     * member's login}; "from" without the "idPrefix" of an IM id): a text "$field" takes the field's value, a
     * "{field}" in a text its text. No card for a type without a template or a sender no store knows.
     */
    @SuppressWarnings("unchecked")
    private Reply cards(Map<String, Object> op, Map<String, String> params) throws IOException {
        List<Object> cards = new ArrayList<Object>();
        String prefix = text(op.get("idPrefix"));
        for (String message : text(params.get(text(op.get("param")))).split(",")) {
            Map<String, String> card = new LinkedHashMap<String, String>();
            parseForm(message.substring(message.indexOf('?') + 1), card);
            String from = text(card.get("from"));
            from = from.startsWith(prefix) ? from.substring(prefix.length()) : from;
            Map<String, Object> values = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, Object> m : ((Map<String, Object>) op.get("members")).entrySet()) {
                for (Object o : (List<Object>) stores.get(m.getKey())) {
                    if (from.equalsIgnoreCase(text(((Map<String, Object>) o).get(text(m.getValue()))))) {
                        values.putAll((Map<String, Object>) o);
                    }
                }
            }
            Object template = ((Map<String, Object>) op.get("cards")).get(text(card.get("type")));
            if (template != null && !values.isEmpty()) {
                Map<String, Object> built = (Map<String, Object>) filled(template, values, null);
                built.put("fromMemberID", card.get("from"));
                built.put("toMemberID", card.get("to"));
                cards.add(built);
            }
        }
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put(text(op.get("listField")), cards);
        return ocean(result);
    }

    /**
     * Sets on the signed-in account's accountInfo the fields of "set" ({field: "$param"}) whose parameter the
     * call sends not empty; a field "files" names takes the FS2 address of the stored file the parameter names (its
     * fs_url). The account's entries in the "members" stores ({store: field holding its loginId}) then take
     * "memberSet" ({field: text}, "{field}" the accountInfo's), so they answer its name alike. Answers "result".
     */
    @SuppressWarnings("unchecked")
    private Reply editAccount(Map<String, Object> op, Map<String, String> params, Map<String, Object> account) {
        Map<String, Object> info = (Map<String, Object>) account.get("accountInfo");
        for (Map.Entry<String, Object> e : ((Map<String, Object>) op.get("set")).entrySet()) {
            String value = params.get(text(e.getValue()).substring(1));
            if (value != null && !value.isEmpty()) {
                info.put(e.getKey(), ((List<Object>) op.get("files")).contains(e.getKey()) ? getAddress() + FS2_FILES + value : value);
            }
        }
        Map<String, Object> memberSet = (Map<String, Object>) filled(op.get("memberSet"), info, null);
        for (Map.Entry<String, Object> m : ((Map<String, Object>) op.get("members")).entrySet()) {
            for (Object o : (List<Object>) stores.get(m.getKey())) {
                if (text(((Map<String, Object>) o).get(text(m.getValue()))).equals(text(info.get("loginId")))) {
                    ((Map<String, Object>) o).putAll(memberSet);
                }
            }
        }
        return ocean(op.get("result"));
    }

    private Reply ocean(Object entity) {
        Map<String, Object> response = new LinkedHashMap<String, Object>();
        response.put("responseCode", 200);
        response.put("entity", entity);
        response.put("errorMsg", null);
        response.put("version", 1.0);
        return new Reply(200, Json.write(response));
    }

    private Reply error(int status, String message, String exception) {
        return error(status, message, exception, status);
    }

    private Reply error(int status, String message, String exception, int code) {
        Map<String, Object> error = new LinkedHashMap<String, Object>();
        error.put("error_code", code);
        error.put("error_message", message);
        error.put("exception", exception);
        return new Reply(status, Json.write(error));
    }

    private static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    // ------------------------------------------------------------------ FS2 file server

    /** The path the FS2 upload posts to (https://upload.example/mupload), and where stored files are served. */
    private static final String FS2_UPLOAD = "/mupload";
    private static final String FS2_FILES = "/kf/";
    /** Seed texts name the FS2 file path as "{fs2}/NAME" (the stand-in's address is known only once it listens). */
    private static final String FS2_SEED = "{fs2}/";
    /** FS2 files: stored name (fs_url) -> bytes. */
    private final Map<String, byte[]> fs2Files = new ConcurrentHashMap<String, byte[]>();

    /** The web sign-on page passAuthApp2Web names ("{signOn}" in the seed texts), served beside the ops. */
    private static final String SIGN_ON = "/mini_app2web.htm";
    private static final String SIGN_ON_SEED = "{signOn}";

    /** GET /mini_app2web.htm?return_url=URL: the web is signed on, and sent on to its return URL (a redirect). */
    private void signOn(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        synchronized (this) {
            calls.add(exchange.getRequestMethod() + " mini_app2web " + params);
        }
        String returnUrl = params.get("return_url");
        if (returnUrl == null || returnUrl.length() == 0) {
            byte[] body = error(400, "Missing parameter return_url", "MissingParameter").body.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(400, body.length);
            exchange.getResponseBody().write(body);
        } else {
            exchange.getResponseHeaders().set("Location", returnUrl);
            exchange.sendResponseHeaders(302, -1);
        }
        exchange.close();
    }

    /** A file stored through FS2 (null if none), to check what uploads did. */
    public byte[] getFs2File(String fsUrl) {
        return fs2Files.get(fsUrl);
    }

    /**
     * FS2: a multipart POST to /mupload (parts "scene", "name", "file") stores the file and answers
     * the Fs2UploadResult fields {code, url, fs_url, size, hash, width, height}; GET /kf/{fs_url}
     * serves the stored file back.
     */
    private void fs2(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = readAll(exchange.getRequestBody());
        String type = "application/json;charset=UTF-8";
        Reply reply;
        byte[] body = null;
        if (path.startsWith(FS2_FILES)) {
            body = fs2Files.get(path.substring(FS2_FILES.length()));
            reply = body == null ? error(404, "No such file: " + path, "FileNotFound") : new Reply(200, null);
            String guessed = java.net.URLConnection.guessContentTypeFromName(path);
            type = body == null ? type : guessed == null ? "application/octet-stream" : guessed;
        } else {
            Map<String, byte[]> parts = multipart(raw, exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] file = parts.get("file");
            String name = parts.containsKey("name") ? new String(parts.get("name"), "UTF-8") : "";
            synchronized (this) {
                calls.add("POST mupload {scene=" + (parts.containsKey("scene") ? new String(parts.get("scene"), "UTF-8") : "")
                        + ", name=" + name + "}");
            }
            if (file == null) {
                reply = error(400, "Missing the file part", "MissingParameter");
            } else {
                String fsUrl = newToken() + (name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.')));
                fs2Files.put(fsUrl, file);
                java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file));
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                result.put("code", 0);
                result.put("url", getAddress() + FS2_FILES + fsUrl);
                result.put("fs_url", fsUrl);
                result.put("size", file.length);
                result.put("hash", md5Hex(file));
                result.put("width", image == null ? 0 : image.getWidth());
                result.put("height", image == null ? 0 : image.getHeight());
                reply = new Reply(200, Json.write(result));
            }
        }
        if (reply.body != null) {
            body = reply.body.getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(reply.status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * The "entity" of the op with the file it names (beside the data file), served on the FS2 file
     * path: fileLink its address, md5 the Base64 SHA256withRSA signature of its MD5 (hex), made with
     * the PKCS#8 PEM private key the op names in "key".
     */
    @SuppressWarnings("unchecked")
    private Reply signedFile(Map<String, Object> op) throws IOException {
        File file = new File(dataDir, text(op.get("file")));
        byte[] bytes = readAll(new FileInputStream(file));
        String pem = readFile(new File(dataDir, text(op.get("key"))));
        String key = pem.substring(pem.indexOf("-----BEGIN PRIVATE KEY-----") + 27, pem.indexOf("-----END"));
        try {
            java.security.Signature signer = java.security.Signature.getInstance("SHA256withRSA");
            signer.initSign(java.security.KeyFactory.getInstance("RSA").generatePrivate(new java.security.spec
                    .PKCS8EncodedKeySpec(java.util.Base64.getMimeDecoder().decode(key))));
            signer.update(md5Hex(bytes).getBytes("UTF-8"));
            fs2Files.put(file.getName(), bytes);
            Map<String, Object> result = new LinkedHashMap<String, Object>((Map<String, Object>) op.get("entity"));
            result.put("fileLink", getAddress() + FS2_FILES + file.getName());
            result.put("md5", java.util.Base64.getEncoder().encodeToString(signer.sign()));
            return ocean(result);
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static String md5Hex(byte[] bytes) throws IOException {
        try {
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(byte[] raw, String contentType) throws IOException {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String text = new String(raw, "ISO-8859-1");
        for (String part : text.split(java.util.regex.Pattern.quote("--" + contentType.substring(b + 9).trim()))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(name, content.getBytes("ISO-8859-1"));
        }
        return parts;
    }

    // ------------------------------------------------------------------ helpers

    private static boolean containsText(List<Object> list, String value) {
        for (Object o : list) {
            if (text(o).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The value's items when it is a list, else the value alone. */
    @SuppressWarnings("unchecked")
    private static List<Object> listed(Object value) {
        return value instanceof List ? (List<Object>) value : java.util.Collections.singletonList(value);
    }

    private static String text(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return String.valueOf(o);
    }

    private static int toInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static String readFile(File file) throws IOException {
        return new String(readAll(new FileInputStream(file)), "UTF-8");
    }

    /** A data file's text, its "{fs2}" and "{signOn}" placeholders naming this stand-in's own pages. */
    private String readSeed(File file) throws IOException {
        return readFile(file).replace(FS2_SEED, getAddress() + FS2_FILES).replace(SIGN_ON_SEED, getAddress() + SIGN_ON);
    }

    /**
     * A small JSON reader and writer: objects become LinkedHashMap, arrays ArrayList, numbers
     * Long or Double.
     */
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
                throw new IllegalArgumentException("JSON: trailing text at " + json.i);
            }
            return value;
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            space();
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
                throw new IllegalArgumentException("JSON: unexpected '" + c + "' at " + start);
            }
            if (number.indexOf('.') < 0 && number.indexOf('e') < 0 && number.indexOf('E') < 0) {
                return Long.valueOf(number);
            }
            return Double.valueOf(number);
        }

        private void expect(char c) {
            if (i >= s.length() || s.charAt(i) != c) {
                throw new IllegalArgumentException("JSON: expected '" + c + "' at " + i);
            }
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return sb.toString();
                } else if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u':
                            sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                            i += 4;
                            break;
                        default: sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
        }

        @SuppressWarnings("unchecked")
        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(o, sb);
            return sb.toString();
        }

        @SuppressWarnings("unchecked")
        private static void write(Object o, StringBuilder sb) {
            if (o == null) {
                sb.append("null");
            } else if (o instanceof Map) {
                sb.append('{');
                Iterator<Map.Entry<String, Object>> it = ((Map<String, Object>) o).entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> e = it.next();
                    quote(e.getKey(), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                    if (it.hasNext()) {
                        sb.append(',');
                    }
                }
                sb.append('}');
            } else if (o instanceof List) {
                sb.append('[');
                List<Object> list = (List<Object>) o;
                for (int k = 0; k < list.size(); k++) {
                    if (k > 0) {
                        sb.append(',');
                    }
                    write(list.get(k), sb);
                }
                sb.append(']');
            } else if (o instanceof Number || o instanceof Boolean) {
                sb.append(o);
            } else {
                quote(String.valueOf(o), sb);
            }
        }

        private static void quote(String s, StringBuilder sb) {
            sb.append('"');
            for (int k = 0; k < s.length(); k++) {
                char c = s.charAt(k);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }
}
