package camera;

/** What the camera screen may capture: a picture, a video, or either (the user picks). */
public enum MediaType {
    PICTURE,
    RECORD,
    BOTH
}
