package agent;

import android.webkit.WebChromeClient;

/** Stand-in for the AgentWeb library's chrome client the screens extend: a WebChromeClient. */
public class MiddlewareWebChromeBase extends WebChromeClient {
}
