package futura.android.controle;

import java.util.HashMap;

/**
 * Registry of the app's screens: one ActivityItem per activity class, created on first request by
 * the subclass (createActivityItem), so the subclass decides what state each screen carries.
 */
public abstract class ControleActivity {

    /**
     * Per-screen state; subclasses extend it with what they track.
     */
    public static class ActivityItem {
    }

    private final HashMap<Class<?>, ActivityItem> mItens = new HashMap<>();

    protected abstract ActivityItem createActivityItem();

    /**
     * Always answers the same item for a class; a class not seen before gets a new one.
     */
    public ActivityItem getItem(Class<?> pActivityClass) {
        ActivityItem item = mItens.get(pActivityClass);
        if (item == null) {
            item = createActivityItem();
            mItens.put(pActivityClass, item);
        }
        return item;
    }
}
