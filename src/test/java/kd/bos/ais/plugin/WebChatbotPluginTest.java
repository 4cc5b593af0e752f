/*
 * Drives WebChatbotPlugin through Runner and checks the lines the view shows. One test seeds a
 * portal form through the db.url init script and expects it opened in a panel inserted after the
 * search controls. One checks that the chatbot control is shown only with the default Chinese
 * language, cbp among the deployed apps and CbpService reporting it initialised, with the service
 * asked once per page. One loads click-log documents into SearchServer and fires chatbot events.
 * The After method clears the four settings the tests may set.
 */
package kd.bos.ais.plugin;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

import com.alibaba.fastjson.JSON;

import host.Runner;
import host.SearchServer;
import kd.bos.ais.util.AisUtil;
import kd.bos.servicehelper.DispatchServiceHelper;

public class WebChatbotPluginTest {
    private static final String OPEN = "open kd.bos.ais.plugin.WebChatbotPlugin";
    private final Runner runner = new Runner();

    @After
    public void clear() {
        for (String property : new String[]{"db.url", "lang", "deployed.apps", "elasticsearch.server.aisearch.act"}) {
            System.clearProperty(property);
        }
    }

    @Test
    public void configuredFormOpensInPanelInsertedAfterSearchControl() throws Exception {
        System.setProperty("db.url", "jdbc:h2:mem:portal;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:ais.sql'"
                + "\\;MERGE INTO t_ais_portal_form VALUES(1,'demo_form')");
        runner.run(OPEN);
        // Insertion at index 2 places the panel after nlp_searching_title and nlp_searching_ctrl,
        // the two children Runner gives flexpanelap1.
        assertEquals(Arrays.asList("setVisible false ais_web_xiao_k", "open {}",
                "insertControls flexpanelap1 2 [ais_custom_panel]", "showForm demo_form InContainer ais_custom_panel"),
                runner.view.shown);
    }

    @Test
    public void chatbotShownOnlyInChineseWithInitialisedCbpAskedOncePerPage() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // Registers a handler that counts its calls and always answers true.
        DispatchServiceHelper.register("cbp", "CbpService", "isXiaoKInit", args -> calls.incrementAndGet() > 0);
        System.setProperty("deployed.apps", "bos,cbp");
        runner.run(OPEN);
        // A second afterBindData on the same page shows the control again while calls stays at 1,
        // so the answer is kept for the page.
        runner.plugin.afterBindData(null);
        assertEquals(Arrays.asList("setVisible true ais_web_xiao_k", "open {}", "setVisible true ais_web_xiao_k"),
                runner.view.shown);
        assertEquals(1, calls.get());

        // Each reopening changes one condition, English language and then no cbp app, and the
        // control is hidden first thing.
        System.setProperty("lang", "en_US");
        runner.run(OPEN);
        assertEquals("setVisible false ais_web_xiao_k", runner.view.shown.get(0));
        System.clearProperty("lang");
        System.setProperty("deployed.apps", "bos");
        runner.run(OPEN);
        assertEquals("setVisible false ais_web_xiao_k", runner.view.shown.get(0));
    }

    @Test
    public void chatbotEventsRunTheirActions() throws Exception {
        SearchServer server = new SearchServer(0, null);
        // Each triple is userid, menuid, clicktime: user 1 clicked m1, m3 and m2 at times 1, 3 and
        // 2, and the click of user 2 must not be returned.
        for (String click : new String[]{"1,m1,1", "1,m3,3", "2,other,9", "1,m2,2"}) {
            String[] fields = click.split(",");
            AisUtil.post("http://127.0.0.1:" + server.getPort() + "/ais_menu_click_log/_doc", null,
                    JSON.parse(String.format("{userid:%s,menuid:'%s',clicktime:%s}", (Object[]) fields)));
        }
        System.setProperty("elasticsearch.server.aisearch.act", "127.0.0.1:" + server.getPort());
        runner.run(OPEN);
        runner.run("event ais_web_xiao_k openForm bd_currency");
        // For user 1, the RequestContext default, asking for 2 gives the two newest clicks, m3 at
        // time 3 then m2 at time 2.
        runner.run("event ais_web_xiao_k lastMenu 2");
        // An unknown event name shows nothing; only two lines follow those of opening.
        runner.run("event ais_web_xiao_k unknownAction x");
        server.stop();
        // The sublist from 2 skips the setVisible and open lines produced by opening.
        assertEquals(Arrays.asList("showForm bd_currency MainNewTabPage null", "setData ais_web_xiao_k [\"m3\",\"m2\"]"),
                runner.view.shown.subList(2, runner.view.shown.size()));
    }
}
