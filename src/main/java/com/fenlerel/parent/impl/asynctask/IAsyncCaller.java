/*
 * Callback through which a finished request hands over its parsed Model, or null.
 */
package com.fenlerel.parent.impl.asynctask;

import com.fenlerel.parent.impl.models.Model;

public interface IAsyncCaller {
    void onComplete(Model response);
}
