package app.prefs;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class TrafficHistory {
    private static final int LENGTH = 60;
    public static boolean enabled;
    public static final List<Long> downloadHistory = new Vector<>();
    public static final List<Long> uploadHistory = new Vector<>();

    public static synchronized void init() {
        for (List<Long> history : Arrays.asList(downloadHistory, uploadHistory)) {
            history.clear();
            history.addAll(Collections.nCopies(LENGTH, 0L));
        }
        enabled = true;
    }
}
