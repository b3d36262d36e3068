package app.prefs;

public class ProtectorHolder {
    public static ProtectorRef protectorRef;

    public interface ProtectorRef {
    }

    public static String decode(String text) {
        return text;
    }
}
