/*
 * Decides how an embedded WebView reacts to navigations and page events, and reports the results
 * to the hosting activity. Navigations pass through handleUrlOverride, which resets per-page
 * state, rewrites one fixed address, tracks payment pages, routes tel: links to the callbacks and
 * hands other non-web schemes to external apps. Main-frame navigations also toggle the JSMethods
 * bridge by checking the host against a stored whitelist. errorCode is cleared when a page starts,
 * set by main-document errors and read in onPageFinished, which then passes the title and host to
 * a BaseLinkActivity host and asks the page for its image list.
 */
package com.selveno.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.reflect.TypeToken;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.data.WhiteListStore;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.webview.activity.BaseLinkActivity;

import app.jsbridge.WebJsBridge;
import app.toast.ToastUtil;

import java.util.Objects;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import urlutil.AppUrlUtil;

public class WebLinkClient extends WebViewClient {

    public final Context context;

    /**
     * True while a payment flow is on screen; it is set by a cashier URL and cleared by the next
     * web navigation that is not an Alipay return URL.
     */
    public boolean paying;

    /**
     * Error code of the current main document, where 0 means no error; page start and every
     * overridden navigation reset it.
     */
    public int errorCode;

    /**
     * A title forced for the next finished page; setViewTitle uses it once and then clears it.
     */
    public String title;

    /**
     * May stay null for most events, but the tel: path in handleUrlOverride calls it directly.
     */
    public PageCallbacks callbacks;

    public String phone;

    public WebJsBridge jsBridge;

    public String getPhone() {
        return phone;
    }

    public interface PageCallbacks {
        void onLoadFinished();

        void onError(int error);

        void onPaymentChanged(boolean paying);

        void onPhoneCall(String phone);

    }

    public void setCallbacks(PageCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public WebLinkClient(Activity context, String title) {
        this.context = context;
        this.title = title;
    }


    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
    }

    /**
     * Every finish reports errorCode to onError. Only at 100% progress does it update the title
     * and domain for error-free pages and signal onLoadFinished.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (ConnectorDataUtil.isDebug(context)) {
            view.getProgress();
        }
        if (callbacks != null) {
            callbacks.onError(errorCode);
        }
        if (view.getProgress() == 100) {
            if (errorCode == 0) {
                setViewTitle(view);
                setViewDomain(url);
                // 延时收集页面中的图片地址并传给 CommonJS
                String js = "javascript:(function(){setTimeout(function(){var aa = document.getElementsByTagName('img');  var rr=new Array();  for(var j=0;j<aa.length;j++){    rr[j]=aa[j].src;  } window.CommonJS.setImageList(rr); }, 1000)})()";
                // The script only reaches Android if an interface named CommonJS is registered on
                // this view.
                view.loadUrl(js);

            }
            if (callbacks != null) {
                callbacks.onLoadFinished();
            }
        }
    }

    public void setError(int error) {
        errorCode = error;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ConnectorDataUtil.isDebug(context);
        errorCode = 0;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        //失败判断
        if (ConnectorDataUtil.isDebug(context)) {
            Objects.toString(request.getUrl());
        }

        // Only failures of the main document count, so a page with a broken image still gets its
        // title and image scan.
        if (request.getUrl().toString().equals(view.getUrl())) {
            //判断错误类型
            errorCode = error.getErrorCode();
            if (errorCode != 0) {
                if (callbacks != null) {
                    callbacks.onError(errorCode);
                }
            }
        }
    }

    /**
     * 证书不被信任时弹出警告，点击后取消加载。
     */
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        if (error.getUrl() != null) {
            if (ConnectorDataUtil.isDebug(context)) {
                error.getUrl();
            }
            String message;
            // The message tells apart a failure of the page itself from an embedded resource on
            // another URL.
            if (error.getUrl().equals(view.getUrl())) {
                message = "该网站的证书不被信任，不可访问";
            } else {
                message = "页面包含证书不安全地址" + error.getUrl() + "，不可访问";
            }
            // Loading stays paused until the dialog button cancels it.
            MyAlertDialog.AlertBuilder builder = new MyAlertDialog.AlertBuilder(context);
            builder.setTitle("警告");
            builder.setMessage(message)
                    .setPositiveButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handler.cancel();//点击后取消加载此页面
                        }
                    })
                    .create().show();

        }

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * On API 24 and above, only main-frame requests toggle the bridge. Returning true keeps the
     * WebView from loading the URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (request.isForMainFrame()) checkJsBridge(view, url);
        return handleUrlOverride(view, url) || super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urls) {
        // Android 7.0 以下只调用本方法（仅主框架）
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) checkJsBridge(view, urls);
        return handleUrlOverride(view, urls) || super.shouldOverrideUrlLoading(view, urls);
    }

    /**
     * 网页内跳转：仅对白名单内的域名注入 JSMethods，否则移除，在新页面加载前生效
     */
    public void checkJsBridge(WebView view, String url) {
        // Non-web schemes leave the bridge as it was.
        if (!url.startsWith("http")) return;
        String domain = AppUrlUtil.getHost(url);
        List<String> list = WhiteListStore.getObject(context, "white", "list", new TypeToken<List<String>>() {
        });
        if (domain != null && list != null && list.contains(domain)) {
            view.addJavascriptInterface(jsBridge, "JSMethods");
        } else {
            view.removeJavascriptInterface("JSMethods");
        }
    }

    /**
     * Clears share info before each navigation so that the next page does not reuse it.
     */
    public void notifyUrlLoading() {
        if (context instanceof BaseLinkActivity) {
            ((BaseLinkActivity) context).clearShareInfo();
        }
    }

    /**
     * Returns true when the navigation was handled here (replacement load, payment reload, tel: or
     * external app) and false when the WebView should load it normally.
     */
    public final boolean handleUrlOverride(WebView view, String url) {

        ConnectorDataUtil.isDebug(context);

        errorCode = 0;//重置错误码
        title = null;//重置title
        notifyUrlLoading();

        // The "http" prefix already accepts https addresses.
        if (url.startsWith("http") || url.startsWith("https")) {

            // Only this exact address, trailing slash included, is swapped for a fixed address
            // that carries the current connector token.
            if (url.equals("https://portal.example/pages/ticketsale-h5/index.html/")) {
                String newUrl = "https://portal.example/pages/local-life-app/#/sub_information/info/index?src=https%253A%252F%252Fportal.example%252Fpages%252Fticketsale-h5%252Findex.html%253Ftoken%253D"
                        + ConnectorDataUtil.getToken(context) + "%2526chuan%253D1";
                view.loadUrl(newUrl);
                return true;
            }
            //支付宝支付页面
            if (url.contains("mclient.alipay.com/cashier/mobilepay")) {
                paying = true;
                if (callbacks != null) callbacks.onPaymentChanged(true);
            } else if (url.contains("wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                //微信支付页面：以 redirect_url 作为 Referer 重新加载
                Map<String, String> extraHeaders = new HashMap<>();
                // For example, "...checkmweb?a=1&redirect_url=https%3A%2F%2Fshop" sends the
                // still-encoded "https%3A%2F%2Fshop" as Referer.
                String referer = getQueryParam(url, "redirect_url");
                extraHeaders.put("Referer", referer);
                view.loadUrl(url, extraHeaders);
                paying = true;
                if (callbacks != null) callbacks.onPaymentChanged(true);
                // Returning true stops the WebView from also loading the page without the header.
                return true;
            } else if (paying && !url.contains("aliPay/return_url")) {
                paying = false;
                if (callbacks != null) callbacks.onPaymentChanged(false);
            }
            return false;

        } else if (url.startsWith("tel:")) {
            phone = url;
            callbacks.onPhoneCall(url);
            return true;
        } else if (url.startsWith("file:")) {
            // file: URLs load inside the WebView.
            return false;
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // With component and selector cleared, only the URI chooses the target app.
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                // 防止没有安装的情况
                ToastUtil.show("您所打开的第三方App未安装！");
                // Returning true keeps the WebView from trying to load the URL itself after the toast.
                return true;
            }
        }
    }


    public void setViewTitle(WebView view) {
        // A title set by the caller wins once. Otherwise the page title is used, unless it is
        // empty or looks like a URL, in which case an empty title is shown.
        if (TextUtils.isEmpty(title)) {
            String viewTitle = view.getTitle();
            String url = view.getUrl();
            String host = extractHost(url);
            //排除空标题和与url相关的标题
            if (TextUtils.isEmpty(viewTitle) || isLinkUrl(viewTitle, host)) {
                viewTitle = "";
            }
            if (context instanceof BaseLinkActivity) {
                ((BaseLinkActivity) context).setTitle(viewTitle);
            }
        } else {
            if (context instanceof BaseLinkActivity) {
                ((BaseLinkActivity) context).setTitle(title);
            }
            title = null;
        }
    }

    public void setViewDomain(String url) {
        if (context instanceof BaseLinkActivity) {
            ((BaseLinkActivity) context).showDomain(extractHost(url));
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * For example, the title "news.site.com - Home" with host "news.site.com" counts as a link. An
     * empty host checks only the scheme prefixes.
     */
    public final boolean isLinkUrl(String title, String host) {
        return title.startsWith("http://") || title.startsWith("https://") || (!TextUtils.isEmpty(host) && title.contains(host));
    }

    public final String extractHost(String url) {
        String host;
        try {
            URL parsedUrl = new URL(url);
            host = parsedUrl.getHost();
        } catch (Exception e) {
            // This is the fallback for strings URL cannot parse. For example, "site.com/path"
            // gives "site.com", and a string without "/" gives "".
            host = url.indexOf("/") < 0 ? "" : url.substring(0, url.indexOf("/"));
            host = host.replace("https://", "");
            host = host.replace("http://", "");
        }
        return host;
    }

    public final String getQueryParam(String url, String key) {
        // With no "?", indexOf returns -1 and the whole URL is scanned.
        String queryString = url.substring(url.indexOf("?") + 1);
        String[] split = queryString.split("&");
        for (String s : split) {
            // The first segment that contains the key anywhere is used. If no segment contains it,
            // the result is "".
            if (s.contains(key)) {
                return s.replace(key + "=", "");
            }
        }
        return "";
    }

}
