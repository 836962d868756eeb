/*
 * Contract for passing on a failed API call's URL, request parameters and two message strings.
 */
package com.fenlerel.parent.impl.asynctask;

import org.json.JSONObject;

public interface IServerIssueApiCaller {
    void sendExceptionDetailsToApi(String exceptionApiUrl, JSONObject exceptionParam, String postMessage, String exceptionMessage);
}
