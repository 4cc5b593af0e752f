// Stand-in for the host platform.
package kd.bos.logging;

public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(Object message, Object... args) {
        write("INFO", message, args);
    }

    public void warn(Object message, Object... args) {
        write("WARN", message, args);
    }

    public void error(Object message, Object... args) {
        write("ERROR", message, args);
    }

    /**
     * Writes to standard error rather than a logging backend, filling each {} in turn and
     * appending extra arguments, Throwables included, as text.
     */
    private void write(String level, Object message, Object... args) {
        String line = level + " " + name + " - " + message;
        for (Object arg : args) {
            int at = line.indexOf("{}");
            line = at < 0 ? line + " " + arg : line.substring(0, at) + arg + line.substring(at + 2);
        }
        System.err.println(line);
    }
}
