// Stand-in for the WebRTC library (org.webrtc): the served package ships only Android native libraries, which cannot load on the JVM. Only the members the app calls.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes and reads the SDP text of the stand-in. Only the media sections matter: each "m=" line
 * starts a section whose kind is the word after "m=" (audio, video, application), with its
 * "a=mid:" and, for audio and video, one direction attribute (sendrecv, sendonly, recvonly,
 * inactive; sendrecv when absent). Lines are separated by CRLF when written; LF alone is accepted
 * when read.
 */
final class SdpText {
    static final String AUDIO = "audio";
    static final String VIDEO = "video";
    static final String APPLICATION = "application";

    static final class Section {
        final String kind;
        final String mid;
        /** null for application sections */
        final String direction;

        Section(String kind, String mid, String direction) {
            this.kind = kind;
            this.mid = mid;
            this.direction = direction;
        }

        /** True when the side that wrote this section sends media in it. */
        boolean writerSends() {
            return "sendrecv".equals(direction) || "sendonly".equals(direction);
        }
    }

    private SdpText() {
    }

    static List<Section> parse(String sdp) {
        List<Section> sections = new ArrayList<>();
        String kind = null, mid = null, direction = null;
        for (String line : sdp.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("m=")) {
                if (kind != null) {
                    sections.add(section(kind, mid, direction, sections.size()));
                }
                int space = line.indexOf(' ');
                kind = space > 2 ? line.substring(2, space) : line.substring(2);
                mid = null;
                direction = null;
            } else if (kind != null && line.startsWith("a=mid:")) {
                mid = line.substring(6).trim();
            } else if (kind != null && (line.equals("a=sendrecv") || line.equals("a=sendonly")
                    || line.equals("a=recvonly") || line.equals("a=inactive"))) {
                direction = line.substring(2);
            }
        }
        if (kind != null) {
            sections.add(section(kind, mid, direction, sections.size()));
        }
        return sections;
    }

    private static Section section(String kind, String mid, String direction, int index) {
        if (mid == null) {
            mid = String.valueOf(index);
        }
        if (APPLICATION.equals(kind)) {
            direction = null;
        } else if (direction == null) {
            direction = "sendrecv";
        }
        return new Section(kind, mid, direction);
    }

    /** The direction an answerer writes for an offered direction. */
    static String answerDirection(String offered, boolean hasLocalTrack) {
        switch (offered) {
            case "sendrecv":
                return hasLocalTrack ? "sendrecv" : "recvonly";
            case "sendonly":
                return "recvonly";
            case "recvonly":
                return hasLocalTrack ? "sendonly" : "inactive";
            default:
                return "inactive";
        }
    }

    static String write(long sessionId, int version, List<Section> sections, boolean offer, String iceUfrag, String icePwd) {
        StringBuilder sdp = new StringBuilder();
        line(sdp, "v=0");
        line(sdp, "o=- " + sessionId + " " + version + " IN IP4 127.0.0.1");
        line(sdp, "s=-");
        line(sdp, "t=0 0");
        if (!sections.isEmpty()) {
            StringBuilder group = new StringBuilder("a=group:BUNDLE");
            for (Section section : sections) {
                group.append(' ').append(section.mid);
            }
            line(sdp, group.toString());
        }
        for (Section section : sections) {
            if (AUDIO.equals(section.kind)) {
                line(sdp, "m=audio 9 UDP/TLS/RTP/SAVPF 111");
            } else if (VIDEO.equals(section.kind)) {
                line(sdp, "m=video 9 UDP/TLS/RTP/SAVPF 96");
            } else if (APPLICATION.equals(section.kind)) {
                line(sdp, "m=application 9 UDP/DTLS/SCTP webrtc-datachannel");
            } else {
                // A kind this side does not know is rejected with port 0.
                line(sdp, "m=" + section.kind + " 0 UDP/TLS/RTP/SAVPF 0");
            }
            line(sdp, "c=IN IP4 0.0.0.0");
            line(sdp, "a=ice-ufrag:" + iceUfrag);
            line(sdp, "a=ice-pwd:" + icePwd);
            line(sdp, "a=setup:" + (offer ? "actpass" : "active"));
            line(sdp, "a=mid:" + section.mid);
            if (AUDIO.equals(section.kind)) {
                line(sdp, "a=" + section.direction);
                line(sdp, "a=rtcp-mux");
                line(sdp, "a=rtpmap:111 opus/48000/2");
            } else if (VIDEO.equals(section.kind)) {
                line(sdp, "a=" + section.direction);
                line(sdp, "a=rtcp-mux");
                line(sdp, "a=rtpmap:96 VP8/90000");
            } else if (APPLICATION.equals(section.kind)) {
                line(sdp, "a=sctp-port:5000");
            } else {
                line(sdp, "a=inactive");
            }
        }
        return sdp.toString();
    }

    private static void line(StringBuilder sdp, String line) {
        sdp.append(line).append("\r\n");
    }
}
