package app.live;

import android.content.Context;

import com.selveno.bdconnector.data.ConnectorDataUtil;

/**
 * Message socket client whose address is a fixed path plus the jspCode from ConnectorDataUtil; all
 * connection handling is inherited.
 */
public class WebSocketMsgClient extends WebSocketClient {
    public final String path;

    public WebSocketMsgClient(Context context) {
        super(context);
        this.path = "mywebsocket/api/websocketmsg/msg?jspCode=";
    }

    @Override
    public void connect(WebSocketClient.Listener listener) {
        super.connect(listener);
    }

    @Override
    public String getUri() {
        // The code is read on every call, so each reconnect uses its current value.
        return "mywebsocket/api/websocketmsg/msg?jspCode=" + ConnectorDataUtil.getJspCode(this.context);
    }
}
