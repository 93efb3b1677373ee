package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.taobao.ma.common.result.MaType;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a QR code from a camera preview frame or a picture file: the picture is binarized, the
 * three finder patterns located, the module grid sampled, then format, masking, Reed-Solomon
 * correction and the data segments (numeric, alphanumeric, byte, kanji, ECI) are undone. Null
 * when no code can be read.
 */
public class QrDecoder {

    private static final int MAX_FILE_SIDE = 1024;

    private static final String ALPHANUMERIC = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:";

    private static volatile DecodeHints sHints = new DecodeHints();

    public static void setHints(DecodeHints hints) {
        sHints = hints != null ? hints : new DecodeHints();
    }

    /**
     * Decodes a preview frame (NV21 or YUY2), within region when one is given. Only QR codes are
     * read; another type gives null.
     */
    public static ScanResult decodeImage(YuvImage image, Rect region, MaType type) {
        if (image == null || (type != null && type != MaType.QR)) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] yuv = image.getYuvData();
        Rect crop = region != null ? new Rect(region) : new Rect(0, 0, width, height);
        if (!crop.intersect(0, 0, width, height) || crop.width() < 21 || crop.height() < 21) {
            return null;
        }
        int w = crop.width();
        int h = crop.height();
        int[] lum = new int[w * h];
        boolean yuy2 = image.getYuvFormat() == ImageFormat.YUY2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sx = crop.left + x;
                int sy = crop.top + y;
                int index = yuy2 ? (sy * width + sx) * 2 : sy * width + sx;
                lum[y * w + x] = yuv[index] & 0xFF;
            }
        }
        String text = decode(lum, w, h, sHints);
        return text == null ? null : new ScanResult(MaType.QR, text);
    }

    /** Decodes the picture in the file at path. */
    public static ScanResult decodeFile(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (side / (options.inSampleSize * 2) >= MAX_FILE_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return decodeBitmap(bitmap);
    }

    public static ScanResult decodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] lum = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int alpha = p >>> 24;
            int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
            int l = (r * 299 + g * 587 + b * 114) / 1000;
            // transparent pixels count as white paper
            lum[i] = (l * alpha + 255 * (255 - alpha)) / 255;
        }
        String text = decode(lum, w, h, sHints);
        return text == null ? null : new ScanResult(MaType.QR, text);
    }

    static String decode(int[] lum, int width, int height, DecodeHints hints) {
        try {
            boolean[] dark = binarize(lum, width, height);
            Image image = new Image(dark, width, height);
            List<Finder> finders = findFinders(image, hints.isTryHarder() ? 1 : 2);
            if (finders.size() < 3) {
                return null;
            }
            Finder[] ordered = order(finders);
            if (ordered == null) {
                return null;
            }
            return readCode(image, ordered[0], ordered[1], ordered[2], hints);
        } catch (RuntimeException e) {
            // a picture that isn't a readable code
            return null;
        }
    }

    // ---- binarization ----

    private static boolean[] binarize(int[] lum, int width, int height) {
        boolean[] dark = new boolean[width * height];
        if (width < 40 || height < 40) {
            long sum = 0;
            for (int l : lum) {
                sum += l;
            }
            int threshold = (int) (sum / lum.length);
            for (int i = 0; i < lum.length; i++) {
                dark[i] = lum[i] < threshold;
            }
            return dark;
        }
        int blocksX = (width + 7) / 8;
        int blocksY = (height + 7) / 8;
        int[][] points = new int[blocksY][blocksX];
        for (int by = 0; by < blocksY; by++) {
            int y0 = Math.min(by * 8, height - 8);
            for (int bx = 0; bx < blocksX; bx++) {
                int x0 = Math.min(bx * 8, width - 8);
                int sum = 0, min = 255, max = 0;
                for (int y = y0; y < y0 + 8; y++) {
                    for (int x = x0; x < x0 + 8; x++) {
                        int l = lum[y * width + x];
                        sum += l;
                        if (l < min) {
                            min = l;
                        }
                        if (l > max) {
                            max = l;
                        }
                    }
                }
                int average = sum >> 6;
                if (max - min <= 24) {
                    // flat block: assume paper unless its neighbours say it is darker than that
                    average = min / 2;
                    if (by > 0 && bx > 0) {
                        int neighbours = (points[by - 1][bx] + 2 * points[by][bx - 1] + points[by - 1][bx - 1]) / 4;
                        if (min < neighbours) {
                            average = neighbours;
                        }
                    }
                }
                points[by][bx] = average;
            }
        }
        for (int by = 0; by < blocksY; by++) {
            int y0 = Math.min(by * 8, height - 8);
            for (int bx = 0; bx < blocksX; bx++) {
                int x0 = Math.min(bx * 8, width - 8);
                int sum = 0, count = 0;
                for (int dy = -2; dy <= 2; dy++) {
                    for (int dx = -2; dx <= 2; dx++) {
                        int ny = Math.max(0, Math.min(blocksY - 1, by + dy));
                        int nx = Math.max(0, Math.min(blocksX - 1, bx + dx));
                        sum += points[ny][nx];
                        count++;
                    }
                }
                int threshold = sum / count;
                for (int y = y0; y < y0 + 8; y++) {
                    for (int x = x0; x < x0 + 8; x++) {
                        dark[y * width + x] = lum[y * width + x] <= threshold;
                    }
                }
            }
        }
        return dark;
    }

    private static final class Image {
        final boolean[] dark;
        final int width;
        final int height;

        Image(boolean[] dark, int width, int height) {
            this.dark = dark;
            this.width = width;
            this.height = height;
        }

        boolean get(int x, int y) {
            return x >= 0 && y >= 0 && x < width && y < height && dark[y * width + x];
        }
    }

    // ---- finder patterns ----

    private static final class Finder {
        float x;
        float y;
        float moduleSize;
        int count = 1;

        Finder(float x, float y, float moduleSize) {
            this.x = x;
            this.y = y;
            this.moduleSize = moduleSize;
        }
    }

    private static boolean ratioOk(int[] c) {
        int total = 0;
        for (int v : c) {
            if (v == 0) {
                return false;
            }
            total += v;
        }
        if (total < 7) {
            return false;
        }
        float module = total / 7f;
        float variance = module / 2f;
        return Math.abs(module - c[0]) < variance && Math.abs(module - c[1]) < variance
                && Math.abs(3f * module - c[2]) < 3f * variance
                && Math.abs(module - c[3]) < variance && Math.abs(module - c[4]) < variance;
    }

    private static List<Finder> findFinders(Image image, int rowStep) {
        List<Finder> found = new ArrayList<Finder>();
        int[] runs = new int[image.width + 1];
        boolean[] colors = new boolean[image.width + 1];
        int[] starts = new int[image.width + 1];
        for (int y = 0; y < image.height; y += rowStep) {
            int n = 0;
            for (int x = 0; x < image.width; x++) {
                boolean d = image.dark[y * image.width + x];
                if (n > 0 && colors[n - 1] == d) {
                    runs[n - 1]++;
                } else {
                    colors[n] = d;
                    runs[n] = 1;
                    starts[n] = x;
                    n++;
                }
            }
            for (int i = 0; i + 4 < n; i++) {
                if (!colors[i]) {
                    continue;
                }
                int[] c = {runs[i], runs[i + 1], runs[i + 2], runs[i + 3], runs[i + 4]};
                if (!ratioOk(c)) {
                    continue;
                }
                float cx = starts[i + 2] + runs[i + 2] / 2f;
                float[] vertical = crossCheck(image, (int) cx, y, false);
                if (vertical == null) {
                    continue;
                }
                float cy = vertical[0];
                float[] horizontal = crossCheck(image, (int) cx, (int) cy, true);
                if (horizontal == null) {
                    continue;
                }
                cx = horizontal[0];
                float module = (vertical[1] + horizontal[1]) / 14f;
                add(found, cx, cy, module);
            }
        }
        return found;
    }

    /** Runs through (x, y) vertically or horizontally; {centre, total length} when 1:1:3:1:1. */
    private static float[] crossCheck(Image image, int x, int y, boolean horizontal) {
        if (!image.get(x, y)) {
            return null;
        }
        int limit = horizontal ? image.width : image.height;
        int pos = horizontal ? x : y;
        int[] c = new int[5];
        int p = pos;
        while (p >= 0 && at(image, x, y, p, horizontal)) {
            c[2]++;
            p--;
        }
        while (p >= 0 && !at(image, x, y, p, horizontal)) {
            c[1]++;
            p--;
        }
        while (p >= 0 && at(image, x, y, p, horizontal)) {
            c[0]++;
            p--;
        }
        p = pos + 1;
        while (p < limit && at(image, x, y, p, horizontal)) {
            c[2]++;
            p++;
        }
        int centreEnd = p;
        while (p < limit && !at(image, x, y, p, horizontal)) {
            c[3]++;
            p++;
        }
        while (p < limit && at(image, x, y, p, horizontal)) {
            c[4]++;
            p++;
        }
        if (!ratioOk(c)) {
            return null;
        }
        int total = c[0] + c[1] + c[2] + c[3] + c[4];
        return new float[]{centreEnd - c[2] / 2f, total};
    }

    private static boolean at(Image image, int x, int y, int p, boolean horizontal) {
        return horizontal ? image.get(p, y) : image.get(x, p);
    }

    private static void add(List<Finder> found, float x, float y, float module) {
        for (Finder f : found) {
            if (Math.abs(f.x - x) <= module * 2 && Math.abs(f.y - y) <= module * 2
                    && Math.abs(f.moduleSize - module) <= Math.max(1f, f.moduleSize / 2)) {
                f.x = (f.x * f.count + x) / (f.count + 1);
                f.y = (f.y * f.count + y) / (f.count + 1);
                f.moduleSize = (f.moduleSize * f.count + module) / (f.count + 1);
                f.count++;
                return;
            }
        }
        found.add(new Finder(x, y, module));
    }

    /** Bottom-left, top-left, top-right of the three best finders, or null. */
    private static Finder[] order(List<Finder> finders) {
        List<Finder> candidates = new ArrayList<Finder>(finders);
        // the three seen on most rows
        java.util.Collections.sort(candidates, new java.util.Comparator<Finder>() {
            @Override
            public int compare(Finder a, Finder b) {
                return b.count - a.count;
            }
        });
        Finder a = candidates.get(0), b = candidates.get(1), c = candidates.get(2);
        float ab = dist(a, b), bc = dist(b, c), ac = dist(a, c);
        Finder topLeft, p, q;
        if (bc >= ab && bc >= ac) {
            topLeft = a;
            p = b;
            q = c;
        } else if (ac >= ab && ac >= bc) {
            topLeft = b;
            p = a;
            q = c;
        } else {
            topLeft = c;
            p = a;
            q = b;
        }
        float cross = (q.x - topLeft.x) * (p.y - topLeft.y) - (q.y - topLeft.y) * (p.x - topLeft.x);
        if (cross < 0) {
            Finder t = p;
            p = q;
            q = t;
        }
        return new Finder[]{p, topLeft, q};
    }

    private static float dist(Finder a, Finder b) {
        float dx = a.x - b.x, dy = a.y - b.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    // ---- grid, format, codewords ----

    private static String readCode(Image image, Finder bottomLeft, Finder topLeft, Finder topRight, DecodeHints hints) {
        float module = (bottomLeft.moduleSize + topLeft.moduleSize + topRight.moduleSize) / 3f;
        int dimension = Math.round(dist(topLeft, topRight) / module + dist(topLeft, bottomLeft) / module) / 2 + 7;
        switch (dimension & 3) {
            case 0:
                dimension++;
                break;
            case 2:
                dimension--;
                break;
            case 3:
                dimension -= 2;
                break;
            default:
                break;
        }
        int version = (dimension - 17) / 4;
        if (version < 1 || version > 40) {
            return null;
        }
        // a module's step along the code's x and y axes
        float ux = (topRight.x - topLeft.x) / (dimension - 7), uy = (topRight.y - topLeft.y) / (dimension - 7);
        float vx = (bottomLeft.x - topLeft.x) / (dimension - 7), vy = (bottomLeft.y - topLeft.y) / (dimension - 7);
        boolean[][] grid = new boolean[dimension][dimension];
        for (int r = 0; r < dimension; r++) {
            for (int col = 0; col < dimension; col++) {
                float mc = col - 3f, mr = r - 3f;
                float px = topLeft.x + ux * mc + vx * mr;
                float py = topLeft.y + uy * mc + vy * mr;
                grid[r][col] = image.get(Math.round(px - 0.5f), Math.round(py - 0.5f));
            }
        }
        String text = readGrid(grid, version, hints);
        if (text != null || version < 2) {
            return text;
        }
        // a picture taken at an angle: map the grid through the bottom-right alignment pattern
        float expectX = topLeft.x + (ux + vx) * (dimension - 10);
        float expectY = topLeft.y + (uy + vy) * (dimension - 10);
        float[] align = findAlignment(image, expectX, expectY, module);
        if (align == null) {
            return null;
        }
        float far = dimension - 3.5f;
        float[] t = quadToQuad(3.5f, 3.5f, far, 3.5f, far - 3f, far - 3f, 3.5f, far,
                topLeft.x, topLeft.y, topRight.x, topRight.y, align[0], align[1], bottomLeft.x, bottomLeft.y);
        for (int r = 0; r < dimension; r++) {
            for (int col = 0; col < dimension; col++) {
                float mx = col + 0.5f, my = r + 0.5f;
                float den = t[6] * mx + t[7] * my + t[8];
                float px = (t[0] * mx + t[1] * my + t[2]) / den;
                float py = (t[3] * mx + t[4] * my + t[5]) / den;
                grid[r][col] = image.get((int) Math.floor(px), (int) Math.floor(py));
            }
        }
        return readGrid(grid, version, hints);
    }

    /**
     * The centre of the alignment pattern (dark centre, light ring one module out, dark ring two
     * out) nearest the expected point within four modules, or null.
     */
    private static float[] findAlignment(Image image, float expectX, float expectY, float module) {
        int radius = Math.round(module * 4);
        int best = -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int y = Math.round(expectY) - radius; y <= Math.round(expectY) + radius; y++) {
            for (int x = Math.round(expectX) - radius; x <= Math.round(expectX) + radius; x++) {
                if (!image.get(x, y)) {
                    continue;
                }
                int score = 0;
                for (int k = 0; k < 8; k++) {
                    double angle = Math.PI * k / 4;
                    float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
                    if (!image.get(Math.round(x + cos * module), Math.round(y + sin * module))) {
                        score++;
                    }
                    if (image.get(Math.round(x + cos * module * 2), Math.round(y + sin * module * 2))) {
                        score++;
                    }
                }
                if (score > best) {
                    best = score;
                    sumX = x;
                    sumY = y;
                    count = 1;
                } else if (score == best) {
                    sumX += x;
                    sumY += y;
                    count++;
                }
            }
        }
        if (best < 14) {
            return null;
        }
        return new float[]{sumX / count + 0.5f, sumY / count + 0.5f};
    }

    /**
     * The projective map taking the quadrilateral (x0,y0)..(x3,y3) onto (u0,v0)..(u3,v3), as
     * {a11, a21, a31, a12, a22, a32, a13, a23, a33}: x' = (a11 x + a21 y + a31) / (a13 x + a23 y
     * + a33), y' = (a12 x + a22 y + a32) / (same).
     */
    private static float[] quadToQuad(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3,
            float u0, float v0, float u1, float v1, float u2, float v2, float u3, float v3) {
        float[] toSquare = adjoint(squareToQuad(x0, y0, x1, y1, x2, y2, x3, y3));
        float[] fromSquare = squareToQuad(u0, v0, u1, v1, u2, v2, u3, v3);
        return times(fromSquare, toSquare);
    }

    private static float[] squareToQuad(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        float dx3 = x0 - x1 + x2 - x3;
        float dy3 = y0 - y1 + y2 - y3;
        if (dx3 == 0f && dy3 == 0f) {
            return new float[]{x1 - x0, x2 - x1, x0, y1 - y0, y2 - y1, y0, 0f, 0f, 1f};
        }
        float dx1 = x1 - x2, dx2 = x3 - x2, dy1 = y1 - y2, dy2 = y3 - y2;
        float den = dx1 * dy2 - dx2 * dy1;
        float a13 = (dx3 * dy2 - dx2 * dy3) / den;
        float a23 = (dx1 * dy3 - dx3 * dy1) / den;
        return new float[]{x1 - x0 + a13 * x1, x3 - x0 + a23 * x3, x0, y1 - y0 + a13 * y1, y3 - y0 + a23 * y3, y0,
                a13, a23, 1f};
    }

    private static float[] adjoint(float[] m) {
        float a11 = m[0], a21 = m[1], a31 = m[2], a12 = m[3], a22 = m[4], a32 = m[5], a13 = m[6], a23 = m[7], a33 = m[8];
        return new float[]{a22 * a33 - a23 * a32, a23 * a31 - a21 * a33, a21 * a32 - a22 * a31,
                a13 * a32 - a12 * a33, a11 * a33 - a13 * a31, a12 * a31 - a11 * a32,
                a12 * a23 - a13 * a22, a13 * a21 - a11 * a23, a11 * a22 - a12 * a21};
    }

    private static float[] times(float[] m, float[] o) {
        return new float[]{
                m[0] * o[0] + m[1] * o[3] + m[2] * o[6], m[0] * o[1] + m[1] * o[4] + m[2] * o[7],
                m[0] * o[2] + m[1] * o[5] + m[2] * o[8],
                m[3] * o[0] + m[4] * o[3] + m[5] * o[6], m[3] * o[1] + m[4] * o[4] + m[5] * o[7],
                m[3] * o[2] + m[4] * o[5] + m[5] * o[8],
                m[6] * o[0] + m[7] * o[3] + m[8] * o[6], m[6] * o[1] + m[7] * o[4] + m[8] * o[7],
                m[6] * o[2] + m[7] * o[5] + m[8] * o[8]};
    }

    static String readGrid(boolean[][] grid, int version, DecodeHints hints) {
        int size = grid.length;
        int format = readFormat(grid, size);
        if (format < 0) {
            return null;
        }
        int eccBits = format >> 3;
        int mask = format & 7;
        int ecl = -1;
        for (int i = 0; i < QrEncoder.ECC_FORMAT_BITS.length; i++) {
            if (QrEncoder.ECC_FORMAT_BITS[i] == eccBits) {
                ecl = i;
            }
        }
        QrEncoder.QrMatrix matrix = new QrEncoder.QrMatrix(version);
        matrix.drawFunctionPatterns();
        for (int y = 0; y < size; y++) {
            System.arraycopy(grid[y], 0, matrix.modules[y], 0, size);
        }
        matrix.applyMask(mask);
        byte[] raw = new byte[QrEncoder.numRawDataModules(version) / 8];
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
                    if (!matrix.isFunction[y][x] && i < raw.length * 8) {
                        if (matrix.modules[y][x]) {
                            raw[i >>> 3] |= (byte) (0x80 >>> (i & 7));
                        }
                        i++;
                    }
                }
            }
        }
        byte[] data = correct(raw, version, ecl);
        if (data == null) {
            return null;
        }
        return parse(data, version, hints);
    }

    private static int formatCode(int data) {
        int rem = data;
        for (int i = 0; i < 10; i++) {
            rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        }
        return (data << 10 | rem) ^ 0x5412;
    }

    /** The 5 format data bits read from either copy, or -1 when neither is close to a valid code. */
    private static int readFormat(boolean[][] g, int size) {
        int first = 0, second = 0;
        for (int i = 0; i <= 5; i++) {
            first |= bit(g[i][8]) << i;
        }
        first |= bit(g[7][8]) << 6;
        first |= bit(g[8][8]) << 7;
        first |= bit(g[8][7]) << 8;
        for (int i = 9; i < 15; i++) {
            first |= bit(g[8][14 - i]) << i;
        }
        for (int i = 0; i < 8; i++) {
            second |= bit(g[8][size - 1 - i]) << i;
        }
        for (int i = 8; i < 15; i++) {
            second |= bit(g[size - 15 + i][8]) << i;
        }
        int best = -1, bestDistance = 4;
        for (int data = 0; data < 32; data++) {
            int code = formatCode(data);
            int d = Math.min(Integer.bitCount(code ^ first), Integer.bitCount(code ^ second));
            if (d < bestDistance) {
                best = data;
                bestDistance = d;
            }
        }
        return best;
    }

    private static int bit(boolean b) {
        return b ? 1 : 0;
    }

    /** The data codewords, de-interleaved and corrected; null when a block can't be corrected. */
    private static byte[] correct(byte[] raw, int version, int ecl) {
        int numBlocks = QrEncoder.NUM_ERROR_CORRECTION_BLOCKS[ecl][version];
        int blockEccLen = QrEncoder.ECC_CODEWORDS_PER_BLOCK[ecl][version];
        int numShortBlocks = numBlocks - raw.length % numBlocks;
        int shortBlockLen = raw.length / numBlocks;
        byte[][] padded = new byte[numBlocks][shortBlockLen + 1];
        for (int i = 0, k = 0; i < shortBlockLen + 1; i++) {
            for (int j = 0; j < numBlocks; j++) {
                if (i != shortBlockLen - blockEccLen || j >= numShortBlocks) {
                    padded[j][i] = raw[k++];
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int j = 0; j < numBlocks; j++) {
            int datLen = shortBlockLen - blockEccLen + (j < numShortBlocks ? 0 : 1);
            byte[] block = new byte[datLen + blockEccLen];
            System.arraycopy(padded[j], 0, block, 0, datLen);
            System.arraycopy(padded[j], shortBlockLen + 1 - blockEccLen, block, datLen, blockEccLen);
            if (!ReedSolomon.correct(block, blockEccLen)) {
                return null;
            }
            out.write(block, 0, datLen);
        }
        return out.toByteArray();
    }

    /** Reed-Solomon over GF(256) (0x11D), generator roots 2^0 .. 2^(n-1) as the encoder uses. */
    static final class ReedSolomon {
        private static final int[] EXP = new int[512];
        private static final int[] LOG = new int[256];

        static {
            int x = 1;
            for (int i = 0; i < 255; i++) {
                EXP[i] = x;
                LOG[x] = i;
                x = QrEncoder.gfMultiply(x, 2);
            }
            for (int i = 255; i < 512; i++) {
                EXP[i] = EXP[i - 255];
            }
        }

        private static int mul(int a, int b) {
            return a == 0 || b == 0 ? 0 : EXP[LOG[a] + LOG[b]];
        }

        private static int inv(int a) {
            return EXP[255 - LOG[a]];
        }

        /** Corrects codewords (highest degree first) in place; false when there are too many errors. */
        static boolean correct(byte[] codewords, int eccLen) {
            int n = codewords.length;
            int[] s = new int[eccLen];
            boolean clean = true;
            for (int j = 0; j < eccLen; j++) {
                int root = EXP[j];
                int v = 0;
                for (byte c : codewords) {
                    v = mul(v, root) ^ (c & 0xFF);
                }
                s[j] = v;
                if (v != 0) {
                    clean = false;
                }
            }
            if (clean) {
                return true;
            }
            // Berlekamp-Massey: error locator, lowest degree first
            int[] lambda = new int[eccLen + 1];
            int[] prev = new int[eccLen + 1];
            lambda[0] = 1;
            prev[0] = 1;
            int errors = 0, m = 1, b = 1;
            for (int k = 0; k < eccLen; k++) {
                int d = s[k];
                for (int i = 1; i <= errors; i++) {
                    d ^= mul(lambda[i], s[k - i]);
                }
                if (d == 0) {
                    m++;
                } else {
                    int coef = mul(d, inv(b));
                    int[] t = lambda.clone();
                    for (int i = 0; i + m <= eccLen; i++) {
                        lambda[i + m] ^= mul(coef, prev[i]);
                    }
                    if (2 * errors <= k) {
                        errors = k + 1 - errors;
                        prev = t;
                        b = d;
                        m = 1;
                    } else {
                        m++;
                    }
                }
            }
            if (errors * 2 > eccLen) {
                return false;
            }
            // omega = S(x) * lambda(x) mod x^eccLen
            int[] omega = new int[eccLen];
            for (int i = 0; i < eccLen; i++) {
                int v = 0;
                for (int j = 0; j <= i; j++) {
                    v ^= mul(s[j], lambda[i - j]);
                }
                omega[i] = v;
            }
            int found = 0;
            for (int i = 0; i < n; i++) {
                int power = n - 1 - i;
                int xInv = EXP[(255 - power % 255) % 255];
                int value = 0;
                for (int k = errors; k >= 0; k--) {
                    value = mul(value, xInv) ^ lambda[k];
                }
                if (value != 0) {
                    continue;
                }
                int num = 0;
                for (int k = eccLen - 1; k >= 0; k--) {
                    num = mul(num, xInv) ^ omega[k];
                }
                int den = 0;
                for (int k = 1; k <= errors; k += 2) {
                    // formal derivative: odd terms, x^(k-1)
                    int term = lambda[k];
                    for (int e = 0; e < k - 1; e++) {
                        term = mul(term, xInv);
                    }
                    den ^= term;
                }
                if (den == 0) {
                    return false;
                }
                int x = EXP[power % 255];
                int magnitude = mul(x, mul(num, inv(den)));
                codewords[i] ^= (byte) magnitude;
                found++;
            }
            return found == errors;
        }
    }

    // ---- data segments ----

    private static final class Bits {
        private final byte[] bytes;
        private int pos;

        Bits(byte[] bytes) {
            this.bytes = bytes;
        }

        int available() {
            return bytes.length * 8 - pos;
        }

        int read(int n) {
            if (n > available()) {
                throw new IllegalArgumentException("bit stream ended");
            }
            int v = 0;
            for (int i = 0; i < n; i++, pos++) {
                v = (v << 1) | ((bytes[pos >>> 3] >>> (7 - (pos & 7))) & 1);
            }
            return v;
        }
    }

    private static String parse(byte[] data, int version, DecodeHints hints) {
        Bits bits = new Bits(data);
        StringBuilder text = new StringBuilder();
        String eciCharset = null;
        int sizeClass = version <= 9 ? 0 : (version <= 26 ? 1 : 2);
        while (bits.available() >= 4) {
            int mode = bits.read(4);
            if (mode == 0) {
                break;
            } else if (mode == 1) {
                int count = bits.read(new int[]{10, 12, 14}[sizeClass]);
                for (; count >= 3; count -= 3) {
                    appendNumber(text, bits.read(10), 3);
                }
                if (count == 2) {
                    appendNumber(text, bits.read(7), 2);
                } else if (count == 1) {
                    appendNumber(text, bits.read(4), 1);
                }
            } else if (mode == 2) {
                int count = bits.read(new int[]{9, 11, 13}[sizeClass]);
                for (; count >= 2; count -= 2) {
                    int v = bits.read(11);
                    text.append(ALPHANUMERIC.charAt(v / 45)).append(ALPHANUMERIC.charAt(v % 45));
                }
                if (count == 1) {
                    text.append(ALPHANUMERIC.charAt(bits.read(6)));
                }
            } else if (mode == 4) {
                int count = bits.read(new int[]{8, 16, 16}[sizeClass]);
                byte[] bytes = new byte[count];
                for (int i = 0; i < count; i++) {
                    bytes[i] = (byte) bits.read(8);
                }
                text.append(decodeBytes(bytes, eciCharset, hints.getCharacterSet()));
            } else if (mode == 8) {
                int count = bits.read(new int[]{8, 10, 12}[sizeClass]);
                byte[] bytes = new byte[count * 2];
                for (int i = 0; i < count; i++) {
                    int v = bits.read(13);
                    int assembled = ((v / 0xC0) << 8) | (v % 0xC0);
                    assembled += assembled < 0x1F00 ? 0x8140 : 0xC140;
                    bytes[2 * i] = (byte) (assembled >> 8);
                    bytes[2 * i + 1] = (byte) assembled;
                }
                text.append(charsetString(bytes, "Shift_JIS"));
            } else if (mode == 7) {
                eciCharset = eciToCharset(readEci(bits));
            } else if (mode == 3) {
                bits.read(16); // structured append: sequence and parity
            } else if (mode == 5) {
                // FNC1 first position: GS1 data follows as ordinary segments
            } else if (mode == 9) {
                bits.read(8); // FNC1 second position: application indicator
            } else {
                return null;
            }
        }
        return text.toString();
    }

    private static void appendNumber(StringBuilder text, int value, int digits) {
        String s = String.valueOf(value);
        for (int i = s.length(); i < digits; i++) {
            text.append('0');
        }
        text.append(s);
    }

    private static int readEci(Bits bits) {
        int first = bits.read(8);
        if ((first & 0x80) == 0) {
            return first;
        }
        if ((first & 0xC0) == 0x80) {
            return ((first & 0x3F) << 8) | bits.read(8);
        }
        return ((first & 0x1F) << 16) | bits.read(16);
    }

    private static String eciToCharset(int eci) {
        switch (eci) {
            case 26:
                return "UTF-8";
            case 20:
                return "Shift_JIS";
            case 3:
            case 1:
                return "ISO-8859-1";
            case 28:
                return "Big5";
            case 29:
                return "GB18030";
            default:
                return null;
        }
    }

    private static String decodeBytes(byte[] bytes, String eciCharset, String hintCharset) {
        if (eciCharset != null) {
            return charsetString(bytes, eciCharset);
        }
        if (hintCharset != null) {
            return charsetString(bytes, hintCharset);
        }
        try {
            return Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return charsetString(bytes, "ISO-8859-1");
        }
    }

    private static String charsetString(byte[] bytes, String charset) {
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes, Charset.forName("ISO-8859-1"));
        }
    }
}
