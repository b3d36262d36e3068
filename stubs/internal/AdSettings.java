package internal;

/** Stand-in for the ad SDK's ad size settings. */
public class AdSettings {
    public static AdSettings forAppOpen() {
        return new AdSettings();
    }
}
