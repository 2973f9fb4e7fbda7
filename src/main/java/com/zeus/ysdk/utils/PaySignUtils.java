/*
 * Signs four fields joined with "&" using HMAC-SHA1 and returns the lowercase hex result, or ""
 * when signing throws.
 */
package com.zeus.ysdk.utils;

import com.zeus.log.api.LogUtils;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PaySignUtils {

    private static final String TAG = PaySignUtils.class.getName();

    /**
     * The goods' fields joined and signed with HMAC-SHA1, keyed by the Midas app key.
     */
    public static String getProductId(String envInfo, String zoneId, String productName, String extInfo, String appKey) {
        // Fields are joined as they are; a null field appears as the text "null" in the signed
        // data.
        String data = envInfo + "&" + zoneId + "&" + productName + "&" + extInfo;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // The key is the UTF-8 bytes of appKey. A null appKey throws here, and the catch below
            // turns that into "".
            mac.init(new SecretKeySpec(appKey.getBytes(Charset.forName("UTF-8")), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(Charset.forName("UTF-8")))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "[sign failed] ", e);
            // Callers receive "" instead of an exception and must treat it as a failed signature.
            return "";
        }
    }
}
