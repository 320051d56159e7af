// Stand-in for the Meipai SDK's share request (outside code, not served).
package com.meitu.meipaimv.sdk.modelmsg;

public class MeipaiSendMessageRequest {
    MeipaiMessage message;
    String transaction;
    int scene;

    public void setMessage(MeipaiMessage message) {
        this.message = message;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }
}
