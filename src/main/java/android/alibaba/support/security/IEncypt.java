package android.alibaba.support.security;

/**
 * Reversible encryption of text.
 */
public interface IEncypt {
    String encypt(String content);

    String decypt(String ciphertext);
}
