package unnamed;

import android.graphics.Color;
import android.media.ExifInterface;

public final class MathUtils {

	public static final int NONE = -1;

	/**
	 * The maximum value of an integer.
	 */
	public static final int MAX_INT = Integer.MAX_VALUE;

	/**
	 * Returns the given float color as an integer.
	 */
	public static int argb(float alpha, float red, float green, float blue) {
		// Components are expected in 0 to 1; 255 * 0.5 = 127.5 is truncated to 127.
		return Color.argb(
				(int) (255 * alpha),
				(int) (255 * red),
				(int) (255 * green),
				(int) (255 * blue));
	}

	/**
	 * Returns true if the given integer is a power of two.
	 */
	public static boolean isPowerOfTwo(int n) {
		// -n & n keeps only the lowest set bit, so it equals n only when a single bit is set, as
		// in 8. It is also true for 0.
		return ((-n & n) == n);
	}

	/**
	 * Maps 0, 1, 2, 3, 4, 5, ... to 0, 1, -1, 2, -2, 3, ...
	 */
	public static int alternatingSign(int n) {
		// n = 4 gives (3 / 2 + 1) * -1 = -2; n = 3 gives (2 / 2 + 1) * 1 = 2.
		return n != 0 ? ((n - 1) / 2 + 1)
				* (((n - 1) % 2 == 0) ? 1 : -1) : 0;
	}

	/**
	 * Returns the next power of two. Returns the specified value if the value
	 * is already a power of two.
	 */
	public static int nextPowerOfTwo(int n) {
		// Subtracting 1 first keeps exact powers unchanged; the shifts then fill every bit below
		// the highest one. 5 becomes 4, then 7, then 8. 0 gives 0, and inputs above 2^30 overflow.
		n -= 1;
		n |= n >>> 16;
		n |= n >>> 8;
		n |= n >>> 4;
		n |= n >>> 2;
		n |= n >>> 1;
		n += 1;
		return n;
	}

	/**
	 * Returns the specified value if the value is already a power of two,
	 * otherwise the next power of two minus one.
	 */
	public static int floorPowerOfTwo(int value) {
		return isPowerOfTwo(value) ? nextPowerOfTwo(value) :
				nextPowerOfTwo(value) - 1;
	}

	/**
	 * Clamps the given integer at the specified minimum and maximum values.
	 *
	 * @param value The value to clamp.
	 * @param min The minimum allowable value.
	 * @param max The maximum allowable value.
	 * @return The clamped value as an integral number.
	 */
	public static int clampInt(int value, int min, int max) {
		// If min > max, values below min return min.
		if (value < min) return min;
		if (value > max) return max;
		return value;
	}

	/**
	 * Clamps the given long at the specified minimum and maximum values.
	 *
	 * @param value The value to clamp.
	 * @param min The minimum allowable value.
	 * @param max The maximum allowable value.
	 * @return The clamped value as an integral number.
	 */
	public static long clampLong(long value, long min, long max) {
		if (value < min) return min;
		if (value > max) return max;
		return value;
	}

	/**
	 * Returns the larger of the ratios dstWidth / srcWidth and
	 * dstHeight / srcHeight if fitInside is true, otherwise the smaller one.
	 */
	public static float fitScale(float srcWidth, float srcHeight,
								 float dstWidth, float dstHeight,
								 boolean fitInside) {
		// Source 200 x 100 into 100 x 100 gives 0.5 and 1.0: 1.0 with fitInside, else 0.5. A zero
		// source size gives an infinite ratio.
		float fx = dstWidth / srcWidth;
		float fy = dstHeight / srcHeight;
		return fitInside ? (fx > fy ? fx : fy) : (fx < fy ? fx : fy);
	}

	/**
	 * Normalizes a given angle of rotation to the range from 0 (inclusive)
	 * up to 360 (exclusive) degrees.
	 *
	 * @param angle The angle to normalize.
	 * @return The normalized angle.
	 */
	public static float normalizeAngle(float angle) {
		// -90 gives offset -1 and returns 270; 450 gives offset 1 and returns 90; exactly 360
		// comes out as 0.
		if (angle == 0) return 0;
		float offset = angle / 360;
		if (angle < 0) {
			offset = (int) (offset - 1);
		} else if (angle > 360) {
			offset = (int) offset;
		} else {
			offset = 0;
		}
		angle -= offset * 360;
		return angle != 360 ? angle : 0;
	}

	/**
	 * Returns the EXIF orientation for the given angle.
	 */
	public static int exifOrientationForAngle(float angle) {
		// EXIF orientation values to document rotation:
		// 1 = no rotation
		// 3 = 180 degrees
		// 6 = 90 degrees clockwise
		// 8 = 90 degrees counter-clockwise
		int exifOrientation = ExifInterface.ORIENTATION_NORMAL;
		// Only exactly 90, 180 or 270 map to a rotation. Anything else, including -90 or 450,
		// yields ORIENTATION_NORMAL, so normalize first.
		if (angle != 0) {
			if (angle == 90) {
				exifOrientation = ExifInterface.ORIENTATION_ROTATE_90;
			} else if (angle == 180) {
				exifOrientation = ExifInterface.ORIENTATION_ROTATE_180;
			} else if (angle == 270) {
				exifOrientation = ExifInterface.ORIENTATION_ROTATE_270;
			}
		}
		return exifOrientation;
	}

	/**
	 * Returns the angle for the given EXIF orientation.
	 */
	public static float angleForExifOrientation(int orientation) {
		// Flip and transpose orientations also map to 0.
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}
}
