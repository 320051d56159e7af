/*
 * Fetches an access token over HTTP and hands it to the activity for binding. doInBackground runs
 * off the main thread, sends a GET to the given URL and joins the response lines. onPostExecute
 * then parses that text as JSON on the main thread. It copies the token, openid and expiry onto
 * the activity, tags the network as wx with type 3, and requests binding with code 1.
 */
package qsbk.app.remix.ui.login;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.remix.R;

class WXTokenTask extends AsyncTask<Void, Void, String> {
    final BaseBindActivity activity;
    final String urlString;

    WXTokenTask(BaseBindActivity activity, String urlString) {
        super();
        this.activity = activity;
        this.urlString = urlString;
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = "";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    urlString).openConnection();
            connection.setRequestMethod("GET");
            // Only the read timeout is set; 5000 ms limits each wait for data, not the connect.
            connection.setReadTimeout(5000);
            InputStream in = connection
                    .getInputStream();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in));
            // Lines are concatenated with no separator, so line breaks in the body are dropped;
            // end of stream returns the collected text.
            while (true) {
                String line = reader.readLine();
                if (line == null)
                    return response;
                response = response + line;
            }
        } catch (Exception e) {
            // On any network error the trace is printed and the text read so far is returned,
            // which is empty if nothing arrived.
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // An empty or malformed result throws JSONException, which shows a retry message
            // instead of binding.
            JSONObject json = new JSONObject(result);
            activity.token = json.getString("access_token");
            activity.openid = json.getString("openid");
            activity.expires = json.getLong("expires_in");
            activity.sns = "wx";
            activity.type = "3";
            activity.requestBind(1);
        } catch (JSONException e) {
            e.printStackTrace();
            activity.showSnackbar(activity.getResources().getString(R.string.retry_getting_token));
        }
    }
}
