/*
 * Tests the search cluster client and the entity status query against a local SearchServer and an
 * in-memory H2 database. The first test indexes documents with basic authentication, then has
 * NLPEsAccess read address and credentials from the elasticsearch.server.aisearch setting,
 * expecting per-entity counts and, with a wrong password, an IOException carrying 401 and
 * security_exception. The second seeds status rows through the db.url init script. The After
 * method clears both settings so each test starts from the defaults.
 */
package kd.bos.ais.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import com.alibaba.fastjson.JSON;

import host.SearchServer;
import kd.bos.ais.core.searcher.NLPEsAccess;
import kd.bos.ais.model.SynStatusEnum;
import kd.bos.ais.util.AisUtil;

public class AisCoreTest {

    @After
    public void clear() {
        System.clearProperty("elasticsearch.server.aisearch");
        System.clearProperty("db.url");
    }

    @Test
    public void countsIndexedDocumentsWithCredentialsFromTheAddress() throws Exception {
        SearchServer server = new SearchServer(0, "elastic:secret");
        String address = "127.0.0.1:" + server.getPort();
        for (String number : new String[]{"bd_currency", "bd_currency", "bd_material"}) {
            // This header must equal the one the server derives from its credentials, or indexing
            // fails with 401.
            AisUtil.post("http://" + address + "/ais_search/_doc", "Basic ZWxhc3RpYzpzZWNyZXQ=",
                    JSON.parse("{entitynumber:'" + number + "'}"));
        }
        System.setProperty("elasticsearch.server.aisearch", address + ",user=elastic,password=secret");
        // bd_customer has no documents yet still appears with 0, and the map follows the order of
        // the requested list.
        assertEquals("{bd_currency=2, bd_material=1, bd_customer=0}",
                NLPEsAccess.get(null).countByEntityNumber(Arrays.asList("bd_currency", "bd_material", "bd_customer")).toString());

        System.setProperty("elasticsearch.server.aisearch", address + ",user=elastic,password=wrong");
        try {
            NLPEsAccess.get(null).countByEntityNumber(Arrays.asList("bd_currency"));
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("401") && e.getMessage().contains("security_exception"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void queryByStatusReturnsOnlyEntitiesInThatStatus() {
        // The escaped \; lets H2's INIT run a second statement after the schema script, seeding
        // one DONE and one SYNCING row.
        System.setProperty("db.url", "jdbc:h2:mem:status;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:ais.sql'"
                + "\\;MERGE INTO t_ais_entity_config VALUES(1,'bd_currency','DONE'),(2,'bd_material','SYNCING')");
        assertEquals(Arrays.asList("bd_currency"), EntityConfigProxy.queryByStatus(SynStatusEnum.DONE));
    }
}
