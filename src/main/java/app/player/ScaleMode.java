/*
 * Six scale modes; allModes returns them in declaration order, in a new array on each call.
 */
package app.player;

public enum ScaleMode {
	DEFAULT,
	SCALE_ORIGINAL,
	SCALE_16_9,
	SCALE_4_3,
	SCALE_MATCH_PARENT,
	SCALE_CENTER_CROP;

	public static ScaleMode[] allModes() {
		return new ScaleMode[] {DEFAULT, SCALE_ORIGINAL, SCALE_16_9, SCALE_4_3, SCALE_MATCH_PARENT, SCALE_CENTER_CROP};
	}
}
