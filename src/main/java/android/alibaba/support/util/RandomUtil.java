/*
 * Produces random values: a repeatable int derived from a seed, and a nonce string made of two
 * secure random ints written in decimal.
 */
package android.alibaba.support.util;

import java.security.SecureRandom;
import java.util.Random;

public class RandomUtil {
	private static final SecureRandom NONCE_RANDOM = new SecureRandom();

	public static int getRandom(long seed) {
		return new Random(seed).nextInt();
	}

	public static String getAopNonce(String userId, long lastSequenceNo) {
		return String.valueOf(NONCE_RANDOM.nextInt())
				+ String.valueOf(NONCE_RANDOM.nextInt());
	}
}
