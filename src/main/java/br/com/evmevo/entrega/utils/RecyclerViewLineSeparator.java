/*
 * Draws a line drawable under each visible RecyclerView child, spanning the list's width inside
 * its padding.
 */
package br.com.evmevo.entrega.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;

public class RecyclerViewLineSeparator extends RecyclerView.ItemDecoration {

  private Drawable mDivider;

  public RecyclerViewLineSeparator(Context context) {
    mDivider = ContextCompat.getDrawable(context, R.drawable.line_separator);
  }

  /**
   * Runs after the children are drawn, so the line lies on top of them. No space is reserved for
   * it, so it covers the area just below each child's bottom margin, as tall as the drawable's
   * intrinsic height.
   */
  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();

    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);

      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

      int top = child.getBottom() + params.bottomMargin;
      int bottom = top + mDivider.getIntrinsicHeight();

      mDivider.setBounds(left, top, right, bottom);
      mDivider.draw(c);
    }
  }
}
