/*
 * Reads the menu click log that the activity cluster keeps per user.
 */
package kd.bos.ais.core.sync;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import kd.bos.ais.core.searcher.NLPEsAccess;
import kd.bos.context.RequestContext;

public class MenuClickLogService {

    /** The ids of the menus that the context's user clicked last, newest first, at most n. */
    public static List<String> getLastMenu(RequestContext ctx, int n) throws IOException {
        String query = String.format("{query:{term:{userid:%d}},sort:[{clicktime:{order:'desc'}}],size:%d}",
                ctx.getCurrUserId(), n);
        JSONArray hits = NLPEsAccess.get("elasticsearch.server.aisearch.act")
                .search("ais_menu_click_log/_search", JSON.parseObject(query)).getJSONObject("hits").getJSONArray("hits");
        List<String> menuIds = new ArrayList<>();
        for (int i = 0; i < hits.size(); i++) {
            menuIds.add(hits.getJSONObject(i).getJSONObject("_source").getString("menuid"));
        }
        return menuIds;
    }
}
