/*
 * Moves a web page's fullscreen view into a separate container while hiding the WebView, then
 * restores both when the page leaves fullscreen. mCustomView is the only state marking fullscreen:
 * it is set on an accepted show and cleared on hide. The handler is told after each switch has
 * been made.
 */
package com.uh.zhibo.common;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class VideoWebChromeClient extends WebChromeClient {
    private View mCustomView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private ViewGroup fullWebViewContainer;
    private VideoFullScreenHandler handler;
    private WebView webView;

    public VideoWebChromeClient(WebView webview, ViewGroup fullWebViewContainer,  VideoFullScreenHandler handler) {
        this.webView = webview;
        this.fullWebViewContainer = fullWebViewContainer;
        this.handler = handler;

    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

        // A second show request while already in fullscreen is refused by reporting that view as
        // hidden straight away, and the first view is kept.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mCustomView = view;
        webView.setVisibility(View.GONE);
        fullWebViewContainer.setVisibility(View.VISIBLE);
        fullWebViewContainer.addView(view);
        // The callback is kept so that onHideCustomView can tell the WebView that fullscreen has
        // ended.
        customViewCallback = callback;
        handler.onFullScreen();
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // A hide request with no fullscreen view showing is ignored.
        if (mCustomView == null)
            return;
        else {
            webView.setVisibility(View.VISIBLE);
            fullWebViewContainer.setVisibility(View.GONE);

            // Hide the custom view.
            mCustomView.setVisibility(View.GONE);

            // Remove the custom view from its container.
            fullWebViewContainer.removeView(mCustomView);
            // The callback runs only after the view has been removed; clearing mCustomView
            // afterwards lets the next show request be accepted.
            customViewCallback.onCustomViewHidden();

            mCustomView = null;
            handler.onExitFullScreen();
        }
    }

    /**
     * True between an accepted show and the matching hide.
     */
    public boolean inCustomView() {
        return (mCustomView != null);
    }

    public interface VideoFullScreenHandler {
        // 进入全屏
        public void onFullScreen();

        // 退出全屏
        public void onExitFullScreen();
    }

}
