package host;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Pictures of the test's own: plain JPEGs, and invoices carrying a VAT QR code. */
public final class Pictures {
    /** The QR text of the archive server's first ledger invoice. */
    public static final String LEDGER_QR = "01,01,3200171130,08537640,854.70,20180612,12345678901234567890,A1B2";

    private Pictures() {
    }

    /** A JPEG of that size, filled with one grey. */
    public static byte[] jpeg(int width, int height) throws IOException {
        return encode(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB));
    }

    /** A white 600x400 page with the QR code in its corner, as JPEG. */
    public static byte[] invoice(String qr) throws Exception {
        return encode(page(qr, 600, 400, 200));
    }

    /** A camera preview frame (NV21) of that size showing the QR code. */
    public static byte[] frame(String qr, int width, int height) throws Exception {
        BufferedImage page = page(qr, width, height, Math.min(width, height) * 4 / 5);
        byte[] nv21 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                nv21[y * width + x] = (byte) (page.getRGB(x, y) & 0xff);
            }
        }
        return nv21;
    }

    private static BufferedImage page(String qr, int width, int height, int size) throws Exception {
        BufferedImage page = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        BitMatrix matrix = new QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, size, size);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                boolean dark = x >= 20 && y >= 20 && x < 20 + size && y < 20 + size && matrix.get(x - 20, y - 20);
                page.setRGB(x, y, dark ? 0 : 0xffffff);
            }
        }
        return page;
    }

    public static File file(byte[] jpeg) throws IOException {
        File file = File.createTempFile("picture", ".jpg");
        Files.write(file.toPath(), jpeg);
        return file;
    }

    private static byte[] encode(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
