/*
 * Measures elapsed wall-clock milliseconds between start and stop calls keyed by a tag, and keeps
 * the start times in a static map used by the single instance.
 */
package so.ofo.abroad.utils;

import java.util.HashMap;

public class TimeTracker {

    private static TimeTracker INSTANCE = new TimeTracker();
    private static HashMap<String, Long> startTimes = new HashMap<>();

    public static TimeTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void start(String tag) {
        // Starting the same tag again overwrites its earlier start time.
        startTimes.put(tag, System.currentTimeMillis());
    }

    public synchronized String stop(String tag) {
        String time = "0";
        try {
            // Stopping an unknown tag unboxes null and throws; the exception is logged and "0" is
            // returned. The tag is removed only when the subtraction succeeds.
            time = String.valueOf(System.currentTimeMillis() - startTimes.get(tag));
            startTimes.remove(tag);
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
        return time;
    }
}
