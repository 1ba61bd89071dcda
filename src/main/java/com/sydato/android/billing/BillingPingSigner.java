package com.sydato.android.billing;

import com.google.common.io.BaseEncoding;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;

/**
 * Signs ping payloads with HmacSHA256 using the device secret and returns unpadded base64.
 */
public class BillingPingSigner {

    /**
     * One shared Mac, re-keyed on every call.
     */
    private static Mac mac;

    private static void initMac() {
        try {
            mac = Mac.getInstance("HmacSHA256");
        } catch (NoSuchAlgorithmException e) {
            // Without a mac the ping cannot be signed.
            mac = null;
        }
    }

    private static void initWithKey(Key key) {
        try {
            mac.init(key);

            mac.getMacLength();
        } catch (InvalidKeyException e) {
            // An unusable key is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null when HmacSHA256 is unavailable. Example: a 32-byte HMAC encodes to 43 base64
     * characters without the trailing '='.
     */
    public static String sign(String data, BillingKey key) {

        // Initialize the mac if it's not already been created.
        if (mac == null) {
            initMac();
        }

        // if we weren't able to create a mac, then fail.
        if (mac != null) {
            initWithKey(key);

            byte[] rawHmac = mac.doFinal(data.getBytes());

            String signedData = BaseEncoding.base64().omitPadding().encode(rawHmac);

            mac.reset();

            return signedData;
        }

        return null;
    }
}
