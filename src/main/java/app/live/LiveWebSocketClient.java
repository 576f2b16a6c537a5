/*
 * Live-room socket client that builds its address from the room and user ids plus device details,
 * and reuses WebSocketClient's connect, heartbeat and reconnect handling.
 */
package app.live;

import android.content.Context;

import app.util2.DeviceUtils;
import app.util2.CarrierInfo;
import network.WebConfig;
import net.WebSocketWrapper;

public class LiveWebSocketClient extends WebSocketClient {
    public String liveId;
    public String userId;

    public LiveWebSocketClient(Context context) {
        super(context);
    }

    @Override
    public void createSocket() {
        // Unlike the base createSocket, this one gives WebSocketWrapper a fixed host string and
        // "wss" along with the relative URI.
        this.socket = new WebSocketWrapper(getUri(), "socket.live.example", "wss");
    }

    @Override
    public String getUri() {
        // Values are concatenated without URL encoding, so a null id appears as the text null.
        // Brand and system model are joined with no separator.
        return "ws/live?liveId=" + this.liveId + "&userId=" + this.userId + "&deviceId=" + DeviceUtils.getDeviceId(this.context, false) + "&platform=Android&domain=" + WebConfig.getInstance().getSceneId() + "&carrier=" + CarrierInfo.getOperatorName(this.context) + "&deviceModel=" + DeviceUtils.getDeviceBrand() + DeviceUtils.getSystemModel();
    }

    public void connect(String liveId, String userId, WebSocketClient.Listener listener) {
        // The fields are set before super.connect because it creates the socket, which reads them
        // through getUri.
        this.liveId = liveId;
        this.userId = userId;
        super.connect(listener);
    }
}
