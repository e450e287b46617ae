package app.core;

// Hands back the text it is given: nothing in this project decodes a hidden string.
public final class StringDecoder {

    public static String decode(String text) {
        // The same reference comes back; null stays null.
        return text;
    }
}
