package captcha;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Stand-in for the captcha SDK the SMS screens show before a code is sent (a sign-in service the
 * build does not have). It is only built when config.AppConfig.captchaId names a captcha; show
 * then reports that no captcha can be shown, so the caller's error path runs.
 */
public class CaptchaHelper {
    /** validate: the captcha's proof for the server; state: the SDK's result state. */
    public interface Listener {
        void onValidate(String validate, int state);

        void onError(String error);
    }

    private final Activity activity;
    private Listener listener;

    public CaptchaHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListeners(Listener listener) {
        this.listener = listener;
    }

    public void show(int type) {
        if (listener != null && !activity.isFinishing()) {
            listener.onError("验证码服务不可用");
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void destroy() {
        listener = null;
    }
}
