package channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selveno.bdelements.entity.Page;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home tab's channels kept on the device (preferences "channel_pages", a JSON list in the
 * order they show), so that the user's choice of channels (commended) outlives the server's list.
 * Pages are told apart by id.
 */
public class PageStore {
    public static final String FILE = "channel_pages";
    public static final String KEY = "pages";
    public final Context context;
    public final Gson gson = new Gson();

    public PageStore(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The stored pages in order; empty when none are stored. */
    synchronized List<Page> getPages() {
        String json = prefs().getString(KEY, null);
        if (json == null) {
            return new ArrayList<>();
        }
        List<Page> pages = gson.fromJson(json, new TypeToken<List<Page>>() {
        }.getType());
        return pages == null ? new ArrayList<>() : pages;
    }

    /** Replaces the stored page with the same id; nothing happens when there is none. */
    public synchronized void update(Page page) {
        List<Page> pages = getPages();
        int index = indexOf(pages, page);
        if (index >= 0) {
            pages.set(index, page);
            save(pages);
        }
    }

    /** Stores page in place of the page with the same id, or at the end when there is none. */
    public synchronized void insert(Page page) {
        List<Page> pages = getPages();
        int index = indexOf(pages, page);
        if (index >= 0) {
            pages.set(index, page);
        } else {
            pages.add(page);
        }
        save(pages);
    }

    /** Adds a new page at the end (as insert: a page with its id is replaced). */
    public synchronized void addPage(Page page) {
        insert(page);
    }

    public synchronized void addPages(Page... added) {
        List<Page> pages = getPages();
        for (Page page : Arrays.asList(added)) {
            int index = indexOf(pages, page);
            if (index >= 0) {
                pages.set(index, page);
            } else {
                pages.add(page);
            }
        }
        save(pages);
    }

    private static int indexOf(List<Page> pages, Page page) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getId() != null && pages.get(i).getId().equals(page.getId())) {
                return i;
            }
        }
        return -1;
    }

    private void save(List<Page> pages) {
        prefs().edit().putString(KEY, gson.toJson(pages)).commit();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
