/*
 * Turns images into Base64 JPEG strings and decodes image bytes or files into downscaled Bitmaps.
 * The encode methods read a file or take a Bitmap, optionally scale it so the longer side meets a
 * fixed size, compress to JPEG and Base64-encode; the decode methods read bounds first, pick a
 * power-of-two inSampleSize with calculateInSampleSize and decode again, and the byte-array
 * variants then rotate the result by 90 degrees.
 */
package br.com.evmevo.entrega.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImagemUtils {

    public static String encondeResizeImage(String filePath) {

        File file = new File(filePath);

        FileInputStream fis = null;
        try {

            // A missing file is logged and yields null instead of an exception.
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {

            ExceptionFormaterUtil.toLog(e);
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        try {
            fis.close();
        } catch (IOException e) {
            ExceptionFormaterUtil.toLog(e);
        }

        // Scales so the longer side is 800 pixels, then compresses at JPEG quality 30.
        bitmap = getResizedBitmap(bitmap, 800);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);

        // Base64.DEFAULT wraps the output with line breaks.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    public static String cropImage(Bitmap bitmap) {

        // No pixels are cut away: the whole bitmap is scaled so its longer side is 1024, then
        // compressed at quality 70, higher than the file encoders' 30.
        bitmap = getResizedCropBitmap(bitmap, 1024);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);

        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
    
    public static String encondeImage(String filePath) {

        File file = new File(filePath);

        FileInputStream fis = null;
        try {

            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {

            ExceptionFormaterUtil.toLog(e);
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        try {
            fis.close();
        } catch (IOException e) {
            ExceptionFormaterUtil.toLog(e);
        }

        // Keeps the decoded size unchanged; only JPEG quality 30 reduces the data.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);

        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
    
    private static Bitmap getResizedBitmap(Bitmap image, int maxSize) {

        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;

        // Landscape fixes the width, portrait and square fix the height: 4000x3000 gives 800x600,
        // 3000x4000 gives 600x800, and a 400x300 image is enlarged to 800x600.
        if (bitmapRatio > 1) {

            width = maxSize;
            height = (int) (width / bitmapRatio);

        } else {

            height = maxSize;
            width = (int) (height * bitmapRatio);
        }

        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Same arithmetic as getResizedBitmap, used with 1024 by cropImage.
     */
    private static Bitmap getResizedCropBitmap(Bitmap image, int maxSize) {

        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;

        if (bitmapRatio > 1) {

            width = maxSize;
            height = (int) (width / bitmapRatio);

        } else {

            height = maxSize;
            width = (int) (height * bitmapRatio);
        }

        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    public static Bitmap createBitmapFromBlob(byte[] src) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeByteArray(src, 0, src.length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 800, 600);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(src, 0, src.length, options);

        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // Rotates the decoded image by 90 degrees, so the returned bitmap swaps width and height.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return bitmap;
    }

    public static Bitmap createBitmapFromPath(String path) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 800, 600);

        options.inJustDecodeBounds = false;

        // Unlike the byte-array variants, the file decoder applies no rotation.
        return  BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap createBitmapFromBlob(byte[] src, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(src, 0, src.length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(src, 0, src.length, options);

        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // The same 90-degree rotation as the fixed-size overload, applied after sampling toward
        // reqWidth by reqHeight.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return bitmap;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images already within the requested size keep inSampleSize 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubles while both halved sides still reach the request: 4000x3000 against 800x600
            // halves to 2000x1500, the loop gives 2, then 4, and stops since 2000/4 = 500 < 800,
            // so decoding yields 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
