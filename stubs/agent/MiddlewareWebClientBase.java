package agent;

import android.webkit.WebViewClient;

/** Stand-in for the AgentWeb library's web client the screens extend: a WebViewClient. */
public class MiddlewareWebClientBase extends WebViewClient {
}
