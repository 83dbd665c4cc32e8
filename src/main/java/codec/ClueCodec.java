package codec;

/**
 * The form generator clues take in the gen_clue table. Like app.billing.AssetDecryptor, it passes
 * text through unchanged: encode and decode return their input, so stored rows stay readable.
 */
public final class ClueCodec {
    private ClueCodec() {
    }

    public static String encode(String text) {
        return text;
    }

    public static String decode(String text) {
        return text;
    }
}
