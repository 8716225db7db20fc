// Stand-in for the Baidu speech SDK (com.baidu.speech): a recognizer that listens between
// "asr.start" and "asr.stop" and hands what EventManagerFactory.hear gives it to its listeners.
package com.baidu.speech;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventManager {
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean listening;

    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    public void send(String name, String params, byte[] data, int offset, int length) {
        if ("asr.start".equals(name)) {
            listening = true;
        } else if ("asr.stop".equals(name)) {
            listening = false;
        }
    }

    void heard(String text) {
        if (!listening) {
            return;
        }
        String params = new Gson().toJson(Collections.singletonMap("results_recognition", Collections.singletonList(text)));
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onEvent("asr.partial", params, null, 0, 0);
        }
    }
}
