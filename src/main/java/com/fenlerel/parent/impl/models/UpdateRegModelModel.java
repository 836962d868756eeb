/*
 * Declares no members of its own; a separate Serializable subtype of Model.
 */
package com.fenlerel.parent.impl.models;

import java.io.Serializable;

public class UpdateRegModelModel extends Model implements Serializable {
}
