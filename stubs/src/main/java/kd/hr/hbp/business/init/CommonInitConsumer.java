// Stand-in for the host platform's CommonInitConsumer: keeps each init-center message as a row of hbp_initmsg and acknowledges it.
package kd.hr.hbp.business.init;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.mq.MessageAcker;

public class CommonInitConsumer {
    public void onMessage(Object body, String messageId, boolean resend, MessageAcker messageAcker) {
        DynamicObject row = Store.newObject("hbp_initmsg");
        row.set("messageid", messageId);
        row.set("body", String.valueOf(body));
        row.set("resend", resend);
        Store.save(row);
        messageAcker.ack(messageId);
    }
}
