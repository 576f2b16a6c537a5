/*
 * Checks which upload choices MyWebChromeClient offers when a page's file field opens, based on
 * the field's accept types. The test's ChromeCallbacks records the callback the client hands on
 * and the names of the offered choices, marking extra choices with a star.
 */
package com.selveno.webview;

import static org.junit.Assert.*;

import android.app.Activity;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selveno.webview.entity.FileSelectIntent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page's upload field: the ways offered follow the types it accepts. */
@RunWith(RobolectricTestRunner.class)
public class MyWebChromeClientTest {
    /**
     * Names from the latest onShowFileSelect, which clears the list first, so only the last offer
     * is kept.
     */
    private final List<String> names = new ArrayList<>();
    private final List<ValueCallback> callbacks = new ArrayList<>();

    /**
     * Builds chooser parameters with the given accept types, single-file mode and no capture;
     * title, file name hint and intent are null.
     */
    private static WebChromeClient.FileChooserParams accepting(String... types) {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return types;
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public android.content.Intent createIntent() {
                return null;
            }
        };
    }

    @Test
    public void photoFieldsOfferCameraAndAlbumOthersEveryWay() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MyWebView webView = new MyWebView(activity);
        MyWebChromeClient client = new MyWebChromeClient(activity, webView);
        client.setCallbacks(new MyWebChromeClient.ChromeCallbacks() {
            @Override public void onLoadFinished() { }
            @Override public void onLoginCheck() { }
            @Override public void onFilePathCallback(ValueCallback callback) { callbacks.add(callback); }
            @Override public void onShowFileSelect(List<FileSelectIntent> list) {
                names.clear();
                for (FileSelectIntent choice : list) names.add(choice.name + (choice.extra ? "*" : ""));
            }
            @Override public void onShowFullscreen(MyWebChromeClient.FullscreenHolder holder, FrameLayout.LayoutParams params) { }
            @Override public void onHideFullscreen(MyWebChromeClient.FullscreenHolder holder) { }
            @Override public void onPermissionRequest(PermissionRequest request) { }
        });
        ValueCallback<Uri[]> callback = value -> { };
        // true means the client takes over the chooser for an image field.
        assertTrue(client.onShowFileChooser(webView, callback, accepting("image/*")));
        assertEquals(List.of("拍照", "从相册选择"), names);
        // The page's callback is passed on unchanged.
        assertSame(callback, callbacks.get(0));
        client.onShowFileChooser(webView, callback, accepting(".pdf"));
        // Another type, here .pdf, offers all four choices, and only the file choice is marked
        // extra.
        assertEquals(List.of("拍照", "录像", "从相册选择", "选择文件*"), names);
    }
}
