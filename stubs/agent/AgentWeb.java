/*
 * Builds the WebView, its frame, progress line, error view, clients and permission interceptor all
 * in the constructor, which createAgentWeb() calls, whereas the AgentWeb library creates and sets
 * up the view in PreAgentWeb.ready().
 */
package agent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for the AgentWeb web view library (not served) under the package name the app's files
 * use: a WebView in a frame with a thin progress line, the app's web and chrome clients, a page
 * error view, a JavaScript bridge and the calls the screens make (load, call JS, back, life cycle).
 */
public class AgentWeb {

    private final Activity activity;
    private final FrameLayout frame;
    private final WebView webView;
    private final ProgressBar indicator;
    private final View errorView;

    private final WebCreator webCreator = new WebCreator();
    private final JsAccessEntrace jsAccessEntrace = new JsAccessEntrace();
    private final JsInterfaceHolder jsInterfaceHolder = new JsInterfaceHolder();
    private final UrlLoader urlLoader = new UrlLoader();
    private final WebLifeCycle webLifeCycle = new WebLifeCycle();
    private final IndicatorController indicatorController = new IndicatorController();

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private AgentWeb(AgentBuilder builder) {
        activity = builder.activity;
        webView = builder.webView != null ? builder.webView : new WebView(activity);
        frame = new FrameLayout(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (builder.useIndicator) {
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            if (builder.indicatorColor != 0) {
                indicator.setProgressTintList(android.content.res.ColorStateList.valueOf(builder.indicatorColor));
            }
            int height = (int) Math.ceil(2 * activity.getResources().getDisplayMetrics().density);
            frame.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        } else {
            indicator = null;
        }
        errorView = builder.errorView;
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            if (errorView.getParent() instanceof ViewGroup) {
                ((ViewGroup) errorView.getParent()).removeView(errorView);
            }
            frame.addView(errorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        final WebViewClient client = builder.webClient;
        final DefaultWebClient.OpenOtherPageWays ways = builder.openOtherPageWays;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (client != null && client.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }
                // pages of other apps (schemes other than http and https) open only when allowed
                return url != null && !url.startsWith("http") && ways == DefaultWebClient.OpenOtherPageWays.DISALLOW;
            }

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                if (client != null) {
                    client.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                indicatorController.setProgress(100);
                if (client != null) {
                    client.onPageFinished(view, url);
                }
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                }
                if (client != null) {
                    client.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
        final WebChromeClient chrome = builder.chromeClient;
        final PermissionInterceptor interceptor = builder.permissionInterceptor;
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(android.webkit.PermissionRequest request) {
                // the interceptor may stop a page's request (camera, microphone); else it is denied
                // unless the chrome client of the screen grants it
                if (interceptor != null && interceptor.intercept(webView.getUrl(), request.getResources(), "request")) {
                    request.deny();
                } else if (chrome != null) {
                    chrome.onPermissionRequest(request);
                } else {
                    request.deny();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                indicatorController.setProgress(newProgress);
                if (chrome != null) {
                    chrome.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (chrome != null) {
                    chrome.onReceivedTitle(view, title);
                }
            }
        });
        if (builder.parent != null) {
            if (builder.index >= 0) {
                builder.parent.addView(frame, builder.index, builder.layoutParams);
            } else {
                builder.parent.addView(frame, builder.layoutParams);
            }
        }
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return jsAccessEntrace;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return jsInterfaceHolder;
    }

    public UrlLoader getUrlLoader() {
        return urlLoader;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    public IndicatorController getIndicatorController() {
        return indicatorController;
    }

    /** Goes back in the page history; false when there is none. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void destroy() {
        webLifeCycle.onDestroy();
    }

    // ---------------------------------------------------------------- parts

    public class WebCreator {
        public WebView getWebView() {
            return webView;
        }

        public FrameLayout getWebParentLayout() {
            return frame;
        }
    }

    public class JsAccessEntrace {
        /** Calls a page function with string arguments. */
        public void quickCallJs(String method, String... params) {
            callJs(method, null, params);
        }

        /** The same, handing the call's result to the callback. */
        public void quickCallJs(String method, ValueCallback<String> callback, String... params) {
            callJs(method, callback, params);
        }

        public void callJs(String method, String... params) {
            callJs(method, null, params);
        }

        public void callJs(String method, ValueCallback<String> callback, String... params) {
            StringBuilder js = new StringBuilder("javascript:").append(method).append('(');
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    if (i > 0) {
                        js.append(',');
                    }
                    js.append('"').append(params[i] == null ? "" : params[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                }
            }
            js.append(')');
            webView.evaluateJavascript(js.toString(), callback);
        }

        /** Runs a whole script (a "javascript:" prefix is dropped) and hands its result to the callback. */
        public void callJs(String js, ValueCallback<String> callback) {
            webView.evaluateJavascript(js.startsWith("javascript:") ? js.substring("javascript:".length()) : js, callback);
        }
    }

    public class JsInterfaceHolder {
        @SuppressLint("JavascriptInterface")
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            webView.addJavascriptInterface(object, name);
            return this;
        }
    }

    public class UrlLoader {
        public void loadUrl(String url) {
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }

        public void reload() {
            webView.reload();
        }
    }

    public class WebLifeCycle {
        public void onResume() {
            webView.onResume();
            webView.resumeTimers();
        }

        public void onPause() {
            webView.onPause();
        }

        public void onDestroy() {
            if (frame.getParent() instanceof ViewGroup) {
                ((ViewGroup) frame.getParent()).removeView(frame);
            }
            webView.stopLoading();
            webView.destroy();
        }
    }

    public class IndicatorController {
        public void setProgress(int progress) {
            if (indicator == null) {
                return;
            }
            indicator.setProgress(progress);
            indicator.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }

        public void offIndicator() {
            if (indicator != null) {
                indicator.setVisibility(View.GONE);
            }
        }
    }

    // ---------------------------------------------------------------- builders

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private int index = -1;
        private ViewGroup.LayoutParams layoutParams;
        private boolean useIndicator;
        private int indicatorColor;
        private WebViewClient webClient;
        private WebChromeClient chromeClient;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
        private PermissionInterceptor permissionInterceptor;
        private WebView webView;
        private View errorView;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.index = index;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            useIndicator = true;
            return this;
        }

        public AgentBuilder useDefaultIndicator(int color) {
            useIndicator = true;
            indicatorColor = color;
            return this;
        }

        public AgentBuilder closeIndicator() {
            useIndicator = false;
            return this;
        }

        public AgentBuilder useMiddlewareWebClient(MiddlewareWebClientBase client) {
            webClient = client;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            webClient = client;
            return this;
        }

        public AgentBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase chrome) {
            chromeClient = chrome;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient chrome) {
            chromeClient = chrome;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            openOtherPageWays = ways;
            return this;
        }

        public AgentBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
            permissionInterceptor = interceptor;
            return this;
        }

        public AgentBuilder setWebView(WebView view) {
            webView = view;
            return this;
        }

        public AgentBuilder setMainFrameErrorView(View view) {
            errorView = view;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    /** The web view made but not loading yet: ready() then go(url). */
    public static class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        /**
         * Does nothing in this stub, so go() loads with no further setup, unlike the library,
         * where ready() creates and configures the view.
         */
        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            agentWeb.urlLoader.loadUrl(url);
            return agentWeb;
        }
    }
}
