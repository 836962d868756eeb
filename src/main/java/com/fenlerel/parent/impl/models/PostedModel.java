/*
 * Declares no members of its own; only a distinct subtype of Model.
 */
package com.fenlerel.parent.impl.models;

public class PostedModel extends Model {
}
