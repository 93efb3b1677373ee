package unnamed;

/**
 * One row of the page cache: the key (the page uri), the response meta data and the cached body.
 */
public class CacheEntry {

    public String key;

    public String meta;

    public String data;
}
