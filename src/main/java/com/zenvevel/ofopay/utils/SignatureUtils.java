package com.zenvevel.ofopay.utils;

import com.zenvevel.ofopay.bean.response.BaseResponse;
import com.zenvevel.ofopay.decrypter.DecipherFactory;

import java.util.Map;

public class SignatureUtils {

    /**
     * Whether sign is the cashier's signature (SHA256withRSA, Base64) over the answer's fields as
     * "key=value" pairs in key order joined by "&amp;".
     */
    public static boolean isValidSign(BaseResponse<String> response) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : response.toMap().entrySet()) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return DecipherFactory.getInstance().getDecipher("RSA").verifySignature(content.toString(), response.sign);
    }
}
