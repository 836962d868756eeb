/*
 * Pairs an _id string with a float value named seq.
 */
package com.fenlerel.parent.impl.models;

public class TrackIdModel extends Model {
    private String _id;
    /**
     * A float holds whole numbers exactly only up to 16,777,216; above that, for example,
     * 16,777,217 is stored as 16,777,216.
     */
    private float seq;

    public String get_id() {
        return _id;
    }

    public float getSeq() {
        return seq;
    }



    public void set_id(String _id) {
        this._id = _id;
    }

    public void setSeq(float seq) {
        this.seq = seq;
    }
}
