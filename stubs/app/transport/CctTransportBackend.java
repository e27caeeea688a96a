package app.transport;

import java.net.URL;

/**
 * Stand-in for Google's data-transport CCT backend (not served here), under the names the code uses: its read timeout
 * and encoder, a request (a_2) and a response (b_2).
 */
public class CctTransportBackend {
    public final int readTimeout;
    public final h8.a_2 a_5;

    /**
     * The real backend takes a context, two clocks and the read timeout and builds its own
     * encoder; this stub is handed one.
     */
    public CctTransportBackend(int readTimeout, h8.a_2 encoder) {
        this.readTimeout = readTimeout;
        this.a_5 = encoder;
    }

    /** A request: where it goes, its API key (may be null) and its body. */
    public static final class a_2 {
        public final URL url;
        public final String apiKey;
        public final u4.j_2 b;

        public a_2(URL url, String apiKey, u4.j_2 body) {
            this.url = url;
            this.apiKey = apiKey;
            this.b = body;
        }
    }

    /** A response: its HTTP code, a redirect address and the wait before the next request. */
    public static final class b_2 {
        public final int code;
        public final URL redirectUrl;
        public final long nextRequestMillis;

        public b_2(int code, URL redirectUrl, long nextRequestMillis) {
            this.code = code;
            this.redirectUrl = redirectUrl;
            this.nextRequestMillis = nextRequestMillis;
        }
    }
}
