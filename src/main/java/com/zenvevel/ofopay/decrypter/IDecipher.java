/*
 * Checks a signature against content and returns a boolean verdict.
 */
package com.zenvevel.ofopay.decrypter;

public interface IDecipher {

    boolean verifySignature(String content, String signature);
}
