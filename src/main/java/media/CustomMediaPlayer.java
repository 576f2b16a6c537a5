package media;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.C;

import com.selveno.bdplayer.player.ExoPlayer;

/**
 * The engine for live streams with time shift. Positions on its time line are unix seconds:
 * getCurrentLiveTime is the live edge (now), getCurrentTime the moment being shown, and seekTo
 * takes a moment in the past. A past moment is played from the same stream URL with the
 * time-shift parameter lhs_start_unix_s_0 (the form app.stream.TimelineStream builds); a moment
 * at the live edge goes back to the plain live URL.
 */
public class CustomMediaPlayer extends ExoPlayer {
    /**
     * Unix seconds where the shifted stream began, or 0 while playing live.
     */
    public long shiftStart;

    public CustomMediaPlayer(Context context, String name) {
        super(context, name);
    }

    public long getCurrentLiveTime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * While shifted: the shift start plus the time played since; live: the live edge less the
     * player's distance behind it.
     */
    public long getCurrentTime() {
        if (shiftStart > 0) {
            return shiftStart + getCurrentPosition() / 1000;
        }
        long offset = player == null ? C.TIME_UNSET : player.getCurrentLiveOffset();
        return getCurrentLiveTime() - (offset == C.TIME_UNSET ? 0 : offset / 1000);
    }

    @Override
    public void setDataSource(Object dataSource) {
        super.setDataSource(dataSource);
        shiftStart = 0;
    }

    @Override
    public Uri playUri() {
        Uri uri = super.playUri();
        if (shiftStart <= 0) {
            return uri;
        }
        return uri.buildUpon().appendQueryParameter("aliyunols", "on")
                .appendQueryParameter("lhs_start_unix_s_0", String.valueOf(shiftStart)).build();
    }

    /**
     * position is a unix time in seconds; a time at or past the live edge, or -1 (the panels' mark
     * for beyond live), returns to live.
     */
    @Override
    public void seekTo(long position) {
        shiftStart = position <= 0 || position >= getCurrentLiveTime() ? 0 : position;
        prepare(0, true);
    }
}
