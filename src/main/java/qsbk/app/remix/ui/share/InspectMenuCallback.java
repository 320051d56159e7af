/*
 * API callback for the inspect menu request: when err is 0, it parses the data field as a list of
 * InspectMenuItem through InspectMenuTypeToken and passes it to buildInspectMenu.
 */
package qsbk.app.remix.ui.share;

import java.util.List;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;

class InspectMenuCallback extends ApiCallback {
    final ShareActivity activity;

    InspectMenuCallback(ShareActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(ApiResponse response) {
        if (response.getSimpleDataInt("err") == 0) {
            List menuItems = response.getListResponse("data", new InspectMenuTypeToken(this));
            // A null or empty list leaves the menu unbuilt, and so does any nonzero err.
            if (menuItems != null && menuItems.size() > 0) {
                this.activity.buildInspectMenu(menuItems);
            }
        }

    }
}
