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
        BufferedImage page = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 400; y++) {
                page.setRGB(x, y, 0xffffff);
            }
        }
        BitMatrix matrix = new QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, 200, 200);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                page.setRGB(20 + x, 20 + y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        return encode(page);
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
