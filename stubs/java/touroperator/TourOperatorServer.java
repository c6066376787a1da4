/*
 * Stand-in for the tour operator's web service, which is not part of this project: a small HTTP
 * server over stubs/data.json. Each method is POSTed to /api/<method> with its params as a JSON
 * array of strings and "Authorization: Bearer <token>", and answers a JSON array.
 */
package touroperator;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class TourOperatorServer {
    private final JsonObject data;
    private HttpServer server;

    public TourOperatorServer(String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts serving on localhost at the given port. */
    public TourOperatorServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/api/".length());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        int status = 200;
        String body;
        try {
            JsonArray params = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonArray();
            if (auth == null || !auth.startsWith("Bearer ")) {
                status = 401;
                body = "{\"Message\":\"Authorization has been denied for this request.\"}";
            } else {
                JsonArray answer = answer(method, params);
                if (answer == null) {
                    status = 404;
                    body = "{\"Message\":\"No method " + method + "\"}";
                } else {
                    body = answer.toString();
                }
            }
        } catch (RuntimeException ex) {
            status = 400;
            body = "{\"Message\":\"Bad request\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer of a method for its params, or null for an unknown method. */
    JsonArray answer(String method, JsonArray params) {
        String first = params.size() > 0 ? params.get(0).getAsString() : "";
        JsonObject guide = find(data.getAsJsonArray("guides"), "id", first);
        JsonArray result = new JsonArray();
        switch (method) {
            case "GetGuideMarkets":
                for (JsonElement market : data.getAsJsonArray("markets")) {
                    if (guide != null && guide.getAsJsonArray("markets").contains(market.getAsJsonObject().get("Value")))
                        result.add(pick(market, "Value", "Text"));
                }
                return result;
            case "GetHotelsMobile":
                for (JsonElement hotel : data.getAsJsonArray("hotels")) {
                    JsonObject row = pick(hotel, "Value", "Text", "Area");
                    row.addProperty("GuideHotel", isGuideHotel(guide, hotel) ? "1" : "0");
                    result.add(row);
                }
                return result;
            case "GetGuideHotel":
                for (JsonElement hotel : data.getAsJsonArray("hotels")) {
                    if (isGuideHotel(guide, hotel))
                        result.add(pick(hotel, "Value", "Text", "Area"));
                }
                return result;
            case "GetSpecialSelectList":
                JsonArray list = data.getAsJsonObject("selectLists").getAsJsonArray(first);
                return list == null ? result : list;
            case "GetHotelSelectListByAreaRef":
                return where(data.getAsJsonArray("hotels"), "Area", first, "Value", "Text", "Area");
            case "GetInHouseList":
                String market = params.get(1).getAsString();
                for (JsonElement tourist : where(data.getAsJsonArray("tourists"), "Hotel", first)) {
                    JsonObject row = tourist.getAsJsonObject();
                    if (!row.get("Market").getAsString().equals(market))
                        continue;
                    JsonObject inHouse = new JsonObject();
                    inHouse.add("Value", row.get("ID"));
                    inHouse.add("Text", row.get("Name"));
                    inHouse.add("AgeGroup", row.get("AgeGroup"));
                    inHouse.add("mrkGrp", find(data.getAsJsonArray("markets"), "Value", market).get("mrkGrp"));
                    result.add(inHouse);
                }
                return result;
            case "GetInhouseListByPaxIdForMobile":
                JsonObject pax = find(data.getAsJsonArray("tourists"), "ID", first);
                return pax == null ? result : where(data.getAsJsonArray("tourists"), "ResNo", pax.get("ResNo").getAsString(),
                        "ID", "Name", "ResNo", "Gender", "AgeGroup", "PassPort", "Room", "OprId", "Operator", "Age", "Birthdate", "Phone");
            default:
                return null;
        }
    }

    private static boolean isGuideHotel(JsonObject guide, JsonElement hotel) {
        return guide != null && guide.getAsJsonArray("hotels").contains(hotel.getAsJsonObject().get("Value"));
    }

    private static JsonObject find(JsonArray rows, String field, String value) {
        JsonArray found = where(rows, field, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** The rows whose field has the value, with only the given fields (all when none are given). */
    private static JsonArray where(JsonArray rows, String field, String value, String... fields) {
        JsonArray result = new JsonArray();
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get(field).getAsString().equals(value))
                result.add(fields.length == 0 ? row : pick(row, fields));
        }
        return result;
    }

    private static JsonObject pick(JsonElement row, String... fields) {
        JsonObject picked = new JsonObject();
        for (String field : fields) {
            picked.add(field, row.getAsJsonObject().get(field));
        }
        return picked;
    }
}
