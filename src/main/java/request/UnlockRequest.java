package request;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

import app.live.WebSocketClient;

/**
 * Listens on a chat room's message socket (LivePlayActivity opens it once the user is logged in)
 * and hands each message to the room on the main thread.
 */
public class UnlockRequest implements WebSocketClient.Listener {
    private final Consumer<String> room;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UnlockRequest(Consumer<String> room) {
        this.room = room;
    }

    @Override
    public void onMessage(String message) {
        handler.post(() -> room.accept(message));
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onError() {
    }
}
