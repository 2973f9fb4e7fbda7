package com.zeus.core.impl.base.net;

/**
 * Callback of a request whose answer is the response body.
 */
public interface RequestCallback extends Callback<String> {
}
