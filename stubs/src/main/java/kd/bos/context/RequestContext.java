// Stand-in for the host platform's RequestContext: who is calling, per thread.
package kd.bos.context;

import java.io.Serializable;

public class RequestContext implements Serializable {
    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(RequestContext::new);
    /**
     * Fixed in this stub; the host sets the calling user's.
     */
    private long currUserId = 1L;
    private String accountId = "tdc-local";
    private final String traceId = java.util.UUID.randomUUID().toString();

    public static RequestContext get() {
        return CURRENT.get();
    }

    /** makes a captured context current on this thread, as the host does for work it hands to another thread */
    public static void set(RequestContext context) {
        CURRENT.set(context);
    }

    public static RequestContext copyAndSet(RequestContext context) {
        RequestContext copy = new RequestContext();
        copy.currUserId = context.currUserId;
        copy.accountId = context.accountId;
        CURRENT.set(copy);
        return copy;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getTraceId() {
        return traceId;
    }
}
