/*
 * Stand-in for Tencent's YSDK (sign-in and Midas billing, not served by any registry): only the
 * members the SDK calls.
 */
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {

    public int ret;
    public String ruleFamily;
    public int type;
    public int modal;
    public String title;
    public String content;
    public String url;

    @Override
    public String toString() {
        return "AntiAddictRet{ret=" + ret + ", ruleFamily='" + ruleFamily + "', type=" + type + ", modal=" + modal + "}";
    }
}
