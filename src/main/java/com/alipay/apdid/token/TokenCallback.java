/*
 * Receives the TokenResult for a request passed to initToken.
 */
package com.alipay.apdid.token;

public interface TokenCallback {

    void onResult(TokenResult result);

}
