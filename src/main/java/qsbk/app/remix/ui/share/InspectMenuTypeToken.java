/*
 * Gson TypeToken subclass that keeps the generic type List<InspectMenuItem> at runtime, so the
 * response list can be parsed.
 */
package qsbk.app.remix.ui.share;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.remix.model.InspectMenuItem;

class InspectMenuTypeToken extends TypeToken<List<InspectMenuItem>> {
    final InspectMenuCallback parent;

    InspectMenuTypeToken(InspectMenuCallback parent) {
        this.parent = parent;
    }
}
