/*
 * Runs a card authorization inside a WebView. startAuthorization posts MD, TermUrl and PaReq as a
 * form body to the given URL and lets the pages navigate from there. When a navigation reaches a
 * URL containing the return URL, the view injects JavaScript that sends the page HTML back through
 * HtmlBridge. parseAuthHtml then pulls the MD and PaRes input values out of that HTML for the
 * AuthorizationListener. The flags redirectHandled, htmlRequested and htmlPending are reset by
 * each startAuthorization call and keep the HTML from being requested or parsed twice for one
 * arrival at the return URL.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Secure3DView extends WebView {

    /**
     * Finds the first input tag whose name attribute is exactly "MD" and captures the whole tag;
     * valuePattern then narrows it to the value. For example, <input type="hidden" name="MD"
     * value="abc"> gives the tag, then abc.
     */
    private static Pattern mdPattern = Pattern.compile(".*?(<input[^<>]* name=\\\"MD\\\"[^<>]*>).*?");
    private static Pattern paResPattern = Pattern.compile(".*?(<input[^<>]* name=\\\"PaRes\\\"[^<>]*>).*?");
    /**
     * Captures the text between the first value=" and the next double quote, exactly as written in
     * the HTML.
     */
    private static Pattern valuePattern = Pattern.compile(".*? value=\\\"(.*?)\\\"");

    /**
     * Name under which HtmlBridge is exposed; the injected script calls window.D3SJS.processHTML.
     */
    private static String jsInterfaceName = "D3SJS";
    private boolean redirectHandled = false;
    /**
     * Default return URL, used when startAuthorization gets an empty termUrl. Navigated URLs are
     * matched against it case-insensitively as a substring.
     */
    private String returnUrl = "https://www.google.com";

    private boolean htmlRequested = false;
    /**
     * Atomic because it is set on the UI thread but consumed in processHTML, which the WebView
     * calls on its JavaScript bridge thread.
     */
    private final AtomicBoolean htmlPending = new AtomicBoolean(false);

    public Secure3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureWebView();
    }

    public Secure3DView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureWebView();
    }

    private void configureWebView() {

        // JavaScript must be enabled both for the authorization pages and for the injected script
        // that returns the HTML.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setSupportZoom(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setUseWideViewPort(true);

        // Registered before any page is loaded, so the bridge exists when the injected script
        // runs.
        addJavascriptInterface(new HtmlBridge(), jsInterfaceName);

        setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // When a link or redirect points at the return URL, that loading is cancelled and
                // the current page's HTML is requested instead. htmlRequested stops this from
                // repeating.
                if (!htmlRequested) {
                    if (url.toLowerCase().contains(returnUrl.toLowerCase())) {
                        htmlRequested = true;
                        htmlPending.set(true);
                        view.loadUrl(String.format("javascript:window.%s.processHTML(document.getElementsByTagName('html')[0].innerHTML);", jsInterfaceName));
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // When the return URL is reached, the page HTML is requested through the JS interface only once
                if (!redirectHandled && !htmlRequested) {

                    if (url.toLowerCase().contains(returnUrl.toLowerCase())) {
                        htmlRequested = true;
                        htmlPending.set(true);
                        view.loadUrl(String.format("javascript:window.%s.processHTML(document.getElementsByTagName('html')[0].innerHTML);", jsInterfaceName));
                        // Unlike shouldOverrideUrlLoading, this path does not cancel the
                        // navigation. It also sets redirectHandled, so onPageStarted does nothing
                        // more until the flags are reset.
                        redirectHandled = true;
                    } else {
                        super.onPageStarted(view, url, favicon);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (failingUrl.startsWith(returnUrl)) {
                    //ignoring error message when we getting into return URL page
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
    }

    /**
     * in this method we gathering MD and PaRes from posted HTML. Result is passed to
     * registered {@link AuthorizationListener}
     *
     * @param html HTML of the return URL page
     */
    private void parseAuthHtml(String html) {
        // Both default to empty strings, which is what the listener receives when a field is not
        // found in the HTML.
        String md = "";
        String paRes = "";

        Matcher mdMatcher = mdPattern.matcher(html);
        Matcher paResMatcher = paResPattern.matcher(html);
        Matcher valueMatcher;

        // find() lets the pattern match anywhere; group 1 is the whole input tag, which is
        // narrowed to its value below.
        if (mdMatcher.find()) {
            md = mdMatcher.group(1);
        }

        if (paResMatcher.find()) {
            paRes = paResMatcher.group(1);
        }

        // If the tag has no value attribute, valueMatcher finds nothing and the whole tag text
        // stays in md and is passed on.
        if (!TextUtils.isEmpty(md)) {
            valueMatcher = valuePattern.matcher(md);
            if (valueMatcher.find()) {
                md = valueMatcher.group(1);
            }
        }

        if (!TextUtils.isEmpty(paRes)) {
            valueMatcher = valuePattern.matcher(paRes);
            if (valueMatcher.find()) {
                paRes = valueMatcher.group(1);
            }
        }

        // Read once so the null check and the call use the same reference.
        AuthorizationListener listener = authorizationListener;

        // The flags are reset only when a listener is present. Without a listener, later arrivals
        // at the return URL are ignored until startAuthorization runs again.
        if (listener != null) {
            redirectHandled = false;
            htmlRequested = false;

            // Runs on the thread that called processHTML, which is the WebView's JavaScript bridge
            // thread, not the UI thread.
            listener.onAuthorizationResult(md, paRes);
        }
    }

    private AuthorizationListener authorizationListener;

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    /**
     * Starts authorization and processing of response.
     *
     * @param url URL to authorization server
     * @param md MD data to be posted
     * @param paReq PaReq data to be posted
     * @param termUrl return URL
     */
    public void startAuthorization(String url, String md, String paReq, String termUrl) {
        // Resetting all three flags first lets the view be reused for a new authorization,
        // whatever state an earlier one left.
        redirectHandled = false;
        htmlRequested = false;
        htmlPending.set(false);

        AuthorizationListener listener = authorizationListener;

        if (listener != null) {
            // The listener gets this view before the POST is sent.
            listener.onAuthorizationStarted(this);
        }

        // An empty termUrl keeps the previous return URL. That URL is both sent as TermUrl and
        // used to detect the redirect back.
        if (!TextUtils.isEmpty(termUrl)) {
            this.returnUrl = termUrl;
        }

        String body;

        try {
            // Each value is URL-encoded as UTF-8 to form a form-urlencoded body; for example MD "a
            // b" becomes MD=a+b.
            body = String.format(
                    Locale.US,
                    "MD=%1$s&TermUrl=%2$s&PaReq=%3$s",
                    URLEncoder.encode(md, "UTF-8"),
                    URLEncoder.encode(returnUrl, "UTF-8"),
                    URLEncoder.encode(paReq, "UTF-8")
            );
        } catch (UnsupportedEncodingException ex) {
            // Every Java platform must support UTF-8, so this is not expected to be reached.
            throw new RuntimeException(ex);
        }

        // postUrl navigates the WebView with a POST, and the navigations that follow are what the
        // client callbacks above watch.
        postUrl(url, body.getBytes());
    }

    public class HtmlBridge {
        @JavascriptInterface
        public void processHTML(String html) {
            // Only the single request issued when the return URL is reached is processed
            if (!htmlPending.compareAndSet(true, false)) {
                return;
            }
            parseAuthHtml(html);
        }
    }
}
