package androidx.lifecycle;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for androidx.lifecycle:lifecycle-process's ProcessLifecycleOwner (served only as an AAR):
 * ON_START when the app's first activity starts, ON_STOP when the last one stops, handed to each
 * observer through its generated {@code <Name>_LifecycleAdapter}. It hooks itself into the process's
 * application, with no line in the app's code, as the real one does from its start-up provider.
 */
public class ProcessLifecycleOwner implements LifecycleOwner, Application.ActivityLifecycleCallbacks {
    private static final ProcessLifecycleOwner instance = new ProcessLifecycleOwner();
    private final Map<LifecycleObserver, GeneratedAdapter> adapters = new LinkedHashMap<>();
    private Application application;
    private Lifecycle.State state = Lifecycle.State.CREATED;
    private int started;

    private final Lifecycle lifecycle = new Lifecycle() {
        // The real owner accepts any observer kind and brings a new one to the current state at
        // once; this stub needs a generated adapter and replays nothing.
        @Override
        public void addObserver(LifecycleObserver observer) {
            try {
                adapters.put(observer, (GeneratedAdapter) Class.forName(observer.getClass().getName()
                        + "_LifecycleAdapter").getConstructor(observer.getClass()).newInstance(observer));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            adapters.remove(observer);
        }

        @Override
        public Lifecycle.State getCurrentState() {
            return state;
        }
    };

    public static ProcessLifecycleOwner get() {
        Application current = ActivityThread.currentApplication();
        if (current != null && current != instance.application) {
            // A new process: follow its application's activities, none of them started yet.
            instance.application = current;
            instance.adapters.clear();
            instance.started = 0;
            current.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    private void dispatch(Lifecycle.Event event) {
        state = event.getTargetState();
        for (GeneratedAdapter adapter : new ArrayList<>(adapters.values())) {
            adapter.callMethods(this, event, false, null);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            dispatch(Lifecycle.Event.ON_START);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The real owner also sends ON_RESUME and ON_PAUSE and delays ON_STOP briefly; this stub
        // sends ON_STOP at once.
        if (--started == 0) {
            dispatch(Lifecycle.Event.ON_STOP);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
