// Stand-in for the game framework's notification hub (com.nf.notification.NFNotification), which
// passes messages on to the framework's libraries. None is linked into this build: every push is
// kept, in order, in `pushed`.
package com.nf.notification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NFNotification {

    /** One push: the method it came through and its arguments. */
    public static final class Entry {
        public final String method;
        public final String name;
        public final String key;
        public final Object value;

        Entry(String method, String name, String key, Object value) {
            this.method = method;
            this.name = name;
            this.key = key;
            this.value = value;
        }
    }

    /** Every push so far, oldest first. */
    public static final List<Entry> pushed = Collections.synchronizedList(new ArrayList<Entry>());

    public static void PushData(String name, String key, Object value) {
        pushed.add(new Entry("PushData", name, key, value));
    }

    public static void Push(String name, String key, String value) {
        pushed.add(new Entry("Push", name, key, value));
    }

    /** No library answers: returns "". */
    public static String PushGetString(String name, String key, String value) {
        pushed.add(new Entry("PushGetString", name, key, value));
        return "";
    }
}
