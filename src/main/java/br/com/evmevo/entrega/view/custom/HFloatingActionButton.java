/*
 * Turns a floating action button into a speed-dial menu. The first click adds a full-size tinted
 * overlay to the parent, puts a right-aligned vertical container in it and fills it with one
 * label-and-icon row per item from setActionOptionsItens; later clicks toggle open and closed.
 * Opening rotates the button to 135 degrees, fades the overlay in, then slides the container up
 * while rows scale in; closing fades the container, rotates back, then hides overlay and rows.
 * Rows are built only when the list is non-empty and the parent is an
 * HFloatingActionButtonBackground; a row click reports its position, then collapses.
 */
package br.com.evmevo.entrega.view.custom;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Define um simples FabMenu.
 */
public class HFloatingActionButton extends FloatingActionButton {

    /**
     * Log tag for the visibility traces written at the end of the animations.
     */
    private static final String TAG = "ANIMATION";
    /**
     * View id given to the container so an earlier one can be found in the parent and removed
     * before another is added.
     */
    private static final int ACTION_OPTIONS_CONTAINER_VIEW_ID = 666;
    private static final int BRANCO_GELO_TRANSPARENCIA = -925708594;
    /**
     * Subtracting 16777216 (2^24) from a 24-bit RGB value keeps the same low 24 bits and sets the
     * top byte to all ones, giving an opaque ARGB color int; the next two constants use the same
     * arithmetic.
     */
    private static final int CINZA = Integer.parseInt("807C80",16) -16777216 ;
    private static final int ROSA_GOOGLE = Integer.parseInt("FF4081",16) -16777216 ;
    private static final int BRANCO_GELO = Integer.parseInt("e1d9d9",16) -16777216 ;

    /**
     * Created on first use by getActionOptionsContainer and reused afterwards; it holds the option
     * rows.
     */
    private LinearLayout actionOptionsContainerView;
    /**
     * Full-size overlay added to the parent by getRelativeBackground; it hosts the container and
     * collapses the menu when tapped.
     */
    private RelativeLayout relativeLayoutBackground;
    /**
     * Receives each row built in initOptions; ItemOnClickListener indexes it by position, and the
     * show and hide steps animate every entry.
     */
    private List<View> listIcons = new ArrayList<>();
    private List<View> listLabels = new ArrayList<>();
    private List<LinearLayout> itensList = new ArrayList<>();
    private List<ActionOptionsMenuItem> actionOptionsMenuItemList;
    /**
     * isInitialized becomes true only after the rows are built; isVisible is set when the slide-up
     * starts, cleared only when the collapse sequence ends, and decides what toggleOptionsMenu
     * does.
     */
    private boolean isInitialized, isVisible;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    /**
     * Cached sizes; each getter recomputes while its field is zero or negative.
     */
    private int rightMargin, bottomMargin, imageViewSize;
    private ViewPropertyAnimatorListener rotateFowardAnimationListener, rotateBackwardAnimationListener;

    public HFloatingActionButton(Context context) {
        super(context);
        // At construction the item list is still null, so initOptions builds nothing; wrapping a
        // null listener still installs the internal click handler that toggles the menu.
        initOptions();
        setOnClickListener(null);
    }

    public HFloatingActionButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initOptions();
        setOnClickListener(null);
    }

    public HFloatingActionButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOptions();
        setOnClickListener(null);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private void initOptions() {

        // Needs a non-empty item list and an HFloatingActionButtonBackground parent; otherwise
        // nothing is built and isInitialized stays false, so the next click tries again.
        if (hasActionOptions() && isParentFloationActionButtonBackground()) {            //padrao: definido adentro de um contanier
            LinearLayout linearLayout = getActionOptionsContainer();
            linearLayout.removeAllViews();

            for (int position = 0; position < actionOptionsMenuItemList.size(); ++position) {
                View itemLayout = createOptionMenuItemView(actionOptionsMenuItemList.get(position));

                // The index held by each row listener matches the row's index in listIcons, which
                // starts empty and is filled in this same loop.
                itemLayout.setOnClickListener(getClickListener(position));
                listIcons.add(itemLayout);

                linearLayout.addView(itemLayout);
            }
            isInitialized = true;

            // The overlay stays hidden here; fadeInBackground makes it visible when the menu
            // opens.
            getRelativeBackground().setVisibility(View.INVISIBLE);
        }
    }

    public void rotateFabForward() {
        ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(this);

        // The optional forward listener lets callers react to the rotation; it is attached only
        // when one was set.
        if (this.rotateFowardAnimationListener != null) {
            viewPropertyAnimatorCompat.setListener(this.rotateFowardAnimationListener);
        }

        // Animates to an absolute 135 degrees over 300 ms; the overshoot interpolator with tension
        // 10 swings past the target before settling, and withLayer uses a hardware layer while it
        // runs.
        viewPropertyAnimatorCompat
                .rotation(135.0F)
                .withLayer()
                .setDuration(300L)
                .setInterpolator(new OvershootInterpolator(10.0F))
                .start();
    }

    public void rotateFabBackward() {
        ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(this);
        if (this.rotateBackwardAnimationListener != null) {
            viewPropertyAnimatorCompat.setListener(this.rotateBackwardAnimationListener);
        }
        // Returns to 0 degrees with the same duration and overshoot as the forward rotation.
        viewPropertyAnimatorCompat
                .rotation(0.0F)
                .withLayer()
                .setDuration(300L)
                .setInterpolator(new OvershootInterpolator(10.0F))
                .start();
    }

    private View.OnClickListener getClickListener(int position) {
        return new ItemOnClickListener(position);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // Every listener, null included, is wrapped so the menu toggle runs first and the caller's
        // listener afterwards.
        super.setOnClickListener(getInternalOnClickListener(l));
    }

    //    area animacoes

    private void toggleOptionsMenu() {
        // Opening rotates the button and starts the overlay fade, which chains into the slide-up;
        // closing leaves the rotation back to slideOptionsMenuDown.
        if (isVisible) //esta visivel, vamos ocultá-lo
            collapseOptionsMenu();
        else {
            rotateFabForward();
            showOptionsMenu();
        }
    }

    private void showOptionsMenu() {
        fadeInBackground();
    }

    private void fadeInBackground() {
        // Fades the overlay from 0 to 1 over 100 ms; fillAfter keeps it opaque until the end
        // callback clears the animation and sets it VISIBLE.
        AlphaAnimation alphaAnimationMoreBackground = new AlphaAnimation(0f, 1f);
        alphaAnimationMoreBackground.setDuration(100);
        alphaAnimationMoreBackground.setFillAfter(true);
        alphaAnimationMoreBackground.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                getRelativeBackground().clearAnimation();
                getRelativeBackground().setVisibility(View.VISIBLE);
                Log.e(TAG, "getRelativeBackground().setVisibility(View.VISIBLE);");
                // The slide starts only after the fade ends, so opening takes about 100 ms plus
                // 300 ms.
                slideOptionsMenuUp();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        getRelativeBackground().startAnimation(alphaAnimationMoreBackground);

    }

    private void collapseOptionsMenu() {
        slideOptionsMenuDown();
    }

    /**
     * Run from the collapse end callback: fades the overlay out over 200 ms and then sets it GONE,
     * which also hides the container inside it.
     */
    private void fadeOutBackground() {
        AlphaAnimation alphaAnimationMoreBackground = new AlphaAnimation(1f, 0f);
        alphaAnimationMoreBackground.setDuration(200);
        alphaAnimationMoreBackground.setRepeatCount(0);
        alphaAnimationMoreBackground.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getRelativeBackground().clearAnimation();
                getRelativeBackground().setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        getRelativeBackground().startAnimation(alphaAnimationMoreBackground);
    }

    public void slideOptionsMenuUp() {
        Animation translateAnim = null;
        // Moves the container from 600 px below its laid-out position up to it, a vertical shift
        // only, over 300 ms.
        translateAnim = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 600,
                Animation.ABSOLUTE, 0);

        translateAnim.setDuration(300);
        translateAnim.setFillAfter(true);
        translateAnim.setFillEnabled(true);

        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Row scale-ins start together with the slide, so both run at the same time.
                showIcons();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getActionOptionsContainer().clearAnimation();
                getActionOptionsContainer().setVisibility(View.VISIBLE);
                Log.e(TAG, "getActionOptionsContainer().setVisibility(View.VISIBLE);");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        getActionOptionsContainer().clearAnimation();
        getActionOptionsContainer().startAnimation(translateAnim);
        // Marked open as soon as the slide starts, so a click during the animation collapses
        // instead of reopening.
        isVisible = true;
    }

    private void hideIcons() {
        for (View view : listIcons) {
            view.setVisibility(View.INVISIBLE);
        }
        // isVisible is cleared only here, so it stays true during the 200 ms collapse fade and a
        // click then collapses again.
        isVisible = false;
    }

    private void showIcons() {
        for (final View view : listIcons) {
            // Scales each row from 0 to full size around its own center; the row is set VISIBLE
            // when its scale ends.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(scaleAnimation);
        }
    }

    public void slideOptionsMenuDown() {
        // Fades the container from 1 to 0 over 200 ms while the button rotates back.
        AlphaAnimation translateAnim = new AlphaAnimation(1f, 0f);

        translateAnim.setDuration(200);
        translateAnim.setRepeatCount(0);
        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rotateFabBackward();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Order on end: hide the container, start the overlay fade-out, then hide the rows
                // and clear isVisible.
                getActionOptionsContainer().clearAnimation();
                getActionOptionsContainer().setVisibility(View.GONE);
                fadeOutBackground();
                hideIcons();
                Log.e(TAG, "getActionOptionsContainer().setVisibility(View.GONE);");

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        getActionOptionsContainer().clearAnimation();
        getActionOptionsContainer().startAnimation(translateAnim);
    }

    //      final area animacoes


    private boolean hasActionOptions() {
        // False for both a null and an empty list.
        return actionOptionsMenuItemList != null && !actionOptionsMenuItemList.isEmpty();
    }


    public LinearLayout getActionOptionsContainer() {
        // Created on first use; creation also creates and attaches the overlay, so the parent must
        // already be set.
        if (actionOptionsContainerView == null) {
            actionOptionsContainerView = createActionOptionsContainer();
        }
        return actionOptionsContainerView;
    }

    private LinearLayout createActionOptionsContainer() {
        LinearLayout actionOptionsMenuItemContainer = new LinearLayout(getContext());

        actionOptionsMenuItemContainer.setOrientation(LinearLayout.VERTICAL);              //menu items verticais
        actionOptionsMenuItemContainer.setVerticalGravity(Gravity.RIGHT);
        actionOptionsMenuItemContainer.setGravity(Gravity.RIGHT);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Pins the container to the overlay's bottom-right corner; the margins, computed from the
        // button's size and its own margins, keep it above the button.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.setMargins(0, 0, getRightMargint(), getBottomMargin()); //mantem a distancia do elemento ao fab button

        actionOptionsMenuItemContainer.setLayoutParams(layoutParams);
        actionOptionsMenuItemContainer.setId(ACTION_OPTIONS_CONTAINER_VIEW_ID);

       // findViewById searches the parent's subtree for an earlier container with this id; if one
       // is found, the parent is asked to remove it before the new one is added.
       if (((ViewGroup) getParent()).findViewById(ACTION_OPTIONS_CONTAINER_VIEW_ID) != null) { //evitar inserir mais de uma vez.
            ((ViewGroup) getParent()).removeView(((ViewGroup) getParent()).findViewById(ACTION_OPTIONS_CONTAINER_VIEW_ID));
        }

        getRelativeBackground().addView(actionOptionsMenuItemContainer);

        // On API 21 and up the overlay is raised to Z 5 so it draws above siblings with a lower Z.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getRelativeBackground().setZ(5.0f);
        }

        actionOptionsMenuItemContainer.requestLayout();          //atualiza layout topo
        // Starts INVISIBLE and becomes VISIBLE only at the end of the slide-up, which isExpanded
        // relies on.
        actionOptionsMenuItemContainer.setVisibility(View.INVISIBLE);
        return actionOptionsMenuItemContainer;
    }


    private View createOptionMenuItemView(ActionOptionsMenuItem actionOptionsMenuItem) {

        LinearLayout itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        itemContainer.setVerticalGravity(Gravity.CENTER_VERTICAL);
        itemContainer.setPadding(0,26,0,26);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(0, 20, 0, 0); //margens
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE); //alinhar ao fim do container com base na borda direita

        itemContainer.setLayoutParams(layoutParams);

        if (actionOptionsMenuItem.getText() != null) {

            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            textView.setPadding(10, 10, 10, 10);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setText(actionOptionsMenuItem.getText());
            // Label text uses CINZA on a BRANCO_GELO rectangle with radius 5 on every corner.
            textView.setTextColor(CINZA);

            GradientDrawable drawableFloatingLabel = new GradientDrawable();
            drawableFloatingLabel.setShape(GradientDrawable.RECTANGLE);
            drawableFloatingLabel.setCornerRadii(
                    new float[]{5, 5, 5, 5,
                            5, 5, 5, 5});
            drawableFloatingLabel.setColor(BRANCO_GELO);
            textView.setBackground(drawableFloatingLabel);
            itemContainer.addView(textView);
        }

        // With no drawable the row holds only the label, or nothing when both text and drawable
        // are null.
        if (actionOptionsMenuItem.getDrawable() != null) {

            GradientDrawable drawableFloatingMenuItem = new GradientDrawable();
            drawableFloatingMenuItem.setShape(GradientDrawable.OVAL);
            drawableFloatingMenuItem.setCornerRadii(
                    new float[]{5, 5, 5, 5,
                            5, 5, 5, 5});
            // A positive color is treated as a color resource id and resolved through
            // ContextCompat; 0, the default from the shorter constructors, or any negative ARGB
            // int falls back to ROSA_GOOGLE. For example, an item built with a resource id gets
            // that resource's color, while one built with 0xFF00FF00, a negative int, gets the
            // fallback.
            int color = actionOptionsMenuItem.getColor() > 0 ? ContextCompat.getColor(getContext(), actionOptionsMenuItem.getColor()) : ROSA_GOOGLE;
            drawableFloatingMenuItem.setColor(color);

            LinearLayout.LayoutParams layoutParamsLLImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsLLImage.setMargins(50, 0, 0, 0); //margem a esquerda da imagem
            LinearLayout linearLayoutContainerOfIcon = new LinearLayout(getContext());
            linearLayoutContainerOfIcon.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutContainerOfIcon.setVerticalGravity(Gravity.CENTER_VERTICAL);

            linearLayoutContainerOfIcon.setLayoutParams(layoutParamsLLImage);
            linearLayoutContainerOfIcon.setBackground(drawableFloatingMenuItem);

            ImageView imageView = new ImageView(getContext());
            // Square icon sized by getImageViewSize, which depends on the button's laid-out width.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(getImageViewSize(), getImageViewSize()));
            imageView.setImageDrawable(actionOptionsMenuItem.getDrawable());

            linearLayoutContainerOfIcon.addView(imageView);
            itemContainer.addView(linearLayoutContainerOfIcon);
            linearLayoutContainerOfIcon.setVisibility(View.VISIBLE);
        }
        // This later call wins, so rows end up with 20 px top and bottom padding rather than 26.
        itemContainer.setPadding(0, 20, 0, 20);
        return itemContainer;
    }

    public void setActionOptionsItens(List<ActionOptionsMenuItem> actionOptionsItens) {
        this.actionOptionsMenuItemList = actionOptionsItens;
    }

    public boolean isParentFloationActionButtonBackground() {
        // Only the direct parent is checked; instanceof is already false for null.
        View view = (View) getParent();
        return view != null && view instanceof HFloatingActionButtonBackground;
    }


    public View.OnClickListener getInternalOnClickListener(final View.OnClickListener eventHandler) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click builds the rows, then waits 300 ms on the view's handler before
                // toggling so the new views exist; getHandler needs the view to be attached to a
                // window.
                if (mustInitializeOptions()) {
                    initOptions();
                    getHandler().postDelayed(new Runnable() { //delay para criar os elementos
                        @Override
                        public void run() {
                            toggleOptionsMenu();
                        }
                    }, 300);
                } else {
                    toggleOptionsMenu();
                }
                // The caller's listener runs right away, without waiting for the delayed toggle.
                if (eventHandler != null) {             //delega evento
                    eventHandler.onClick(v);
                }
            }
        };
    }

    private boolean mustInitializeOptions() {
        return !isInitialized;
    }

    /**
     * Reports the expanded state from the container's visibility; calling it creates the container
     * and overlay if they do not exist yet.
     */
    @Override
    public boolean isExpanded() {
        return getActionOptionsContainer().getVisibility() == View.VISIBLE;
    }


    public RelativeLayout getRelativeBackground() {
        if (relativeLayoutBackground == null) {
            // Created once; the parent must be a non-null ViewGroup because the overlay is added
            // to it.
            relativeLayoutBackground = new RelativeLayout(getContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                relativeLayoutBackground.setBackgroundColor(BRANCO_GELO_TRANSPARENCIA);
            } else {
                relativeLayoutBackground.setBackgroundColor(BRANCO_GELO_TRANSPARENCIA);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            relativeLayoutBackground.setLayoutParams(layoutParams);
            relativeLayoutBackground.setPadding(10, 10, 10, 10); //padding

            relativeLayoutBackground.setVisibility(View.VISIBLE);
            // Taps that no row consumes reach this listener and collapse the menu.
            relativeLayoutBackground.setOnClickListener(new OnClickListener() {                //define um onclick generizado para refazer a propragacao do clique
                @Override
                public void onClick(View v) {
                    collapseOptionsMenu();
                }
            });

            ((ViewGroup) getParent()).addView(relativeLayoutBackground);
            // Set GONE right after being added to the parent, so it takes no space and gets no
            // touches until the menu opens.
            relativeLayoutBackground.setVisibility(View.GONE);

        }
        return relativeLayoutBackground;
    }

    public int getImageViewSize() {

        // Zero means not yet computed, or computed before layout while getWidth() was 0.
        if (imageViewSize <= 0) {

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay()
                    .getMetrics(displayMetrics);

            // The icon size is a share of the button width, chosen by screen width in pixels: 0.4
            // up to 320, 0.6 up to 480, else 0.7. A 56 px wide button on a 1080 px screen gives
            // round(56 × 0.7) = round(39.2) = 39.
            double percent = 0.7;
            if (displayMetrics.widthPixels <= 320) {
                percent = 0.4;
            } else if (displayMetrics.widthPixels <= 480) {
                percent = 0.6;
            }

            imageViewSize = (int) Math.round(new Double(getWidth() * percent).doubleValue());
        }
        return imageViewSize;
    }

    public int getRightMargint() {
        if (rightMargin <= 0) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            // Example: a 16 px right margin, 56 px width and 39 px icon give 16 + 28 - 19 - 8 = 17
            // with integer division. The cast requires the button's layout params to be
            // MarginLayoutParams.
            this.rightMargin = marginLayoutParams.rightMargin + this.getWidth() / 2 - this.getImageViewSize() / 2 - 8; //8px de distancia
        }
        return this.rightMargin;
    }

    public int getBottomMargin() {
        if (bottomMargin <= 0) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            // Lifts the container just above the button: a 56 px tall button with a 16 px bottom
            // margin gives 72.
            this.bottomMargin = this.getHeight() + marginLayoutParams.bottomMargin;
        }
        return this.bottomMargin;
    }

    public void setRotateFowardAnimationListener(ViewPropertyAnimatorListener rotateFowardAnimationListener) {
        this.rotateFowardAnimationListener = rotateFowardAnimationListener;
    }

    public void setRotateBackwardAnimationListener(
            ViewPropertyAnimatorListener rotateBackwardAnimationListener) {
        this.rotateBackwardAnimationListener = rotateBackwardAnimationListener;
    }

    /**
     * Remembers the row index its listener was created for.
     */
    class ItemOnClickListener implements View.OnClickListener {

        int position = 0;

        public ItemOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Reports the selected row view and its index with a null AdapterView parent; rows are
            // never given an id, so the id argument is View.NO_ID.
            if (onItemSelectedListener != null) {
                View itemSelected = listIcons.get(position);
                onItemSelectedListener.onItemSelected(null, itemSelected, position, itemSelected.getId());
            }
            // Collapses after every row click, whether or not a listener is set.
            collapseOptionsMenu();
        }
    }
}
