/*
 * Fetches avatar data for the given ids string and stores one full URL per entry in the activity's
 * mAvatarCacheMap. Afterwards it asks the activity to apply the cache through
 * getRichDataAvatarCache.
 */
package qsbk.app.live.ui;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import qsbk.app.core.net.JsonCallback;

class RichAvatarCacheCallback extends JsonCallback
{
    final LiveBaseActivity activity;
    final String ids;

    RichAvatarCacheCallback(final LiveBaseActivity activity, final String ids)
    {
        this.activity = activity;
        this.ids = ids;
    }

    @Override
    public Map<String, String> getParams()
    {
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        return params;
    }

    @Override
    public void onSuccess(JSONObject response)
    {
        JSONArray array = response.optJSONArray("a");
        if (array != null)
        {
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject object = array.optJSONObject(i);
                if (object != null)
                {
                    // Key example: i = 12 and s = 3 give the key 12_3.
                    String key = object.opt("i") + "_" + object.opt("s");
                    String avatar = object.optString("a");
                    String id = object.optString("t");
                    // t selects an image template from mImageTemplateMap, and its $ is replaced
                    // with the avatar value a.
                    String url = activity.mImageTemplateMap.get(id).replace("$", avatar);
                    activity.mAvatarCacheMap.put(key, url);
                }
            }

            activity.getRichDataAvatarCache();
        }
    }
}
