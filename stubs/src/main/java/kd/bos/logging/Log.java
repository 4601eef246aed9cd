// Stand-in for the host platform's Log.
package kd.bos.logging;

public interface Log {
    void info(String message);

    void info(String message, Object... args);

    void warn(String message);

    void error(String message);

    void error(String message, Throwable error);

    void error(Throwable error);

    void error(String message, Object... args);
}
