/*
 * Looks up a signature verifier by method name in one shared map that holds only an RSA entry.
 */
package com.zenvevel.ofopay.decrypter;

import android.text.TextUtils;

import java.util.HashMap;

public class DecipherFactory {

    public static final DecipherFactory INSTANCE = new DecipherFactory();

    private HashMap<String, IDecipher> mDecipherMap = new HashMap<>();

    private DecipherFactory() {
        mDecipherMap.put("RSA", new RsaDecipher());
    }

    public static DecipherFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Matching ignores case, so "rsa" finds the RSA verifier; empty or unknown names return null.
     */
    public IDecipher getDecipher(String method) {
        return TextUtils.isEmpty(method) ? null : mDecipherMap.get(method.toUpperCase());
    }
}
