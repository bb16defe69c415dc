/* Stand-in for the platform: runs debug-trace actions only when the system property debug.trace is "true". */
package kd.fi.bd.util;

public class DebugTrace {

    public static void action(Runnable action) {
        if (Boolean.getBoolean("debug.trace")) {
            action.run();
        }
    }
}
