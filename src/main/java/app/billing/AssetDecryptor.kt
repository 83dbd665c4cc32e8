package app.billing

/**
 * The decoder of the app's packed assets and keys is not part of this project: no working decoder is written.
 * Text passes through unchanged, so plain-JSON levels load and an encoded key stays unusable.
 */
object AssetDecryptor {
    @JvmStatic
    fun decrypt(text: String): String = text

    @JvmStatic
    fun decrypt(text: String, key: String?): String = text

    @JvmStatic
    fun encode(text: String): String = text
}
