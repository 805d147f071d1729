/*
 * Shows a live match page in a WebView. Titles from the intent fill the action bar, and a
 * horizontal progress bar tracks page loading. The page address is built from the match id extra.
 * JavaScript and cookies are enabled before loading, including third-party cookies on API 21 and
 * above.
 */
package sport.sport.ba.ui.tables;

import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import sport.sport.ba.R;
import sport.sport.ba.ui.ActivityBase;

public class ActivityMatchDetails extends ActivityBase {

    public static final String EXTRAS_TITLE = "extrasTitle";
    public static final String EXTRAS_SUB_TITLE = "extrasSubTitle";
    public static final String EXTRAS_MATCH_ID = "extrasMatchId";

    private WebView webView;
    private ProgressBar progressBarHorizontal;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRAS_TITLE));
        getSupportActionBar().setSubtitle(getIntent().getStringExtra(EXTRAS_SUB_TITLE));
        progressBarHorizontal = (ProgressBar) findViewById(R.id.progressHorizontal);
        webView = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and is passed straight through, so the bar fills
                // fully only if its maximum is 100.
                progressBarHorizontal.setProgress(newProgress);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        // setAcceptThirdPartyCookies exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21)
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webView.loadUrl(createMatchUrl(getIntent().getStringExtra(EXTRAS_MATCH_ID)));
    }

    /**
     * Appends the id after a fixed fragment marker. Under Java string concatenation, a null id
     * becomes the text "null".
     */
    private String createMatchUrl(String matchId) {
        return "https://ls.betradar.com/ls/livescore/?/sportsportba/bs/page/sportcenter16_responsive2#matchid_" + matchId;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_match;
    }
}
