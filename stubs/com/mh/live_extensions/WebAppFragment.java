// Stand-in for the web app SDK (not served by any registry); see the class comment.
package com.mh.live_extensions;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.gen.mh.webapp_extensions.listener.VideoViewFloatingListener;
import com.gen.mh.webapps.Plugin;
import com.gen.mh.webapps.listener.IWebViewCallbackExtension;
import com.gen.mh.webapps.webEngine.WebEngineManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the web app SDK's page fragment (the SDK is not served by any registry): a web view
 * that loads the app's address (argument "app_url") and asks the host's callbacks about links, SSL
 * errors and permissions. The page calls the registered plug-ins by name through the script
 * object "webapp" (webapp.invoke(name, params, callbackId)); each answer comes back as
 * webapp.response(callbackId, answer), and host events as webapp.onEvent(name, params). Menu icons
 * stand over the page's top end. It plays no video of its own, so it never has a video view to
 * show, pause, float or release.
 */
public class WebAppFragment extends Fragment {

    public static final String APP_URL_KEY = "app_url";

    private IWebViewCallbackExtension callback;
    private boolean ignoreSslError;
    private WebView webView;
    private LinearLayout menu;
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The host's callbacks, set before the view is made. */
    public void setWebViewCallback(IWebViewCallbackExtension callback, boolean ignoreSslError) {
        this.callback = callback;
        this.ignoreSslError = ignoreSslError;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = WebEngineManager.getInstance().getWebEngine().createWebView(inflater.getContext());
        webView.addJavascriptInterface(this, "webapp");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadComplete(0);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return callback != null && callback.shouldOverrideUrlLoading(view, url);
            }

            @SuppressLint("WebViewClientOnReceivedSslError")
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (ignoreSslError) {
                    handler.proceed();
                } else {
                    handler.cancel();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (callback != null) {
                    callback.onPermissionRequest(request);
                } else {
                    request.deny();
                }
            }
        });
        initializerPlugins();
        Bundle args = getArguments();
        String url = args != null ? args.getString(APP_URL_KEY) : null;
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(webView);
        menu = new LinearLayout(inflater.getContext());
        root.addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }

    /** The page's start parameters: the fragment's arguments (its "app_url", and what the host adds). */
    public Map<String, Object> getInitParams() {
        Map<String, Object> params = new HashMap<>();
        Bundle args = getArguments();
        if (args != null) {
            for (String key : args.keySet()) {
                params.put(key, args.get(key));
            }
        }
        return params;
    }

    /** The app's id, when the host named one ("app_id"). */
    public String getAppID() {
        return getArguments() != null ? getArguments().getString("app_id") : null;
    }

    /** Sets up the page's plug-ins afresh before the page loads; a subclass registers its own after this. */
    public void initializerPlugins() {
        plugins.clear();
    }

    public void registerPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    /** The page calls a plug-in (from the page's script thread); the plug-in runs on the main thread. */
    @JavascriptInterface
    public void invoke(String name, String params, String callbackId) {
        mainHandler.post(() -> {
            Plugin plugin = plugins.get(name);
            if (plugin == null) {
                answer(callbackId, "{\"result\":false,\"error\":\"no plugin\"}");
            } else {
                plugin.process(params, result -> answer(callbackId, new Gson().toJson(result)));
            }
        });
    }

    private void answer(String callbackId, String json) {
        mainHandler.post(() -> {
            if (webView != null) {
                webView.evaluateJavascript("webapp.response(" + JSONObject.quote(callbackId) + "," + json + ")", null);
            }
        });
    }

    /** Tells the page of a host event; the callback, when given, gets what the page's handler returned. */
    public void executeEvent(String name, JsonObject params, Plugin.PluginCallback callback) {
        if (webView != null) {
            webView.evaluateJavascript("webapp.onEvent(" + JSONObject.quote(name) + "," + params + ")",
                    value -> {
                        if (callback != null) {
                            callback.response(value);
                        }
                    });
        }
    }

    /** The icons over the page's top end: each item's "src" (a drawable) and "onClick" (its listener). */
    public void setMenuIcons(List<Map<Object, Object>> items) {
        menu.removeAllViews();
        for (Map<Object, Object> item : items) {
            ImageView icon = new ImageView(menu.getContext());
            icon.setImageResource((Integer) item.get("src"));
            icon.setOnClickListener((View.OnClickListener) item.get("onClick"));
            menu.addView(icon);
        }
    }

    /** The page finished loading (0) or failed; this page shows no loading view to take away. */
    public void loadComplete(int loadResult) {
    }

    /** The page asks to close: its activity ends. */
    public void close() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** Told when the page's video floats; this page plays none, so it is never told. */
    public void setVideoViewFloatingListener(VideoViewFloatingListener listener) {
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    /** Whether a video view is showing (full screen or floating); this page has none. */
    public boolean showingVideoView() {
        return false;
    }

    /** Whether a video view is showing inside the page; this page has none. */
    public boolean showingVideoViewInWeb() {
        return false;
    }

    public void pauseVideo() {
    }

    /** Moves the showing video view into a floating window; there is none to move. */
    public void floatingVideoView() {
    }

    /** Brings a floating video view back into the page; there is none to bring back. */
    public void floatingVideoViewResetToActivity() {
    }

    public void releaseVideoView() {
    }

    /** The screen turned; the web view lays itself out again. */
    public void screenOrientationChange(boolean landscape) {
        if (webView != null) {
            webView.requestLayout();
        }
    }
}
