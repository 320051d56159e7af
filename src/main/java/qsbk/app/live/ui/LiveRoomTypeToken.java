/*
 * Subclasses Gson's TypeToken so LiveRoom is captured as the target type when the response is
 * parsed.
 */
package qsbk.app.live.ui;

import com.google.gson.reflect.TypeToken;

import qsbk.app.live.model.LiveRoom;

class LiveRoomTypeToken extends TypeToken<LiveRoom> {
    final LiveRoomInfoCallback outer;

    LiveRoomTypeToken(LiveRoomInfoCallback outer) {
        this.outer = outer;
    }

}
