/*
 * Stand-in for the routing SDK vendor's cloud, which cannot be had here: the SDK stand-in
 * (stubs/lib/io/foxtrot/android/sdk/RoutingCloud) reaches it under /foxtrot/ on the StubServer.
 *  - POST /foxtrot/login {driverId, token}: 200 when the token is the DriverLoginToken of a route
 *    in the data file (and not empty), else 401.
 *  - GET /foxtrot/routes/{CodigoRota}: the route as the cloud imported it: id, name (the business
 *    route code CodigoRotaNegocio), the depot (the route's Latitude/Longitude) and one waypoint per
 *    delivery in the data file's order (id codigoEntrega, customerId CodigoClienteNegocio, the
 *    customer's name, address and pontoInteresse position, service time TempoAtendimento minutes).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class FoxtrotCloud {
    private final StubServer server;

    FoxtrotCloud(StubServer server) {
        this.server = server;
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/foxtrot/", "");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status;
        String out = "";
        if ("POST".equals(ex.getRequestMethod()) && path.equals("login")) {
            String token = StubServer.str(JsonParser.parseString(body).getAsJsonObject(), "token");
            status = !token.isEmpty() && server.routeIds().stream()
                    .anyMatch(id -> token.equals(StubServer.str(server.route(id), "DriverLoginToken"))) ? 200 : 401;
        } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("routes/")) {
            long id = StubServer.parseLong(path.substring("routes/".length()));
            status = server.routeIds().contains(id) ? 200 : 404;
            if (status == 200) out = route(server.route(id)).toString();
        } else {
            status = 404;
        }
        server.log("FOXTROT " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body + "\n    -> " + status + " " + out);
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    private static JsonObject route(JsonObject rota) {
        JsonObject r = new JsonObject();
        r.addProperty("id", StubServer.str(rota, "CodigoRota"));
        r.addProperty("name", StubServer.str(rota, "CodigoRotaNegocio"));
        JsonObject depot = new JsonObject();
        depot.addProperty("name", "Depósito");
        position(depot, rota);
        r.add("warehouse", depot);
        JsonArray stops = new JsonArray();
        for (JsonElement e : StubServer.arr(rota, "Entregas")) {
            JsonObject d = e.getAsJsonObject(), w = new JsonObject();
            w.addProperty("id", StubServer.str(d, "codigoEntrega"));
            w.addProperty("customerId", StubServer.str(d, "CodigoClienteNegocio"));
            w.addProperty("name", StubServer.str(d, "nomeCliente"));
            w.addProperty("address", StubServer.str(d, "EnderecoCliente"));
            position(w, StubServer.obj(d, "pontoInteresse"));
            if (!StubServer.str(d, "TempoAtendimento").isEmpty()) w.addProperty("serviceTimeInSeconds", StubServer.lng(d, "TempoAtendimento") * 60);
            stops.add(w);
        }
        r.add("waypoints", stops);
        return r;
    }

    private static void position(JsonObject to, JsonObject from) {
        if (StubServer.str(from, "Latitude").isEmpty() || StubServer.str(from, "Longitude").isEmpty()) return;
        to.addProperty("latitude", Double.parseDouble(StubServer.str(from, "Latitude")));
        to.addProperty("longitude", Double.parseDouble(StubServer.str(from, "Longitude")));
    }
}
