package encoding;

/**
 * Text helpers for messages.
 */
public final class TextHelpers {

    private static final String[] TOKEN_NAMES = {"BEGIN_ARRAY", "END_ARRAY", "BEGIN_OBJECT",
            "END_OBJECT", "NAME", "STRING", "NUMBER", "BOOLEAN", "NULL", "END_DOCUMENT"};

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * The name of a JSON token given by its position, 1 for BEGIN_ARRAY to 10 for END_DOCUMENT.
     */
    public static String tokenName(int token) {
        // Outside 1 to 10, such as 0 or 11, gives the text "null"; 3 gives BEGIN_OBJECT.
        return token >= 1 && token <= TOKEN_NAMES.length ? TOKEN_NAMES[token - 1] : "null";
    }
}
