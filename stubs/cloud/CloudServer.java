/*
 * Stand-in for the app's cloud: the legacy account and data cloud (paths /api5/...), the New API
 * that RequestApi calls, the ProApi feature flags and the help desk API (/api/v2/...) of the EU
 * contact screen. The maker's servers can't be had here, so
 * this small HTTPS server on 127.0.0.1 does their work itself: accounts with salted password hashes
 * and tokens, profiles, units, meters, readings, insulin, media files, meter history, strip
 * bottles, strip settings and the reports the app sends. Every region host it names is itself.
 *
 * Start: java -cp <classes>:<gson.jar> cloud.CloudServer [data folder] [port]
 * (port 8443 by default). Given a folder, it keeps its data in <folder>/cloud.json across runs.
 * It presents the certificate of stubs/cloud/server.p12 (system property cloud.keystore, password
 * "changeit"), issued to 127.0.0.1 and localhost; clients trust it through
 * -Djavax.net.ssl.trustStore=stubs/cloud/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit.
 *
 * Answers are JSON with ResultMessage (the result code), TS and ReturnValue. Legacy codes: 100 ok,
 * 201 name taken (sign-up or rename), 203 no such account, 204 wrong password, 205 wrong or old
 * code, 206 bad token, 209 the token's account is gone, 299 bad request, 404 nothing found, 4098
 * link first (an account in legacyUsers). The New API answers HTTP 401 for a bad token. Feature
 * flags, help-desk fields, the strip types, the countries that verify a new phone, the app-version
 * answers, the banners and the accounts that must be linked are data in cloud.json; the feedback
 * screens' config is <folder>/feedbackConfig.json.
 * It is the device firmware cloud too, serving the firmware files kept in the data folder.
 */
package cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CloudServer {

    /**
     * Everything the cloud knows; saved as JSON when a data folder is given.
     */
    static class State {
        long stamp = System.currentTimeMillis();
        int nextUserId = 1;
        Map<String, Account> accounts = new HashMap<>();
        /** Access token to account name. */
        Map<String, String> sessions = new HashMap<>();
        /** Account name to kind (bg, insulin, media, bghistory, device) to record id to record. */
        Map<String, Map<String, Map<String, Record>>> records = new HashMap<>();
        /** Media file key to its bytes in Base64. */
        Map<String, String> files = new HashMap<>();
        Map<String, Bottle> bottles = new HashMap<>();
        /** Logs, feedback, push, phone, strip-usage and meter-log reports as they came. */
        List<JsonObject> reports = new ArrayList<>();
        /** ProApi feature flags, as FeatureFlagBean objects; none unless added to cloud.json. */
        List<JsonObject> featureFlags = new ArrayList<>();
        /** Countries whose users verify a new phone by a mailed code. */
        List<String> secondVerifyCountries = new ArrayList<>(List.of("FR"));
        List<String> stripTypes = new ArrayList<>(List.of("GOD", "GDH"));
        List<String> meters = new ArrayList<>(List.of("BG1", "BG5", "BG5S"));
        /**
         * Accounts that must be linked before they log in (data in cloud.json): the account's name
         * to the legacy user name (no email address) whose data on the phone the account takes over.
         */
        Map<String, String> legacyUsers = new HashMap<>();
        /** The help desk's locales, dynamic content items and ticket fields, as its API lists them. */
        List<JsonObject> deskLocales = new ArrayList<>(List.of(locale(1, "en"), locale(8, "de"), locale(16, "fr")));
        List<JsonObject> deskContent = new ArrayList<>();
        List<JsonObject> deskFields = new ArrayList<>();
        /** 1 when the cloud no longer serves the app's version; the upgrade notice and banners to show. */
        int forceUpdate;
        JsonObject upgradeNotice = JsonParser.parseString("{\"Title\":\"\",\"Status\":0,\"Content\":\"\"}").getAsJsonObject();
        JsonObject banner = JsonParser.parseString("{\"switch\":false,\"identifier\":0,\"ads\":[]}").getAsJsonObject();
    }

    static JsonObject locale(int id, String code) {
        JsonObject locale = new JsonObject();
        locale.addProperty("id", id);
        locale.addProperty("locale", code);
        return locale;
    }

    static class Account {
        int userId;
        String salt;
        String passwordHash;
        String refreshToken;
        String thirdPartyId = "";
        JsonElement profile = new JsonObject();
        JsonElement unit = JsonNull.INSTANCE;
        String nation = "";
        int verifyStatus;
        int emailStatus;
        String captcha = "";
        long captchaTime;
        long syncTime;
        String stripType = "";
        /** A new account has chosen no other strip type yet: no meter waits to be synced to one. */
        Map<String, Integer> statuses = new HashMap<>(Map.of("strips_selected_status", 0));
        Map<String, Integer> phones = new HashMap<>();
    }

    static class Record {
        String Id;
        int ChangeType;
        String Device;
        String Url;
        long TS;
        JsonElement Data;
    }

    static class Bottle {
        String BottleId;
        String StripCode = "";
        long OpenDate;
        int StripLeft;
        float TimeZone;
        long TS;
        String UserName = "";
        List<String> usages = new ArrayList<>();
    }

    private static final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final File store;
    private final HttpsServer server;
    private State state = new State();

    public static void main(String[] args) throws Exception {
        CloudServer cloud = start(args.length > 0 ? new File(args[0]) : null,
                args.length > 1 ? Integer.parseInt(args[1]) : 8443);
        System.out.println("Cloud stand-in at " + cloud.baseUrl() + "; clients trust it with"
                + " -Djavax.net.ssl.trustStore=stubs/cloud/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit");
    }

    /**
     * Starts the cloud on 127.0.0.1; port 0 takes a free port.
     */
    public static CloudServer start(File dataDir, int port) throws Exception {
        return new CloudServer(dataDir, port);
    }

    private CloudServer(File dataDir, int port) throws Exception {
        store = dataDir == null ? null : new File(dataDir, "cloud.json");
        if (store != null && store.exists()) {
            state = gson.fromJson(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8), State.class);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("cloud.keystore", "stubs/cloud/server.p12"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String baseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The last verification code mailed to the account, or "" — the cloud's outbox.
     */
    public synchronized String captchaOf(String account) {
        Account user = state.accounts.get(account);
        return user == null ? "" : user.captcha;
    }

    /**
     * The strips the cloud counts left in the bottle, or -1 for a bottle it doesn't know.
     */
    public synchronized int stripsLeft(String bottleId) {
        Bottle bottle = state.bottles.get(bottleId);
        return bottle == null ? -1 : bottle.StripLeft;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!body.startsWith("{")) {
                parseForm(body, params);
            }
            // The firmware cloud: <data folder>/firmware/<product>/<version>/ holds the "index" and
            // "firmware" files of a version and, if any, its "description"; a file "mandatory" there
            // makes its upgrade mandatory. /firmware/<product>/latest names the highest version.
            if (path.startsWith("/firmware/")) {
                String[] part = path.substring("/firmware/".length()).split("/");
                File product = store == null ? null : new File(store.getParentFile(), "firmware/" + part[0]);
                String[] versions = product == null || !product.isDirectory() ? new String[0] : product.list();
                if (part.length == 3 && versions.length > 0 && (part[2].equals("index") || part[2].equals("firmware"))
                        && new File(product, part[1] + "/" + part[2]).isFile()) {
                    send(exchange, 200, Files.readAllBytes(new File(product, part[1] + "/" + part[2]).toPath()));
                } else if (part.length == 2 && part[1].equals("latest") && versions.length > 0) {
                    String latest = "";
                    String latestOrder = "";
                    for (String version : versions) {
                        StringBuilder order = new StringBuilder();
                        for (String number : version.split("\\.")) {
                            order.append(String.format("%09d.", Long.parseLong(number)));
                        }
                        if (order.toString().compareTo(latestOrder) > 0) {
                            latest = version;
                            latestOrder = order.toString();
                        }
                    }
                    File description = new File(product, latest + "/description");
                    JsonObject answer = new JsonObject();
                    answer.addProperty("Version", latest);
                    answer.addProperty("MandatoryFlag", new File(product, latest + "/mandatory").exists() ? 1 : 0);
                    answer.addProperty("Description", description.isFile()
                            ? new String(Files.readAllBytes(description.toPath()), StandardCharsets.UTF_8) : "");
                    send(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 404, new byte[0]);
                }
                return;
            }
            if (path.startsWith("/api5/media/file/")) {
                String file;
                synchronized (this) {
                    file = state.files.get(path.substring("/api5/media/file/".length()));
                }
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : Base64.getDecoder().decode(file));
                return;
            }
            String base = "https://" + exchange.getRequestHeaders().getFirst("Host");
            Object answer;
            synchronized (this) {
                answer = route(exchange.getRequestMethod(), path, params, body, base,
                        exchange.getRequestHeaders().getFirst("UserName"), exchange.getRequestHeaders().getFirst("AccessToken"),
                        exchange.getRequestHeaders().getFirst("Authorization"));
                if (store != null) {
                    store.getParentFile().mkdirs();
                    Files.write(store.toPath(), gson.toJson(state).getBytes(StandardCharsets.UTF_8));
                }
            }
            if (answer instanceof Integer) {
                send(exchange, (Integer) answer, new byte[0]);
            } else {
                send(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(exchange, 500, new byte[0]);
            } catch (Exception ignored) {
            }
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", status == 200 && body.length > 0 && body[0] == '{'
                ? "application/json; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(Object code, Object value) {
        JsonObject answer = new JsonObject();
        answer.add("ResultMessage", gson.toJsonTree(code));
        answer.addProperty("TS", state.stamp);
        answer.add("ReturnValue", gson.toJsonTree(value));
        return answer;
    }

    private JsonObject code(Object code) {
        return answer(code, null);
    }

    private Object route(String method, String path, Map<String, String> p, String body, String base,
                         String headerUser, String headerToken, String authorization) throws Exception {
        if (path.startsWith("/api5/")) {
            return legacy(path.substring("/api5/".length()), p, base);
        }
        if (path.startsWith("/services/appversions/")) {
            JsonObject hosts = new JsonObject();
            hosts.addProperty("Cn", base + "/");
            hosts.addProperty("Us", base + "/");
            hosts.addProperty("Eu", base + "/");
            return answer("100", List.of(hosts));
        }
        if (path.startsWith("/country_striptype_relations/countrys/")) {
            return answer("100", List.of(Map.of("CountryCodeSupportDevices", state.meters,
                    "CountryStripTypeSettings", List.of(Map.of("countryCode", path.substring(path.lastIndexOf('/') + 1),
                            "countryName", "", "dbUnixTS", state.stamp, "stripTypeNames", state.stripTypes)))));
        }
        if (path.equals("/pushinfo_collection_anonymous") || path.equals("/device_logs") && headerToken == null) {
            return report(path.substring(1), "", p, "100");
        }
        if (path.startsWith("/appversion/")) {
            return answer("100", state.upgradeNotice);
        }
        switch (path) {
            case "/api/v2/locales.json":
                return Map.of("locales", state.deskLocales);
            case "/api/v2/dynamic_content/items.json":
                return Map.of("items", state.deskContent);
            case "/api/v2/ticket_fields.json":
                return Map.of("ticket_fields", state.deskFields);
            case "/api/v2/requests.json":
                report("desk/request", "", Map.of("request", body), "100");
                return Map.of("request", Map.of("id", state.reports.size()));
        }
        if (path.startsWith("/banner/")) {
            return state.banner;
        }
        String name = headerToken == null ? null : state.sessions.get(headerToken);
        Account user = name == null || !name.equals(headerUser) ? null : state.accounts.get(name);
        if (path.equals("/api/config/featureflag/getlist")) {
            return answer("100", state.featureFlags);
        }
        if (path.equals("/api/config/feedbackConfig/getlist")) {
            // The feedback screens' choices (the kit's FeedbackConfigListBean entries), for a signed-in
            // user's token: <data folder>/feedbackConfig.json, none without it.
            if (authorization == null || !state.sessions.containsKey(authorization.substring(authorization.indexOf(' ') + 1))) {
                return 401;
            }
            File file = store == null ? null : new File(store.getParentFile(), "feedbackConfig.json");
            JsonObject config = answer("100", file == null || !file.exists() ? List.of() : JsonParser.parseString(Files.readString(file.toPath())));
            config.addProperty("TS", state.stamp / 1000); // this answer's TS is read as an int: seconds
            return config;
        }
        if (user == null) {
            return 401;
        }
        switch (path) {
            case "/user_strip_settings":
                user.stripType = p.getOrDefault("UserStripType", user.stripType);
                return code("100");
            case "/user_statuses":
                if (method.equals("PUT")) {
                    user.statuses.put(p.get("Item").trim(), Integer.parseInt(p.get("Status")));
                }
                List<Map<String, Object>> statuses = new ArrayList<>();
                user.statuses.forEach((item, status) -> statuses.add(Map.of("Item", item, "Status", status)));
                return answer(200, statuses);
            case "/emailconfirm":
                if (method.equals("POST")) {
                    user.emailStatus = Integer.parseInt(p.getOrDefault("status", "0"));
                }
                return answer("200", user.emailStatus);
            case "/secondverify":
                user.phones.put(p.getOrDefault("deviceid", ""), Integer.parseInt(p.getOrDefault("status", "0")));
                return answer("200", 1);
            case "/phoneinfo":
                return report("phoneinfo", name, p, 200);
            case "/pushinfo_collection":
            case "/strips_usage":
            case "/device_logs":
                return report(path.substring(1), name, p, "100");
        }
        if (path.startsWith("/user_strip_settings/users/")) {
            return answer("100", List.of(Map.of("CountryCodeStripType", state.stripTypes,
                    "CountryCodeSupportDevices", state.meters, "UserStripType", user.stripType)));
        }
        if (path.startsWith("/secondverify/phonedevice/")) {
            return answer("200", Map.of("Status", user.phones.getOrDefault(path.substring(path.lastIndexOf('/') + 1), 0),
                    "NeedSecondVerifyCounties", state.secondVerifyCountries, "ChangeUserNameStatus", 0));
        }
        return 404;
    }

    private JsonObject report(String kind, String name, Map<String, String> p, Object code) {
        JsonObject report = gson.toJsonTree(p).getAsJsonObject();
        report.addProperty("Kind", kind);
        report.addProperty("Account", name);
        state.reports.add(report);
        return answer(code, List.of());
    }

    // ------------------------------------------------------------------ legacy cloud

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    private static String hash(String salt, String password) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(digest);
    }

    private void setPassword(Account user, String password) throws Exception {
        user.salt = token();
        user.passwordHash = hash(user.salt, password);
    }

    private JsonObject session(String name, Account user, String base) {
        String token = token();
        state.sessions.put(token, name);
        user.refreshToken = token();
        return answer("100", Map.of("UserID", user.userId, "AccessToken", token,
                "RefreshToken", user.refreshToken, "RegionHost", base));
    }

    private Object legacy(String call, Map<String, String> p, String base) throws Exception {
        String name = p.getOrDefault("UserName", "");
        Account user = state.accounts.get(name);
        switch (call) {
            case "center/hosts":
                return answer("100", Map.of("HostUrl", base));
            case "center/appversion":
                return answer("100", Map.of("ForceUpdate", state.forceUpdate));
            case "user/register":
                if (name.isEmpty() || p.getOrDefault("Password", "").isEmpty()) {
                    return code("299");
                }
                if (user != null) {
                    return code("201");
                }
                user = new Account();
                user.userId = state.nextUserId++;
                setPassword(user, p.get("Password"));
                user.profile = JsonParser.parseString(p.getOrDefault("UploadData", "{}"));
                // The sign-up form asks for the country; the account starts with it confirmed.
                JsonElement country = user.profile.isJsonObject() ? user.profile.getAsJsonObject().get("remark") : null;
                user.nation = country == null ? "" : country.getAsString();
                state.accounts.put(name, user);
                return session(name, user, base);
            case "user/verify":
                if (user == null) {
                    return code("203");
                }
                if (!hash(user.salt, p.getOrDefault("Password", "")).equals(user.passwordHash)) {
                    return code("204");
                }
                if (state.legacyUsers.containsKey(name)) {
                    // 4098: link first; the session token names the legacy user whose data moves.
                    return answer("4098", Map.of("SessionToken", state.legacyUsers.get(name)));
                }
                return session(name, user, base);
            case "user/bind":
                if (user == null && p.getOrDefault("Mode", "").equals("1")) {
                    user = new Account();
                    user.userId = state.nextUserId++;
                    setPassword(user, p.get("Password"));
                    state.accounts.put(name, user);
                } else if (user == null) {
                    return code("203");
                } else if (!hash(user.salt, p.getOrDefault("Password", "")).equals(user.passwordHash)) {
                    return code("204");
                }
                user.thirdPartyId = p.getOrDefault("ThirdPartyId", "");
                state.legacyUsers.values().remove(user.thirdPartyId);
                return code("100");
            case "user/verifystate":
            case "user/verifystate/upload":
                for (Account account : state.accounts.values()) {
                    if (String.valueOf(account.userId).equals(p.get("UserID"))) {
                        user = account;
                    }
                }
                break;
            default:
                if (call.equals("log/upload") || call.equals("feedback/send")) {
                    return report(call, name, p, "100");
                }
        }
        // Everything below acts for a logged-in account.
        if (user == null) {
            return code("209");
        }
        String token = p.getOrDefault("AccessToken", "");
        String owner = state.sessions.get(token);
        if (owner == null || state.accounts.get(owner) != user) {
            return code("206");
        }
        switch (call) {
            case "user/download":
                if (!user.nation.isEmpty() && user.profile.isJsonObject()) {
                    // The app reads the country the user confirmed as the profile's sportLevel (0: not yet).
                    JsonObject answered = user.profile.getAsJsonObject().deepCopy();
                    answered.addProperty("sportLevel", 1);
                    return answer("100", answered);
                }
                return answer("100", user.profile);
            case "user/upload":
                user.profile = JsonParser.parseString(p.get("UploadData"));
                return answer("100", Map.of("UserID", user.userId));
            case "user/unit":
                if (!p.getOrDefault("UploadData", "").isEmpty()) {
                    user.unit = JsonParser.parseString(p.get("UploadData"));
                }
                return answer("100", user.unit);
            case "user/country":
                user.nation = p.getOrDefault("Nation", "");
                return answer("100", Map.of("Status", user.nation.isEmpty() ? 0 : 1));
            case "user/password":
                if (!hash(user.salt, p.getOrDefault("Password", "")).equals(user.passwordHash)) {
                    return code("204");
                }
                setPassword(user, p.get("NewPassword"));
                return code("100");
            case "user/rename": {
                String newName = p.getOrDefault("NewUserName", "");
                if (!hash(user.salt, p.getOrDefault("Password", "")).equals(user.passwordHash)) {
                    return code("204");
                }
                if (newName.isEmpty() || state.accounts.containsKey(newName)) {
                    return code("201");
                }
                state.accounts.put(newName, state.accounts.remove(owner));
                state.sessions.replaceAll((session, account) -> account.equals(owner) ? newName : account);
                if (state.records.containsKey(owner)) {
                    state.records.put(newName, state.records.remove(owner));
                }
                return answer("100", Map.of("UserID", user.userId, "AccessToken", token,
                        "RefreshToken", user.refreshToken, "RegionHost", base));
            }
            case "user/delete":
                state.accounts.remove(owner);
                state.records.remove(owner);
                state.sessions.values().removeIf(owner::equals);
                return code("100");
            case "user/captcha":
                user.captcha = String.valueOf(100000 + random.nextInt(900000));
                user.captchaTime = System.currentTimeMillis();
                System.out.println("Cloud stand-in: verification code for " + owner + " is " + user.captcha);
                return code("100");
            case "user/captcha/verify":
                boolean fresh = System.currentTimeMillis() - user.captchaTime < 10 * 60 * 1000;
                if (!fresh || user.captcha.isEmpty() || !user.captcha.equals(p.get("Captcha"))) {
                    return code("205");
                }
                user.captcha = "";
                return code("100");
            case "user/verifystate":
                return answer("100", Map.of("Status", user.verifyStatus));
            case "user/verifystate/upload":
                user.verifyStatus = Integer.parseInt(p.getOrDefault("Status", "0"));
                return code("100");
            case "feedback/reviewscore":
                return report(call, owner, p, "100");
            case "synctime/download":
                return answer("100", Map.of("SyncTime", user.syncTime));
            case "synctime/upload":
                user.syncTime = Long.parseLong(p.get("SyncTime"));
                return code("100");
            case "user/devices":
                return upload(owner, "device", p, base);
            case "bg/upload":
            case "media/upload":
            case "bghistory/upload":
                return upload(owner, call.substring(0, call.indexOf('/')), p, base);
            case "bg/download":
            case "insulin/download":
            case "media/download":
            case "bghistory/download":
                return download(owner, call.substring(0, call.indexOf('/')), p);
            case "bottle/upload": {
                Bottle bottle = bottle(p.get("BottleId"));
                bottle.OpenDate = Long.parseLong(p.get("OpenDate"));
                bottle.StripCode = p.get("StripCode");
                bottle.TimeZone = Float.parseFloat(p.get("TimeZone"));
                bottle.TS = Long.parseLong(p.get("TS"));
                bottle.UserName = owner;
                return code("100");
            }
            case "bottle/strips":
            case "bottle/usage":
                for (JsonElement element : JsonParser.parseString(p.get("UploadData")).getAsJsonArray()) {
                    JsonObject change = element.getAsJsonObject();
                    Bottle bottle = bottle(change.get("BottleId").getAsString());
                    bottle.OpenDate = change.get("OpenDate").getAsLong();
                    bottle.StripCode = change.get("StripCode").getAsString();
                    bottle.TimeZone = change.get("TimeZone").getAsFloat();
                    bottle.TS = change.get("TS").getAsLong();
                    bottle.UserName = owner;
                    if (call.equals("bottle/strips")) {
                        bottle.StripLeft = change.get("StripLeft").getAsInt();
                    } else if (!bottle.usages.contains(change.get("SyncId").getAsString())) {
                        bottle.usages.add(change.get("SyncId").getAsString());
                        bottle.StripLeft = Math.max(0, bottle.StripLeft - change.get("UsedNum").getAsInt());
                    }
                }
                return code("100");
            case "bottle/query": {
                Bottle bottle = state.bottles.get(p.get("BottleId"));
                return bottle == null || !bottle.StripCode.equals(p.get("StripCode")) ? code("404") : answer("100", bottle);
            }
            case "bottle/download": {
                Bottle found = state.bottles.get(p.get("BottleId"));
                if (p.get("BottleId").equals("0")) {
                    for (Bottle bottle : state.bottles.values()) {
                        if (bottle.UserName.equals(owner) && (found == null || bottle.TS > found.TS)) {
                            found = bottle;
                        }
                    }
                }
                return found == null ? code("404") : answer("100", found);
            }
        }
        return code("404");
    }

    private Bottle bottle(String id) {
        return state.bottles.computeIfAbsent(id, key -> {
            Bottle bottle = new Bottle();
            bottle.BottleId = key;
            return bottle;
        });
    }

    private Map<String, Record> records(String name, String kind) {
        return state.records.computeIfAbsent(name, key -> new HashMap<>()).computeIfAbsent(kind, key -> new LinkedHashMap<>());
    }

    /**
     * Stores each uploaded record under its id with a new stamp; media content becomes a file the
     * record's Url serves. The meters are answered with all of the user's meters.
     */
    private JsonObject upload(String name, String kind, Map<String, String> p, String base) {
        Map<String, Record> records = records(name, kind);
        for (JsonElement element : JsonParser.parseString(p.getOrDefault("UploadData", "[]")).getAsJsonArray()) {
            JsonObject upload = element.getAsJsonObject();
            Record record = gson.fromJson(upload, Record.class);
            record.TS = ++state.stamp;
            Record old = records.get(record.Id);
            if (kind.equals("media")) {
                String key = old != null && old.Url != null ? old.Url.substring(old.Url.lastIndexOf('/') + 1) : token();
                if (record.ChangeType == 2) {
                    state.files.remove(key);
                } else if (upload.has("Content") && !upload.get("Content").isJsonNull()) {
                    state.files.put(key, upload.get("Content").getAsString().replaceAll("\\s", ""));
                }
                record.Url = base + "/api5/media/file/" + key;
            }
            records.remove(record.Id);
            records.put(record.Id, record);
        }
        return kind.equals("device") ? answer("100", new ArrayList<>(records.values())) : code("100");
    }

    private JsonObject download(String name, String kind, Map<String, String> p) {
        long since = Long.parseLong(p.getOrDefault("Since", "0"));
        List<Record> changed = new ArrayList<>();
        for (Record record : records(name, kind).values()) {
            if (record.TS > since && (!p.containsKey("Device") || p.get("Device").equals(record.Device))) {
                changed.add(record);
            }
        }
        return answer("100", changed);
    }
}
