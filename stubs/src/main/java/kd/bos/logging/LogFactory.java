/* Stand-in for the platform: loggers that write to standard error, filling {} placeholders in order. */
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return getLog(type.getName());
    }

    public static Log getLog(String name) {
        return new StdErrLog(name);
    }

    private static final class StdErrLog implements Log {
        private final String name;

        StdErrLog(String name) {
            this.name = name;
        }

        private void write(String level, String msg, Object[] args, Throwable t) {
            StringBuilder sb = new StringBuilder();
            int from = 0;
            int i = 0;
            int at;
            while (msg != null && args != null && i < args.length && (at = msg.indexOf("{}", from)) >= 0) {
                sb.append(msg, from, at).append(args[i++]);
                from = at + 2;
            }
            sb.append(msg == null ? "null" : msg.substring(from));
            System.err.println("[" + level + "] " + name + " - " + sb);
            if (t != null) {
                t.printStackTrace();
            }
        }

        public void info(String msg) { write("INFO", msg, null, null); }

        public void info(String msg, Object... args) { write("INFO", msg, args, null); }

        public void warn(String msg) { write("WARN", msg, null, null); }

        public void error(String msg) { write("ERROR", msg, null, null); }

        public void error(Throwable t) { write("ERROR", String.valueOf(t), null, t); }
    }
}
