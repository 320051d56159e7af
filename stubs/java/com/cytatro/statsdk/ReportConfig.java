// Stand-in for the stats SDK's report settings (outside code, its core not in the tree): fixed
// values, no server config.
package com.cytatro.statsdk;

import android.content.Context;

class ReportConfig {
    private static final ReportConfig INSTANCE = new ReportConfig();

    static ReportConfig getInstance() {
        return INSTANCE;
    }

    long getReportInterval(Context context) {
        return 5 * 60 * 1000L;
    }

    int getReportStragety(Context context) {
        return 0;
    }

    boolean isWifiOnly(Context context) {
        return false;
    }
}
