// Stand-in for the Baidu speech SDK (com.baidu.speech): makes recognizers; hear(text) stands in for
// the microphone and the cloud recognizer together.
package com.baidu.speech;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EventManagerFactory {
    private static final List<EventManager> managers = new ArrayList<>();

    public static EventManager create(Context context, String name) {
        EventManager manager = new EventManager();
        managers.add(manager);
        return manager;
    }

    /** Text recognised from the microphone: reaches the listeners of every recognizer that listens. */
    public static void hear(String text) {
        for (EventManager manager : new ArrayList<>(managers)) {
            manager.heard(text);
        }
    }
}
