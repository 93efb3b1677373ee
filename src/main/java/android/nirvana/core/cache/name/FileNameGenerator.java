/*
 * Maps string keys to file names and checks keys against a fixed pattern.
 */
package android.nirvana.core.cache.name;

import java.util.regex.Pattern;

/**
 * 处理key-filename
 */
public interface FileNameGenerator {

	/** Generates file name for the given key */
	String generate(String key);

    class Validator {

        /**
         * matches() requires the whole key to fit, from 1 to 64 characters.
         */
        private static final Pattern LEGAL_KEY_PATTERN = Pattern
                .compile("[a-z0-9_-]{1,64}");

        public static boolean validate(String key) {
            return LEGAL_KEY_PATTERN.matcher(key).matches();
        }
    }

}
