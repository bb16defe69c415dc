/* Stand-in for the platform: runs tasks on pooled daemon worker threads that carry the caller's RequestContext. */
package kd.bos.ext.fi.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kd.bos.context.RequestContext;

public class ThreadService {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "thread-service");
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable task, TaskType type, RequestContext ctx) {
        POOL.execute(() -> {
            RequestContext.set(ctx);
            try {
                task.run();
            } finally {
                RequestContext.set(null);
            }
        });
    }
}
