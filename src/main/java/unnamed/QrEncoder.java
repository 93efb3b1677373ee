package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taobao.xcode.szxing.qrcode.Option;

import java.io.UnsupportedEncodingException;

/**
 * Draws text as a QR code (ISO/IEC 18004, byte mode, UTF-8): the smallest version that holds the
 * text at error correction level M, or H when a logo covers the middle, with the mask of least
 * penalty, four modules of quiet zone, in the option's colours.
 */
public class QrEncoder {

    static final int ECC_L = 0, ECC_M = 1, ECC_Q = 2, ECC_H = 3;
    /** Format bits of L, M, Q, H. */
    static final int[] ECC_FORMAT_BITS = {1, 0, 3, 2};

    private static final int QUIET_ZONE = 4;

    static final byte[][] ECC_CODEWORDS_PER_BLOCK = {
            {-1, 7, 10, 15, 20, 26, 18, 20, 24, 30, 18, 20, 24, 26, 30, 22, 24, 28, 30, 28, 28, 28, 28, 30, 30, 26, 28, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30},
            {-1, 10, 16, 26, 18, 24, 16, 18, 22, 22, 26, 30, 22, 22, 24, 24, 28, 28, 26, 26, 26, 26, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28},
            {-1, 13, 22, 18, 26, 18, 24, 18, 22, 20, 24, 28, 26, 24, 20, 30, 24, 28, 28, 26, 30, 28, 30, 30, 30, 30, 28, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30},
            {-1, 17, 28, 22, 16, 22, 28, 26, 26, 24, 28, 24, 28, 22, 24, 24, 30, 28, 28, 26, 28, 30, 24, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30}};

    static final byte[][] NUM_ERROR_CORRECTION_BLOCKS = {
            {-1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 4, 4, 4, 4, 4, 6, 6, 6, 6, 7, 8, 8, 9, 9, 10, 12, 12, 12, 13, 14, 15, 16, 17, 18, 19, 19, 20, 21, 22, 24, 25},
            {-1, 1, 1, 1, 2, 2, 4, 4, 4, 5, 5, 5, 8, 9, 9, 10, 10, 11, 13, 14, 16, 17, 17, 18, 20, 21, 23, 25, 26, 28, 29, 31, 33, 35, 37, 38, 40, 43, 45, 47, 49},
            {-1, 1, 1, 2, 2, 4, 4, 6, 6, 8, 8, 8, 10, 12, 16, 12, 17, 16, 18, 21, 20, 23, 23, 25, 27, 29, 34, 34, 35, 38, 40, 43, 45, 48, 51, 53, 56, 59, 62, 65, 68},
            {-1, 1, 1, 2, 4, 4, 4, 5, 6, 8, 8, 11, 11, 16, 16, 18, 16, 19, 21, 25, 25, 25, 34, 30, 32, 35, 37, 40, 42, 45, 48, 51, 54, 57, 60, 63, 66, 70, 74, 77, 81}};

    /**
     * The QR code of content drawn in a width x height bitmap.
     *
     * @throws IllegalArgumentException when content is empty or too long for any version
     */
    public static Bitmap encode(String content, int width, int height, Option option) throws Exception {
        if (content == null || content.length() == 0) {
            throw new IllegalArgumentException("content is empty");
        }
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("bad size " + width + "x" + height);
        }
        if (option == null) {
            option = new Option();
        }
        Bitmap logo = option.getLogo();
        boolean[][] modules = encodeMatrix(content, logo != null ? ECC_H : ECC_M);
        return render(modules, width, height, option.getForegroundColor(), option.getBackgroundColor(), logo);
    }

    /** The module matrix of content, [row][column], true for dark. */
    static boolean[][] encodeMatrix(String content, int ecl) throws UnsupportedEncodingException {
        byte[] data = content.getBytes("UTF-8");
        int version = 1;
        for (; version <= 40; version++) {
            int countBits = version <= 9 ? 8 : 16;
            if (data.length < (1 << countBits) && 4 + countBits + data.length * 8 <= numDataCodewords(version, ecl) * 8) {
                break;
            }
        }
        if (version > 40) {
            throw new IllegalArgumentException("content too long for a QR code: " + data.length + " bytes");
        }
        int capacityBits = numDataCodewords(version, ecl) * 8;
        BitBuffer bb = new BitBuffer(capacityBits);
        bb.append(4, 4); // byte mode
        bb.append(data.length, version <= 9 ? 8 : 16);
        for (byte b : data) {
            bb.append(b & 0xFF, 8);
        }
        bb.append(0, Math.min(4, capacityBits - bb.length));
        bb.append(0, (8 - bb.length % 8) % 8);
        for (int pad = 0xEC; bb.length < capacityBits; pad ^= 0xEC ^ 0x11) {
            bb.append(pad, 8);
        }
        byte[] codewords = addEccAndInterleave(bb.toBytes(), version, ecl);

        QrMatrix matrix = new QrMatrix(version);
        matrix.drawFunctionPatterns();
        matrix.drawCodewords(codewords);
        int bestMask = 0;
        long minPenalty = Long.MAX_VALUE;
        for (int mask = 0; mask < 8; mask++) {
            matrix.applyMask(mask);
            matrix.drawFormatBits(ecl, mask);
            long penalty = matrix.penalty();
            if (penalty < minPenalty) {
                bestMask = mask;
                minPenalty = penalty;
            }
            matrix.applyMask(mask); // undo
        }
        matrix.applyMask(bestMask);
        matrix.drawFormatBits(ecl, bestMask);
        return matrix.modules;
    }

    private static Bitmap render(boolean[][] modules, int width, int height, int foreground, int background, Bitmap logo) {
        int size = modules.length;
        int total = size + QUIET_ZONE * 2;
        int scale = Math.max(1, Math.min(width, height) / total);
        int codePixels = size * scale;
        int left = (width - codePixels) / 2;
        int top = (height - codePixels) / 2;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        int[] row = new int[width];
        for (int y = 0; y < size; y++) {
            for (int i = 0; i < width; i++) {
                row[i] = background;
            }
            for (int x = 0; x < size; x++) {
                if (modules[y][x]) {
                    int from = left + x * scale;
                    for (int i = Math.max(0, from); i < Math.min(width, from + scale); i++) {
                        row[i] = foreground;
                    }
                }
            }
            for (int j = 0; j < scale; j++) {
                int py = top + y * scale + j;
                if (py >= 0 && py < height) {
                    bitmap.setPixels(row, 0, width, 0, py, width, 1);
                }
            }
        }
        if (logo != null && !logo.isRecycled()) {
            // a fifth of the code's side, which level H recovers
            int logoSize = codePixels / 5;
            int logoLeft = left + (codePixels - logoSize) / 2;
            int logoTop = top + (codePixels - logoSize) / 2;
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(logo, null, new Rect(logoLeft, logoTop, logoLeft + logoSize, logoTop + logoSize),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return bitmap;
    }

    static int numRawDataModules(int ver) {
        int result = (16 * ver + 128) * ver + 64;
        if (ver >= 2) {
            int numAlign = ver / 7 + 2;
            result -= (25 * numAlign - 10) * numAlign - 55;
            if (ver >= 7) {
                result -= 36;
            }
        }
        return result;
    }

    static int numDataCodewords(int ver, int ecl) {
        return numRawDataModules(ver) / 8 - ECC_CODEWORDS_PER_BLOCK[ecl][ver] * NUM_ERROR_CORRECTION_BLOCKS[ecl][ver];
    }

    private static byte[] addEccAndInterleave(byte[] data, int version, int ecl) {
        int numBlocks = NUM_ERROR_CORRECTION_BLOCKS[ecl][version];
        int blockEccLen = ECC_CODEWORDS_PER_BLOCK[ecl][version];
        int rawCodewords = numRawDataModules(version) / 8;
        int numShortBlocks = numBlocks - rawCodewords % numBlocks;
        int shortBlockLen = rawCodewords / numBlocks;

        byte[] divisor = reedSolomonDivisor(blockEccLen);
        byte[][] blocks = new byte[numBlocks][];
        for (int i = 0, k = 0; i < numBlocks; i++) {
            int datLen = shortBlockLen - blockEccLen + (i < numShortBlocks ? 0 : 1);
            byte[] dat = new byte[datLen];
            System.arraycopy(data, k, dat, 0, datLen);
            k += datLen;
            byte[] ecc = reedSolomonRemainder(dat, divisor);
            // short blocks get a placeholder byte so all blocks line up
            byte[] block = new byte[shortBlockLen + 1];
            System.arraycopy(dat, 0, block, 0, datLen);
            System.arraycopy(ecc, 0, block, shortBlockLen + 1 - blockEccLen, blockEccLen);
            blocks[i] = block;
        }
        byte[] result = new byte[rawCodewords];
        for (int i = 0, k = 0; i < shortBlockLen + 1; i++) {
            for (int j = 0; j < numBlocks; j++) {
                if (i != shortBlockLen - blockEccLen || j >= numShortBlocks) {
                    result[k++] = blocks[j][i];
                }
            }
        }
        return result;
    }

    static byte[] reedSolomonDivisor(int degree) {
        byte[] result = new byte[degree];
        result[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < result.length; j++) {
                result[j] = (byte) gfMultiply(result[j] & 0xFF, root);
                if (j + 1 < result.length) {
                    result[j] ^= result[j + 1];
                }
            }
            root = gfMultiply(root, 0x02);
        }
        return result;
    }

    static byte[] reedSolomonRemainder(byte[] data, byte[] divisor) {
        byte[] result = new byte[divisor.length];
        for (byte b : data) {
            int factor = (b ^ result[0]) & 0xFF;
            System.arraycopy(result, 1, result, 0, result.length - 1);
            result[result.length - 1] = 0;
            for (int i = 0; i < result.length; i++) {
                result[i] ^= gfMultiply(divisor[i] & 0xFF, factor);
            }
        }
        return result;
    }

    static int gfMultiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    private static final class BitBuffer {
        private final byte[] bytes;
        int length;

        BitBuffer(int capacityBits) {
            bytes = new byte[(capacityBits + 7) / 8];
        }

        void append(int value, int bits) {
            for (int i = bits - 1; i >= 0; i--, length++) {
                if (((value >>> i) & 1) != 0) {
                    bytes[length >>> 3] |= (byte) (0x80 >>> (length & 7));
                }
            }
        }

        byte[] toBytes() {
            return bytes;
        }
    }

    /** The module grid of one version, with the function pattern areas marked. */
    static final class QrMatrix {
        final int version;
        final int size;
        final boolean[][] modules;
        final boolean[][] isFunction;

        QrMatrix(int version) {
            this.version = version;
            this.size = version * 4 + 17;
            this.modules = new boolean[size][size];
            this.isFunction = new boolean[size][size];
        }

        void set(int x, int y, boolean dark) {
            modules[y][x] = dark;
            isFunction[y][x] = true;
        }

        void drawFunctionPatterns() {
            for (int i = 0; i < size; i++) {
                set(6, i, i % 2 == 0);
                set(i, 6, i % 2 == 0);
            }
            drawFinder(3, 3);
            drawFinder(size - 4, 3);
            drawFinder(3, size - 4);
            int[] align = alignmentPositions();
            for (int i = 0; i < align.length; i++) {
                for (int j = 0; j < align.length; j++) {
                    boolean nearFinder = (i == 0 && j == 0) || (i == 0 && j == align.length - 1)
                            || (i == align.length - 1 && j == 0);
                    if (!nearFinder) {
                        drawAlignment(align[i], align[j]);
                    }
                }
            }
            drawFormatBits(ECC_L, 0); // reserves the area; redrawn with the real mask
            drawVersion();
        }

        private void drawFinder(int cx, int cy) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dx = -4; dx <= 4; dx++) {
                    int dist = Math.max(Math.abs(dx), Math.abs(dy));
                    int x = cx + dx, y = cy + dy;
                    if (0 <= x && x < size && 0 <= y && y < size) {
                        set(x, y, dist != 2 && dist != 4);
                    }
                }
            }
        }

        private void drawAlignment(int cx, int cy) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dx = -2; dx <= 2; dx++) {
                    set(cx + dx, cy + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                }
            }
        }

        private int[] alignmentPositions() {
            if (version == 1) {
                return new int[0];
            }
            int numAlign = version / 7 + 2;
            int step = version == 32 ? 26 : (version * 4 + numAlign * 2 + 1) / (numAlign * 2 - 2) * 2;
            int[] result = new int[numAlign];
            result[0] = 6;
            for (int i = numAlign - 1, pos = size - 7; i >= 1; i--, pos -= step) {
                result[i] = pos;
            }
            return result;
        }

        void drawFormatBits(int ecl, int mask) {
            int data = ECC_FORMAT_BITS[ecl] << 3 | mask;
            int rem = data;
            for (int i = 0; i < 10; i++) {
                rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
            }
            int bits = (data << 10 | rem) ^ 0x5412;
            for (int i = 0; i <= 5; i++) {
                set(8, i, bit(bits, i));
            }
            set(8, 7, bit(bits, 6));
            set(8, 8, bit(bits, 7));
            set(7, 8, bit(bits, 8));
            for (int i = 9; i < 15; i++) {
                set(14 - i, 8, bit(bits, i));
            }
            for (int i = 0; i < 8; i++) {
                set(size - 1 - i, 8, bit(bits, i));
            }
            for (int i = 8; i < 15; i++) {
                set(8, size - 15 + i, bit(bits, i));
            }
            set(8, size - 8, true);
        }

        private void drawVersion() {
            if (version < 7) {
                return;
            }
            int rem = version;
            for (int i = 0; i < 12; i++) {
                rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
            }
            int bits = version << 12 | rem;
            for (int i = 0; i < 18; i++) {
                boolean dark = bit(bits, i);
                int a = size - 11 + i % 3;
                int b = i / 3;
                set(a, b, dark);
                set(b, a, dark);
            }
        }

        void drawCodewords(byte[] data) {
            int i = 0;
            for (int right = size - 1; right >= 1; right -= 2) {
                if (right == 6) {
                    right = 5;
                }
                for (int vert = 0; vert < size; vert++) {
                    for (int j = 0; j < 2; j++) {
                        int x = right - j;
                        boolean upward = ((right + 1) & 2) == 0;
                        int y = upward ? size - 1 - vert : vert;
                        if (!isFunction[y][x] && i < data.length * 8) {
                            modules[y][x] = bit(data[i >>> 3], 7 - (i & 7));
                            i++;
                        }
                    }
                }
            }
        }

        void applyMask(int mask) {
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    boolean invert;
                    switch (mask) {
                        case 0: invert = (x + y) % 2 == 0; break;
                        case 1: invert = y % 2 == 0; break;
                        case 2: invert = x % 3 == 0; break;
                        case 3: invert = (x + y) % 3 == 0; break;
                        case 4: invert = (x / 3 + y / 2) % 2 == 0; break;
                        case 5: invert = x * y % 2 + x * y % 3 == 0; break;
                        case 6: invert = (x * y % 2 + x * y % 3) % 2 == 0; break;
                        default: invert = ((x + y) % 2 + x * y % 3) % 2 == 0; break;
                    }
                    if (invert && !isFunction[y][x]) {
                        modules[y][x] = !modules[y][x];
                    }
                }
            }
        }

        /** The standard's penalty: long runs, 2x2 blocks, finder-like patterns, dark balance. */
        long penalty() {
            long result = 0;
            for (int i = 0; i < size; i++) {
                result += linePenalty(i, true) + linePenalty(i, false);
            }
            for (int y = 0; y < size - 1; y++) {
                for (int x = 0; x < size - 1; x++) {
                    boolean c = modules[y][x];
                    if (c == modules[y][x + 1] && c == modules[y + 1][x] && c == modules[y + 1][x + 1]) {
                        result += 3;
                    }
                }
            }
            int dark = 0;
            for (boolean[] row : modules) {
                for (boolean m : row) {
                    if (m) {
                        dark++;
                    }
                }
            }
            int total = size * size;
            int k = (Math.abs(dark * 20 - total * 10) + total - 1) / total - 1;
            result += Math.max(0, k) * 10;
            return result;
        }

        private long linePenalty(int index, boolean isRow) {
            long result = 0;
            int run = 0;
            boolean last = false;
            for (int i = 0; i < size; i++) {
                boolean m = isRow ? modules[index][i] : modules[i][index];
                if (i > 0 && m == last) {
                    run++;
                    if (run == 5) {
                        result += 3;
                    } else if (run > 5) {
                        result++;
                    }
                } else {
                    run = 1;
                    last = m;
                }
                // 1:1:3:1:1 with four light modules on one side
                if (i >= 10) {
                    boolean[] w = new boolean[11];
                    for (int j = 0; j < 11; j++) {
                        int p = i - 10 + j;
                        w[j] = isRow ? modules[index][p] : modules[p][index];
                    }
                    if (matches(w, 0) || matches(w, 4)) {
                        result += 40;
                    }
                }
            }
            return result;
        }

        private static boolean matches(boolean[] w, int start) {
            boolean[] pattern = {true, false, true, true, true, false, true};
            for (int j = 0; j < 7; j++) {
                if (w[start + j] != pattern[j]) {
                    return false;
                }
            }
            // the four other modules of the window are light
            for (int j = 0; j < 11; j++) {
                if ((j < start || j >= start + 7) && w[j]) {
                    return false;
                }
            }
            return true;
        }

        private static boolean bit(int value, int i) {
            return ((value >>> i) & 1) != 0;
        }
    }
}
