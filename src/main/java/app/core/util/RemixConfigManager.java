/*
 * Keeps a single remote configuration as a JSON string in private SharedPreferences and refreshes
 * it from the server. The process-wide instance is created lazily and reads its preferences from
 * the application context returned by ImageUtils, so that context must exist before the first
 * instance() call. updateConfigInfo sends the locally stored config_version to the server. The
 * RemixConfigRequest it creates writes any newer response back through mEditor and reports to the
 * registered ConfigUpdateCallback.
 */
package app.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.core.net.HttpClient;

public class RemixConfigManager {

    private RemixConfigManager() {
        // mPreferences is assigned by its field initializer before this body runs, so the editor
        // can be taken from it here.
        mEditor = mPreferences.edit();
    }

    public static RemixConfigManager instance() {
        // Checks before and inside the class lock, so only the first callers pay for
        // synchronization and at most one instance is built among them.
        if (mInstance == null) {
            synchronized (RemixConfigManager.class) {
                if (mInstance == null) mInstance = new RemixConfigManager();
            }
        }
        return mInstance;
    }

    /**
     * Clear configuration
     */
    public void deleteConfig() {
        // commit writes synchronously, so a refresh started right after this sees version "0".
        mEditor.clear().commit();
    }

    /**
     * Clear the configuration and repull
     */
    public void deleteConfigAndUpdate() {
        deleteConfig();
        updateConfigInfo();
    }

    /**
     * Get the version of the local configuration
     *
     * @return Configure version
     */
    public String getConfigVersion() {
        // Stays "0" when nothing is stored or the stored text is not valid JSON, so the server is
        // asked as if no configuration exists.
        String version = "0";
        String configStr = getLocalConfig();
        if (!TextUtils.isEmpty(configStr)) {
            JSONObject configJson;
            try {
                configJson = new JSONObject(configStr);
                version = configJson.optString("config_version", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    /**
     * Obtain a local configuration
     *
     * @return Local configuration string, null if none is stored
     */
    public String getLocalConfig() {
        return mPreferences.getString(REMIX_CONFIG_KEY, null);
    }

    public void setUpdateConfigCallback(ConfigUpdateCallback callback) {
        mUpdateConfigCallback = callback;
    }

    /**
     * Need to log in to update the configuration, otherwise it will not update
     */
    public synchronized void updateConfigInfo() {
        // Logged-out users skip the request entirely, and no callback is invoked in that case.
        if (ImageUtils.getInstance().getUserInfoProvider().isLogin()) {
            String localConfigVersion = getConfigVersion();

            try {
                // The request object keeps the version sent now, so its success handler can
                // compare the server's version against it.
                HttpClient.getInstance().get("https://live.example-app.example/config", new RemixConfigRequest(this, localConfigVersion), REMIX_CONFIG_FILE_NAME, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    ConfigUpdateCallback mUpdateConfigCallback;

    /**
     * Preferences file name and entry key below are shared with RemixConfigRequest, which writes
     * the same "config" entry.
     */
    private final SharedPreferences mPreferences = ImageUtils.getInstance().getAppContext().getSharedPreferences(REMIX_CONFIG_FILE_NAME, Context.MODE_PRIVATE); // Configuration information
    SharedPreferences.Editor mEditor;

    private static RemixConfigManager mInstance;
    private static final String REMIX_CONFIG_FILE_NAME = "remix_config"; // Local configuration file
    private static final String REMIX_CONFIG_KEY = "config"; // Local configuration entries
}
