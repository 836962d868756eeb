/*
 * Drives a Janus session over one socket in a fixed chain. openSocket's onOpen sends create; its
 * success stores mSessionId, starts the keepalive on the main Looper and sends attach. The attach
 * success registers the handle in handles and calls onAttached. Incoming text goes to onMessage,
 * which settles registered transactions or passes plugin events to onEvent. sendMessage and the
 * trickle methods take the session id and a handle id, so they are useful only after attach.
 */
package com.fenlerel.parent.impl.janus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenlerel.parent.impl.activities.webRTCActivity;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * One Janus session on one OkHttp WebSocket with handles of a single plugin, in the style of
 * WebSocketChannel: the "janus-protocol" subprotocol, a session created once the socket is open
 * and kept alive every 30 s, one handle attached, 12-character transaction ids of which only
 * create and attach are registered for their "success"/"error" replies, and events routed to
 * their handle by "sender". Subclasses say what to do once attached and with each event.
 */
abstract class JanusPluginChannel {
    private final String tag;
    /**
     * The plugin name sent in the attach request, e.g. "janus.plugin.audiobridge".
     */
    private final String plugin;
    final Context mContext;
    final webRTCActivity webRTCActivity;
    /** The keepalive loop runs on the main Looper, whatever thread builds the channel. */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by openSocket; read once per send so a concurrent change cannot split a send.
     */
    private volatile WebSocket mWebSocket;
    /**
     * Null until the create reply arrives; putOpt skips null values, so anything sent earlier goes
     * without session_id.
     */
    volatile BigInteger mSessionId;
    /**
     * Only transactions made by newTransaction, keyed by tid and removed when their success or
     * error arrives.
     */
    private final ConcurrentHashMap<String, JanusTransaction> transactions = new ConcurrentHashMap<>();
    /**
     * Filled only by attach's success, so events from unknown senders are dropped in onMessage.
     */
    final ConcurrentHashMap<BigInteger, JanusHandle> handles = new ConcurrentHashMap<>();

    JanusPluginChannel(Context mContext, webRTCActivity webRTCActivity, String plugin, String tag) {
        this.mContext = mContext;
        this.webRTCActivity = webRTCActivity;
        this.plugin = plugin;
        this.tag = tag;
    }

    /** A handle was attached and registered; set its callbacks and go on. */
    abstract void onAttached(JanusHandle handle);

    /** An event for handle: data is its plugindata.data (never null), jsep may be null. */
    abstract void onEvent(JanusHandle handle, JSONObject data, JSONObject jsep);

    /** Opens the socket; once it is open a session is created and the plugin attached. */
    void openSocket(String serverUrl) {
        // Every request from this client gets the subprotocol header, and connect and read wait up
        // to 60 s.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The Janus WebSocket transport expects this subprotocol on the upgrade.
                        return chain.proceed(chain.request().newBuilder()
                                .addHeader("Sec-WebSocket-Protocol", "janus-protocol").build());
                    }
                })
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(serverUrl).build();
        mWebSocket = okHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                Log.d(tag, "onOpen");
                // The session is created only once the socket is open, because send needs
                // mWebSocket and the connection.
                createSession();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JanusPluginChannel.this.onMessage(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                Log.d(tag, "onClosing " + code + " " + reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.e(tag, "onFailure " + t);
            }
        });
    }

    /** Stops the keepalive and closes the socket. */
    public void closeConnection() {
        // Removed first, so no keepalive is posted after the socket is closed.
        mHandler.removeCallbacks(fireKeepAlive);
        if (mWebSocket != null) {
            // 1000 is the WebSocket normal-closure code.
            mWebSocket.close(1000, "bye");
        }
    }

    public void trickleCandidate(BigInteger handleId, IceCandidate iceCandidate) {
        JSONObject candidate = new JSONObject();
        try {
            // putOpt skips null fields, so a candidate without sdpMid is sent without that key.
            candidate.putOpt("candidate", iceCandidate.sdp);
            candidate.putOpt("sdpMid", iceCandidate.sdpMid);
            candidate.putOpt("sdpMLineIndex", iceCandidate.sdpMLineIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trickle(handleId, candidate);
    }

    public void trickleCandidateComplete(BigInteger handleId) {
        JSONObject candidate = new JSONObject();
        try {
            // {"completed":true} tells Janus no more candidates follow for this handle.
            candidate.putOpt("completed", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trickle(handleId, candidate);
    }

    private void trickle(BigInteger handleId, JSONObject candidate) {
        JSONObject message = new JSONObject();
        try {
            message.putOpt("janus", "trickle");
            message.putOpt("candidate", candidate);
            // A fresh id that is not registered, so any success or error with it is only logged as
            // having no transaction.
            message.putOpt("transaction", randomString(12));
            message.putOpt("session_id", mSessionId);
            message.putOpt("handle_id", handleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(message);
    }

    /**
     * Sends {"janus":"message","body":body[,"jsep":{"type":"offer"|"answer","sdp":…}],…} to
     * handleId. Nothing is sent without a handle.
     */
    void sendMessage(BigInteger handleId, JSONObject body, SessionDescription sessionDescription) {
        // Before attach has returned there is no handle id, and the body is logged instead of
        // sent.
        if (handleId == null) {
            Log.e(tag, "No handle: not sent " + body);
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.putOpt("janus", "message");
            message.putOpt("body", body);
            if (sessionDescription != null) {
                JSONObject jsep = new JSONObject();
                // canonicalForm gives the lowercase SDP type, e.g. "offer" for the configure
                // offer.
                jsep.putOpt("type", sessionDescription.type.canonicalForm());
                jsep.putOpt("sdp", sessionDescription.description);
                message.putOpt("jsep", jsep);
            }
            message.putOpt("transaction", randomString(12));
            message.putOpt("session_id", mSessionId);
            message.putOpt("handle_id", handleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(message);
    }

    private void send(JSONObject message) {
        // A local copy, so a concurrent openSocket cannot change the socket between the check and
        // the send.
        WebSocket webSocket = mWebSocket;
        if (webSocket == null) {
            Log.e(tag, "Not connected: not sent " + message);
            return;
        }
        webSocket.send(message.toString());
    }

    /**
     * Transaction replies first, then acks, then everything routed by "sender". Messages for
     * unknown transactions or handles are logged and dropped.
     */
    private void onMessage(String text) {
        Log.d(tag, "onMessage " + text);
        try {
            JSONObject jsonObject = new JSONObject(text);
            String janusType = jsonObject.optString("janus");
            if (janusType.equals("success") || janusType.equals("error")) {
                // Removing the entry means each reply is handled once; e.g. the success for
                // create's tid reaches createSession's callback and is then gone.
                JanusTransaction transaction = transactions.remove(jsonObject.optString("transaction"));
                if (transaction == null) {
                    Log.e(tag, "No transaction for " + text);
                } else if (janusType.equals("success") && transaction.success != null) {
                    transaction.success.success(jsonObject);
                } else if (janusType.equals("error") && transaction.error != null) {
                    transaction.error.error(jsonObject);
                }
                return;
            }
            // Acks, and anything not tied to a handle by "sender", end here.
            if (janusType.equals("ack") || !jsonObject.has("sender")) {
                return;
            }
            // A non-numeric sender throws NumberFormatException, caught below with the JSON
            // errors.
            JanusHandle handle = handles.get(new BigInteger(jsonObject.optString("sender")));
            if (handle == null) {
                Log.e(tag, "missing handle");
            } else if (janusType.equals("event")) {
                JSONObject pluginData = jsonObject.optJSONObject("plugindata");
                JSONObject data = pluginData == null ? null : pluginData.optJSONObject("data");
                // An event without plugindata.data gets an empty object, which is what keeps
                // onEvent's data non-null.
                if (data == null) {
                    data = new JSONObject();
                }
                // A plugin error is logged and still passed to onEvent with the rest of the event.
                if (data.has("error_code")) {
                    Log.e(tag, "Plugin error " + data.optInt("error_code") + ": " + data.optString("error"));
                }
                onEvent(handle, data, jsonObject.optJSONObject("jsep"));
            } else if (janusType.equals("detached") || janusType.equals("hangup")) {
                Log.d(tag, janusType + " handle " + handle.handleId);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void createSession() {
        JanusTransaction janusTransaction = newTransaction();
        janusTransaction.success = new TransactionCallbackSuccess() {
            @Override
            public void success(JSONObject jsonObject) {
                // The session id is stored before the keepalive is posted and attach is sent,
                // because both put it in their messages.
                mSessionId = new BigInteger(jsonObject.optJSONObject("data").optString("id"));
                // post instead of postDelayed: the first keepalive goes out at once, then every 30
                // s.
                mHandler.post(fireKeepAlive);
                attach();
            }
        };
        JSONObject create = new JSONObject();
        try {
            create.putOpt("janus", "create");
            create.putOpt("transaction", janusTransaction.tid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(create);
    }

    private void attach() {
        JanusTransaction janusTransaction = newTransaction();
        janusTransaction.success = new TransactionCallbackSuccess() {
            @Override
            public void success(JSONObject jsonObject) {
                JanusHandle janusHandle = new JanusHandle();
                // Like the session id, the handle id is read from data.id as a BigInteger.
                janusHandle.handleId = new BigInteger(jsonObject.optJSONObject("data").optString("id"));
                // Registered before the subclass sends anything, so replies routed by sender find it.
                handles.put(janusHandle.handleId, janusHandle);
                onAttached(janusHandle);
            }
        };
        JSONObject attach = new JSONObject();
        try {
            attach.putOpt("janus", "attach");
            attach.putOpt("plugin", plugin);
            attach.putOpt("transaction", janusTransaction.tid);
            attach.putOpt("session_id", mSessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(attach);
    }

    /** A registered transaction whose error reply is logged. */
    private JanusTransaction newTransaction() {
        // Registered here, before the request is sent, so even an immediate reply finds its
        // transaction.
        final JanusTransaction janusTransaction = new JanusTransaction();
        janusTransaction.tid = randomString(12);
        janusTransaction.error = new TransactionCallbackError() {
            @Override
            public void error(JSONObject jsonObject) {
                Log.e(tag, "Janus error " + jsonObject);
            }
        };
        transactions.put(janusTransaction.tid, janusTransaction);
        return janusTransaction;
    }

    /** Reposts itself every 30 s, half of Janus's default session timeout. */
    private final Runnable fireKeepAlive = new Runnable() {
        @Override
        public void run() {
            JSONObject keepAlive = new JSONObject();
            try {
                keepAlive.putOpt("janus", "keepalive");
                keepAlive.putOpt("session_id", mSessionId);
                keepAlive.putOpt("transaction", randomString(12));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            send(keepAlive);
            // Reschedules itself after 30000 ms; only closeConnection's removeCallbacks ends the
            // loop.
            mHandler.postDelayed(this, 30000);
        }
    };

    /** size characters from [0-9a-zA-Z]. */
    String randomString(int size) {
        // 62 possible characters, so a 12-character id has 62^12 values.
        String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // A new Random on every call; each character is chosen independently and uniformly.
        Random random = new Random();
        StringBuilder value = new StringBuilder(size);
        for (int i = 0; i < size; i++) {
            value.append(chars.charAt(random.nextInt(chars.length())));
        }
        return value.toString();
    }
}
