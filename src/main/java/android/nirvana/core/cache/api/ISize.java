package android.nirvana.core.cache.api;

/**
 * A cached value that knows how much room it takes.
 */
public interface ISize {
    int getSize();
}
