package com.selveno.bdarticles.service;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.MediaController;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;
import androidx.media3.session.SessionToken;

import com.selveno.bdarticles.activity.AudioActivity;
import com.selveno.bdbase.entity.Article;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import model.TypedIdItem;

/**
 * Plays audio articles in the background through a media session, so that playback goes on when
 * the audio screen closes and the system's media controls drive it. The screen connects a
 * MediaController (createSessionToken) and hands it the articles (playArticles); each media
 * item's id is the article's client content id followed by "-" and its index. The article now
 * playing is posted on EventBus as a TypedIdItem (id, type), and the session's screen is the
 * audio screen, opened with EXTRA_LAUNCHED_FROM_SERVICE.
 */
public class ArticleSessionPlayerService extends MediaSessionService {
    public static final String EXTRA_LAUNCHED_FROM_SERVICE = "launchedFromService";

    private static ArticleSessionPlayerService instance;

    private ExoPlayer player;
    private MediaSession session;
    private ArrayList<Article> articles;
    private int channelId;

    /** The running service, or null when none runs. */
    public static ArticleSessionPlayerService getInstance() {
        return instance;
    }

    public static SessionToken createSessionToken(Context context) {
        return new SessionToken(context, new ComponentName(context, ArticleSessionPlayerService.class));
    }

    /**
     * Plays list from position through controller; the list replaces the service's articles, or
     * is added after them when append is true.
     */
    public static void playArticles(MediaController controller, List<Article> list, int position, boolean append) {
        ArticleSessionPlayerService service = instance;
        if (controller == null || service == null || list == null || list.isEmpty()) {
            return;
        }
        List<MediaItem> items = new ArrayList<>();
        int start = append && service.articles != null ? service.articles.size() : 0;
        for (int i = 0; i < list.size(); i++) {
            items.add(toMediaItem(list.get(i), start + i));
        }
        if (append && service.articles != null) {
            service.articles.addAll(list);
            controller.addMediaItems(items);
            return;
        }
        service.articles = new ArrayList<>(list);
        service.channelId = list.get(0).getChannelId();
        controller.setMediaItems(items, position, 0);
        controller.prepare();
        controller.play();
    }

    static MediaItem toMediaItem(Article article, int index) {
        MediaMetadata.Builder metadata = new MediaMetadata.Builder()
                .setTitle(article.getTitle())
                .setArtist(article.getAuthor());
        if (article.getFirstCover() != null) {
            metadata.setArtworkUri(Uri.parse(article.getFirstCover()));
        }
        return new MediaItem.Builder()
                .setMediaId(article.getClientContentId() + "-" + index)
                .setUri(article.getUrl())
                .setMediaMetadata(metadata.build())
                .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new ExoPlayer.Builder(this).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
                Article article = getPlayingArticle();
                if (article != null) {
                    EventBus.getDefault().post(new TypedIdItem(article.getClientContentId(), article.getType()));
                }
            }
        });
        Intent intent = new Intent(this, AudioActivity.class).putExtra(EXTRA_LAUNCHED_FROM_SERVICE, true);
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        session = new MediaSession.Builder(this, player).setSessionActivity(activity).build();
        instance = this;
    }

    @Nullable
    @Override
    public MediaSession onGetSession(MediaSession.ControllerInfo controllerInfo) {
        return session;
    }

    @Override
    public void onDestroy() {
        instance = null;
        session.release();
        player.release();
        super.onDestroy();
    }

    public ArrayList<Article> getArticles() {
        return articles;
    }

    /** Index of the article now playing. */
    public int getPosition() {
        return player.getCurrentMediaItemIndex();
    }

    public int getChannelId() {
        return channelId;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /** The article now playing, or null. */
    public Article getPlayingArticle() {
        int position = getPosition();
        return articles == null || position < 0 || position >= articles.size() ? null : articles.get(position);
    }
}
