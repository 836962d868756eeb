package com.fenlerel.parent.impl.janus;

import java.math.BigInteger;

/**
 * One attached plugin handle and what to do when its events arrive. Callbacks a handle does not
 * need stay null.
 */
public class JanusHandle {
    public BigInteger handleId;
    public BigInteger feedId;
    public String display;
    public OnJoined onJoined;
    public OnRemoteJsep onRemoteJsep;
    /** Called when the handle leaves; it has the same shape as onJoined. */
    public OnJoined onLeaving;
}
