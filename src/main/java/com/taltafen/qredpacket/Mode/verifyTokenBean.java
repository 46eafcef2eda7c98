/*
 * Serializable holder for three strings, a request id, a business id and a verify token, each
 * stored and returned unchanged. The class name starts with a lowercase letter, so every reference
 * must spell it verifyTokenBean exactly.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class verifyTokenBean implements Serializable {
     String RequestId;
     String BizId;
     String VerifyToken;

    public void setRequestId(String requestId) {
        RequestId = requestId;
    }

    public void setBizId(String bizId) {
        BizId = bizId;
    }

    public void setVerifyToken(String verifyToken) {
        VerifyToken = verifyToken;
    }

    public String getBizId() {
        return BizId;
    }

    public String getRequestId() {
        return RequestId;
    }

    public String getVerifyToken() {
        return VerifyToken;
    }

}
