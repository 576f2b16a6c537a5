/*
 * Single-method predicate over a VideoView, so callers can pass a lambda.
 */
package app.player;

import com.selveno.bdplayer.view.VideoView;

public interface VideoCondition {
	boolean test(VideoView videoView);
}
