/*
 * Loads a list from ElementApi's getBanners for a type and scene id and reports it to a Callback.
 * The call runs on the IO scheduler, and the observer sends showList, error or finish on the main
 * thread.
 */
package app.live;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import mainthread.MainSchedulers;
import background.IoSchedulers;
import network.ApiClient;
import network.ApiObserver;

public class ChannelListLoader {
    public final Callback callback;
    public final Context context;

    public interface Callback {
        void error(int code, String msg);

        void finish();

        void showList(List list);
    }

    public ChannelListLoader(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadChannelList(String type, String sceneId) {
        // This loader builds its Retrofit through createRetrofit(false, false) rather than the
        // shared getRetrofit. Its subscription is not bound to any lifecycle.
        ApiClient.getInstance(this.context).getRetrofit(false, false).create(ElementApi.class).getBanners(type, sceneId).subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread()).subscribe(new ApiObserver(this.context) {
            @Override
            public void onFinish() {
                if (ChannelListLoader.this.callback != null) {
                    ChannelListLoader.this.callback.finish();
                }
            }

            @Override
            public void onSuccess(Object o) {
                onResult((Result) o);
            }

            public void onResult(Result result) {
                // Only the code decides success: a 200 with null data calls showList(null), and
                // any other code reports error with the server's code and message.
                if (result.getCode().intValue() == 200) {
                    List data = (List) result.getData();
                    if (ChannelListLoader.this.callback != null) {
                        ChannelListLoader.this.callback.showList(data);
                    }
                } else if (ChannelListLoader.this.callback != null) {
                    ChannelListLoader.this.callback.error(result.getCode(), result.getMsg());
                }
            }
        });
    }
}
