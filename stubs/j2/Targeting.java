package j2;

/** Stand-in for the ad SDK's targeting type that app.ads.model.AdSettings holds. */
public class Targeting {
}
