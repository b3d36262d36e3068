package internal;

/** Stand-in for the ad SDK's client singleton that holds the ad manager factory. */
public class AdClient {
    public static final AdClient instance = new AdClient();

    public final AdManagerFactory managerFactory = new AdManagerFactory();
}
