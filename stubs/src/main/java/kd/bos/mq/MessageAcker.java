// Stand-in for the host platform's MessageAcker.
package kd.bos.mq;

public interface MessageAcker {
    void ack(String messageId);
}
