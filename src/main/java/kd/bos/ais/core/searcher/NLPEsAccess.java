/*
 * Client of an ElasticSearch cluster. The setting holds "host:port", optionally followed by
 * ",user=NAME" and ",password=SECRET"; with a user, requests carry basic authentication.
 */
package kd.bos.ais.core.searcher;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.ais.util.AisUtil;

public class NLPEsAccess {
    private final String baseUrl;
    private final String authorization;

    private NLPEsAccess(String baseUrl, String authorization) {
        this.baseUrl = baseUrl;
        this.authorization = authorization;
    }

    /** A client of the cluster in the named setting; null names elasticsearch.server.aisearch. */
    public static NLPEsAccess get(String property) {
        // The first comma-separated part is the address and the rest are scanned for user= and
        // password=; any other part is ignored. For "h:9200,user=u,password=p" the parts are
        // [h:9200, user=u, password=p].
        String[] parts = System.getProperty(property == null ? "elasticsearch.server.aisearch" : property).split(",");
        String user = null;
        // Defaults to empty, so a user given without a password authenticates as "u:" with an
        // empty password.
        String password = "";
        for (String part : parts) {
            if (part.startsWith("user=")) {
                user = part.substring("user=".length());
            } else if (part.startsWith("password=")) {
                password = part.substring("password=".length());
            }
        }
        // Without a user= part the header value stays null and AisUtil.post sends no Authorization
        // header at all.
        String authorization = user == null ? null : "Basic "
                + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        return new NLPEsAccess("http://" + parts[0].trim() + "/", authorization);
    }

    /**
     * Sends one _count request per entity, in list order; the LinkedHashMap keeps that order, and
     * an answer without count maps to 0. A number listed twice is counted twice but keeps its
     * first position in the map.
     */
    public Map<String, Long> countByEntityNumber(List<String> entityNumbers) throws IOException {
        Map<String, Long> counts = new LinkedHashMap<>();
        for (String entityNumber : entityNumbers) {
            JSONObject term = new JSONObject().fluentPut("term", new JSONObject().fluentPut("entitynumber", entityNumber));
            JSONObject answer = search("ais_search/_count", new JSONObject().fluentPut("query", term));
            counts.put(entityNumber, answer.getLongValue("count"));
        }
        return counts;
    }

    /**
     * The path is relative to the base, such as ais_search/_count; an error status reaches the
     * caller as the IOException from AisUtil.post.
     */
    public JSONObject search(String path, JSONObject body) throws IOException {
        return AisUtil.post(baseUrl + path, authorization, body);
    }
}
