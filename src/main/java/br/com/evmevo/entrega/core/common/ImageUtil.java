/*
 * Bitmap helpers for halving and bounded scaling, grayscale conversion, portrait or landscape
 * detection, and rotation. They also load a file at half resolution with its EXIF orientation
 * applied. The orientation overload of rotacionar builds on obterOrientacao and the degree
 * overload, and getBitmapFromFilePath logs failures through ExceptionFormaterUtil.
 */
package br.com.evmevo.entrega.core.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

public class ImageUtil {



    /**
     * Sizes are truncated, e.g. 101x75 becomes 50x37.
     */
    public static Bitmap diminuirTamanhoPelaMetade(Bitmap bm) {
        // Resize
        return Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * 0.5), (int) (bm.getHeight() * 0.5), true);
    }

    public static Bitmap toGrayScale(Bitmap bm) {
        // Writes into a new bitmap of the same size and config, leaving the source untouched.
        Bitmap bmp = Bitmap.createBitmap(bm.getWidth(),bm.getHeight(), bm.getConfig());
        int c;
        int a,r,g,b, y;
        int w = bm.getWidth();
        int h = bm.getHeight();

        for(int i = 0; i < h; i++)
            for(int j = 0; j < w; j++){
                // getPixel takes (x, y), so j is the column and i the row.
                c  = bm.getPixel(j, i);

                a = (c >> 24) & 0xff;
                r = (c >> 16) & 0xff;
                g = (c >> 8) & 0xff;
                b = c & 0xff;

                // Plain channel average, e.g. r=200, g=100, b=0 gives y=100; alpha is kept.
                y = (r+g+b)/3;

                c = (a << 24) | (y << 16) | (y << 8) | y;
                bmp.setPixel(j, i, c);
            }

        return bmp;

    }

    public static Bitmap diminuirTamanho(Bitmap realImage, float maxImageSize, boolean filter) {
        // The smaller ratio keeps the aspect within a maxImageSize square, e.g. 4000x3000 with max
        // 1000 gives ratio 0.25 and 1000x750. Smaller images are scaled up.
        float ratio = Math.min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());
        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width, height, filter);
        return newBitmap;
    }

    public static EOrientacaoImagem obterOrientacao(Bitmap imagem) {
        if(imagem != null) {

            // A square bitmap counts as PAISAGEM.
            if (imagem.getHeight() > imagem.getWidth()) {
                return EOrientacaoImagem.RETRATO;
            } else {
                return EOrientacaoImagem.PAISAGEM;
            }
        }else{
            return null;
        }
    }


    public static Bitmap rotacionar(Bitmap imagem, EOrientacaoImagem orientacaoImagem) throws Exception {
        if (imagem == null) return null;

        // A null orientation also throws.
        if (orientacaoImagem != EOrientacaoImagem.PAISAGEM &&  orientacaoImagem != EOrientacaoImagem.RETRATO) {
            throw new Exception("Você deve usar umas das constantes PAISAGEM ou  RETRATO");
        }

        EOrientacaoImagem orientacaoAtual = obterOrientacao(imagem);


        if (orientacaoImagem == orientacaoAtual) {
            return imagem;
        } else {
            // A mismatch is handled by turning the image 90 degrees, which swaps width and height.
            return rotacionar(imagem, 90);
        }
    }

    public static Bitmap rotacionar(Bitmap b, int degrees) throws Exception {
        // Accepts -360 to 360 inclusive; 0 degrees or a null bitmap returns the input as is.
        if (degrees > 360 || degrees < -360){
            throw new Exception("Rotação inválida da imagem");
        }

        if (degrees != 0 && b != null) {
            Matrix m = new Matrix();
            // Rotates about the center, and createBitmap sizes the result to the rotated bounds,
            // e.g. 400x300 at 90 becomes 300x400.
            m.setRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
            try {
                Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                // When a new bitmap is produced, the input is recycled, so callers must use only
                // the returned bitmap.
                if (b != b2) {
                    b.recycle();
                    b = b2;
                }
            } catch (OutOfMemoryError ex) {
                throw ex;
            }
        }

        return b;
    }

    public static Bitmap getBitmapFromFilePath(String filePath) {
        Bitmap mBImg;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // Decodes at half width and height, e.g. 4000x3000 to 2000x1500.
        options.inSampleSize = 2;
        options.inPurgeable = true;

        mBImg = BitmapFactory.decodeFile(filePath, options);

        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
            // A missing tag counts as normal; values other than the three rotations leave the
            // matrix unrotated.
            int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.d("EXIF", "Exif: " + exifRotation);
            Matrix matrix = new Matrix();
            if (exifRotation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90f);
            } else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }

            return Bitmap.createBitmap(mBImg, 0, 0, mBImg.getWidth(), mBImg.getHeight(), matrix, true);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        return null;
    }

    public enum EOrientacaoImagem {
        RETRATO, PAISAGEM
    }
}
