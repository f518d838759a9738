/*
 * Keeps a draggable floating button drawn over other apps while running as a foreground service.
 * onStartCommand calls init, which first posts the foreground notification and removes any button
 * left from a previous start. It then builds overlay layout parameters and adds a new
 * RoundedImageFloat to the window manager. A tap vibrates and opens EscolhaDialog as an overlay
 * window; a long press vibrates and attaches a MoveBotao listener, which moves the window with the
 * finger until release and then detaches itself. The window manager, the view and its layout
 * parameters are fields shared by all of these steps, and onDestroy removes the view.
 */
package br.com.evmevo.entrega.core.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.notifications.NotificationManagerHelper;
import br.com.evmevo.entrega.view.dialog.EscolhaDialog;

public class FloatMenuService extends Service {

    private WindowManager windowManager;
    private RoundedImageFloat menuFloat;
    private WindowManager.LayoutParams params;

    /**
     * Holds the most recently initialised service; null until init has run.
     */
    private static FloatMenuService instancia;

    /**
     * One-shot drag handler installed by a long press; it moves the overlay by changing params and
     * pushing them back through updateViewLayout.
     */
    class MoveBotao implements View.OnTouchListener {

        private float initialTouchX;
        private float initialTouchY;
        private int initialX;
        private int initialY;
        private boolean inicio = true;

        /**
         * The start offsets are the window position; the touch origin is overwritten at the first
         * move event with the finger's raw screen position.
         */
        public MoveBotao(int inicialX, int inicialY) {
            this.initialX = inicialX;
            this.initialY = inicialY;
            this.initialTouchX = inicialX;
            this.initialTouchY = inicialY;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Removing the listener ends dragging, so the next touch is handled as a
                    // normal tap or long press; returning true keeps the view's own touch handling
                    // from seeing this release.
                    menuFloat.setOnTouchListener(null);
                    menuFloat.setAlpha(500);
                    return true;
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Capturing the finger at the first move makes the displacement relative to
                    // where the drag began: a window at x=600, a first move at rawX=620 and a
                    // later move at rawX=700 give params.x = 600 + 80 = 680.
                    if (inicio) {
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        inicio = false;
                    }
                    params.x = initialX + (int) (event.getRawX() - initialTouchX);
                    params.y = initialY + (int) (event.getRawY() - initialTouchY);
                    windowManager.updateViewLayout(menuFloat, params);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            // Down and cancel events are not consumed and go on to the view.
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        intent.getExtras();
        init();
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, which runs init again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissMenuFloat();
    }

    private void dismissMenuFloat() {
        try {
            if (menuFloat != null) {
                windowManager.removeView(menuFloat);
            }
        } catch (Exception e) {
            LoggerDados.gravaLog("Erro na remoção do menu da tela: ", e.getMessage());
        }
    }

    private void init() {
        buildNotification();

        try {
            // Removing an earlier button first keeps repeated start commands from stacking several
            // overlays.
            dismissMenuFloat();
            instancia = this;
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            int LAYOUT_FLAG;
            // Apps cannot use TYPE_PHONE for overlays from O onward, so the application-overlay
            // type is chosen there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
            }

            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // With top-left gravity these are absolute offsets: on a 1080-pixel-wide display x =
            // 975, which places the button near the top-right corner.
            params.x = windowManager.getDefaultDisplay().getWidth() - 105;
            params.y = 1;

            menuFloat = new RoundedImageFloat(this, R.drawable.menu_flow_tortara_map);

            menuFloat.setOnLongClickListener(getOnLongClickListnerMenu());
            menuFloat.setOnClickListener(getOnClickAction());

            windowManager.addView(menuFloat, params);

        } catch (Exception e1) {
            // Any failure while creating or adding the overlay is only logged; the service stays
            // in the foreground without a button.
            LoggerDados.gravaLog("Init: ", e1.getMessage());
        }
    }

    public static FloatMenuService getInstance() {
        return instancia;
    }

    private View.OnLongClickListener getOnLongClickListnerMenu() {
        return view -> {
            Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
            menuFloat.setAlpha(500);
            // The drag starts from the window's position as it stands at the moment of the long
            // press.
            menuFloat.setOnTouchListener(new MoveBotao(params.x, params.y));
            return false;
        };
    }

    private View.OnClickListener getOnClickAction() {
        return abreDialogEscolha();
    }

    private View.OnClickListener abreDialogEscolha() {
        return view -> {
            Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
            // Built with the application context, which has no activity window, so its window type
            // is set to an overlay type below before it is shown from the service.
            EscolhaDialog dialogMenuBotao = new EscolhaDialog(getApplicationContext());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialogMenuBotao.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogMenuBotao.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialogMenuBotao.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogMenuBotao.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            }

            // Set before show so the window opens with the grow animation style.
            dialogMenuBotao.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationGrow;
            dialogMenuBotao.show();
        };
    }

    private void buildNotification() {
        DefaultNotification defaultNotification = NotificationManagerHelper.getInstance().getApplicationNotification();
        // Promotes the service to the foreground under the float-menu ID; init calls this before
        // it touches the overlay.
        startForeground(defaultNotification.getNotificationFloatMenuId(), defaultNotification.getNotification("App em segundo plano", null));
    }

}
