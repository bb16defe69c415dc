/* Stand-in for the platform: a logger; messages may hold {} placeholders. */
package kd.bos.logging;

public interface Log {
    void info(String msg);

    void info(String msg, Object... args);

    void warn(String msg);

    void error(String msg);

    void error(Throwable t);
}
