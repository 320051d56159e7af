// Stand-in for android.support.multidex.MultiDexApplication (multidex library, not served): on the
// JVM and on current Android every class is already loadable, so it is a plain Application.
package android.support.multidex;

import android.app.Application;

/**
 * No MultiDex.install here, which the library's attachBaseContext calls.
 */
public class MultiDexApplication extends Application {
}
