/*
 * Verifies SHA256withRSA signatures with the public key that ConfigManager supplies at call time.
 */
package com.zenvevel.ofopay.decrypter;

import android.text.TextUtils;
import android.util.Base64;

import com.zenvevel.ofopay.ConfigManager;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RsaDecipher implements IDecipher {

    private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJvFde1eGuCtbT+l6E+e44gZgxbSA0XpSNBcrMHd0zirGCD1z+WwryPKoahD3dSRy81S2za4pFNrqztBLsl+4jAcf4wRoUHZ5o2BGtDcz9g/caGNmj03eQo584UvPIuGp3sIgb62wggeYoeDRflzrMGxTn/CvhqmWOxtMoaI8/VwIDAQAB";
    private static final String RSA_SIGNATURE_ALGORITHM = "SHA256withRSA";
    private static final String UTF_8 = "utf-8";

    @Override
    public boolean verifySignature(String content, String signature) {
        return verifyWithRsa(content, signature);
    }

    private boolean verifyWithRsa(String content, String signature) {
        // Empty content, an empty signature, an empty configured key, or any exception while
        // decoding or verifying all yield false.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(signature)) {
            final String rsaPublicKey = ConfigManager.getInstance().getRsaPublicKey();
            if (!TextUtils.isEmpty(rsaPublicKey)) {
                try {
                    // The configured key is Base64 text of an X.509 encoded key and is re-read and
                    // decoded on every call, so a changed configured key applies to the next
                    // check.
                    byte[] encodedKey = Base64.decode(rsaPublicKey.getBytes(), Base64.DEFAULT);
                    PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
                    Signature signatureChecker = Signature.getInstance(RSA_SIGNATURE_ALGORITHM);
                    signatureChecker.initVerify(pubKey);
                    // Content is fed as UTF-8 bytes, so the signer must have used the same
                    // encoding.
                    signatureChecker.update(content.getBytes(UTF_8));
                    // The signature arrives as Base64 text and is decoded before verification.
                    return signatureChecker.verify(Base64.decode(signature.getBytes(), Base64.DEFAULT));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
