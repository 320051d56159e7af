/*
 * Holds one snapshot of the four identifiers; any field not filled stays null.
 */
package com.alipay.apdid.token;

public class TokenResult {

    public String apdid;

    public String apdidToken;

    public String umidToken;

    public String clientKey;

    final ApdidTokenManager manager;

    public TokenResult(ApdidTokenManager manager) {
        this.manager = manager;
    }

}
