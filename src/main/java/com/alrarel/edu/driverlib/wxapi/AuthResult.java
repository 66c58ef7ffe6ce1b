/*
 * Parses an Alipay authorization result map. resultStatus is read directly from the map. The
 * "result" string is split on "&" into key=value pairs, from which result_code and auth_code are
 * taken. A field stays null when the map, the "result" entry or its key is absent.
 */
package com.alrarel.edu.driverlib.wxapi;

import java.util.Map;

/**
 * 支付宝授权结果
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Each pair is cut at its first "=", so values may contain "=". For example,
        // result_code="200"&auth_code="abc" with removeBrackets true gives resultCode 200 and
        // authCode abc. Pairs without "=" are skipped.
        for (String value : result.split("&")) {
            int i = value.indexOf("=");
            if (i < 0) {
                continue;
            }
            String val = value.substring(i + 1);
            if (removeBrackets) {
                val = val.replace("\"", "");
            }
            if (value.startsWith("result_code")) {
                resultCode = val;
            } else if (value.startsWith("auth_code")) {
                authCode = val;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
