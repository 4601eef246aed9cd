// Stand-in for the host platform's ThreadPool: runs the work at once, on the caller's thread, under the given context.
package kd.bos.threads;

import kd.bos.context.RequestContext;

public class ThreadPool {
    public void execute(Runnable work) {
        work.run();
    }

    public void execute(Runnable work, RequestContext context) {
        RequestContext caller = RequestContext.get();
        RequestContext.set(context);
        try {
            work.run();
        } finally {
            RequestContext.set(caller);
        }
    }
}
