/*
 * Stand-in for Tencent's YSDK (sign-in and Midas billing, not served by any registry): only the
 * members the SDK calls.
 */
package com.tencent.ysdk.module.pay;

public class PayRet {

    public int ret;
    public int payState;
    public int flag;
    public String msg;

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", payState=" + payState + ", flag=" + flag + ", msg='" + msg + "'}";
    }
}
