package android.support.v4.media;

public class b_2 {
    public static StringBuilder d(String text) {
        return new StringBuilder(text);
    }
}
