package br.com.evmevo.entrega.view.custom;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Counts the vertical distance scrolled in one direction. Scrolling down past the threshold asks to
 * hide the floating views, scrolling up past it asks to show them again.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    private final int threshold;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    public HidingScrollListener(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (scrolledDistance > threshold && controlsVisible) {
            controlsVisible = false;
            scrolledDistance = 0;
            onHide();
        } else if (scrolledDistance < -threshold && !controlsVisible) {
            controlsVisible = true;
            scrolledDistance = 0;
            onShow();
        }
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    /**
     * Called when the views are shown again, so the next hide counts from the current position.
     */
    public void resetScrollDistance() {
        scrolledDistance = 0;
        controlsVisible = true;
    }

    public abstract void onHide();

    public abstract void onShow();
}
