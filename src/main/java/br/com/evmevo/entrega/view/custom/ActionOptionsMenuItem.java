/*
 * Immutable menu entry holding a label, an icon, an optional color and a tag;
 * HFloatingActionButton builds one row per entry from its text, drawable and color.
 */
package br.com.evmevo.entrega.view.custom;

import android.graphics.drawable.Drawable;

public class ActionOptionsMenuItem {

    /**
     * Left at 0 by the two-argument constructor; the button reads a positive value as a color
     * resource id and otherwise uses its default color.
     */
    private int color;
    private Drawable drawable;
    private String text;
    private Object tag;

    public ActionOptionsMenuItem(String teste, Drawable drawable) {
        this.text = teste;
        this.drawable = drawable;
    }

    public ActionOptionsMenuItem(String text, Drawable drawable, int color) {
        this.text = text;
        this.drawable = drawable;
        this.color = color;
    }

    public ActionOptionsMenuItem(String text, Drawable drawable, int color, Object tag) {
        this.text = text;
        this.drawable = drawable;
        this.color = color;
        this.tag = tag;
    }

    public String getText() {
        return text;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getColor() {
        return color;
    }

    public Object getTag() {
        return tag;
    }

}
