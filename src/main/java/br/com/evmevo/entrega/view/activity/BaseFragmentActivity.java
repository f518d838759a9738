package br.com.evmevo.entrega.view.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.AndroidUtils;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.core.service.FloatMenuService;

import com.j256.ormlite.android.apptools.OpenHelperManager;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * These flags only choose which exception message getDatabase throws when the helper is null.
     */
    private volatile boolean created = false;
    private volatile boolean destroyed = false;

    /**
     * The actual DatabaseHelper instance associated with this Activity.
     */
    private BaseDatabase database;

    private void canKillApp() {
        Intent intent = getIntent();
        // Checked on every resume before super.onResume. A "KILL" extra closes system dialogs,
        // stops the floating menu and ends the whole process.
        if (intent != null && intent.getBooleanExtra("KILL", false)) {
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            stopServiceRunning(FloatMenuService.class);
            System.exit(0);
        }
    }

    @Override
    protected void onResume() {
        // Verifica se foi pedido para terminar o App durante a navegação das Activities
        canKillApp();
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper is obtained before super.onCreate. A failure is only logged and leaves
        // database null, so getDatabase throws later.
        try {
            if (database == null) {
                database = getDatabaseInternal(this);
                created = true;
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any content is set, so subclasses call
        // setContentView only after this super call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and nulls the field, so getDatabase throws from here on.
        releaseHelper(database);
        destroyed = true;
    }

    /**
     * Get a helper for this action.
     */
    public BaseDatabase getDatabase() {
        if (database == null) {
            if (!created) {
                throw new IllegalStateException(
                        "A call has not been made to onCreate() yet so the helper is null");
            } else if (destroyed) {
                throw new IllegalStateException(
                        "A call to onDestroy has already been made and the helper cannot be used after that point");
            } else {
                throw new IllegalStateException(
                        "Helper is null for some unknown reason");
            }
        } else {
            return database;
        }
    }

    /**
     * This is called internally by the class to populate the database helper object instance.
     */
    protected BaseDatabase getDatabaseInternal(Context context) throws Exception {
        // The helper class name comes from manifest meta-data "database-class-name". When absent
        // it is "", Class.forName fails and onCreate logs the exception.
        BaseDatabase baseDatabase = (BaseDatabase) OpenHelperManager.getHelper(context, (Class<? extends com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper>) Class.forName(getDatabaseClass(context)));
        return baseDatabase;
    }

    /**
     * Release the database helper when it is no longer needed.
     */
    protected void releaseHelper(BaseDatabase database) {
        // OpenHelperManager counts acquisitions, so each getHelper in onCreate is paired with
        // exactly one release here.
        OpenHelperManager.releaseHelper();
        this.database = null;
    }

    private String getDatabaseClass(Context context) throws Exception {
        return AndroidUtils.getMetaData(context).metaData.get("database-class-name") != null ?
                AndroidUtils.getMetaData(context).metaData.get("database-class-name").toString() : "";
    }

    // Ignora a tecla voltar
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Finaliza a Activity
     */
    public void killApp() {
        finish();
    }

    /**
     * Para o serviço {@code serviceClass} se estiver em execução no {@link ActivityManager}
     *
     * @param serviceClass Classe do serviço que deve ser parado
     * @return {@code true} se o {@code serviceClass} foi finalizado
     */
    public static boolean stopServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) EntregaFacilApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Static and based on the application context, so canKillApp and other callers can use it
        // without a live activity.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {

            if (serviceClass.getName().equals(service.service.getClassName())) {

                EntregaFacilApplication.getContext().stopService(
                        new Intent(EntregaFacilApplication.getContext(), serviceClass));

                return true;
            }
        }
        return false;
    }
}
