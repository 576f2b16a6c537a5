/*
 * Formats a millisecond duration as mm:ss, with an hours field in front only when at least one
 * hour remains.
 */
package app.player;

public abstract class TimeFormat {
	public static String formatDuration(long milliseconds) {
		// Truncates to whole seconds, so 3,725,000 ms gives 3725 s: hours 1, minutes 2, seconds 5,
		// and the result is 01:02:05. Hours above 9 print unpadded, and negative input yields
		// negative fields that fall into the zero branches, giving 00:00.
		int totalSeconds = (int) (milliseconds / 1000);
		int seconds = totalSeconds % 60;
		int minutes = totalSeconds / 60 % 60;
		int hours = totalSeconds / 3600;
		StringBuilder durationBuilder = new StringBuilder();
		if (hours > 9) {
			durationBuilder.append(hours);
			durationBuilder.append(":");
		} else if (hours > 0) {
			durationBuilder.append("0");
			durationBuilder.append(hours);
			durationBuilder.append(":");
		}
		if (minutes > 9) {
			durationBuilder.append(minutes);
			durationBuilder.append(":");
		} else if (minutes > 0) {
			durationBuilder.append("0");
			durationBuilder.append(minutes);
			durationBuilder.append(":");
		} else {
			durationBuilder.append("00");
			durationBuilder.append(":");
		}
		if (seconds > 9) {
			durationBuilder.append(seconds);
		} else if (seconds > 0) {
			durationBuilder.append("0");
			durationBuilder.append(seconds);
		} else {
			durationBuilder.append("00");
		}
		return durationBuilder.toString();
	}
}
