// Stand-in for the WeChat SDK's payment request (outside code, not served).
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }

    @Override
    public void toBundle(Bundle bundle) {
        // Writes only prepayId and extData; the WeChat SDK writes every payment field.
        super.toBundle(bundle);
        bundle.putString("wx_payreq_prepayid", prepayId);
        bundle.putString("wx_payreq_extdata", extData);
    }
}
