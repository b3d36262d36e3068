package app.ads.identifier;

public final class a_2 {
    public static int a;
}
