package channel;

import android.content.Context;

import com.selveno.bdelements.entity.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the home tab's stored channels (PageStore) for a callback: requestChannels all of them,
 * requestDefaultChannels those the user shows (commended 1, or 2 for channels that cannot be
 * taken off). The callback gets onLoaded (or error when the store cannot be read), then finish,
 * on the calling thread.
 */
public class PageDataSource {
    public interface PageDataCallback {
        void onLoaded(List<Page> pages);

        void error();

        void finish();
    }

    public final PageStore store;

    public PageDataSource(Context context) {
        this.store = new PageStore(context);
    }

    public void requestChannels(PageDataCallback callback) {
        deliver(callback, false);
    }

    public void requestDefaultChannels(PageDataCallback callback) {
        deliver(callback, true);
    }

    private void deliver(PageDataCallback callback, boolean shownOnly) {
        List<Page> pages;
        try {
            pages = store.getPages();
        } catch (RuntimeException e) {
            callback.error();
            callback.finish();
            return;
        }
        if (shownOnly) {
            List<Page> shown = new ArrayList<>();
            for (Page page : pages) {
                if (page.getCommended() == null || page.getCommended() != 0) {
                    shown.add(page);
                }
            }
            pages = shown;
        }
        callback.onLoaded(pages);
        callback.finish();
    }
}
