package request;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdlive.entity.HDLive;

import app.live.HDLivePresenter;
import callbacks.JsonCallback;

/**
 * Loads a live room's card info (live/api/activity/getActivity): the cover (portrait cover for a
 * portrait room), the name, and the direction as type. The activity has no cover size, so both
 * sizes are null. A request that fails without an answer (network error) reports error(-1) before
 * finish, so every load answers once.
 */
public class LiveInfoRequest {
    public interface Listener {
        void onSuccess(String cover, String title, String type, String coverWidth, String coverHeight);

        void error(int code, String error);

        void finish();
    }

    private final HDLivePresenter presenter;
    private boolean answered;

    public LiveInfoRequest(Context context, LifecycleOwner owner, Listener listener) {
        presenter = new HDLivePresenter(context, owner, new JsonCallback() {
            @Override
            public void onObject(Object data) {
                answered = true;
                HDLive live = (HDLive) data;
                boolean portrait = live.getDirection() == null || live.getDirection() != 0;
                String cover = portrait && live.getVerticalCoverImg() != null ? live.getVerticalCoverImg() : live.getFirstPhoto();
                listener.onSuccess(cover, live.getName(),
                        live.getDirection() == null ? null : String.valueOf(live.getDirection()), null, null);
            }

            @Override
            public void error(int code, String msg) {
                answered = true;
                listener.error(code, msg);
            }

            @Override
            public void finish() {
                if (!answered) listener.error(-1, null);
                listener.finish();
            }
        });
    }

    public void load(String id) {
        answered = false;
        presenter.loadActivity(id);
    }
}
