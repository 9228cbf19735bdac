/*
 * Stand-in for the app's backend, which cannot be had here: a small HTTP server that answers the
 * three form POSTs the app makes (login, get_print_cards_list, update_student_card_v14) from its
 * own data file (stubs/server/data.json). It checks credentials, filters the card holders, and
 * keeps card updates in memory for its lifetime.
 *
 * Start: mvn test-compile exec:java -Dexec.mainClass=stubserver.BackendServer -Dexec.classpathScope=test
 * (listens on port 18765, the port of the app's `url` string resource, unless a port is given).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Serves on the loopback address from JSON read once at construction. Each request body is split
 * as a URL-encoded form: pairs lacking a key or '=' are dropped, and a repeated key keeps its last
 * value. The handler runs under this object's lock so updates to the shared tree do not
 * interleave, and every reply is HTTP 200 with a JSON status and message, failures included. Login
 * scans each company's users for a matching email and password. Listing and updating find the
 * company by company_id and holders by unit_id and type, and an update writes serial_number into
 * the holder's card, so later lists return it.
 */
public class BackendServer {
    public static final int DEFAULT_PORT = 18765;

    private final JsonArray companies;
    private final HttpServer server;

    public BackendServer(int port, Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            companies = new Gson().fromJson(reader, JsonObject.class).getAsJsonArray("companies");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("/login", this::login);
        route("/get_print_cards_list", this::cardList);
        route("/update_student_card_v14", this::updateCard);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new BackendServer(port, Paths.get("stubs/server/data.json")).start();
        System.out.println("Backend stand-in listening on http://localhost:" + port + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void route(String path, Function<Map<String, String>, JsonObject> handler) {
        server.createContext(path, exchange -> {
            JsonObject answer;
            synchronized (this) {
                answer = handler.apply(form(exchange));
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static JsonObject answer(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private static boolean same(JsonObject object, String key, String value) {
        return object.has(key) && object.get(key).getAsString().equals(value);
    }

    private JsonObject company(String companyId) {
        for (JsonElement company : companies) {
            if (same(company.getAsJsonObject(), "company_id", companyId)) {
                return company.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject login(Map<String, String> form) {
        for (JsonElement element : companies) {
            JsonObject company = element.getAsJsonObject();
            for (JsonElement user : company.getAsJsonArray("users")) {
                JsonObject u = user.getAsJsonObject();
                if (same(u, "email", form.get("email")) && same(u, "password", form.get("password"))) {
                    JsonObject answer = answer("success", "Login successful");
                    JsonObject login = new JsonObject();
                    login.add("company_id", company.get("company_id"));
                    login.add("name", company.get("name"));
                    answer.add("login", login);
                    answer.add("business_unit", company.get("business_unit"));
                    answer.add("card_type", company.get("card_type"));
                    return answer;
                }
            }
        }
        return answer("failed", "Invalid email or password");
    }

    private JsonObject cardList(Map<String, String> form) {
        JsonObject company = company(form.get("company_id"));
        if (company == null) {
            return answer("failed", "Unknown company");
        }
        JsonArray cards = new JsonArray();
        for (JsonElement element : company.getAsJsonArray("holders")) {
            JsonObject holder = element.getAsJsonObject();
            if (same(holder, "unit_id", form.get("unit_id")) && same(holder, "type", form.get("type"))) {
                JsonObject card = new JsonObject();
                for (String key : new String[]{"id", "name", "card", "class_name"}) {
                    card.add(key, holder.get(key));
                }
                cards.add(card);
            }
        }
        JsonObject answer = answer("success", cards.size() + " card holders");
        answer.add("card_list", cards);
        return answer;
    }

    private JsonObject updateCard(Map<String, String> form) {
        JsonObject company = company(form.get("company_id"));
        if (company != null) {
            for (JsonElement element : company.getAsJsonArray("holders")) {
                JsonObject holder = element.getAsJsonObject();
                if (same(holder, "id", form.get("student_id")) && same(holder, "unit_id", form.get("unit_id"))
                        && same(holder, "type", form.get("type"))) {
                    holder.addProperty("card", form.get("serial_number"));
                    return answer("success", "Card " + form.get("serial_number") + " saved for " + holder.get("name").getAsString());
                }
            }
        }
        return answer("failed", "Card holder not found");
    }
}
