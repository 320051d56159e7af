// Stand-in for the WeChat SDK's request base class (outside code, not served).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("wx_command_type", getType());
        bundle.putString("wx_basereq_transaction", transaction);
    }
}
