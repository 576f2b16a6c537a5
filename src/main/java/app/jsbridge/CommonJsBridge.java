package app.jsbridge;

import android.webkit.JavascriptInterface;

import com.selveno.webview.MyWebView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The "CommonJS" object every web page gets: the page hands over the images it shows, so that a
 * tapped or long-pressed image opens in the image viewer with the others beside it.
 */
public class CommonJsBridge {
    private final MyWebView webView;

    public CommonJsBridge(MyWebView webView) {
        this.webView = webView;
    }

    /** images: a JSON array of image links; anything else leaves the list as it was. */
    @JavascriptInterface
    public void setImageList(String images) {
        try {
            JSONArray array = new JSONArray(images);
            String[] list = new String[array.length()];
            for (int i = 0; i < list.length; i++) {
                list[i] = array.getString(i);
            }
            webView.setImages(list);
        } catch (JSONException | NullPointerException e) {
            // Not a list of links.
        }
    }

    /** Opens link in the image viewer with the page's images. */
    @JavascriptInterface
    public void openImage(String link) {
        webView.post(() -> webView.openImage(link));
    }
}
