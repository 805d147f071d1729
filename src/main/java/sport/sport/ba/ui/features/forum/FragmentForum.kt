/*
 * Shows a forum inside a WebView with back, forward, refresh and home buttons. initView binds the
 * view and listeners first, then configures and loads the WebView, so setWebView finds the webView
 * field already set. The start page is the "forum_url" argument from newInstance, otherwise
 * R.string.url_forum, while the home button always goes to R.string.url_forum. The fragment runs
 * either inside ActivityForum or embedded in another host, such as the forum tab of the headline
 * pager.
 */
package sport.sport.ba.ui.features.forum

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import sport.sport.ba.R
import sport.sport.ba.ui.FragmentBase

class FragmentForum : FragmentBase() {

    companion object {
        private val layoutResId: Int = R.layout.fragment_forum

        @JvmStatic
        fun newInstance(url: String): FragmentForum {
            return FragmentForum().apply {
                val args = Bundle()
                args.putString("forum_url", url)
                arguments = args
            }
        }

    }

    override val layoutResId: Int get() {
        return Companion.layoutResId
    }

    private var webView: WebView? = null

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        bindView(contentView)
        setWebView()

        // Outside ActivityForum the host's title is blanked, because only ActivityForum sets a
        // forum title of its own.
        if(activity !is ActivityForum) {
            toolbar?.title = ""
            actionBar?.setTitle("")
        }
    }

    private fun bindView(v: View) {

        webView = v.findViewById(R.id.webview)

        v.findViewById<View>(R.id.btnBack).setOnClickListener {
            // Each navigation button does nothing while webView is null, since findViewById found
            // no R.id.webview view.
            if (webView == null) {
                return@setOnClickListener
            }

            if (webView!!.canGoBack()) {
                webView!!.goBack()
            }
        }

        v.findViewById<View>(R.id.btnForward).setOnClickListener {
            if (webView == null) {
                return@setOnClickListener
            }

            if (webView!!.canGoForward()) {
                webView!!.goForward()
            }
        }

        v.findViewById<View>(R.id.btnRefresh).setOnClickListener {
            if (webView == null) {
                return@setOnClickListener
            }

            webView!!.reload()
        }

        v.findViewById<View>(R.id.btnHome).setOnClickListener {
            webView?.loadUrl(resources.getString(R.string.url_forum))
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setWebView() {
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        webView?.webViewClient = WebViewClient()

        with(webView?.settings) {
            val settings: WebSettings? = this

            settings?.javaScriptEnabled = true
            // mixedContentMode exists from API 21; this setting stops an HTTPS page from loading
            // HTTP resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }

            CookieManager.getInstance().setAcceptCookie(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Third-party cookie acceptance is set per WebView and only exists from API 21,
                // hence the version check.
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
            }
        }

        webView?.loadUrl(arguments?.getString("forum_url") ?: resources.getString(R.string.url_forum))

    }

}
