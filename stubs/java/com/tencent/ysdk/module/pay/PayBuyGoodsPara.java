/*
 * Stand-in for Tencent's YSDK (sign-in and Midas billing, not served by any registry): only the
 * members the SDK calls.
 */
package com.tencent.ysdk.module.pay;

public class PayBuyGoodsPara {

    public String zoneId;
    public String ysdkExt;
    public int tokenType;
    public String prodcutId;
    public boolean isCanChange;
    public byte[] resData;
}
