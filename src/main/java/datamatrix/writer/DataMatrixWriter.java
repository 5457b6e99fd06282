/*
 * Encodes a non-empty string as a Data Matrix (ECC 200) barcode and renders it as a ZXing
 * BitMatrix. encode validates the arguments, reads optional shape and size hints, turns the text
 * into codewords, picks a symbol size and adds error correction. It then lets DefaultPlacement lay
 * the bits into the data area. buildBitMatrix surrounds each data region with its border lines,
 * and scaleBitMatrix enlarges the result by a whole-number factor and centres it in the requested
 * area.
 */
package datamatrix.writer;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.qrcode.encoder.ByteMatrix;

public final class DataMatrixWriter implements Writer {

  /**
   * Example: a 12x12 symbol requested at 100x50 gives multiple min(8, 4) = 4, leftPadding (100 -
   * 48) / 2 = 26 and topPadding (50 - 48) / 2 = 1, in a 100x50 output.
   */
  private static BitMatrix scaleBitMatrix(ByteMatrix bitMatrix, int width, int height) {
    int sourceWidth = bitMatrix.getWidth();
    int sourceHeight = bitMatrix.getHeight();
    int outputWidth = Math.max(width, sourceWidth);
    int outputHeight = Math.max(height, sourceHeight);
    int multiple = Math.min(outputWidth / sourceWidth, outputHeight / sourceHeight);
    int leftPadding = (outputWidth - (sourceWidth * multiple)) / 2;
    int topPadding = (outputHeight - (sourceHeight * multiple)) / 2;

    BitMatrix output;
    // If either requested side is below the symbol size, that side's ratio is 1, so multiple is 1
    // and the symbol is returned at native size with no padding; width or height 0 lands here.
    if (height < sourceHeight || width < sourceWidth) {
      output = new BitMatrix(sourceWidth, sourceHeight);
      leftPadding = 0;
      topPadding = 0;
    } else {
      output = new BitMatrix(width, height);
    }

    output.clear();
    for (int inputY = 0, outputY = topPadding; inputY < sourceHeight; inputY++, outputY += multiple) {
      for (int inputX = 0, outputX = leftPadding; inputX < sourceWidth; inputX++, outputX += multiple) {
        // placement.set(boolean) stores 1 for dark cells; each dark cell becomes a
        // multiple-by-multiple square.
        if (bitMatrix.get(inputX, inputY) == 1) {
          output.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }
    return output;
  }

  /**
   * Surrounds each data region with an alternating line on the top and right and a solid line on
   * the left and bottom. symbolInfo.getSymbolWidth() and getSymbolHeight() must leave room for these extra lines. For
   * example, 28 data columns with d = 14 need 28 + 2 * 2 = 32 columns.
   */
  private static BitMatrix buildBitMatrix(DefaultPlacement encoder, SymbolInfo symbolInfo, int width, int height) {
    // Data-area size excludes border lines, while getSymbolWidth/Height include them.
    int symbolWidth = symbolInfo.getSymbolDataWidth();
    int symbolHeight = symbolInfo.getSymbolDataHeight();
    ByteMatrix placement = new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());

    // Output row index, which runs ahead of row by two for each region row, e.g. 20 data rows with
    // matrixHeight 10 fill 24 rows.
    int matrixRow = 0;
    for (int row = 0; row < symbolHeight; row++) {
      int matrixColumn;
      // Before the first data row of each region row, emit the top line with even columns dark.
      if (row % symbolInfo.matrixHeight == 0) {
        matrixColumn = 0;
        for (int passColumn = 0; passColumn < symbolInfo.getSymbolWidth(); passColumn++) {
          placement.set(matrixColumn, matrixRow, passColumn % 2 == 0);
          matrixColumn++;
        }
        matrixRow++;
      }
      matrixColumn = 0;
      for (int column = 0; column < symbolWidth; column++) {
        // Each region starts with a solid dark left column.
        if (column % symbolInfo.matrixWidth == 0) {
          placement.set(matrixColumn, matrixRow, true);
          matrixColumn++;
        }
        placement.set(matrixColumn, matrixRow, encoder.getBit(column, row));
        matrixColumn++;
        // After a region's last data column comes the right line, dark on even data rows.
        if (column % symbolInfo.matrixWidth == symbolInfo.matrixWidth - 1) {
          placement.set(matrixColumn, matrixRow, row % 2 == 0);
          matrixColumn++;
        }
      }
      matrixRow++;
      // After a region's last data row comes a fully dark bottom line.
      if (row % symbolInfo.matrixHeight == symbolInfo.matrixHeight - 1) {
        matrixColumn = 0;
        for (int passColumn = 0; passColumn < symbolInfo.getSymbolWidth(); passColumn++) {
          placement.set(matrixColumn, matrixRow, true);
          matrixColumn++;
        }
        matrixRow++;
      }
    }
    return scaleBitMatrix(placement, width, height);
  }

  /**
   * Null hints mean any symbol shape and no size bounds.
   */
  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height,
                          Map<EncodeHintType,?> hints) {
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != BarcodeFormat.DATA_MATRIX) {
      throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
    }

    // Zero is allowed and yields the unscaled symbol.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + 'x' + height);
    }

    SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
    Dimension minSize = null;
    Dimension maxSize = null;
    if (hints != null) {
      // Hint values are cast directly, so a value of the wrong type throws ClassCastException.
      SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
      if (requestedShape != null) {
        shape = requestedShape;
      }
      Dimension requestedMinSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
      if (requestedMinSize != null) {
        minSize = requestedMinSize;
      }
      Dimension requestedMaxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
      if (requestedMaxSize != null) {
        maxSize = requestedMaxSize;
      }
    }

    String defaultEncoding = HighLevelEncoder.encodeHighLevel(contents, shape, minSize, maxSize);
    // Chooses the smallest symbol that fits the codeword count within the shape and size limits;
    // the final true makes lookup throw when none fits.
    SymbolInfo symbolInfo =
        SymbolInfo.lookup(defaultEncoding.length(), shape, minSize, maxSize, true);

    // Appends the Reed-Solomon error-correction codewords required by the chosen symbol.
    String encodedCodewords = ErrorCorrection.encodeECC200(defaultEncoding, symbolInfo);
    DefaultPlacement encoder = new DefaultPlacement(encodedCodewords, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
    // Runs before buildBitMatrix reads cells through getBit().
    encoder.place();

    return buildBitMatrix(encoder, symbolInfo, width, height);
  }

}
