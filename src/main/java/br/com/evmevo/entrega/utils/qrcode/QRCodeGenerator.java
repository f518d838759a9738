/*
 * Renders the text as a QR code bitmap at error-correction level H, drawing each module as a 5x5
 * pixel square, black when dark.
 */
package br.com.evmevo.entrega.utils.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import br.com.evmevo.entrega.utils.qrcode.QR.QRCodeModel;
import br.com.evmevo.entrega.utils.qrcode.util.Decode;
import br.com.evmevo.entrega.utils.qrcode.util.QRErrorCorrectLevel;

public class QRCodeGenerator {

  public static Bitmap getBitMap(String text) {

    // nível máximo de correção de erros
    QRErrorCorrectLevel errorCorrectLevel = QRErrorCorrectLevel.H;

    // A type number is chosen for the text and level; then the data is added and make is called
    // before any module is read.
    int typeNumber = Decode.getTypeNumber(text, errorCorrectLevel);
    QRCodeModel qr;
    qr = new QRCodeModel(typeNumber, errorCorrectLevel);
    qr.addData(text);
    qr.make();

    int size = qr.getModuleCount();
    int size5x = size * 5;

    Bitmap bitmap = Bitmap.createBitmap(size5x, size5x, Bitmap.Config.ARGB_8888);

    Canvas canvas = new Canvas(bitmap);

    Paint paint = new Paint();
    paint.setStyle(Paint.Style.FILL);

    Rect rect = new Rect();

    int white = Color.rgb(255, 255, 255);
    int black = Color.rgb(0, 0, 0);

    for (int row = 0; row < size; row++) {
      for (int col = 0; col < size; col++) {
        if (qr.isDark(row, col))
          paint.setColor(black);
        else
          paint.setColor(white);

        // Each rectangle reaches the bitmap's bottom-right corner, but later cells paint over
        // everything beyond this cell's box, so each 5x5 box keeps its own color.
        rect.set(col * 5, row * 5, size5x, size5x);
        canvas.drawRect(rect, paint);
      }
    }

    return bitmap;
  }
}
