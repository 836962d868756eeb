package com.fenlerel.parent.impl.janus;

import org.json.JSONObject;

/**
 * Called with the whole "error" reply of a transaction.
 */
public interface TransactionCallbackError {
    void error(JSONObject jsonObject);
}
