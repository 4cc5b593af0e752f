/*
 * Shared helpers of AI search: the stored on/off flag, and the JSON POST that the search cluster and
 * algorithm server clients send.
 */
package kd.bos.ais.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class AisUtil {

    /** The stored flag: billno of the fixed ais_search_config record; false without one. */
    public static boolean aisEnable() {
        DynamicObject config = BusinessDataServiceHelper.loadSingleFromCache(2276312436678077440L, "ais_search_config", "id,billno");
        return config != null && Boolean.parseBoolean(String.valueOf(config.get("billno")));
    }

    /** POSTs the body as JSON and returns the JSON answer; an error status throws with the answer. */
    public static JSONObject post(String url, String authorization, Object body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        if (authorization != null) {
            conn.setRequestProperty("Authorization", authorization);
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
        }
        int status = conn.getResponseCode();
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        String answer = in == null ? "" : new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                .lines().collect(Collectors.joining("\n"));
        if (status >= 400) {
            throw new IOException(url + " answered " + status + ": " + answer);
        }
        return JSON.parseObject(answer);
    }
}
