/*
 * Checks whether the settings that the AI search cluster needs are present, without looking at
 * the stored AI search flag.
 */
package kd.bos.ais.mservice;

import java.util.HashMap;
import java.util.Map;

import kd.bos.util.StringUtils;

public class AisEntityServiceImpl {

    public Map<String, Object> checkConfigWithoutAisDBEnable() {
        Map<String, Object> result = new HashMap<>();
        result.put("usableFlag", StringUtils.isNotEmpty(System.getProperty("portal.search.nlp.host"))
                && StringUtils.isNotEmpty(System.getProperty("elasticsearch.server.aisearch")));
        return result;
    }
}
