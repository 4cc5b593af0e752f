/*
 * Client of the algorithm server at the setting portal.search.nlp.host ("host:port").
 */
package kd.bos.ais.core;

import java.io.IOException;

import com.alibaba.fastjson.JSONObject;

import kd.bos.ais.util.AisUtil;

public class NLUInvoker {
    private final String baseUrl;

    private NLUInvoker(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static NLUInvoker get() {
        return new NLUInvoker("http://" + System.getProperty("portal.search.nlp.host").trim() + "/");
    }

    public String spellCorrection(String entityNumber, String text) throws IOException {
        return call("spellcorrection", entityNumber, text);
    }

    public String doNL2sql(String entityNumber, String text) throws IOException {
        return call("nl2sql", entityNumber, text);
    }

    /**
     * Both endpoints share one request shape, a JSON {entityNumber, text} posted to base plus path
     * with no Authorization header, and both return the answer's result field, which is null when
     * the answer lacks it.
     */
    private String call(String path, String entityNumber, String text) throws IOException {
        JSONObject body = new JSONObject().fluentPut("entityNumber", entityNumber).fluentPut("text", text);
        return AisUtil.post(baseUrl + path, null, body).getString("result");
    }
}
