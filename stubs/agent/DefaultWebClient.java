package agent;

import android.webkit.WebViewClient;

/** Stand-in for the AgentWeb library's default client: how links to other apps are handled. */
public class DefaultWebClient extends WebViewClient {

    public enum OpenOtherPageWays {
        /** Opens other apps' pages directly. */
        DERECT,
        /** Asks before opening them. */
        ASK,
        /** Never opens them. */
        DISALLOW
    }
}
