/*
 * Every execute call ends in exactly one of these two methods, on the client's worker thread.
 */
package com.valretix.common.http.core.call;

import com.valretix.common.http.core.Response;

/**
 * Result of an asynchronous call, delivered on the client's worker thread: any HTTP answer goes
 * to onResponse, a request that could not be made or finished goes to onFailure.
 */
public interface Callback {

    void onFailure(Exception e);

    void onResponse(Response response);
}
