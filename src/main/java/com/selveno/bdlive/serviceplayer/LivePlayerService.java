/*
 * Keeps its own copy of the play list and the index of the current item. onStartCommand and the
 * binder both fill the list and start an item. Each item goes to NotifyPlayerService.playUrl from
 * position 0, and the listener is told the new index and whether that item is live. When the base
 * class reports completion, the next item plays; after the last item nothing more is started. The
 * binder's other calls pass straight to the base class's play, pause, stop, seek and listener.
 */
package com.selveno.bdlive.serviceplayer;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.selveno.bdlive.entity.LivePlayItem;
import com.selveno.bdplayer.notify.NotifyPlayerService;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a channel's programs in the background for LiveTopActivity: started with the play list
 * (EXTRA_ITEMS), the item to play (EXTRA_INDEX) and the channel (EXTRA_DOMAIN), then bound; a
 * finished program is followed by the next one of the list.
 */
public class LivePlayerService extends NotifyPlayerService {
    public static final String EXTRA_ITEMS = "items";
    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_DOMAIN = "domain";

    private final List<LivePlayItem> items = new ArrayList<>();
    /**
     * Stays -1 until an item plays; onCompleted counts on it being the item that just ended.
     */
    private int index = -1;
    private final PlayerBinder binder = new PlayerBinder();

    public class PlayerBinder extends Binder {
        public void setListener(PlayerListener listener) {
            LivePlayerService.this.setListener(listener);
        }

        public boolean isPlaying() {
            return LivePlayerService.this.isPlaying();
        }

        /**
         * Replaces the list in place but leaves index as it was, so setMusic is what moves
         * playback to the new list.
         */
        public void setItems(List<LivePlayItem> list) {
            items.clear();
            items.addAll(list);
        }

        public void setMusic(int position) {
            playItem(position);
        }

        public void startPlay() {
            play();
        }

        public void stopPlay() {
            pause();
        }

        public void release() {
            LivePlayerService.this.stop();
        }

        public void seekTo(long position) {
            LivePlayerService.this.seekTo(position);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only a start intent that carries items replaces the list; if the index extra is missing,
        // item 0 plays.
        if (intent != null && intent.hasExtra(EXTRA_ITEMS)) {
            @SuppressWarnings("unchecked")
            List<LivePlayItem> list = (List<LivePlayItem>) intent.getSerializableExtra(EXTRA_ITEMS);
            binder.setItems(list);
            playItem(intent.getIntExtra(EXTRA_INDEX, 0));
        }
        // START_NOT_STICKY means the system does not restart the service with a null intent after
        // killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void playItem(int position) {
        // A missing player or an out-of-range position is ignored, leaving index and playback
        // unchanged.
        if (player == null || position < 0 || position >= items.size()) {
            return;
        }
        index = position;
        LivePlayItem item = items.get(position);
        playUrl(item.getResource(), item.getName(), 0);
        if (listener != null) {
            listener.onIndexChanged(position, item.isLive());
        }
    }

    @Override
    protected void onCompleted() {
        // With three items, finishing index 2 asks for 3, which the range check in playItem drops.
        playItem(index + 1);
    }
}
