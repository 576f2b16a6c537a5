/*
 * Keeps one WebSocket open for the signed-in user and logs the account out locally when the server
 * reports a login of the same user from another device. The shared instance comes from
 * getInstance. connect builds a wss URL from the encrypted user id and device id and hands the
 * handler to a new WebSocketClient. Messages are then delivered to that handler on the looper of
 * the thread that created the instance. disconnect closes whichever client connect created last.
 */
package app.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.selveno.bdconnector.data.ConnectorDataUtil;

import app.session.LoginManager;
import app.util2.DeviceUtils;
import crypto.AuthUtils;
import network.WebConfig;
import websocket.WebSocketClient;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSocketClient {
    /**
     * Created on the first getInstance call; later calls return the same object and ignore their
     * context argument.
     */
    public static LoginSocketClient instance;
    public final String tag = "LoginWebSocket";
    public final Context context;
    public WebSocketClient socketClient;

    /**
     * Bound to the looper of the thread that constructs the instance, so handleMessage runs on
     * that thread. For what == 1, msg.obj is cast to String and parsed as JSON.
     */
    public final Handler handler= new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    Objects.toString(msg.obj);
                    break;
                case 204:
                    Objects.toString(msg.obj);
                    break;
                // Acts only when code is 0, data.uid equals the current user id and data.deviceid
                // differs from this device's id. For example, uid matches and deviceid differs, so
                // the user is cleared, reset and logged out. If the deviceid matches, or the uid
                // belongs to another account, nothing happens.
                case 1:
                    try {
                        JSONObject json = new JSONObject((String)msg.obj);
                        int code = json.getInt("code");
                        if (code == 0) { //成功
                            JSONObject data = json.getJSONObject("data");
                            String userID = data.getString("uid");

                            if(userID.equals(WebConfig.getInstance().getUserId())) { //校验账号是否是当前账号
                                String deviceID = data.getString("deviceid");
                                if(!deviceID.equals(DeviceUtils.getDeviceId(context, false))) {
                                    //不同设备登录
                                    ConnectorDataUtil.clearUser(context);
                                    WebConfig.getInstance().setUserId("-");
                                    LoginManager.getInstance(context).setLogin(false);
                                }
                            }
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    public LoginSocketClient(Context context) {
        // Only the application context is kept, so the long-lived shared instance never holds a
        // shorter-lived context passed in.
        this.context = context.getApplicationContext();
    }

    public static LoginSocketClient getInstance(Context context) {
        if (instance == null) {
            instance = new LoginSocketClient(context);
        }
        return instance;
    }

    /**
     * Returns without connecting when no user id is stored. Each call closes the previous
     * WebSocketClient and assigns a fresh one to socketClient.
     */
    public void connect() {
        disconnect();
        String userID = WebConfig.getInstance().getUserId();
        if (TextUtils.isEmpty(userID)) return;
        String deviceID = DeviceUtils.getDeviceId(context, false);
        // The raw device id is used for the comparison in the handler, but only its encrypted form
        // goes into the URL.
        deviceID = AuthUtils.encrypt(deviceID);
        // '/' in the encrypted values is replaced so they fit in the query string
        String socketUrl = "wss://" + WebConfig.getInstance().getUrl() + ":443/cloud/apis/nettywebsocket/connect?uid="+
                AuthUtils.encrypt(userID).replace("/", "$") +"&deviceid=" + deviceID.replace("/", "$");
        socketClient = new WebSocketClient(socketUrl);
        // The handler is attached before connect so that messages received right after opening
        // reach it.
        socketClient.setHandler(handler);
        socketClient.connect();
    }

    public void disconnect() {
        // Does nothing if connect never got as far as creating a client, for example when no user
        // id was stored.
        if(socketClient != null) socketClient.close();
    }
}
