/*
 * Contract for turning a raw response string, with an Android Context, into a Model subtype.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.Model;

public interface Parser<T extends Model> {
    T parse(String response, Context ctx);
}
