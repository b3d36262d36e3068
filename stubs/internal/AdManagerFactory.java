package internal;

/** Stand-in for the ad SDK's ad manager factory. */
public class AdManagerFactory {
    public AdManager create() {
        return new AdManager();
    }
}
