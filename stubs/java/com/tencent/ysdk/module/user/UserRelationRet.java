/*
 * Stand-in for Tencent's YSDK (sign-in and Midas billing, not served by any registry): only the
 * members the SDK calls.
 */
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserRelationRet {

    public int flag;
    public String msg;
    public int platform;
    public Vector<PersonInfo> persons;

    @Override
    public String toString() {
        return "UserRelationRet{flag=" + flag + ", msg='" + msg + "', platform=" + platform + "}";
    }
}
