// Stand-in for the SandPay cashier SDK's order result (billing SDK not served).
package com.pay.paytypelibrary;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    private String tokenId;
    private String tradeNo;
    private String wxAppId;
    private String ghOriId;
    private String pathUrl;
    private String miniProgramType;

    public String getTokenId() {
        return tokenId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getGhOriId() {
        return ghOriId;
    }

    public String getPathUrl() {
        return pathUrl;
    }

    public String getMiniProgramType() {
        return miniProgramType;
    }
}
