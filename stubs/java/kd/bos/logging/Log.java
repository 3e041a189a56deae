/* Stand-in for the host platform: an application log, written to standard error. */
package kd.bos.logging;

public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void error(String message, Throwable e) {
        System.err.println(name + ": " + message);
        e.printStackTrace();
    }
}
