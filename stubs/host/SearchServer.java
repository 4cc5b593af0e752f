// Stand-in for the search cluster (documents, _count, _search with a term query) and the algorithm server.
package host;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SearchServer {
    private final Map<String, Map<String, JSONObject>> indices = new LinkedHashMap<>();
    private final HttpServer server;
    private final String auth;

    /** Serves on a loopback port (0: a free one); credentials "user:password" turn on basic authentication. */
    public SearchServer(int port, String credentials) throws IOException {
        auth = credentials == null ? null
                : "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        SearchServer server = new SearchServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        System.out.println("search stand-in listening on 127.0.0.1:" + server.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = (exchange.getRequestURI().getPath() + "/").substring(1).split("/");
        JSONObject in = JSON.parseObject(exchange.getRequestBody(), JSONObject.class);
        in = in == null ? new JSONObject() : in;
        String action = path.length > 1 ? path[1] : "";
        int status = 200;
        JSONObject out = new JSONObject();
        if (auth != null && !auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
            out.put("error", "security_exception: missing or wrong credentials");
        } else if ("spellcorrection".equals(path[0])) {
            out.put("result", in.getString("text"));
        } else if ("nl2sql".equals(path[0])) {
            out.put("result", "select * from " + in.getString("entityNumber"));
        } else if ("_doc".equals(action)) {
            String id = path.length > 2 ? path[2] : UUID.randomUUID().toString();
            // Stored documents count and match at once; ElasticSearch shows them to searches only
            // after a refresh.
            indices.computeIfAbsent(path[0], k -> new LinkedHashMap<>()).put(id, in);
            status = 201;
            out.fluentPut("_id", id).put("result", "created");
        } else if ("_count".equals(action)) {
            // An unknown index counts 0 here, where ElasticSearch answers 404 index_not_found.
            out.put("count", matches(path[0], in).size());
        } else if ("_search".equals(action)) {
            JSONArray hits = new JSONArray();
            matches(path[0], in).stream().limit(in.containsKey("size") ? in.getIntValue("size") : 10)
                    .forEach(doc -> hits.add(new JSONObject().fluentPut("_id", doc.getKey()).fluentPut("_source", doc.getValue())));
            out.put("hits", new JSONObject().fluentPut("hits", hits));
        } else {
            status = 404;
            out.put("error", "no handler for " + exchange.getRequestURI());
        }
        byte[] bytes = out.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }

    private List<Map.Entry<String, JSONObject>> matches(String index, JSONObject request) {
        JSONObject query = request.getJSONObject("query");
        JSONObject term = query == null ? new JSONObject() : query.getJSONObject("term");
        List<Map.Entry<String, JSONObject>> docs = new ArrayList<>(indices.getOrDefault(index, Collections.emptyMap()).entrySet());
        // Values are compared as strings; a term written as {field:{value:x}}, which ElasticSearch
        // accepts, compares the whole object here.
        docs.removeIf(doc -> !term.entrySet().stream().allMatch(t ->
                String.valueOf(t.getValue()).equals(String.valueOf(doc.getValue().get(t.getKey())))));
        JSONArray sort = request.getJSONArray("sort");
        if (sort != null) {
            // Only the first sort field is used, and it is compared as a number.
            String field = sort.getJSONObject(0).keySet().iterator().next();
            Comparator<Map.Entry<String, JSONObject>> order =
                    Comparator.comparingDouble(doc -> doc.getValue().getDoubleValue(field));
            boolean desc = "desc".equals(sort.getJSONObject(0).getJSONObject(field).getString("order"));
            docs.sort(desc ? order.reversed() : order);
        }
        return docs;
    }
}
