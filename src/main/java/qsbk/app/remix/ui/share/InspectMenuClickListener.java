/*
 * Dialog click listener for the inspect menu: the clicked position picks an InspectMenuItem from
 * list, and that item's url path is appended to a fixed base address and posted with a
 * PicReportCallback.
 */
package qsbk.app.remix.ui.share;

import android.content.DialogInterface;

import java.util.List;

import qsbk.app.core.net.HttpClient;
import qsbk.app.remix.model.InspectMenuItem;

class InspectMenuClickListener implements DialogInterface.OnClickListener {
    final ShareActivity activity;
    final List list;

    InspectMenuClickListener(ShareActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which indexes list directly, so it must be a valid position in it.
        String url = "http://api.videoapp.example" + ((InspectMenuItem) this.list.get(which)).url;
        HttpClient.getInstance().post(url, new PicReportCallback(this));
    }
}
