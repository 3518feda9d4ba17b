/*
 * Full-screen Activity that shows a web page named by Intent extras, forwards messages from the
 * page's scripts to Unity and decides where each tapped link goes. onCreate reads the extras and
 * calls makeLayoutEvent, which builds the view, tints it by game name, installs the bridge and
 * clients, and loads the page. The reload field is shared by all paths: it starts from the RELOAD
 * extra, may be replaced by the bridge or by a close link, and is sent to AndroidManager.OnResult
 * when the Activity closes. A portrait request made on open is turned back to landscape before
 * finishing.
 */
package com.tortara.games.NwAndroidPlugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class NwWebViewActivity extends Activity {

    ProgressBar mProgressBar;
    ProgressBar mIndicator;

    WebView mWebView;
    ImageButton bt_exit;
    TextView txt_title;

    String layout = "";
    String url;
    /**
     * Value passed to Unity's OnResult on close; it can change while the page is open, so it is
     * read only when closing.
     */
    String reload = "";
    String orientation = "";
    String gameName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        url = getIntent().getExtras().getString("URL");
        layout = getIntent().getExtras().getString("LAYOUT");
        reload = getIntent().getExtras().getString("RELOAD");
        gameName = getIntent().getExtras().getString("GAMENAME");
        this.orientation = getIntent().getExtras().getString("ORIENTATION");

        // Only "p", in any letter case, requests portrait; a null or other value keeps the current
        // orientation, and the same test later restores landscape.
        if (this.orientation != null && this.orientation.toLowerCase().equals("p")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        makeLayoutEvent();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();

    }

    @SuppressLint("SetJavaScriptEnabled")
    void makeLayoutEvent() {
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        setContentView(R.layout.nwwebview_event);

        mWebView = findViewById(R.id.nwWebView_webView);
        mProgressBar = findViewById(R.id.nwWebView_progressBar);
        mIndicator = findViewById(R.id.nwWebView_indicatorView);

        // JavaScript must be on for page scripts to reach the bridge added below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        //웹 자체만 센터에 놓고 붙였지만 원래대로 붙이고 싶다면 아래의 두줄을 주석처리 하시오.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // No cache here, together with clearCache after each finished page, makes every visit
        // fetch the page again.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 19 이상일때
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else { // 19 미만일때
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        //로딩바 색상 및 백그라운드 색상 처리.
        if (gameName.startsWith("Poker")) {
            // The three known game prefixes get a dark page background, and the progress
            // drawable's layer at index 2 is tinted the same color; any other name gets a white
            // page and a blue bar. gameName must be non-null here.
            mWebView.setBackgroundColor(Color.parseColor("#1F253D"));
            ((LayerDrawable) mProgressBar.getProgressDrawable()).getDrawable(2)
                    .setColorFilter(Color.parseColor("#1F253D"), PorterDuff.Mode.SRC_IN);
        }
        else if (gameName.startsWith("Matgo")) {
            mWebView.setBackgroundColor(Color.parseColor("#222430"));
            ((LayerDrawable) mProgressBar.getProgressDrawable()).getDrawable(2)
                    .setColorFilter(Color.parseColor("#222430"), PorterDuff.Mode.SRC_IN);
        }
        else if (gameName.startsWith("Sudda")) {
            mWebView.setBackgroundColor(Color.parseColor("#302011"));
            ((LayerDrawable) mProgressBar.getProgressDrawable()).getDrawable(2)
                    .setColorFilter(Color.parseColor("#302011"), PorterDuff.Mode.SRC_IN);
        }
        else {
            //WebView 기본 백그라운드 색상 변경.
            mWebView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            //로딩바 기본 색상 변경.
            ((LayerDrawable) mProgressBar.getProgressDrawable()).getDrawable(2)
                    .setColorFilter(Color.parseColor("#33B5E5"), PorterDuff.Mode.SRC_IN);
        }

        // Page scripts reach OnMessage through this name; its calls arrive off the UI thread, so
        // the bridge posts its work back with runOnUiThread.
        mWebView.addJavascriptInterface(new NwJavascriptBridge(), "NwJavascriptBridge");

        //ios와 같이 바운스 효과 안먹게.
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mWebView.setWebChromeClient(new NwWebChromClient());
        mWebView.setWebViewClient(new NwWebViewClient());

        mWebView.requestFocus(View.FOCUS_DOWN);
        // Loaded only after both clients are set, so the first load's start, progress and finish
        // events reach them.
        mWebView.loadUrl(url);

        bt_exit = findViewById(R.id.nwWebView_buttonExit);
        bt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWebViewClose();
            }
        });
        txt_title = findViewById(R.id.nwWebView_txt_title);
        // "kGuide" and "kEvent" pick resource titles, and "kNoTopView" hides the whole top bar.
        // Any other non-empty value is the title itself, so "Notice" shows Notice, while null or
        // empty falls back to the event title.
        if ("kGuide".equals(layout)) {
            txt_title.setText(getString(R.string.title_guide));
        } else if ("kEvent".equals(layout)) {
            txt_title.setText(getString(R.string.title_event));
        } else if ("kNoTopView".equals(layout)) {
            //깔끔히 타이틀을 뺌.
            findViewById(R.id.nwWebView_topView).setVisibility(View.GONE);
        } else if (layout != null && !layout.isEmpty()) {
            //값 자체가 타이틀값으로 들어옴.
            txt_title.setText(layout);
        } else {
            txt_title.setText(getString(R.string.title_event));
        }

    }

    /**
     * Posts to the UI thread because the bridge calls this from its own thread. There it undoes a
     * portrait request, sends the current reload value to AndroidManager.OnResult and finishes the
     * Activity.
     */
    public void onWebViewClose() {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (orientation != null && orientation.toLowerCase().equals("p")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                UnityPlayer.UnitySendMessage("AndroidManager", "OnResult", reload);
                finish();
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Back at the first page closes the Activity the same way onWebViewClose does; back with
     * history steps the WebView back and consumes the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
            if (this.orientation != null && this.orientation.toLowerCase().equals("p")) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            UnityPlayer.UnitySendMessage("AndroidManager", "OnResult", reload);
            finish();
        }

        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Object exposed to page scripts; OnMessage takes a JSON text and a flag that asks for a close
     * afterward.
     */
    public class NwJavascriptBridge {
        @JavascriptInterface
        public void OnMessage(final String message, boolean isGoBackNeeded) {

            try {
                // A "ChangeScene" key such as {"ChangeScene":"Lobby"} sets reload to "Lobby" for
                // the later OnResult. Text that is not JSON is only logged, and the raw message is
                // forwarded either way.
                JSONObject jObject = new JSONObject(message);

                if (jObject.has("ChangeScene")) {
                    reload = jObject.getString("ChangeScene");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            //유니티한테 바로 쏴라.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("AndroidManager", "NwJavascriptBridgeOnMessage", message);
                }
            });
            // The forward above and this close both go through runOnUiThread from the same thread,
            // so Unity gets the message before OnResult.
            if (isGoBackNeeded) {
                onWebViewClose();
            }
        }
    }

    private class NwWebChromClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.d("unity", "NwAndroidPlugin. onProgressChanged. newProgress: " + newProgress);
            mProgressBar.setProgress(newProgress);

            super.onProgressChanged(view, newProgress);
        }
    }

    private class NwWebViewClient extends WebViewClient {
        /**
         * Every navigation is stopped and true is returned, so the WebView never follows a link by
         * itself. npsusl links are commands, store and intent: links open other apps, links on the
         * first page's host load here, and links to other hosts open in an outside browser.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.stopLoading();
            // Only the npsusl scheme acts. Host onWebViewClose with query reload=Lobby sets reload
            // to Lobby, while a missing or empty reload keeps the earlier value. For onOpenBrowser
            // the query is split on "url=", so url=X opens X outside; if url= is absent, the
            // exception is caught and only logged.
            if (url.contains("npsusl")) {
                try {
                    Uri uri = Uri.parse(url);
                    if (uri.getScheme().equals("npsusl")) {
                        if (uri.getHost().equals("onWebViewClose")) {
                            String tempReload = uri.getQueryParameter("reload");
                            if (tempReload != null && !tempReload.isEmpty()) {
                                reload = uri.getQueryParameter("reload");
                            }
                            onWebViewClose();
                        } else if (uri.getHost().equals("onOpenBrowser")) {
                            //외부 브라우저를 실행시켜야됨.
                            String[] data = uri.getQuery().split("url=");

                            if (data[1] != null && !data[1].isEmpty()) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(data[1]));
                                startActivity(i);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("market://details?id=")) {
                final Intent marketLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(marketLaunch);
            }
            else if (url.contains("intent:")) {
                // The link is parsed into an Intent and limited to browsable targets by adding
                // BROWSABLE and clearing the component and selector. If its package has a launcher
                // entry, the intent is started; otherwise the store page for that package opens.
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (null != getPackageManager().
                            getLaunchIntentForPackage(intent.getPackage())) {
                        startActivity(intent);
                    } else {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        startActivity(marketIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Uri.parse(url).getHost() != null && Uri.parse(url).getHost().equals(Uri.parse(NwWebViewActivity.this.url).getHost())) {
                //카카오톡 링크(url)가 아닌 같은 사이트의 링크는 웹으로 걸어줌.
                view.loadUrl(url);
            } else {
                //다른 사이트는 브릿지가 없는 외부 브라우저로 엽니다.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            view.clearCache(true);

            // Hides both bars when a page finishes; onPageStarted shows them again.
            mProgressBar.setVisibility(View.GONE);
            mIndicator.setVisibility(View.GONE);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            mProgressBar.setVisibility(View.VISIBLE);
            mIndicator.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // A failed load also hides both bars, so they do not stay over the error page.
            mProgressBar.setVisibility(View.GONE);
            mIndicator.setVisibility(View.GONE);

        }
    }
}
