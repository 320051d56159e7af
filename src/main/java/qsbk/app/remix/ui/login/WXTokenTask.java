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

    WXTokenTask(BaseBindActivity a, String s) {
        super();
        activity = a;
        urlString = s;
    }

    @Override
    protected String doInBackground(Void... paramVarArgs) {
        String str1 = "";
        try {
            HttpURLConnection localHttpURLConnection = (HttpURLConnection) new URL(
                    urlString).openConnection();
            localHttpURLConnection.setRequestMethod("GET");
            localHttpURLConnection.setReadTimeout(5000);
            InputStream localInputStream = localHttpURLConnection
                    .getInputStream();
            BufferedReader localBufferedReader = new BufferedReader(
                    new InputStreamReader(localInputStream));
            while (true) {
                String str2 = localBufferedReader.readLine();
                if (str2 == null)
                    return str1;
                str1 = str1 + str2;
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return str1;
    }

    @Override
    protected void onPostExecute(String str) {
        try {
            JSONObject localJSONObject = new JSONObject(str);
            activity.token = localJSONObject.getString("access_token");
            activity.openid = localJSONObject.getString("openid");
            activity.expires = localJSONObject.getLong("expires_in");
            activity.sns = "wx";
            activity.type = "3";
            activity.requestBind(1);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
            activity.showSnackbar(activity.getResources().getString(R.string.retry_getting_token));
        }
    }
}
