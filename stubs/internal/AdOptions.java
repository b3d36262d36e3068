package internal;

/** Stand-in for the ad SDK's app-open ad options (orientation). */
public class AdOptions {
    public AdOptions(int orientation) {
    }
}
