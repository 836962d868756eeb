package com.fenlerel.parent.impl.janus;

/**
 * A request waiting for its "success" or "error" reply, keyed by its transaction id.
 */
public class JanusTransaction {
    public String tid;
    public TransactionCallbackSuccess success;
    public TransactionCallbackError error;
}
