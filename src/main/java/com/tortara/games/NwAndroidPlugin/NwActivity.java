/*
 * Runs as the Unity player activity and gives the game a set of public methods. They read
 * launch-URI and notification data, report version and signing info, open other apps, stores and
 * browsers, and show an in-activity WebView overlay. The overlay is inflated once into popupView
 * and wired to three JavaScript bridges. It is torn down by onWebViewClose or innerLink, and both
 * report back to Unity by sending OnResult to the "AndroidManager" object. Purchase and video
 * results come in from Unity through onWebViewPurchaseResult and onVideoAdResult, and the bridges
 * answer the page by calling JavaScript function names the page gave them earlier. ALARM_DATA is
 * static state: isNotifications fills it on create and resume, and onAlarmStart drains it once.
 */
package com.tortara.games.NwAndroidPlugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NwActivity extends UnityPlayerActivity {

    /**
     * Data URI of the launch intent, read once in onCreate and consumed by setLauncherData.
     * onNewIntent does not refresh it, so later intents only reach isNotifications.
     */
    protected Uri uriData = null;
    /**
     * Root view of the WebView overlay. Null means no overlay is showing: onOpenWebView inflates
     * it only when null, and both close paths set it back to null.
     */
    protected View popupView;
    /**
     * Static, so a pending notification payload is shared by every instance of the activity. An
     * empty string means nothing is pending.
     */
    protected static String ALARM_DATA = "";
    ProgressBar mProgressBar;
    ProgressBar mIndicator;

    WebView mWebView;
    ImageButton bt_exit;
    TextView txt_title;
    /**
     * Set by onOpenWebView and read later on the UI thread to choose the title bar text.
     */
    String layout = "";
    String reload = "";
    /**
     * URL the overlay was opened with. Its host decides which later links stay inside the WebView.
     */
    String url;
    /**
     * False hides and disables the overlay's exit button, so the page has to close itself.
     */
    boolean canBackkey = true;

    /**
     * The bridges are created in onCreate and registered on the WebView each time onOpenWebView
     * runs.
     */
    protected PurchaseBridge mBridge = null;
    protected EventVideoBridge mEventVideoBridge = null;
    protected NwJavascriptBridge mNwJavaScriptBridge = null;

    /**
     * Replacing the stored intent lets isNotifications, which runs in onResume, see the new URI's
     * query parameters.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Each receiver is unregistered only while its field is non-null and the field is then
        // cleared. This avoids a second unregister, which would throw IllegalArgumentException,
        // because the receivers also clear these fields themselves.
        super.onDestroy();
        if(screenoff != null)
        {
            unregisterReceiver(screenoff);
            screenoff =null;
        }
        if(scrUnlockReceiver != null)
        {
            unregisterReceiver(scrUnlockReceiver);
            scrUnlockReceiver = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Forces the AsyncTask class to load on the main thread before the Unity activity starts.
        // Any failure is swallowed.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }
        super.onCreate(savedInstanceState);

        // Hardware volume keys then adjust the music stream instead of the ringer.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The screen stays on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mBridge = new PurchaseBridge();
        mEventVideoBridge = new EventVideoBridge();
        mNwJavaScriptBridge = new NwJavascriptBridge();

        uriData = getIntent().getData();
        // Also called from onResume, so a notification URI is picked up both at launch and when
        // the activity returns to the front.
        isNotifications();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        isNotifications();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is forwarded to the reflective handler. Nothing follows, so its return value
        // only ends the method early.
        if(onPPActivityResult(requestCode, resultCode, data) == true)
        {
            return;
        }
    }

    /**
     * Looks up the handler class by name at run time, so this activity builds and runs without it.
     * A missing class or method throws, and the catch below turns that into false. The static
     * method is invoked with a null receiver, and only a Boolean result is passed through; any
     * other result also gives false.
     */
    protected boolean onPPActivityResult(int requestCode, int resultCode, Intent data)
    {
        try {
            Class<?> cls = Class.forName("com.brareno.base.manager.PPCallbackManager");
            if( cls == null )
            {
                return false;
            }

            Method method = cls.getMethod("onActivityResult", int.class, int.class, Intent.class);
            if( method == null )
            {
                return false;
            }

            Object ob = method.invoke(null,  requestCode, resultCode, data);
            if( ob == null || !(ob instanceof Boolean) )
            {
                return false;
            }

            return (Boolean) ob;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns this package's versionCode from the package manager, or 0 if the package lookup
     * fails.
     */
    public int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Builds a pipe-separated string from the launch URI. The scheme, host and the market, skip
     * and wdo query parameters must all be present, otherwise the result is an empty string.
     * StringBuilder appends a missing parameter as the text "null".
     */
    public String setLauncherData(){
        if(uriData != null) {
            Log.d("Unity", "setLauncherData");
            Log.d("Unity", "assetBundle: "+uriData.getQueryParameter("assetbundle"));
            if(uriData.getScheme() != null && uriData.getHost() != null 
                && uriData.getQueryParameter("market") != null  && uriData.getQueryParameter("skip") != null
                && uriData.getQueryParameter("wdo") !=null)
            {
                // Schemes containing the game prefix give eight fields:
                // pp|klp|market|skip|wdo|assetbundle|slot|capskip.
                if(uriData.getScheme().contains("com.tortara.games.")) {
                    StringBuilder launcherData = new StringBuilder();
                    launcherData.append(uriData.getQueryParameter("pp"));
                    launcherData.append("|");
                    launcherData.append(uriData.getQueryParameter("klp"));
                    launcherData.append("|");
                    launcherData.append(uriData.getQueryParameter("market"));
                    launcherData.append("|");
                    launcherData.append(uriData.getQueryParameter("skip"));
                    launcherData.append("|");
                    launcherData.append(uriData.getQueryParameter("wdo"));
                    launcherData.append("|");
                    launcherData.append(uriData.getQueryParameter("assetbundle"));
                    launcherData.append("|");
                    launcherData.append(uriData.getQueryParameter("slot"));
                    launcherData.append("|");
                    launcherData.append(uriData.getQueryParameter("capskip"));

                    Log.d("Unity", "01" + launcherData.toString());
                    return launcherData.toString();
                }else{
                    StringBuilder launcherData = new StringBuilder();
                    launcherData.append(uriData.getScheme());
                    launcherData.append("|");
                    launcherData.append(uriData.getHost());
                    launcherData.append("|");
                    launcherData.append(uriData.getQueryParameter("market"));
                    launcherData.append("|");
                    launcherData.append(uriData.getQueryParameter("skip"));
                    launcherData.append("|");
                    launcherData.append(uriData.getQueryParameter("wdo"));
                    launcherData.append("|");
                    launcherData.append(uriData.getQueryParameter("assetbundle"));
                    launcherData.append("|");
                    launcherData.append("0");
                    launcherData.append("|");
                    launcherData.append("FALSE");
                    Log.d("Unity", "02" + launcherData.toString());
                    return launcherData.toString();
                }
            }
        }
        return "";
    }

    /**
     * Same lookup as getVersionCode, but returns versionName, or an empty string on failure.
     */
    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Height of the visible window frame, bottom minus top. It shrinks while the soft keyboard or
     * system bars cover part of the window. For example, top 63 and bottom 1920 give 1857.
     */
    public int getViewBottom() {
        Rect r = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
	
    /**
     * Returns the encoded bytes of the first signing certificate of this package. If the lookup
     * fails it returns a fresh ten-byte array instead.
     */
    public byte[] getView() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getBaseContext().getPackageManager().getPackageInfo( getBaseContext().getApplicationInfo().packageName, PackageManager.GET_SIGNATURES );
        } catch (PackageManager.NameNotFoundException e) {
            return  new byte[10];
        }
        return packageInfo.signatures[0].toByteArray();
    }

    /**
     * Reads the current intent's data URI into ALARM_DATA. A non-empty "tortara" parameter is used
     * as is. Otherwise both "from" and "mv" must be non-empty, and they are packed as "from|"
     * followed by a JSON object. For example, from=push and mv=3 give
     * from|{"from":"push","mv":"3"}.
     */
    public void isNotifications(){

        if(getIntent() != null) {
            Uri uri = getIntent().getData();
            if(uri != null) {
                String tortara_uri = uri.getQueryParameter("tortara");//intent 있을 때 data 남겨두고 다시 null처리

                if(tortara_uri != null && !tortara_uri.isEmpty()) {
                    ALARM_DATA = tortara_uri;
                } else {
                    String from = uri.getQueryParameter("from");
                    String mv = uri.getQueryParameter("mv");
                    if(from != null && !from.isEmpty() && mv != null && !mv.isEmpty())
                    {
                        StringBuilder sbUri = new StringBuilder();
                        sbUri.append("from").append("|");
                        JSONObject uriJSON = new JSONObject();

                        try {
                            uriJSON.put("from", from);
                            uriJSON.put("mv", mv);
                            sbUri.append(uriJSON.toString());
                            ALARM_DATA = sbUri.toString();

                        } catch (JSONException e) {
                        }

                    }

                }
            }
            // Runs even when this intent carried no URI, so data left undrained from an earlier
            // intent triggers the notice again.
            if (!(ALARM_DATA.isEmpty())) {
                // ALARM_DATA is not empty
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The message carries no payload. The data itself is fetched through
                        // onAlarmStart.
                        UnityPlayer.UnitySendMessage("AndroidManager", "OnAlarmNotice", "");
                    };
                });
                // Clearing the intent makes getIntent() return null, so later resumes skip this
                // whole block until a new intent arrives.
                setIntent(null);
            }
        }
    }

    /**
     * Hands out the pending payload once and clears it. Without that clearing, a second call would
     * return the same data; here it returns null.
     */
    public String onAlarmStart(){
        if(ALARM_DATA != null && !ALARM_DATA.isEmpty() ){
            String temp = ALARM_DATA;
            ALARM_DATA = "";
            return temp;
        }else{
            return null;
        }
    }

    /**
     * Launches packageName if it is installed, passing referrerInfo as the intent data with "?"
     * prepended when it has none. For example, "a=1" becomes "?a=1". If the package is missing, a
     * link containing "com." is treated as a package id for a market details page. Otherwise the
     * store-app or web-store route below is used.
     */
    public void onRecommendGameLink (final String packageName,final String link,final String referrerInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                PackageManager packageManager = getPackageManager();
                Intent intent;
                try {
                    packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                    intent = packageManager.getLaunchIntentForPackage(packageName);
                    if(!referrerInfo.isEmpty()) {
                        if( referrerInfo.indexOf("?") == -1 ) {
                            intent.setData(Uri.parse("?" + referrerInfo));
                        } else {
                            intent.setData(Uri.parse(referrerInfo));
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    if(link.indexOf("com.") != -1) {
                        Uri uri = Uri.parse("market://details?id=" + link + "&referrer=" + referrerInfo);
                        intent = new Intent(Intent.ACTION_VIEW,uri);
                    } else {
                        // Substring match over every installed package, so any package name
                        // containing the fixed store id counts as installed.
                        List<ApplicationInfo> list = packageManager.getInstalledApplications(0);
                        boolean isSKT = false;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).packageName.indexOf("com.skt.skaf.A000Z00040") != -1) {
                                isSKT = true;
                            }
                        }
                        if(isSKT) {
                            // Explicit intent to the store app's activity, with the product path
                            // passed as bytes in the extra it reads.
                            intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
                            intent.setAction("COLLAB_ACTION");
                            String uri = "PRODUCT_VIEW/" + link;
                            intent.putExtra("com.skt.skaf.COL.URI", uri.getBytes());
                            intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
                        } else {
                            // Only the first path segment of link is used. For example, "123/abc"
                            // opens the page for "123".
                            Uri uri = Uri.parse("https://onesto.re/" + link.split("/")[0]);
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                        }
                    }
                }
                startActivity(intent);
            }
        });
    }


    /**
     * Reports whether getPackageInfo finds the package. Only NameNotFoundException maps to false.
     */
    public boolean checkPackageInstalled(String packageName) {
        boolean isInstalled;
        try {
            PackageManager packageManager = getPackageManager();
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    /**
     * Launches packageName if it is installed. Otherwise an option containing "T_STORE" routes to
     * the store app or its web page, as in onRecommendGameLink, and any other option opens link as
     * a VIEW intent restricted to the com.android.vending package.
     */
    public void onAppLink(final String packageName, final String link, final String option) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PackageManager packageManager = getPackageManager();
                Intent intent;

                try {
                    packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                    intent = packageManager.getLaunchIntentForPackage(packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    if (option.contains("T_STORE")) {
                        List<ApplicationInfo> list = packageManager.getInstalledApplications(0);
                        boolean isSKT = false;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).packageName.contains("com.skt.skaf.A000Z00040")) {
                                isSKT = true;
                            }
                        }

                        if (isSKT) {
                            intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
                            intent.setAction("COLLAB_ACTION");
                            String uri = "PRODUCT_VIEW/" + link;
                            intent.putExtra("com.skt.skaf.COL.URI", uri.getBytes());
                            intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");

                        } else {
                            Uri uri = Uri.parse("https://onesto.re/" + link.split("/")[0]);
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                        }
                    } else {
                        Uri uri = Uri.parse(link);
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setPackage("com.android.vending");
                        intent.setData(uri);
                    }
                }

                // When no activity can handle the intent, a short toast is shown instead of
                // letting the exception escape.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {

                    Toast.makeText(getApplicationContext(), "해당 페이지를 열 수 없습니다.\n문제가 지속될 경우 고객센터로 문의해 주세요.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void onOpenStore (final String strUrl, final String referrer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse(strUrl + "&referrer=" + referrer);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "해당 페이지를 열 수 없습니다.\n문제가 지속될 경우 고객센터로 문의해 주세요.",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void onOpenBrowser(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // The intent is pinned to the fixed browser package only when some activity
                    // resolves the URL. If that package is absent, startActivity throws and the
                    // toast below explains it.
                    if (getPackageManager().queryIntentActivities(intent, -1).size() > 0) {
                        intent.setPackage("com.android.chrome");
                    }
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "크롬 브라우저에서만 이벤트 참여가 가능합니다.\n크롬 앱을 설치하고 사용 설정을 확인해 주세요",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Fields are set on the caller's thread before the UI work is posted. The runnable reads
     * this.layout and this.reload, which a later call can overwrite before it runs. A
     * backKeyOption equal to "backkey", in any case, hides the exit button.
     */
    public void onOpenWebView(final String url, final String layout, final String reload, final String backKeyOption, final String gameName) throws PackageManager.NameNotFoundException, UnsupportedEncodingException {
        this.url = url;
        this.layout = layout;
        this.reload = reload;
        canBackkey = true;
        if(backKeyOption != null && backKeyOption.toLowerCase().equals("backkey")){
            canBackkey = false;
        }

        // The overlay is added to Unity's current activity rather than looked up through this
        // instance.
        final Activity curActivity = UnityPlayer.currentActivity;
        this.runOnUiThread(new Runnable() {
            @Override
            @SuppressLint("SetJavaScriptEnabled")
            public void run() {
                // An existing overlay is reused, so a second call reloads the same WebView with
                // the new URL instead of stacking another view.
                if (popupView == null) {
                    LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    popupView = inflater.inflate(R.layout.nwwebview_event, null);
                    curActivity.addContentView(popupView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }

                mWebView = popupView.findViewById(R.id.nwWebView_webView);
                // Found through the activity instead of popupView. This works because the inflated
                // overlay is already part of the activity's content.
                mProgressBar = findViewById(R.id.nwWebView_progressBar);
                mIndicator = findViewById(R.id.nwWebView_indicatorView);
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.getSettings().setLoadWithOverviewMode(true);
                mWebView.getSettings().setUseWideViewPort(true);
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                mWebView.getSettings().setDomStorageEnabled(true);
                // Hardware layer from KitKat onward, software rendering on older releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else {
                    mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                // The prefix of gameName picks the background color and tints layer 2 of the
                // progress bar's LayerDrawable. The drawable must therefore be a LayerDrawable
                // with at least three layers. Unmatched names get a white background and a
                // separate tint.
                if(gameName.startsWith("Poker")) {
                    mWebView.setBackgroundColor(Color.parseColor("#1F253D"));
                    LayerDrawable pd = (LayerDrawable)mProgressBar.getProgressDrawable();
                    pd.getDrawable(2).setColorFilter(Color.parseColor("#1F253D"), PorterDuff.Mode.SRC_IN);
                }
                else if(gameName.startsWith("Matgo")){
                    mWebView.setBackgroundColor(Color.parseColor("#222430"));
                    LayerDrawable pd = (LayerDrawable)mProgressBar.getProgressDrawable();
                    pd.getDrawable(2).setColorFilter(Color.parseColor("#222430"), PorterDuff.Mode.SRC_IN);
                }
                else if(gameName.startsWith("Sudda")){
                    mWebView.setBackgroundColor(Color.parseColor("#302011"));
                    LayerDrawable pd = (LayerDrawable)mProgressBar.getProgressDrawable();
                    pd.getDrawable(2).setColorFilter(Color.parseColor("#302011"), PorterDuff.Mode.SRC_IN);
                }
                else {
                    mWebView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    LayerDrawable pd = (LayerDrawable)mProgressBar.getProgressDrawable();
                    pd.getDrawable(2).setColorFilter(Color.parseColor("#33B5E5"), PorterDuff.Mode.SRC_IN);
                }

                // Pages reach the bridges as window.webPurchase, window.webAdColony and
                // window.NwJavascriptBridge. Only methods marked @JavascriptInterface are visible
                // to them.
                mWebView.addJavascriptInterface(mBridge, "webPurchase");
                mWebView.addJavascriptInterface(mEventVideoBridge, "webAdColony");
                mWebView.addJavascriptInterface(mNwJavaScriptBridge, "NwJavascriptBridge");

                mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                // The chrome client drives the progress bar, and the view client routes every
                // navigation.
                mWebView.setWebChromeClient(new NwWebChromClient());
                mWebView.setWebViewClient(new NwWebViewClient());
                mWebView.requestFocus(View.FOCUS_DOWN);
                mWebView.loadUrl(url);

                if (canBackkey) {
                    // The exit button closes the overlay through onWebViewClose, which also
                    // reports reload to Unity.
                    bt_exit = findViewById(R.id.nwWebView_buttonExit);
                    bt_exit.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            onWebViewClose();
                        }
                    });
                } else {
                    bt_exit = findViewById(R.id.nwWebView_buttonExit);
                    bt_exit.setEnabled(false);
                    bt_exit.setClickable(false);
                    bt_exit.setVisibility(View.GONE);
                }

                txt_title = popupView.findViewById(R.id.nwWebView_txt_title);
                // "kGuide" and "kEvent" select fixed titles, and "kNoTopView" hides the whole top
                // bar. Any other non-empty value is shown as the title text itself.
                if ("kGuide".equals(layout)) {
                    txt_title.setText(getString(R.string.title_guide));
                } else if ("kEvent".equals(layout)) {
                    txt_title.setText(getString(R.string.title_event));
                } else if ("kNoTopView".equals(layout)) {
                    findViewById(R.id.nwWebView_topView).setVisibility(View.GONE);
                } else {
                    if (layout != null && !layout.isEmpty()) {
                        txt_title.setText(layout);//topbar_title 에 layout으로 받아온 text가 들어갑니다
                    } else {
                        txt_title.setText(getString(R.string.title_event));//layout text가 따로 없기 때문에 default
                    }
                }
            }
        });
    }

    /**
     * Starts NwWebViewActivity instead of the overlay, passing the arguments under the extras URL,
     * LAYOUT, RELOAD, ORIENTATION and GAMENAME. The intent is built on the caller's thread and
     * started on the UI thread.
     */
    public void onNewOpenWebView(final String url, final String layout, final String reload, final String orientation, final String gameName) throws PackageManager.NameNotFoundException, UnsupportedEncodingException {
        final Intent intent = new Intent(this, NwWebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("LAYOUT", layout);
        intent.putExtra("RELOAD", reload);
        intent.putExtra("ORIENTATION", orientation);
        intent.putExtra("GAMENAME", gameName);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
            }
        });
    }

    /**
     * Does nothing unless an overlay is showing, so repeated closes after the first are harmless.
     * It detaches the view, destroys the WebView and then sends the current reload value to Unity
     * as OnResult.
     */
    public void onWebViewClose() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popupView != null) {
                    ViewGroup parent = (ViewGroup) popupView.getParent();
                    parent.removeView(popupView);
                    popupView = null;
                    mWebView.destroy();
                    mWebView = null;
                    UnityPlayer.UnitySendMessage("AndroidManager", "OnResult", reload);
                }
            }
        });
    }

    /**
     * Only the exact string "true" counts as success. Anything else, null included, goes to
     * onError. Either path ends by running the page's stored JavaScript callback with footer as
     * its argument.
     */
    public void onWebViewPurchaseResult(final String footer, final String isSuccess) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBridge != null) {
                    if ("true".equals(isSuccess)) {
                        mBridge.apiCallback.onSuccess(footer);
                    } else {
                        mBridge.apiCallback.onError(footer);
                    }
                }
            }
        });
    }


    public void onVideoAdResult(final String isState) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hands the status to the video bridge, which turns it into a JavaScript call on
                // the overlay page.
                if (mEventVideoBridge != null) {
                    mEventVideoBridge.finishVideo(isState);
                }
            }
        });
    }

    /**
     * One-shot: on ACTION_USER_PRESENT it calls onResume directly, which re-runs isNotifications,
     * and then unregisters itself.
     */
    protected class ScreenUnlockReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                onResume();
                if(scrUnlockReceiver != null)
                {
                    unregisterReceiver(scrUnlockReceiver);
                    scrUnlockReceiver = null;
                }
            }
        }
    }

    /**
     * Unregisters itself on the first broadcast it receives, whatever the action. Only SCREEN_OFF
     * then goes on to call onPause.
     */
    protected class ScreenOffReceiver extends BroadcastReceiver {
        public static final String Screenoff = "android.intent.action.SCREEN_OFF";

        @Override
        public void onReceive(Context context, Intent intent) {
            if(screenoff != null) {
                unregisterReceiver(screenoff);
                screenoff = null;
            }
            if(!intent.getAction().equals(Screenoff))
                return;
            onPause();
        }
    }

    /**
     * Null whenever the receiver is not registered. onDestroy and the receivers rely on this to
     * avoid unregistering twice.
     */
    ScreenUnlockReceiver scrUnlockReceiver = null;
    ScreenOffReceiver screenoff = null;

    /**
     * Lets the page request a video through Unity and get the result back as a call to one of two
     * JavaScript functions it named.
     */
    public class EventVideoBridge {

        @JavascriptInterface
        public void playVideo(final String videoName, final String zoneName, final String jsEventVideoCallback, final String jsEventVideoFailCallback) {
            mJsEventVideoCallback = jsEventVideoCallback;
            mJsEventVideoFailCallback = jsEventVideoFailCallback;
            playVideo(zoneName, videoName);
        }

        /**
         * Names of the page's JavaScript functions. Each playVideo call overwrites them, so only
         * the latest request's callbacks fire.
         */
        protected String mJsEventVideoCallback;
        protected String mJsEventVideoFailCallback;

        public void playVideo(final String zoneName, final String videoName) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("AndroidManager", "PlayVideo", videoName);
                }
            });
        }

        /**
         * Maps the status to a code: "success" is 0, "nofill" is -4, "timeout" is -6 and anything
         * else is -1. Success calls the success function with no arguments. Otherwise the fail
         * function gets the code, so "timeout" with fail function onFail gives
         * javascript:onFail(-6).
         */
        public void finishVideo(String isSuccess) {
            final int errorCode;

            StringBuilder scriptBuilder = new StringBuilder();
            scriptBuilder.append("javascript:");

            switch (isSuccess) {
                case "success":
                    errorCode = 0;
                    break;
                case "nofill":
                    errorCode = -4;
                    break;
                case "timeout":
                    errorCode = -6;
                    break;
                default:
                    errorCode = -1;
                    break;
            }

            if (errorCode == 0) {
                scriptBuilder.append(mJsEventVideoCallback);
                scriptBuilder.append("()");
            } else {
                scriptBuilder.append(mJsEventVideoFailCallback);
                scriptBuilder.append("(");
                scriptBuilder.append(errorCode);
                scriptBuilder.append(")");
            }

            // Loading a javascript: URL runs the script in the current page. If the overlay has
            // already closed, the result is dropped.
            if (mWebView != null) {
                mWebView.loadUrl(scriptBuilder.toString());
            }

        }
    }


    /**
     * Gives the page a general message channel to Unity.
     */
    public class NwJavascriptBridge {
        @JavascriptInterface
        public void OnMessage(final String message, final boolean canClose) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                if (jsonObject.has("ChangeScene")) {
                    NwActivity.this.reload = jsonObject.getString("ChangeScene");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("AndroidManager", "NwJavascriptBridgeOnMessage", message);
                }
            });

            if(canClose) {
                onWebViewClose();
            }
        }
    }

    /**
     * Purchase round trip: purchase() stores the page's callback names and asks Unity to buy.
     * Unity answers through onWebViewPurchaseResult, which calls apiCallback. That callback builds
     * the script with makeJsCallback or makeJsErrorCallback and runs it with loadCallbackUrl.
     */
    protected class PurchaseBridge {
        protected NwCallback apiCallback = null;
        protected String mJsPurchaseCallback;
        protected String mJsPurchaseFailCallback;

        /**
         * An empty script means loadCallbackUrl does nothing.
         */
        protected String mWebCallbackScript = "";

        public PurchaseBridge() {
            apiCallback = new WebIAPCallback();
        }

        /**
         * Closes the overlay like onWebViewClose, but reports pageName instead of reload. It sends
         * OnResult even when no overlay is open.
         */
        @JavascriptInterface
        public void innerLink (final String pageName) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (popupView != null) {
                        ViewGroup parent = (ViewGroup) popupView.getParent();
                        parent.removeView(popupView);
                        popupView = null;
                        mWebView.destroy();
                        mWebView = null;
                    }
                    UnityPlayer.UnitySendMessage("AndroidManager", "OnResult", pageName);
                }
            });

        }

        /**
         * Before Honeycomb it uses the older text-only ClipboardManager. Later releases store a
         * plain-text ClipData labelled "nw_clip".
         */
        @JavascriptInterface
        public void setClipboard(final String text) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(text);
            } else {
                android.content.ClipboardManager clip = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setPrimaryClip(ClipData.newPlainText("nw_clip", text));
            }
        }

        @JavascriptInterface
        public void purchase(final String product_id,  final String success, final String error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The callback names are stored on the UI thread just before the purchase
                    // request is sent. This is the same thread where onWebViewPurchaseResult later
                    // reads them.
                    mJsPurchaseCallback = success;
                    mJsPurchaseFailCallback = error;
                    UnityPlayer.UnitySendMessage("AndroidManager", "WebViewPurchase", product_id);
                }
            });
        }

        @JavascriptInterface
        public void finishPurchase(final String transactionId, final String payType) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Unity receives both values in one message, joined as
                    // "transactionId|payType".
                    UnityPlayer.UnitySendMessage("AndroidManager", "WebViewFinishPurchase", transactionId + "|" + payType);
                }
            });
        }

        /**
         * Receives the purchase outcome and turns it into a JavaScript call on the overlay page.
         */
        protected class WebIAPCallback extends NwCallback {
            @Override
            public void onSuccess(String footer) {
                mWebCallbackScript = mBridge.makeJsCallback(footer);
                if( mBridge != null ) {
                    mBridge.loadCallbackUrl();
                }
            }

            @Override
            public void onError(String footer) {
                mWebCallbackScript = mBridge.makeJsErrorCallback(footer);
                if( mBridge != null ) {
                    mBridge.loadCallbackUrl();
                }
            }
        }

        /**
         * JSONObject.quote turns footer into an escaped JavaScript string literal. For example,
         * callback onOk with footer a"b gives javascript:onOk("a\"b").
         */
        public String makeJsCallback(String footer) {
            return "javascript:" + mJsPurchaseCallback + "(" + JSONObject.quote(footer) + ")";
        }

        public String makeJsErrorCallback(String error) {
            return "javascript:" + mJsPurchaseFailCallback + "(" + JSONObject.quote(error) + ")";
        }

        /**
         * Runs the prepared script only while an overlay WebView exists and a script has been
         * built.
         */
        public void loadCallbackUrl() {
            if( mWebView != null && !mWebCallbackScript.isEmpty() ) {
                mWebView.loadUrl(mWebCallbackScript);
            }
        }
    }

    protected class NwWebChromClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Mirrors the page load percentage, 0 to 100, on the progress bar.
            mProgressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    protected class NwWebViewClient extends WebViewClient {

        /**
         * Loading is stopped first, and true is always returned, so the WebView never follows a
         * link by itself. npsusl links are handled as commands, market and intent: links leave the
         * app, and links on the same host as the opened url are reloaded explicitly. Every other
         * link opens externally, without the bridges.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.stopLoading();
            if( url.contains("npsusl") )
            {
                try {
                    Uri uri = Uri.parse(url);
                    if (uri.getScheme().equals("npsusl")) {
                        if (uri.getHost().equals("onWebViewClose")) {
                            String _reload = uri.getQueryParameter("reload");
                            if (_reload != null && !_reload.isEmpty()) {
                                reload = uri.getQueryParameter("reload");
                            }
                            onWebViewClose();
                        } else if (uri.getHost().equals("onOpenBrowser")) {
                            String[] tokens = uri.getQuery().split("url=");
                            if (tokens[1] != null && !tokens[1].isEmpty()) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tokens[1]));
                                startActivity(intent);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else if(url.contains("market://details?id=")){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }else if(url.contains("intent:")){
                try {
                    // Adding CATEGORY_BROWSABLE and clearing the component and selector limits the
                    // parsed intent to activities that accept browsable links. If its package has
                    // no launch intent, the store details page for that package is opened instead.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                        startActivity(intent);
                    } else
                    {
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        startActivity(intent2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Uri.parse(url).getHost() != null && Uri.parse(url).getHost().equals(Uri.parse(NwActivity.this.url).getHost())) {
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
            // Passing true clears the disk cache as well, alongside the LOAD_NO_CACHE setting.
            view.clearCache(true);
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
            // Hides the loading indicators so a failed load does not leave a spinner over the
            // page.
            super.onReceivedError(view, errorCode, description, failingUrl);
            mProgressBar.setVisibility(View.GONE);
            mIndicator.setVisibility(View.GONE);
        }
    }

    public void createChooserWithFile(String url)
    {
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        File file = new File(url);
        if (!file.exists()) {
            Log.d("Unity", "Plz check file path: " + url);
            return;
        }

        if( Build.VERSION.SDK_INT >=  Build.VERSION_CODES.N) {
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this.getApplicationContext(),
                    this.getApplicationContext().getPackageName() + ".fileprovider", file));
        } else {
            sendIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
        }

        Intent chooserIntent = Intent.createChooser(sendIntent, "\uc791\uc5c5\uc120\ud0dd");
        // A failure to start the chooser is only logged.
        try {
            startActivity(chooserIntent);
            return;
        } catch (Exception e) {
            Log.d("Unity", "Can't start activity");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
