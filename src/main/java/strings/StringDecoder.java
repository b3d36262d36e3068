package strings;

public class StringDecoder {
    public static String decode(String text, String key) {
        return text;
    }
}
