/*
 * Drives StatusCheckPlugin through Runner, with one SearchServer answering for every backend whose
 * setting is in BACKENDS. The tests check that opening fills the form fields and notifies once
 * when a probe fails, that the refresh button and the toolbar item both reload and redraw, and
 * that the AI search switch is stored only when the cluster settings are usable. After each test
 * the server stops, the four settings are cleared and the stored business data is emptied, so no
 * test sees another's switch state.
 */
package kd.bos.ais.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

import host.Runner;
import host.SearchServer;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class StatusCheckPluginTest {
    private static final String OPEN = "open kd.bos.ais.plugin.StatusCheckPlugin";
    private static final String[] BACKENDS = {"portal.search.nlp.host", "elasticsearch.server.aisearch",
            "elasticsearch.server.aisearch.act", "fulltext.enable"};
    /**
     * A server per test instance on a free loopback port; with no credentials it accepts every
     * request.
     */
    private final SearchServer server = new SearchServer(0, null);
    private final Runner runner = new Runner();

    public StatusCheckPluginTest() throws IOException {
    }

    @After
    public void clear() {
        server.stop();
        for (String property : BACKENDS) {
            System.clearProperty(property);
        }
        BusinessDataServiceHelper.STORE.clear();
    }

    private void configureBackends() {
        // Only the first three entries are addresses; fulltext.enable is a flag and stays unset
        // here.
        for (int i = 0; i < 3; i++) {
            System.setProperty(BACKENDS[i], "127.0.0.1:" + server.getPort());
        }
    }

    private List<String> notifications() {
        return runner.view.shown.stream().filter(line -> line.startsWith("showErrorNotification")).collect(Collectors.toList());
    }

    @Test
    public void openFillsFieldsAndNotifiesOncePerFailingProbe() throws Exception {
        configureBackends();
        System.setProperty(BACKENDS[1], "127.0.0.1:" + server.getPort() + ",user=elastic,password=secret");
        runner.run(OPEN);
        // The field shows the address and user, but the password part is left out.
        assertEquals("127.0.0.1:" + server.getPort() + ",user=elastic", runner.view.values.get("txtesaisearch"));
        assertTrue(notifications().isEmpty());

        // Binding and then closing a socket yields a port with nothing listening, so the probe of
        // the activity cluster fails on the second opening.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(BACKENDS[2], "127.0.0.1:" + closed.getLocalPort());
        }
        runner.run(OPEN);
        assertEquals(1, notifications().size());
        // The one notification names the failing setting, here elasticsearch.server.aisearch.act.
        assertTrue(notifications().get(0).contains(BACKENDS[2] + "配置"));
    }

    @Test
    public void refreshButtonAndToolbarItemReload() throws Exception {
        runner.run(OPEN);
        System.setProperty("fulltext.enable", "true");
        runner.run("click btnrefresh");
        // Index 0 is the open line, so index 1 is the redraw from the refresh, whose text carries
        // the values as reloaded.
        assertEquals("updateView " + runner.view.values, runner.view.shown.get(1));
        assertEquals("true", runner.view.values.get("chkfulltextenable"));
        System.setProperty("fulltext.enable", "false");
        runner.run("item btnrefresh");
        assertEquals("updateView " + runner.view.values, runner.view.shown.get(2));
        assertEquals("false", runner.view.values.get("chkfulltextenable"));
    }

    @Test
    public void switchIsStoredOnlyWithUsableClusterConfig() throws Exception {
        runner.run(OPEN);
        // With no cluster settings, turning the switch on is refused: one notification, and the
        // field goes back to false.
        runner.run("set chkaisenable true");
        assertEquals(1, notifications().size());
        assertEquals(false, runner.view.values.get("chkaisenable"));

        configureBackends();
        runner.run("set chkaisenable true");
        // Refresh re-reads the stored flag, so true afterwards shows the switch was saved.
        runner.run("click btnrefresh");
        assertEquals(true, runner.view.values.get("chkaisenable"));
        runner.run("set chkaisenable false");
        runner.run("click btnrefresh");
        assertEquals(false, runner.view.values.get("chkaisenable"));
        // Still one notification: storing and clearing with usable settings raises none.
        assertEquals(1, notifications().size());
    }
}
