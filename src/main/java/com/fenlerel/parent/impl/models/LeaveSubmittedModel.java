/*
 * Declares a subtype of Model with no fields or methods, so it adds nothing of its own to Model.
 */
package com.fenlerel.parent.impl.models;

public class LeaveSubmittedModel extends Model {

}
