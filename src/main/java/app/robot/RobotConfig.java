/*
 * Holds process-wide robot settings: the bot id, default region code, two preset prompt texts with
 * titles, a name and name image, the entry head and the list of robot heads. getInstance lazily
 * creates one shared instance. Construction seeds a default head and registers a RobotNavigator
 * callback that opens the business, policy or general robot activity. The callback reads botId
 * when it is invoked, so setBotId affects later navigation without registering again.
 */
package app.robot;

import android.content.Context;
import android.text.TextUtils;

import com.selveno.bdrobot.R;
import com.selveno.bdrobot.activity.BusinessRobotActivity;
import com.selveno.bdrobot.activity.PolicyRobotActivity;
import com.selveno.bdrobot.activity.RobotActivity2;
import com.selveno.bdrobot.entity.EntryHead;
import com.selveno.bdrobot.entity.RobotHead;

import java.util.ArrayList;
import java.util.List;

import navigation.RobotNavigator;

public class RobotConfig {

    /**
     * The field is public and mutable, so code can replace the shared instance directly;
     * getInstance creates one only while it is null.
     */
    public static RobotConfig instance = null;
    public String botId = "";
    public String defaultRegionCode = "210100";
    public String text1 = "扩写一下内容，表达尽可能丰富多样：今天...";
    public String text2 = "请帮我设计商业营销文案，包含标题、整体...";
    public String title1 = "扩写助手";
    public String title2 = "创意文案";
    public String name = "";
    public int namePic = R.mipmap.robot_page_name;
    public EntryHead entryHead = new EntryHead("robot_head_data.json", 0);
    public List<RobotHead> heads = new ArrayList<>();

    /**
     * The constructor is public and calls registerRouter, so every new RobotConfig calls
     * setCallback on the navigator again.
     */
    public RobotConfig() {
        RobotHead rh1 = new RobotHead("0",
                "robot_head_data.json",
                "robot_head_data.json",
                "robot_head_data.json",
                R.mipmap.robot_head_preview, 0, 0);
        heads.add(rh1);

        registerRouter();
    }

    public static RobotConfig getInstance() {
        if (instance == null) instance = new RobotConfig();
        return instance;
    }

    /**
     * There is no bounds check, so an index outside heads throws IndexOutOfBoundsException. Index
     * 0 is present right after construction or setHeads.
     */
    public RobotHead getHead(int index) {
        return heads.get(index);
    }

    public final void registerRouter() {
        RobotNavigator.getInstance().setCallback(new RobotNavigator.NavigationCallback() {
            @Override
            public void openBusinessRobot(Context context, int vLoc) {
                BusinessRobotActivity.start(context, vLoc);
            }

            @Override
            public void openPolicyRobot(Context context, int vLoc) {
                PolicyRobotActivity.launch(context, vLoc);
            }

            @Override
            public void openRobot(Context context, int vLoc) {
                // TextUtils.isEmpty treats null and an empty string alike. Until setBotId supplies
                // a non-empty id, openRobot returns without starting anything.
                if (TextUtils.isEmpty(botId)) return;
                RobotActivity2.start(context, vLoc);
            }
        });
    }

    public String getBotId() {
        return botId;
    }

    public void setBotId(String botId) {
        this.botId = botId;
    }

    public String getDefaultRegionCode() {
        return defaultRegionCode;
    }

    public void setDefaultRegionCode(String defaultRegionCode) {
        this.defaultRegionCode = defaultRegionCode;
    }

    public EntryHead getEntryHead() {
        return entryHead;
    }

    public void setEntryHead(EntryHead entryHead) {
        this.entryHead = entryHead;
    }

    public List<RobotHead> getHeads() {
        return heads;
    }

    /**
     * A null list is replaced with a new list, and an empty list gets the same default head the
     * constructor adds. A caller's empty list is filled in place and kept rather than copied, so
     * it must accept add.
     */
    public void setHeads(List<RobotHead> heads) {
        if (heads == null) heads = new ArrayList<>();
        if (heads.isEmpty()) {
            RobotHead rh1 = new RobotHead("0",
                    "robot_head_data.json",
                    "robot_head_data.json",
                    "robot_head_data.json",
                    R.mipmap.robot_head_preview, 0, 0);
            heads.add(rh1);
        }
        this.heads = heads;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNamePic() {
        return namePic;
    }

    public void setNamePic(int namePic) {
        this.namePic = namePic;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }
}
