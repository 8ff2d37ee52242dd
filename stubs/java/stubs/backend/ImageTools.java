// Image helpers for the backend and face API stand-ins (plain stand-ins: QR reading for OCR, average hash for face comparison, contrast and edge measures for face quality).
package stubs.backend;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class ImageTools {
    private ImageTools() {}

    /** Decodes base64 text (line breaks and a data: prefix allowed) into an image, or null. */
    public static BufferedImage fromBase64(String b64) {
        if (b64 == null || b64.trim().isEmpty()) return null;
        int comma = b64.indexOf("base64,");
        if (comma >= 0) b64 = b64.substring(comma + 7);
        try {
            return read(Base64.getMimeDecoder().decode(b64));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static BufferedImage read(byte[] bytes) {
        try {
            return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    public static BufferedImage resource(String name) {
        try (java.io.InputStream in = ImageTools.class.getResourceAsStream("/" + name)) {
            return in == null ? null : ImageIO.read(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** Reads the text of a QR code in the picture, or null when there is none. */
    public static String readQr(BufferedImage img) {
        if (img == null) return null;
        int w = img.getWidth(), h = img.getHeight();
        RGBLuminanceSource src = new RGBLuminanceSource(w, h, img.getRGB(0, 0, w, h, null, 0, w));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, java.util.Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        for (int i = 0; i < 2; i++) {
            try {
                BinaryBitmap bitmap = new BinaryBitmap(i == 0 ? new HybridBinarizer(src) : new GlobalHistogramBinarizer(src));
                return new MultiFormatReader().decode(bitmap, hints).getText();
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /** Luminance of the picture scaled (box average) to n x n, values 0..255. */
    public static double[] gray(BufferedImage img, int n) {
        int w = img.getWidth(), h = img.getHeight();
        double[] sum = new double[n * n];
        int[] cnt = new int[n * n];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB(x, y);
                double l = 0.299 * ((rgb >> 16) & 255) + 0.587 * ((rgb >> 8) & 255) + 0.114 * (rgb & 255);
                int i = (y * n / h) * n + (x * n / w);
                sum[i] += l;
                cnt[i]++;
            }
        }
        for (int i = 0; i < sum.length; i++) sum[i] = cnt[i] == 0 ? 0 : sum[i] / cnt[i];
        return sum;
    }

    public static double stddev(double[] g) {
        double m = 0, v = 0;
        for (double d : g) m += d;
        m /= g.length;
        for (double d : g) v += (d - m) * (d - m);
        return Math.sqrt(v / g.length);
    }

    /**
     * Liveness stand-in: edge energy over contrast at 32 x 32 (mean squared neighbour difference
     * divided by the luminance variance), times 1.5, capped at 1. Blurred or flat pictures score low.
     */
    public static double liveness(BufferedImage img) {
        int n = 32;
        double[] g = gray(img, n);
        double e = 0, sd = stddev(g);
        for (int y = 0; y < n - 1; y++) {
            for (int x = 0; x < n - 1; x++) {
                double dx = g[y * n + x + 1] - g[y * n + x], dy = g[(y + 1) * n + x] - g[y * n + x];
                e += dx * dx + dy * dy;
            }
        }
        e /= (n - 1) * (n - 1);
        return sd < 1e-6 ? 0 : Math.min(1.0, 1.5 * e / (sd * sd));
    }

    /** 8 x 8 average hash. */
    public static long aHash(BufferedImage img) {
        double[] g = gray(img, 8);
        double m = 0;
        for (double d : g) m += d;
        m /= 64;
        long h = 0;
        for (int i = 0; i < 64; i++) if (g[i] > m) h |= 1L << i;
        return h;
    }

    public static BufferedImage rotate90(BufferedImage src) {
        int w = src.getWidth(), h = src.getHeight();
        BufferedImage out = new BufferedImage(h, w, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) out.setRGB(h - 1 - y, x, src.getRGB(x, y));
        return out;
    }

    public static BufferedImage crop(BufferedImage src, double fx, double fy, double fw, double fh) {
        int w = src.getWidth(), h = src.getHeight();
        return src.getSubimage((int) (w * fx), (int) (h * fy), Math.max(1, (int) (w * fw)), Math.max(1, (int) (h * fh)));
    }

    /**
     * Smallest Hamming distance between the probe's hash and the reference photo's hashes, taken
     * whole and as the capture window the app's face camera keeps (15%/17%, 70% x 60%), each in the
     * four quarter turns.
     */
    public static int faceDistance(BufferedImage reference, BufferedImage probe) {
        // The comparison uses only an 8 x 8 brightness hash, so in this stub it matches pictures
        // with a similar light layout, not the same person as real face comparison would.
        long p = aHash(probe);
        int best = 64;
        BufferedImage[] views = {reference, crop(reference, 0.15, 0.17, 0.7, 0.6)};
        for (BufferedImage v : views) {
            for (int r = 0; r < 4; r++) {
                best = Math.min(best, Long.bitCount(p ^ aHash(v)));
                v = rotate90(v);
            }
        }
        return best;
    }
}
