// Stand-in for android.net.sip (deprecated in API 31): not in SDK 35's android-all, so the JVM host has none. Only the members the app calls; calls are connected locally and no audio flows.
package android.net.sip;

import java.text.ParseException;

/**
 * A SIP account: user name, domain, password and transport. Made with {@link Builder}.
 */
public class SipProfile {

    private static final int DEFAULT_PORT = 5060;

    private final String userName;
    private final String domain;
    private final int port;
    private final String password;
    private final String protocol;
    private final boolean sendKeepAlive;

    private SipProfile(Builder builder) {
        userName = builder.userName;
        domain = builder.domain;
        port = builder.port;
        password = builder.password;
        protocol = builder.protocol;
        sendKeepAlive = builder.sendKeepAlive;
    }

    /** The address of this account, {@code sip:user@domain}, with the port when not 5060. */
    public String getUriString() {
        return "sip:" + userName + "@" + domain + (port == DEFAULT_PORT ? "" : ":" + port);
    }

    public String getUserName() {
        return userName;
    }

    public String getSipDomain() {
        return domain;
    }

    public String getProtocol() {
        return protocol;
    }

    @Override
    public String toString() {
        return getUriString();
    }

    /**
     * Reads an address such as {@code sip:user@host:5070;transport=udp}; the {@code sip:} prefix
     * may be left out.
     */
    static SipProfile fromUri(String uri) throws ParseException {
        if (uri == null) {
            throw new NullPointerException("uriString cannot be null");
        }
        String s = uri.trim();
        if (s.regionMatches(true, 0, "sip:", 0, 4)) {
            s = s.substring(4);
        }
        int semicolon = s.indexOf(';');
        if (semicolon >= 0) {
            s = s.substring(0, semicolon);
        }
        int at = s.indexOf('@');
        if (at < 0) {
            throw new ParseException("No user in SIP address: " + uri, 0);
        }
        return new Builder(s.substring(0, at), s.substring(at + 1)).build();
    }

    public static class Builder {

        private final String userName;
        private final String domain;
        private final int port;
        private String password;
        private String protocol = "UDP";
        private boolean sendKeepAlive;

        /**
         * @param serverDomain a host name or address, optionally with {@code :port}
         * @throws ParseException if the user name or domain is empty or holds characters an
         *                        address cannot have
         */
        public Builder(String username, String serverDomain) throws ParseException {
            if (username == null || serverDomain == null) {
                throw new NullPointerException("username and serverDomain cannot be null");
            }
            if (username.isEmpty() || !username.matches("[A-Za-z0-9\\-_.!~*'()&=+$,?/%]+")) {
                throw new ParseException("Invalid user name: " + username, 0);
            }
            String host = serverDomain;
            int portNumber = DEFAULT_PORT;
            int colon = serverDomain.lastIndexOf(':');
            if (colon >= 0 && serverDomain.indexOf(']') < colon) {
                host = serverDomain.substring(0, colon);
                try {
                    portNumber = Integer.parseInt(serverDomain.substring(colon + 1));
                } catch (NumberFormatException e) {
                    throw new ParseException("Invalid port in: " + serverDomain, colon + 1);
                }
                if (portNumber <= 0 || portNumber > 65535) {
                    throw new ParseException("Invalid port in: " + serverDomain, colon + 1);
                }
            }
            if (host.isEmpty() || !host.matches("[A-Za-z0-9\\-.\\[\\]:]+")) {
                throw new ParseException("Invalid domain: " + serverDomain, 0);
            }
            this.userName = username;
            this.domain = host;
            this.port = portNumber;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        /** @param protocol "UDP" or "TCP" */
        public Builder setProtocol(String protocol) {
            if (protocol == null) {
                throw new NullPointerException("protocol cannot be null");
            }
            String p = protocol.toUpperCase(java.util.Locale.ROOT);
            if (!p.equals("UDP") && !p.equals("TCP")) {
                throw new IllegalArgumentException("unsupported protocol: " + protocol);
            }
            this.protocol = p;
            return this;
        }

        public Builder setSendKeepAlive(boolean flag) {
            sendKeepAlive = flag;
            return this;
        }

        public SipProfile build() {
            return new SipProfile(this);
        }
    }
}
