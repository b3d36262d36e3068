package l3;

/** Stand-in for an ad SDK class whose static int AppEventParcel reads. */
public final class xt1 {
    public static int d;
}
