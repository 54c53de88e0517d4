// Stand-in for the app's API server, which can't be had here. It answers POST /api/ameo/{method}
// with the JSON of the form field "serviceData", on 127.0.0.1 only. Catalog pages come from the
// app's bundled page files (src/main/assets/bakin_data), its own data for get360, getMetadata,
// getBookingAmount and getDealer from stubs/server/server_data.json. It keeps users, leads and
// one-time codes in memory; codes go to an outbox (the stand-in for the SMS and e-mail gateway)
// that is printed and readable in the same JVM. Tests can make it answer "F" for a method, or hang
// up on it as a server that is gone would (the app builds its API interfaces once, so it can't be
// pointed at another address mid-run). Run alone: see README.
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ApiStandInServer {

    private static final String[] PAGES = {"contactUs", "getCity", "getGallery", "getHomePage",
            "getColor", "getVersion", "getVersionSpec", "getCompareList"};
    private static ApiStandInServer running;

    private final HttpServer http;
    private final File root;
    private final JsonObject ownData;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> leads = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<String[]> outbox = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> failing = new HashMap<>();
    private final Set<String> refused = new HashSet<>();

    public ApiStandInServer(int port, File root) throws IOException {
        this.root = root;
        ownData = JsonParser.parseString(read(new File(root, "stubs/server/server_data.json"))).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/ameo/", this::handle);
        http.start();
    }

    /** Starts one server for this JVM (if none runs yet) and points the app at it. */
    public static synchronized ApiStandInServer ensureRunning() throws IOException {
        if (running == null) {
            running = new ApiStandInServer(0, new File(System.getProperty("user.dir")));
        }
        System.setProperty("ameo.api.endpoint", running.endpoint());
        return running;
    }

    public String endpoint() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The codes sent to this mobile number or e-mail address, oldest first. */
    public synchronized List<String> codesSentTo(String recipient) {
        List<String> sent = new ArrayList<>();
        for (String[] message : outbox) {
            if (message[0].equals(recipient)) {
                sent.add(message[1]);
            }
        }
        return sent;
    }

    /** Copies of the stored leads by lead id, in the order they were saved. */
    public synchronized Map<String, JsonObject> leads() {
        Map<String, JsonObject> copy = new TreeMap<>();
        for (Map.Entry<String, JsonObject> lead : leads.entrySet()) {
            copy.put(lead.getKey(), lead.getValue().deepCopy());
        }
        return copy;
    }

    /** For tests: answers this method "F" with the message until {@link #restore()}. */
    public synchronized void failWith(String method, String message) {
        failing.put(method, message);
    }

    /**
     * For tests: hangs up on requests for this method without answering, as a server that is gone
     * would, until {@link #restore()}.
     */
    public synchronized void refuse(String method) {
        refused.add(method);
    }

    /** For tests: answers every method from its data again. */
    public synchronized void restore() {
        failing.clear();
        refused.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            String method = exchange.getRequestURI().getPath().substring("/api/ameo/".length());
            synchronized (this) {
                if (refused.contains(method)) {
                    // Closing before any reply drops the connection.
                    exchange.close();
                    return;
                }
            }
            JsonObject request = JsonParser.parseString(formField(readBody(exchange), "serviceData")).getAsJsonObject();
            JsonObject data = request.has("data") && request.get("data").isJsonObject()
                    ? request.getAsJsonObject("data") : new JsonObject();
            synchronized (this) {
                reply = failing.containsKey(method) ? fail(failing.get(method)) : answer(method, data);
            }
        } catch (RuntimeException | IOException e) {
            reply = fail("Bad request: " + e.getMessage());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    JsonObject answer(String method, JsonObject data) throws IOException {
        for (String page : PAGES) {
            if (page.equals(method)) {
                return JsonParser.parseString(read(new File(root, "src/main/assets/bakin_data/" + page + ".json"))).getAsJsonObject();
            }
        }
        switch (method) {
            case "get360":
            case "getBookingAmount":
                return ownData.getAsJsonObject(method);
            case "getMetadata":
                if (!"priceListStatic".equals(text(data, "key"))) {
                    return fail("Unknown metadata key");
                }
                return ownData.getAsJsonObject(method);
            case "getDealer":
                return dealers(data);
            case "addUser":
                return addUser(data);
            case "getOTP": {
                JsonObject user = users.get(text(data, "user_id"));
                if (user == null) {
                    return fail("Unknown user");
                }
                if (!text(data, "mobile").isEmpty()) {
                    user.addProperty("mobile", text(data, "mobile"));
                }
                sendCode("user:" + text(data, "user_id"), recipient(user));
                return ok();
            }
            case "getBookingOTP": {
                JsonObject lead = leads.get(text(data, "lead_id"));
                if (lead == null) {
                    return fail("Unknown lead");
                }
                sendCode("lead:" + text(data, "lead_id"), recipient(lead));
                return ok();
            }
            case "verifiedOTP":
                return verify(users, "user", text(data, "user_id"), text(data, "otp_code"));
            case "verifyOtpBooking":
                return verify(leads, "lead", text(data, "lead_id"), text(data, "otp_code"));
            case "saveLead":
                return saveLead(data);
            default:
                return fail("Unknown method " + method);
        }
    }

    private JsonObject dealers(JsonObject data) {
        String cityId = text(data, "city_id");
        if (cityId.isEmpty()) {
            return fail("city_id is required");
        }
        JsonArray found = new JsonArray();
        for (JsonElement dealer : ownData.getAsJsonObject("getDealer").getAsJsonArray("data")) {
            if (cityId.equals(text(dealer.getAsJsonObject(), "city_id"))) {
                found.add(dealer);
            }
        }
        if (found.size() == 0) {
            return fail("No dealers are available in this city");
        }
        JsonObject reply = ok();
        reply.add("data", found);
        return reply;
    }

    private JsonObject addUser(JsonObject data) {
        String missing = missing(data, "name", "email", "source");
        if (missing != null) {
            return fail(missing + " is required");
        }
        String userId = null;
        for (Map.Entry<String, JsonObject> user : users.entrySet()) {
            if (text(user.getValue(), "email").equalsIgnoreCase(text(data, "email"))) {
                userId = user.getKey();
            }
        }
        if (userId == null) {
            userId = String.valueOf(101 + users.size());
        }
        users.put(userId, data.deepCopy());
        if (!text(data, "mobile").isEmpty()) {
            sendCode("user:" + userId, text(data, "mobile"));
        }
        JsonObject reply = ok();
        reply.addProperty("user_id", userId);
        reply.addProperty("user_type", "user");
        return reply;
    }

    private JsonObject saveLead(JsonObject data) {
        String missing = missing(data, "leadname", "email", "mobile", "user_id", "dealer_id", "lead_type", "city_id");
        if (missing != null) {
            return fail(missing + " is required");
        }
        if (!users.containsKey(text(data, "user_id"))) {
            return fail("Unknown user");
        }
        String leadType = text(data, "lead_type");
        if (!leadType.equals("PREBOOK") && !leadType.equals("TESTDRIVE")) {
            return fail("Unknown lead type " + leadType);
        }
        if (leadType.equals("PREBOOK") && text(data, "color").isEmpty()) {
            return fail("color is required");
        }
        boolean dealerFound = false;
        for (JsonElement dealer : ownData.getAsJsonObject("getDealer").getAsJsonArray("data")) {
            JsonObject record = dealer.getAsJsonObject();
            dealerFound |= text(record, "dealer_id").equals(text(data, "dealer_id"))
                    && text(record, "city_id").equals(text(data, "city_id"));
        }
        if (!dealerFound) {
            return fail("Unknown dealer for this city");
        }
        String leadId = String.valueOf(5001 + leads.size());
        leads.put(leadId, data.deepCopy());
        sendCode("lead:" + leadId, recipient(data));
        JsonObject reply = ok();
        reply.addProperty("user_id", text(data, "user_id"));
        reply.addProperty("lead_id", leadId);
        reply.addProperty("otp_send", true);
        reply.addProperty("txn_id", "TXN" + leadId);
        return reply;
    }

    private JsonObject verify(Map<String, JsonObject> records, String kind, String id, String code) {
        if (!records.containsKey(id)) {
            return fail("Unknown " + kind);
        }
        if (code.isEmpty() || !code.equals(codes.get(kind + ":" + id))) {
            return fail("Invalid OTP");
        }
        codes.remove(kind + ":" + id);
        records.get(id).addProperty("verified", true);
        return ok();
    }

    private void sendCode(String key, String recipient) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(key, code);
        outbox.add(new String[]{recipient, code});
        System.out.println("[API stand-in] OTP " + code + " sent to " + recipient);
    }

    private static String recipient(JsonObject record) {
        return text(record, "mobile").isEmpty() ? text(record, "email") : text(record, "mobile");
    }

    private static String missing(JsonObject data, String... fields) {
        for (String field : fields) {
            if (text(data, field).trim().isEmpty()) {
                return field;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "T");
        reply.addProperty("message", "");
        return reply;
    }

    private static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "F");
        reply.addProperty("message", message);
        return reply;
    }

    private static String formField(String body, String name) throws IOException {
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && URLDecoder.decode(pair.substring(0, equals), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
            }
        }
        throw new IllegalArgumentException(name + " is missing");
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Runs the server alone, on the port of the setting ameo.api.port (default 0, any free one). */
    public static void main(String[] args) throws Exception {
        ApiStandInServer server = new ApiStandInServer(Integer.getInteger("ameo.api.port", 0),
                new File(System.getProperty("user.dir")));
        System.out.println("API stand-in listening on " + server.endpoint());
        Thread.currentThread().join();
    }
}
