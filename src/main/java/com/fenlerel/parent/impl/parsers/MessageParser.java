/*
 * Ignores both arguments and returns a new, empty Model on each call.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.Model;

public class MessageParser implements Parser<Model> {

    @Override
    public Model parse(String data, Context ctx) {



        return new Model();
    }
}
