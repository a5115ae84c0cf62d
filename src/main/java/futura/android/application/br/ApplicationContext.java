package futura.android.application.br;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Static holder of the application Context, set once by BaseApplication.onCreate. It also keeps the
 * classes of the activities created and not yet destroyed, which FuncoesUteis.isActivityRunning reads.
 */
public class ApplicationContext {

    private static Context mContext;
    private static final ArrayList<Class<?>> mActivities = new ArrayList<>();

    public static void init(Application pApplication) {
        mContext = pApplication;
        mActivities.clear();
        pApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity.getClass());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity.getClass());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static Context get() {
        return mContext;
    }

    /**
     * True while at least one activity of the class is alive (created and not destroyed).
     */
    public static boolean isActivityAlive(Class<?> pActivityClass) {
        return mActivities.contains(pActivityClass);
    }
}
