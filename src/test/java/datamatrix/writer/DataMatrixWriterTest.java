/*
 * Tests DataMatrixWriter three ways: a round trip through ZXing's DataMatrixReader, the exact
 * module layout and scaling of a small symbol, and the inputs that encode must reject with
 * IllegalArgumentException.
 */
package datamatrix.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;

import java.util.Map;

import org.junit.Test;

public class DataMatrixWriterTest {
    private final DataMatrixWriter writer = new DataMatrixWriter();

    @Test
    public void encodesASymbolThatReadsBack() throws Exception {
        BitMatrix matrix = writer.encode("Hello, Data Matrix", BarcodeFormat.DATA_MATRIX, 200, 200);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        // Dark modules become opaque black pixels and the rest opaque white, which gives the
        // reader an image to binarize.
        for (int y = 0; y < matrix.getHeight(); y++)
            for (int x = 0; x < matrix.getWidth(); x++)
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(matrix.getWidth(), matrix.getHeight(), pixels)));
        // PURE_BARCODE tells the reader that the image holds only an unrotated symbol, with
        // nothing else around it.
        assertEquals("Hello, Data Matrix", new DataMatrixReader().decode(bitmap, Map.of(DecodeHintType.PURE_BARCODE, true)).getText());
    }

    @Test
    public void drawsTheFinderPatternAndCentresTheScaledSymbol() {
        // "A" fits the 10x10 symbol. Asked at 35x25 it is drawn with modules of 2 and padding 7 / 2.
        BitMatrix plain = writer.encode("A", BarcodeFormat.DATA_MATRIX, 0, 0);
        // A width and height of 0 ask for the bare symbol at one pixel per module.
        assertEquals(10, plain.getWidth());
        // The finder pattern: the left and bottom edges are solid, the top edge is dark at even x,
        // and the right edge is dark at odd y.
        for (int i = 0; i < 10; i++) {
            assertTrue("left edge solid", plain.get(0, i));
            assertTrue("bottom edge solid", plain.get(i, 9));
            assertEquals("top edge alternates", i % 2 == 0, plain.get(i, 0));
            assertEquals("right edge alternates", i % 2 == 1, plain.get(9, i));
        }
        // Integer division gives 35/10 = 3 and 25/10 = 2, and the smaller, 2, is used, so the
        // symbol is 20x20 and leaves 15 and 5 spare; halving those gives 7 left and 2 top, so the
        // odd extra pixel goes to the right and the bottom.
        BitMatrix scaled = writer.encode("A", BarcodeFormat.DATA_MATRIX, 35, 25, null);
        assertEquals(35, scaled.getWidth());
        assertEquals(25, scaled.getHeight());
        for (int y = 0; y < 20; y++)
            for (int x = 0; x < 20; x++)
                assertEquals(plain.get(x / 2, y / 2), scaled.get(7 + x, 2 + y));
        // Column 6, just left of the symbol, and column 27, just right of it, are padding and stay
        // light.
        assertFalse(scaled.get(6, 10));
        assertFalse(scaled.get(27, 10));
    }

    @Test
    public void refusesEmptyContentsOtherFormatsAndNegativeSizes() {
        assertThrows(IllegalArgumentException.class, () -> writer.encode("", BarcodeFormat.DATA_MATRIX, 10, 10));
        assertThrows(IllegalArgumentException.class, () -> writer.encode("A", BarcodeFormat.QR_CODE, 10, 10));
        assertThrows(IllegalArgumentException.class, () -> writer.encode("A", BarcodeFormat.DATA_MATRIX, -1, 10));
    }
}
