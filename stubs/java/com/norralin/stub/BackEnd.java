package com.norralin.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's back-end (HTTP on 127.0.0.1, the URLs of URLsC / AppConfig, see ShadowURLsC):
 * accounts (register, login, token check, change and forgotten password), buildings (each user's list and
 * the published ones, add building, floor upload with the floor images served back), feedback, the update
 * check, the terms and intro pages, and the SDK key check, which always refuses. Parameters come as a
 * query, a form body or multipart parts. Everything is kept in memory.
 * Settings (system properties, read on each request): standin.superusers (comma-separated e-mails that
 * sign in as superusers), standin.release.code / standin.release.name / standin.release.force (the
 * release the update check offers; default 1, "1.0", 0).
 */
public class BackEnd implements HttpHandler {

    public static final String LOGIN = "/account/login", REGISTER = "/account/register",
            VALIDATE = "/account/validate", CHANGE_PASSWORD = "/account/password",
            FORGOT_PASSWORD = "/account/forgot", BUILDINGS = "/buildings", ADD_BUILDING = "/buildings/add",
            FLOOR_UPLOAD = "/floors/upload", FLOOR_IMAGES = "/floors/", FEEDBACK = "/feedback", UPDATE = "/update",
            PAGES = "/pages/", KEY_CHECK = "/sdk/checkkey", RELEASES = "/releases/";
    /** the login form's parameter names (URLsC keys 10019, 10020) */
    public static final String LOGIN_EMAIL = "email", LOGIN_PASSWORD = "password";

    static class Account {
        String name, email, password;
    }

    static class Building {
        int id;
        String owner, name;
        double lat, lng;
        boolean published;
        final Map<Integer, JSONObject> floors = new LinkedHashMap<Integer, JSONObject>();
    }

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<Integer, Building> buildings = new LinkedHashMap<Integer, Building>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    /** feedback received: the parameters of each message */
    public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    /** the "mail" sent by the forgotten-password request: e-mail -> new password */
    public final Map<String, String> mailed = new HashMap<String, String>();
    private int nextId = 1;
    private String baseUrl;

    /** Listens on 127.0.0.1 (port 0: any free one). */
    public void start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "BackEnd");
                t.setDaemon(true);
                return t;
            }
        }));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String getUrl() {
        return baseUrl;
    }

    /** Publishes a building: it then appears in every other user's list as a public one. */
    public synchronized void publish(int buildingId) {
        buildings.get(buildingId).published = true;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<String, String>();
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            readParams(ex, p, files);
            Object reply;
            synchronized (this) {
                reply = answer(path, p, files);
            }
            if (reply instanceof byte[]) {
                body = (byte[]) reply;
                type = path.startsWith(PAGES) ? "text/html; charset=utf-8" : "image/jpeg";
            } else if (reply == null) {
                code = 404;
                body = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | RuntimeException e) {
            code = 400;
            body = ("{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The reply: a JSONObject, page or image bytes, or null for 404. */
    private Object answer(String path, Map<String, String> p, Map<String, byte[]> files) throws JSONException {
        switch (path) {
            case REGISTER: return register(p.get("name"), p.get("email"), p.get("password"));
            case LOGIN: return login(p.get(LOGIN_EMAIL), p.get(LOGIN_PASSWORD));
            case VALIDATE: {
                Account a = account(p);
                return a == null ? new JSONObject().put("auth", "fail") : signedIn(a);
            }
            case CHANGE_PASSWORD: {
                Account a = account(p);
                boolean ok = a != null && !empty(p.get("password"));
                if (ok) {
                    a.password = p.get("password");
                }
                return new JSONObject().put("alter", ok ? "success" : "fail");
            }
            case FORGOT_PASSWORD: {
                Account a = accounts.get(p.get("email"));
                if (a == null) {
                    return null;
                }
                a.password = UUID.randomUUID().toString().substring(0, 8);
                mailed.put(a.email, a.password);
                return new JSONObject().put("forget", "success");
            }
            case BUILDINGS: return buildingList(account(p));
            case ADD_BUILDING: return addBuilding(account(p), p);
            case FLOOR_UPLOAD: return uploadFloor(account(p), p, files);
            case FEEDBACK: {
                Account a = account(p);
                if (a == null) {
                    return new JSONObject().put("auth", "fail");
                }
                boolean ok = !empty(p.get("content"));
                if (ok) {
                    feedback.add(p);
                }
                return new JSONObject().put("auth", "OK").put("json", status(ok ? 200 : 400).toString());
            }
            case UPDATE: return new JSONObject()
                    .put("versionCode", Integer.parseInt(System.getProperty("standin.release.code", "1")))
                    .put("forceCode", Integer.parseInt(System.getProperty("standin.release.force", "0")))
                    .put("versionName", System.getProperty("standin.release.name", "1.0"))
                    .put("des", "Release " + System.getProperty("standin.release.name", "1.0"))
                    .put("downloadurl", baseUrl + RELEASES + "app.apk");
            case KEY_CHECK: return status(400);
            default:
                if (path.startsWith(FLOOR_IMAGES)) {
                    return images.get(path);
                }
                if (path.equals(PAGES + "terms")) {
                    return page("Terms of use", "The collected fingerprints of a building belong to the account that uploads them.");
                }
                if (path.equals(PAGES + "intro")) {
                    return page("Introduction", "Add a building and its floor plans, calibrate, walk the lines of a floor "
                            + "while the phone records, upload the records and test positioning.");
                }
                return null;
        }
    }

    private JSONObject register(String name, String email, String password) throws JSONException {
        JSONObject r = new JSONObject();
        if (empty(name) || empty(email) || empty(password) || !email.contains("@")) {
            return r.put("register", "fail").put("message", 2);
        }
        if (accounts.containsKey(email)) {
            return r.put("register", "fail").put("message", 1);
        }
        Account a = new Account();
        a.name = name;
        a.email = email;
        a.password = password;
        accounts.put(email, a);
        return r.put("register", "success");
    }

    private JSONObject login(String email, String password) throws JSONException {
        Account a = accounts.get(email);
        if (a == null || !a.password.equals(password)) {
            return new JSONObject().put("auth", "fail").put("msg", "Wrong e-mail or password");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, email);
        return signedIn(a).put("token", token);
    }

    private JSONObject signedIn(Account a) throws JSONException {
        boolean su = ("," + System.getProperty("standin.superusers", "") + ",").contains("," + a.email + ",");
        return new JSONObject().put("auth", "OK").put("name", a.name).put("su", su);
    }

    /** The account of the token in parameter t, or null. */
    private Account account(Map<String, String> p) {
        String email = tokens.get(p.get("t"));
        return email == null ? null : accounts.get(email);
    }

    private JSONObject buildingList(Account a) throws JSONException {
        if (a == null) {
            return new JSONObject().put("auth", "fail");
        }
        JSONArray own = new JSONArray();
        JSONArray published = new JSONArray();
        for (Building b : buildings.values()) {
            if (b.owner.equals(a.email)) {
                own.put(toJson(b));
            } else if (b.published) {
                published.put(toJson(b));
            }
        }
        return new JSONObject().put("auth", "OK").put("json", own.toString()).put("public", published.toString());
    }

    private JSONObject toJson(Building b) throws JSONException {
        JSONArray floors = new JSONArray();
        for (JSONObject f : b.floors.values()) {
            floors.put(f);
        }
        return new JSONObject().put("mall_id", b.id).put("lat", b.lat).put("lng", b.lng).put("name", b.name)
                .put("angle", 0).put("scale", 1.0).put("floors", floors);
    }

    private JSONObject addBuilding(Account a, Map<String, String> p) throws JSONException {
        if (a == null) {
            return new JSONObject().put("auth", "fail");
        }
        JSONObject result = status(400);
        if (!empty(p.get("name")) && !empty(p.get("lat")) && !empty(p.get("lng"))) {
            Building b = new Building();
            b.id = nextId++;
            b.owner = a.email;
            b.name = p.get("name");
            b.lat = Double.parseDouble(p.get("lat"));
            b.lng = Double.parseDouble(p.get("lng"));
            buildings.put(b.id, b);
            result = status(200).put("mallId", b.id);
        }
        return new JSONObject().put("auth", "OK").put("json", result.toString());
    }

    /**
     * Keeps the image, adds (or replaces) the floor of the user's building and serves the image as map_url;
     * map_data is what the upload sent under that name (empty where it sent none).
     */
    private JSONObject uploadFloor(Account a, Map<String, String> p, Map<String, byte[]> files) throws JSONException {
        if (a == null) {
            return new JSONObject().put("auth", "fail");
        }
        Building b = empty(p.get("id")) ? null : buildings.get(Integer.valueOf(p.get("id")));
        int status = 200;
        if (b == null || !b.owner.equals(a.email)) {
            status = 404;
        } else if (files.isEmpty() || empty(p.get("area"))) {
            status = 400;
        } else {
            int floorId = nextId++;
            String image = FLOOR_IMAGES + "f" + floorId + ".jpg";
            images.put(image, files.values().iterator().next());
            int area = Integer.parseInt(p.get("area"));
            b.floors.put(area, new JSONObject().put("floor", area).put("floor_id", floorId)
                    .put("scale", Double.parseDouble(p.get("scale")))
                    .put("floor_angle", Double.parseDouble(p.get("offset_angle")))
                    .put("map_url", baseUrl + image)
                    .put("map_data", p.get("map_data") == null ? "" : p.get("map_data"))
                    .put("floor_name", p.get("floor_describe") == null ? "" : p.get("floor_describe")));
        }
        return new JSONObject().put("auth", "ok").put("json", status(status).toString());
    }

    private static JSONObject status(int status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    private static byte[] page(String title, String text) {
        return ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Query, form body or multipart/form-data (fields; file parts by field name). */
    private static void readParams(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
            return;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + type.substring(b + 9).replace("\"", "").trim();
        int start = text.indexOf(delimiter);
        if (start > 0) {
            parseForm(text.substring(0, start).trim(), p);
        }
        while (start >= 0) {
            int headersStart = start + delimiter.length();
            if (text.startsWith("--", headersStart)) {
                break;
            }
            int contentStart = text.indexOf("\r\n\r\n", headersStart);
            int next = text.indexOf("\r\n" + delimiter, contentStart);
            if (contentStart < 0 || next < 0) {
                break;
            }
            String headers = text.substring(headersStart, contentStart);
            String name = attribute(headers, "name");
            byte[] content = text.substring(contentStart + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(headers, "filename") != null) {
                files.put(name, content);
            } else if (name != null) {
                p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next + 2;
        }
    }

    private static String attribute(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        i = i < 0 ? headers.indexOf(";" + name + "=\"") : i;
        if (i < 0) {
            return null;
        }
        int from = i + name.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static void parseForm(String form, Map<String, String> p) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
