package config;

/**
 * App-wide switches the start code may set: the captcha service id (none: SMS codes are sent
 * without a captcha) and the video page mode (2 keeps the action centre of the video pages).
 */
public abstract class AppConfig {
    public static String captchaId;
    public static int mode;
}
