// Stand-in for the stats SDK's start-up check (outside code, its core not in the tree): there is
// no earlier state to load, so it only notes that the SDK has been used with a context.
package com.cytatro.statsdk;

import android.content.Context;

class LoadStateChecker {
    private static final LoadStateChecker INSTANCE = new LoadStateChecker();

    volatile boolean loaded;

    static LoadStateChecker getInstance() {
        return INSTANCE;
    }

    void checkLoadFinished(Context context) {
        if (context != null) {
            loaded = true;
        }
    }
}
