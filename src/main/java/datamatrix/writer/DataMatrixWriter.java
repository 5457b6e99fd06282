package datamatrix.writer;

import java.util.Map;

import k7.c_2;
import k7.g_2;

import n7.b_2;

import q7.e_2;
import q7.i_2;
import q7.j_2;
import q7.k_2;
import q7.l_2;

public final class DataMatrixWriter implements g_2 {

  /**
   * Scales by the largest whole multiple that fits both requested dimensions and centres the
   * leftover. Example: a 10x10 source asked at 35x25 gives multiple min(3, 2) = 2, left padding
   * (35 - 20) / 2 = 7 and top padding (25 - 20) / 2 = 2.
   */
  private static b_2 scaleBitMatrix(w7.b_2 bitMatrix, int width, int height) {
    int sourceWidth = bitMatrix.e();
    int sourceHeight = bitMatrix.d();
    int outputWidth = Math.max(width, sourceWidth);
    int outputHeight = Math.max(height, sourceHeight);
    int multiple = Math.min(outputWidth / sourceWidth, outputHeight / sourceHeight);
    int leftPadding = (outputWidth - (sourceWidth * multiple)) / 2;
    int topPadding = (outputHeight - (sourceHeight * multiple)) / 2;

    b_2 output;
    // If either requested dimension is below the source, the output keeps the source size. The
    // multiple is then 1, because that dimension's ratio is 1.
    if (height < sourceHeight || width < sourceWidth) {
      output = new b_2(sourceWidth, sourceHeight);
      leftPadding = 0;
      topPadding = 0;
    } else {
      output = new b_2(width, height);
    }

    output.c();
    // Output coordinates start at the padding and advance by multiple for each source module.
    for (int inputY = 0, outputY = topPadding; inputY < sourceHeight; inputY++, outputY += multiple) {
      for (int inputX = 0, outputX = leftPadding; inputX < sourceWidth; inputX++, outputX += multiple) {
        if (bitMatrix.b(inputX, inputY) == 1) {
          output.k(outputX, outputY, multiple, multiple);
        }
      }
    }
    return output;
  }

  /**
   * Surrounds each data region with an alternating line on the top and right and a solid line on
   * the left and bottom. symbolInfo.j() and i() must leave room for these extra lines. For
   * example, 28 data columns with d = 14 need 28 + 2 * 2 = 32 columns.
   */
  private static b_2 buildBitMatrix(e_2 encoder, k_2 symbolInfo, int width, int height) {
    int symbolWidth = symbolInfo.h();
    int symbolHeight = symbolInfo.g();
    w7.b_2 placement = new w7.b_2(symbolInfo.j(), symbolInfo.i());

    int matrixRow = 0;
    for (int row = 0; row < symbolHeight; row++) {
      int matrixColumn;
      if (row % symbolInfo.e == 0) {
        matrixColumn = 0;
        for (int passColumn = 0; passColumn < symbolInfo.j(); passColumn++) {
          placement.g(matrixColumn, matrixRow, passColumn % 2 == 0);
          matrixColumn++;
        }
        matrixRow++;
      }
      matrixColumn = 0;
      for (int column = 0; column < symbolWidth; column++) {
        if (column % symbolInfo.d == 0) {
          placement.g(matrixColumn, matrixRow, true);
          matrixColumn++;
        }
        placement.g(matrixColumn, matrixRow, encoder.e(column, row));
        matrixColumn++;
        if (column % symbolInfo.d == symbolInfo.d - 1) {
          placement.g(matrixColumn, matrixRow, row % 2 == 0);
          matrixColumn++;
        }
      }
      matrixRow++;
      if (row % symbolInfo.e == symbolInfo.e - 1) {
        matrixColumn = 0;
        // Spans the full placement width, like the top line.
        for (int passRow = 0; passRow < symbolInfo.j(); passRow++) {
          placement.g(matrixColumn, matrixRow, true);
          matrixColumn++;
        }
        matrixRow++;
      }
    }
    return scaleBitMatrix(placement, width, height);
  }

  @Override
  public b_2 a(String contents,
                          k7.a_2 format,
                          int width,
                          int height,
                          Map<c_2,?> hints) {
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != k7.a_2.DATA_MATRIX) {
      throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
    }

    // Zero is allowed; a zero dimension yields the unscaled symbol.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + 'x' + height);
    }

    // Missing hints, or null entries, keep these defaults. A hint of the wrong type throws
    // ClassCastException.
    l_2 shape = l_2.FORCE_NONE;
    k7.b_2 minSize = null;
    k7.b_2 maxSize = null;
    if (hints != null) {
      l_2 requestedShape = (l_2) hints.get(c_2.DATA_MATRIX_SHAPE);
      if (requestedShape != null) {
        shape = requestedShape;
      }
      k7.b_2 requestedMinSize = (k7.b_2) hints.get(c_2.MIN_SIZE);
      if (requestedMinSize != null) {
        minSize = requestedMinSize;
      }
      k7.b_2 requestedMaxSize = (k7.b_2) hints.get(c_2.MAX_SIZE);
      if (requestedMaxSize != null) {
        maxSize = requestedMaxSize;
      }
    }

    // Both calls get the same shape and size bounds, so the chosen symbol matches the constraints
    // the encoding used.
    String defaultEncoding = j_2.b(contents, shape, minSize, maxSize);
    k_2 symbolInfo =
        k_2.l(defaultEncoding.length(), shape, minSize, maxSize, true);

    String encodedCodewords = i_2.c(defaultEncoding, symbolInfo);
    e_2 encoder = new e_2(encodedCodewords, symbolInfo.h(), symbolInfo.g());
    // Runs before buildBitMatrix reads cells through e().
    encoder.h();

    return buildBitMatrix(encoder, symbolInfo, width, height);
  }

}
