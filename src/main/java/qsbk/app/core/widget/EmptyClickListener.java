/*
 * Callback for a click on an empty-state placeholder view.
 */
package qsbk.app.core.widget;

import android.view.View;

public interface EmptyClickListener {

    void onEmptyClick(View v);

}
