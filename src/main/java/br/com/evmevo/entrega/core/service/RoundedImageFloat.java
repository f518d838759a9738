/*
 * Image view that shows a drawable resource clipped to a circle when the resource decodes as a
 * bitmap.
 */
package br.com.evmevo.entrega.core.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * Round floating button that FloatMenuService puts over other apps: the image is drawn clipped to
 * a circle.
 */
public class RoundedImageFloat extends AppCompatImageView {

    public RoundedImageFloat(Context context, @DrawableRes int imagem) {
        super(context);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imagem);
        if (bitmap != null) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
            drawable.setCircular(true);
            setImageDrawable(drawable);
        } else {
            setImageResource(imagem);
        }
    }
}
