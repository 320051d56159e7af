// Stand-in for the stats SDK's event store (outside code, its core not in the tree): events wait
// in memory and flush appends them, one JSON object a line, to files/stat_events.log.
package com.cytatro.statsdk;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

class StatEventStore {
    private static final StatEventStore INSTANCE = new StatEventStore();

    private final List<String> pending = new ArrayList<String>();

    static StatEventStore getInstance() {
        return INSTANCE;
    }

    synchronized void putEvent(String id, String label, int count, long start, long duration, String e1, String e2, String e3) {
        try {
            StatSDK sdk = StatSDK.INSTANCE;
            pending.add(new JSONObject().put("id", id).put("label", label).put("count", count).put("start", start)
                    .put("duration", duration).put("e1", e1).put("e2", e2).put("e3", e3)
                    .put("version", sdk.appVersion).put("channel", sdk.channel).toString());
        } catch (Exception e) {
        }
    }

    synchronized void flush(Context context) {
        if (context == null || pending.isEmpty()) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "stat_events.log"), true);
            for (String line : pending) {
                out.write((line + "\n").getBytes("UTF-8"));
            }
            out.close();
            pending.clear();
        } catch (Exception e) {
        }
    }
}
