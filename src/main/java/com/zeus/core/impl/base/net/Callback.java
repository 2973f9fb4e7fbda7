/*
 * Outcome of an asynchronous call: the data on success, or a code and a message.
 */
package com.zeus.core.impl.base.net;

public interface Callback<T> {

    void onSuccess(T data);

    void onFailed(int code, String msg);
}
