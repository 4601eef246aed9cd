/*
 * Feeds one message to InitCenterConsumer and checks that an hbp_initmsg row is stored with the
 * message id and the raw body. It also checks that the same id is handed to the ack callback.
 */
package kd.tdc.tdcs.bussiness.init;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;

class InitCenterConsumerTest {
    @Test
    void messageReachesTheHostInitConsumerAndIsAcked() {
        Store.clear();
        List<String> acked = new ArrayList<>();

        // acked::add records each id the consumer acknowledges, so the list shows whether, and
        // with which id, it acked.
        new InitCenterConsumer().onMessage("{\"app\":\"tdcs\"}", "m1", false, acked::add);

        List<DynamicObject> rows = Store.load("hbp_initmsg", null, null);
        assertEquals(1, rows.size());
        assertEquals("m1", rows.get(0).getString("messageid"));
        assertEquals("{\"app\":\"tdcs\"}", rows.get(0).getString("body"));
        assertEquals(List.of("m1"), acked);
    }
}
