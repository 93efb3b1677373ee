package android.alibaba.support.security;

/**
 * Read-only secret data shipped with the app, by path.
 */
public interface IStorage {
    String getData(String dataPath);
}
