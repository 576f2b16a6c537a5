package wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

/**
 * Opens a WeChat mini program (a web page's openWXProgram) through the app's registered WeChat
 * api; WeChat answers in WXEntryActivity.
 */
public class WxProgramOpener {
    private final Context context;

    public WxProgramOpener(Context context) {
        this.context = context;
    }

    /** Opens the released mini program of original id wxid at path (its home page when empty). */
    public void open(String wxid, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxid;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        WXManager.getInstance(context).getApi().sendReq(req);
    }
}
