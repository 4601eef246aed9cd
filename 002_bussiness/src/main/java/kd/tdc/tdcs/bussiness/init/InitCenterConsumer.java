/*
 * Message-queue consumer for initialization messages; it passes each message unchanged to the
 * inherited CommonInitConsumer handling.
 */
package kd.tdc.tdcs.bussiness.init;

import kd.bos.mq.MessageAcker;
import kd.hr.hbp.business.init.CommonInitConsumer;

/**
 * 初始化中心消费者
 */
public class InitCenterConsumer extends CommonInitConsumer {
    @Override
    public void onMessage(Object body, String messageId, boolean resend, MessageAcker messageAcker) {
        super.onMessage(body, messageId, resend, messageAcker);
    }
}
