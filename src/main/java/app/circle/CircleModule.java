/*
 * Lazily created singleton that wires the circle feature into app-wide registries. setup registers
 * a creator that returns a new CircleFragment and installs a CircleNavigator callback that opens
 * the circle activities. It also adds 31 to the registry's typeIds. The type field is read on each
 * openPublish call, so setType works whether it is called before or after setup.
 */
package app.circle;

import android.content.Context;

import com.selveno.bdbase.entity.Article;
import com.selveno.newcircle.activity.SubmitActivity;
import com.selveno.newcircle.activity.two.CircleRootActivity;
import com.selveno.newcircle.activity.two.PublishActivity;
import com.selveno.newcircle.fragment.CircleFragment;

import app.view.FragmentCreatorRegistry;

import navigation.CircleNavigator;

public class CircleModule {
    public static volatile CircleModule INSTANCE;

    public String appName = "";
    public int type = 0;

    public static CircleModule getInstance() {
        // Double-checked locking: the volatile field makes a fully constructed instance visible to
        // other threads, and the second null check inside the lock stops two racing threads from
        // each creating one.
        if (INSTANCE == null) {
            synchronized (CircleModule.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CircleModule();
                }
            }
        }
        return INSTANCE;
    }

    public void setup() {
        FragmentCreatorRegistry.getInstance().setNewCircleCreator((args) -> CircleFragment.newInstance());
        CircleNavigator.getInstance().setCallback(new CircleNavigator.Callback() {
            @Override
            public void openPublish(Context context, Article article) {
                // Type 0 opens SubmitActivity and type 1 opens PublishActivity. Any other value
                // opens nothing.
                if (type == 0) {
                    SubmitActivity.launch(context, article);
                }
                if (type == 1) {
                    PublishActivity.startPublishActivity(context, article);
                }
            }

            @Override
            public void openCircleRoot(Context context) {
                CircleRootActivity.start(context);
            }
        });
        // 31 is added again on every call to setup.
        FragmentCreatorRegistry.getInstance().typeIds.add(31);
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
