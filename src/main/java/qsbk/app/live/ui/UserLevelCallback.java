/*
 * Fetches the current user's level for the level screen and fills the experience bar, level badge,
 * current and next level labels and progress text from the reply fields a, e and l. Nothing
 * changes unless err is 0.
 */
package qsbk.app.live.ui;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ImageUtils;

class UserLevelCallback extends ApiCallback {
    final LiveUserLevelActivity activity;

    UserLevelCallback(LiveUserLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", ImageUtils.getInstance().getUserInfoProvider().getUserId() + "");
        return params;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        if (response.getSimpleDataInt("err") == 0) {
            int max_exp = response.getSimpleDataInt("a");
            int cur_exp = response.getSimpleDataInt("e");
            int cur_lv = response.getSimpleDataInt("l");
            // A level of 0 or below is shown as 1.
            cur_lv = cur_lv > 0 ? cur_lv : 1;
            activity.expPrgressView.setMax(max_exp);
            activity.expPrgressView.setProgress(cur_exp);
            ImageUtils.getInstance().setLevelText(activity.tv_user_lv, cur_lv);
            activity.tv_mark_lv.setTypeface(ImageUtils.getBloggerSansFontLight());
            activity.tv_mark_lv.setText("" + cur_lv);
            activity.tv_cur_lv.setText("LV." + cur_lv);
            activity.tv_cur_lv.setTypeface(ImageUtils.getBloggerSansFont());
            // Below level 100 the next label is one higher, so 7 shows LV.8; at 100 or above it
            // repeats the current level, so 100 shows LV.100.
            if (cur_lv < 100) {
                activity.tv_next_lv.setText("LV." + (cur_lv + 1));
            } else {
                activity.tv_next_lv.setText("LV." + cur_lv);
            }
            activity.tv_next_lv.setTypeface(ImageUtils.getBloggerSansFont());
            // Progress reads as experience over maximum, for example 30/120.
            activity.tv_progress.setText(cur_exp + "/" + max_exp);
            activity.tv_progress.setTypeface(ImageUtils.getBloggerSansFont());
        }
    }
}
