package com.fenlerel.parent.impl.janus;

import org.json.JSONObject;

/**
 * Called with the whole "success" reply of a transaction.
 */
public interface TransactionCallbackSuccess {
    void success(JSONObject jsonObject);
}
