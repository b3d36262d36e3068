package internal;

import android.content.Context;

/** Stand-in for the ad SDK's loader that gets an ad manager from the factory. */
public class AdManagerLoader {
    private final AdManagerFactory factory;

    public AdManagerLoader(AdManagerFactory factory, Context context, AdSettings settings,
            String adUnitId, AdapterCreator adapterCreator) {
        this.factory = factory;
    }

    public Object load(Context context, boolean remote) {
        return factory.create();
    }
}
