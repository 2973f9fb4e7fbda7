/*
 * Stand-in for Tencent's YSDK (sign-in and Midas billing, not served by any registry): only the
 * members the SDK calls.
 */
package com.tencent.ysdk.module.pay;

public class PayItem {

    public String id;
    public String name;
    public String desc;
    public int price;
    public int num;
}
