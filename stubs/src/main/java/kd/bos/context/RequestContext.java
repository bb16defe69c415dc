/* Stand-in for the platform: the request context of the current thread (user id and name from the system properties kd.userid / kd.username). */
package kd.bos.context;

public class RequestContext {
    private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();
    private static final RequestContext DEFAULT =
            new RequestContext(System.getProperty("kd.userid", "1"), System.getProperty("kd.username", "administrator"));

    private final String userId;
    private final String userName;

    private RequestContext(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    /** The context set on this thread, else the process default. */
    public static RequestContext get() {
        RequestContext ctx = CURRENT.get();
        return ctx != null ? ctx : DEFAULT;
    }

    /** Binds a context to the current thread (null unbinds it). */
    public static void set(RequestContext ctx) {
        if (ctx == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(ctx);
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
