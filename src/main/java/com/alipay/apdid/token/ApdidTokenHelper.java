/*
 * Creates a new engine on each call and returns the token it generates from prop, one call at a
 * time.
 */
package com.alipay.apdid.token;

import android.content.Context;

import com.alipay.apdid.core.ApdidEngine;

import java.util.Map;

public class ApdidTokenHelper {

    public synchronized static String getApdidToken(Context context, Map<String, String> prop) {
        ApdidEngine engine = new ApdidEngine(context);
        return engine.generate(prop);
    }

}
