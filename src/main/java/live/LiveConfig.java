/*
 * Holds the live-streaming settings in a lazily created singleton and wires the live module into
 * app-wide registries. setup stores the initialized flag and then installs three things. These are
 * view creators that turn an Element's JSON config into program or schedule views, fragment
 * creators that map page slots to fragment classes, and launcher and player callbacks. Those
 * callbacks, like the static launchLive and launchDomain helpers, pick a web page or a native
 * activity by reading activityLiveType or audioLiveType at call time, so the settings can change
 * before or after setup.
 */
package live;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.activity.BroadcastActivity;
import com.selveno.bdlive.activity.LiveActivity;
import com.selveno.bdlive.activity.LiveFloatActivity;
import com.selveno.bdlive.activity.LiveListActivity;
import com.selveno.bdlive.activity.LiveTopActivity;
import com.selveno.bdlive.activity.OperationLiveActivity;
import com.selveno.bdlive.activity.OperationLiveVerticalActivity;
import com.selveno.bdlive.activity.OperationLiveVerticalActivity2;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdlive.fragment.ActivityLiveFragment;
import com.selveno.bdlive.fragment.ActivityLiveFragment2;
import com.selveno.bdlive.fragment.ActivityLiveNoTypeFragment;
import com.selveno.bdlive.fragment.BroadCastFragment;
import com.selveno.bdlive.fragment.BroadcastFragment2;
import com.selveno.bdlive.fragment.DongBeiChaoFragment;
import com.selveno.bdlive.fragment.LiveFragment;
import com.selveno.bdlive.fragment.LiveFragment2;
import com.selveno.bdlive.fragment.LiveFragment3;
import com.selveno.bdlive.fragment.LiveFragment4;
import com.selveno.bdlive.fragment.LiveListFragment;
import com.selveno.bdlive.view.ActivityLiveView;
import com.selveno.bdlive.view.DoubleLineProgramView;
import com.selveno.bdlive.view.SingleLineProgramView;
import com.selveno.bdplayer.notify.NotifyManager;

import request.LiveInfoRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.view.FragmentCreatorRegistry;
import app.view.ViewCreatorRegistry;

import navigation.AppNavigator;
import navigation.LiveLauncher;
import navigation.PlayerCallbacks;

import network.WebConfig;

public class LiveConfig {

    public static volatile LiveConfig instance;
    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from both constructing it. The volatile field makes
     * readers see a fully built object.
     */
    public static LiveConfig getInstance() {
        if (instance == null) {
            synchronized (LiveConfig.class) {
                if (instance == null) {
                    instance = new LiveConfig();
                }
            }
        }
        return instance;
    }

    public boolean initialized;
    /**
     * Returns the flag last passed to setup, and is false until setup runs.
     */
    public boolean isInitialized() {
        return initialized;
    }

    //0表示没有直播间；1表示h5直播间；大于1表示原生直播间，3时竖向直播使用OperationLiveVerticalActivity2
    public int activityLiveType = 0;
    /**
     * Defaults to true and is only stored and returned by its accessors; nothing in this class
     * branches on it.
     */
    public boolean  audioPlayer = true;
    //类型为2的频道打开方式：1 LiveTopActivity，2 LiveFloatActivity，3 BroadcastActivity，其他 LiveActivity
    public int audioLiveType = 0;
    /**
     * Like the cover size fields below, it is kept only for the accessors and is zero until set.
     */
    public int tv4ItemType = 0;
    //直播封面尺寸
    public int liveCoverWidth = 0;
    /**
     * Both cover dimensions start at 0 and are read only through getLiveCoverWidth and
     * getLiveCoverHeight.
     */
    public int liveCoverHeight = 0;

    /**
     * The fields from here through artTitleLineNum are plain stored options with defaults, and
     * this class only exposes them through getters and setters.
     */
    public boolean screen = false;
    public int authVersion = 3;
    public boolean live4Banner = false;
    public boolean openDanmaku = false;
    public boolean shopEnable = false;
    public boolean needLoginRemark = false;
    public int artTitleLineNum = 2;

    /**
     * The launch callbacks installed here read activityLiveType on each call rather than copying
     * it, so changing it after setup still takes effect. Of the config fields, setup touches only
     * initialized.
     */
    public void setup(boolean initialized) {
        this.initialized = initialized;
        registerLiveCreator();
        registerFragmentCreators();
        registerCallbacks();
    }

    //直播View注册
    public final void registerLiveCreator() {
        // Registers one anonymous creator whose three methods each parse the Element's config
        // string as JSON. Each returns null when its required key cannot be read, so callers must
        // handle a missing view.
        ViewCreatorRegistry.getInstance().setLiveCreator(new ViewCreatorRegistry.LiveViewCreator() {
            @Override
            public View createLiveRoom(Element e, Activity context) {
                // Example: config {"group":"g","program":1} gives a SingleLineProgramView with the
                // flag true, and without "program" the flag is false. Without "group", or if the
                // config is not JSON, group stays null and null is returned.
                String group = null;
                int program = 0;
                try {
                    String config = e.getConfig();
                    JSONObject json = new JSONObject(config);
                    group = json.getString("group");
                    // program is optional here and is checked with has, so its absence does not
                    // throw and discard the group.
                    if (json.has("program")) {
                        program = json.getInt("program");
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                if (group == null) {
                    return null;
                }
                SingleLineProgramView view = new SingleLineProgramView(context);
                view.setData(group, program == 1, e.getTitle());
                return view;
            }

            @Override
            public View createLiveReplay(Element e, Activity context) {
                String group = null;
                int program = 0;
                try {
                    String config = e.getConfig();
                    JSONObject json = new JSONObject(config);
                    // group is read before program, so a config with a group but no program throws
                    // only after group is set. The catch then leaves program at 0, and a
                    // DoubleLineProgramView is still built with the flag false. Only a missing
                    // group yields null.
                    group = json.getString("group");
                    program = json.getInt("program");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                if (group == null) {
                    return null;
                }
                DoubleLineProgramView view = new DoubleLineProgramView(context);
                view.setData(group, program == 1, e.getTitle());
                return view;
            }

            // A missing "title" or "cover" keeps its default; only a missing "id" yields null.
            // Parse errors are dropped silently.
            @Override
            public View createLiveSchedule(Element e, Activity context) {
                String id = null;
                String title = "";
                String cover = "";
                //缺少的字段保留默认值
                try {
                    String config = e.getConfig();
                    JSONObject json = new JSONObject(config);
                    id = json.getString("id");
                    title = json.optString("title", title);
                    cover = json.optString("cover", cover);
                } catch (JSONException ex) {
                }
                if (id == null) {
                    return null;
                }
                ActivityLiveView view = new ActivityLiveView(context);
                view.setData(id, title, cover);
                return view;
            }
        });
    }

    //直播Fragment注册
    public final void registerFragmentCreators() {
        // Each slot builds a fresh fragment from the caller's extras Bundle through that class's
        // newInstance, and one creator object serves all eleven slots.
        FragmentCreatorRegistry.getInstance().setLiveCreator(new FragmentCreatorRegistry.LiveFragmentCreator() {
            @Override
            public BaseFragment createLiveRoomPage(Bundle extras) {
                return BroadcastFragment2.newInstance(extras);
            }

            @Override
            public BaseFragment createLivePlayback(Bundle extras) {
                return ActivityLiveFragment2.newInstance(extras);
            }

            @Override
            public BaseFragment createLiveSchedule(Bundle extras) {
                return DongBeiChaoFragment.newInstance(extras);
            }

            @Override
            public BaseFragment createLiveChat(Bundle extras) {
                return LiveFragment.newInstance(extras);
            }

            @Override
            public BaseFragment createLiveGift(Bundle extras) {
                return LiveFragment3.newInstance(extras);
            }

            @Override
            public BaseFragment createLiveRank(Bundle extras) {
                return BroadCastFragment.newInstance(extras);
            }

            @Override
            public BaseFragment createLiveAnchor(Bundle extras) {
                return LiveListFragment.newInstance(extras);
            }

            @Override
            public BaseFragment createLiveReport(Bundle extras) {
                return LiveFragment2.newInstance(extras);
            }

            @Override
            public BaseFragment createLiveSearch(Bundle extras) {
                return LiveFragment4.newInstance(extras);
            }

            @Override
            public BaseFragment createLiveHome(Bundle extras) {
                return ActivityLiveFragment.newInstance(extras);
            }

            @Override
            public BaseFragment createLiveSettings(Bundle extras) {
                return ActivityLiveNoTypeFragment.newInstance(extras);
            }
        });
        // Passes ten type codes to the registry in one call, after the creator is set.
        FragmentCreatorRegistry.getInstance().addTypes(2, 11, 13, 19, 22, 25, 26, 28, 29, 30);
    }

    public final void registerCallbacks() {
        LiveLauncher.getInstance().setCallback(new LiveLauncher.Callback() {
            @Override
            public void openLive(Context context, int type, String id, int vertical, int thumb) {
               // When activityLiveType is 0 or negative, NotifyManager playback is stopped and the
               // H5 page opens. Otherwise vertical 0 takes the horizontal path: type 1 opens the
               // H5 page and other positive types start OperationLiveActivity with thumb. Any
               // non-zero vertical starts OperationLiveVerticalActivity2 for type 3 and
               // OperationLiveVerticalActivity for the rest. Example: type 2 with vertical 1 goes
               // to startByIdWithFlags.
               if(activityLiveType > 0){
                   if (vertical == 0) {
                       if (activityLiveType == 1) {
                           String url = "https://" + WebConfig.getInstance().getUrl() + indexPath + "?domainId=" + id;
                           AppNavigator.openUrl(url, context);
                       } else {
                           OperationLiveActivity.startWithId(context, type, id, thumb);
                       }

                   }else{
                       if (activityLiveType == 3) {
                           OperationLiveVerticalActivity2.startWithId(context, type, id);
                       } else {
                           OperationLiveVerticalActivity.startByIdWithFlags(context, type, id);
                       }

                   }
               } else  {
                   // Only this branch stops NotifyManager playback before leaving; the type 1 H5
                   // path above opens the same page without stopping it.
                   NotifyManager.getInstance(context).stop();
                   String url = "https://" + WebConfig.getInstance().getUrl() + indexPath + "?domainId=" + id;
                   AppNavigator.openUrl(url, context);
               }

            }

            @Override
            public void openLiveList(Context context, int refresh) {
                LiveListActivity.start(context, refresh);
            }

            @Override
            public void loadLiveInfo(Context context, String domainId, LiveLauncher.InfoCallback cb) {
                // The listener turns both outcomes into one onInfo call. Success forwards the five
                // strings, while an error sends five nulls and drops the code and message, so a
                // caller tells failure apart by the null values. finish is ignored, and a null cb
                // is skipped on both paths.
                LiveInfoRequest.Listener listener = new LiveInfoRequest.Listener() {
                    @Override
                    public void onSuccess(String cover, String title, String type, String coverWidth, String coverHeight) {
                        if (cb != null) {
                            cb.onInfo(cover, title, type, coverWidth, coverHeight);
                        }
                    }

                    @Override
                    public void error(int code, String error) {
                        if (cb != null) {
                            cb.onInfo(null, null, null, null, null);
                        }
                    }

                    @Override
                    public void finish() {

                    }
                };
                LiveInfoRequest request = new LiveInfoRequest(context, null, listener);
                // Starts loading info for domainId, and results come back only through the
                // listener above.
                request.load(domainId);
            }
        });

        // Player stop requests go to NotifyManager for the given context, the same stop that the
        // H5 live paths use.
        PlayerCallbacks.getInstance().setCallback(new PlayerCallbacks.Callback() {
            @Override
            public void stopPlayer(Context context) {
                NotifyManager.getInstance(context).stop();
            }
        });
    }

    //直播地址
    public static String indexPath = "/lib/Livestudio/index2.html";
    public static String verticalIndexPath = "/lib/Livestudio/index-vertical.html";

    //按直播间类型打开直播
    public static void launchLive(Context context, HDLive live){
        // Same routing as openLive but keyed on the HDLive. The page opens through openWebPage
        // with the live's name, and native activities receive the whole HDLive instead of an id.
        if (getInstance().getActivityLiveType() > 0) {
            // The null check guards the unboxing in the comparison. A null direction counts as
            // vertical, so with activityLiveType 2 it starts OperationLiveVerticalActivity.
            if (live.getDirection()!=null && live.getDirection() == 0) {
                if (getInstance().getActivityLiveType() == 1) {
                    String url = "https://" + WebConfig.getInstance().getUrl() + indexPath + "?domainId=" +live.getId();
                    AppNavigator.openWebPage(url, context, live.getName());
                } else {
                    OperationLiveActivity.startWithLive(context, live);
                }

            }else{
                if (getInstance().getActivityLiveType() == 3) {
                    OperationLiveVerticalActivity2.startWithLive(context, live);
                } else {
                    OperationLiveVerticalActivity.startWithLive(context, live);
                }

            }
        } else  {
            NotifyManager.getInstance(context).stop();
            String url = "https://" + WebConfig.getInstance().getUrl() + indexPath + "?domainId=" + live.getId();
            AppNavigator.openWebPage(url, context, live.getName());
        }
    }

    //按音频直播方式打开频道
    public static void launchDomain(Domain domain, ArrayList datas, Context context, boolean hasProgram){
        // Only domains whose getTypes is 2 consult audioLiveType; any other domain type opens
        // LiveActivity whatever audioLiveType holds. Example: a type 2 domain with the default
        // audioLiveType 0 also opens LiveActivity.
        if (domain.getTypes() == 2 && getInstance().audioLiveType == 1) {
            LiveTopActivity.start(domain, datas, context, hasProgram);
        } else if (domain.getTypes() == 2 && getInstance().audioLiveType == 2) {
            LiveFloatActivity.start(domain, datas, context, hasProgram);
        } else if (domain.getTypes() == 2 && getInstance().audioLiveType == 3) {
            BroadcastActivity.start(domain, datas, context, hasProgram);
        } else {
            LiveActivity.startWithDomain(domain, datas, context, hasProgram);
        }
    }

    /**
     * The accessors from here on read and write the fields directly, with no validation and no
     * synchronization.
     */
    public boolean isAudioPlayer() {
        return audioPlayer;
    }

    public boolean isLive4Banner() {
        return live4Banner;
    }

    public boolean isNeedLoginRemark() {
        return needLoginRemark;
    }

    public boolean isOpenDanmaku() {
        return openDanmaku;
    }

    public boolean isScreen() {
        return screen;
    }

    public boolean isShopEnable() {
        return shopEnable;
    }

    public int getActivityLiveType() {
        return activityLiveType;
    }

    public int getArtTitleLineNum() {
        return artTitleLineNum;
    }

    public int getAudioLiveType() {
        return audioLiveType;
    }

    public int getAuthVersion() {
        return authVersion;
    }

    public int getLiveCoverHeight() {
        return liveCoverHeight;
    }

    public int getLiveCoverWidth() {
        return liveCoverWidth;
    }

    public int getTv4ItemType() {
        return tv4ItemType;
    }

    /**
     * There is no range check. A value of 0 or below sends openLive and launchLive down the H5
     * branch, 1 keeps H5 only for horizontal rooms, and 2 or more opens native activities.
     */
    public void setActivityLiveType(int activityLiveType) {
        this.activityLiveType = activityLiveType;
    }

    public void setArtTitleLineNum(int artTitleLineNum) {
        this.artTitleLineNum = artTitleLineNum;
    }

    /**
     * Read by launchDomain on each call; only the values 1, 2 and 3 change the activity for type 2
     * domains.
     */
    public void setAudioLiveType(int audioLiveType) {
        this.audioLiveType = audioLiveType;
    }

    public void setAudioPlayer(boolean audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public void setAuthVersion(int authVersion) {
        this.authVersion = authVersion;
    }

    public void setLive4Banner(boolean live4Banner) {
        this.live4Banner = live4Banner;
    }

    public void setNeedLoginRemark(boolean needLoginRemark) {
        this.needLoginRemark = needLoginRemark;
    }

    public void setOpenDanmaku(boolean openDanmaku) {
        this.openDanmaku = openDanmaku;
    }

    public void setScreen(boolean screen) {
        this.screen = screen;
    }

    public void setShopEnable(boolean shopEnable) {
        this.shopEnable = shopEnable;
    }

    public void setTv4ItemType(int tv4ItemType) {
        this.tv4ItemType = tv4ItemType;
    }
}
