// Stands in for the bindroid data-binding library (trackable field).
package bindroid.trackable;

import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds one value. A read made while a tracker is active (see {@link #rastrear}) registers that
 * tracker here; set and updateTrackers notify every registered tracker.
 */
public class TrackableField<T> {

    /** Notified when a field it read changes. */
    public interface Tracker {
        void onAlterado();
    }

    private static final ThreadLocal<Tracker> sTrackerAtual = new ThreadLocal<>();

    private volatile T mValor;
    private volatile CopyOnWriteArraySet<Tracker> mTrackers;

    public TrackableField() {
    }

    public TrackableField(T valor) {
        this.mValor = valor;
    }

    public T get() {
        Tracker tracker = sTrackerAtual.get();
        if (tracker != null) {
            synchronized (this) {
                if (mTrackers == null)
                    mTrackers = new CopyOnWriteArraySet<>();
            }
            mTrackers.add(tracker);
        }
        return mValor;
    }

    public void set(T valor) {
        this.mValor = valor;
        updateTrackers();
    }

    /** Notifies the trackers without changing the value (e.g. after a list held here was changed in place). */
    public void updateTrackers() {
        CopyOnWriteArraySet<Tracker> trackers = mTrackers;
        if (trackers == null)
            return;
        for (Tracker tracker : trackers)
            tracker.onAlterado();
    }

    public void clearTrackers() {
        CopyOnWriteArraySet<Tracker> trackers = mTrackers;
        if (trackers != null)
            trackers.clear();
    }

    /** Runs leitura with tracker active on this thread, so every field read inside registers it. */
    public static <R> R rastrear(Tracker tracker, Callable<R> leitura) throws Exception {
        Tracker anterior = sTrackerAtual.get();
        sTrackerAtual.set(tracker);
        try {
            return leitura.call();
        } finally {
            sTrackerAtual.set(anterior);
        }
    }
}
