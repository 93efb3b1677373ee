package unnamed;

/**
 * How hard the QR decoder looks and how it reads text: by default it scans every other row of
 * the picture for finder patterns and reads byte segments as UTF-8 when they are valid UTF-8,
 * else as ISO-8859-1.
 */
public class DecodeHints {

    private boolean tryHarder;
    private String characterSet;

    /** Scan every row for finder patterns instead of every other one. */
    public DecodeHints setTryHarder(boolean tryHarder) {
        this.tryHarder = tryHarder;
        return this;
    }

    public boolean isTryHarder() {
        return tryHarder;
    }

    /** The charset of byte segments without an ECI; null to guess. */
    public DecodeHints setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
        return this;
    }

    public String getCharacterSet() {
        return characterSet;
    }
}
