/*
 * Runs the device checks and acts on their outcome. onResume hands seven checks to
 * AsyncVerificacoes, with this activity as the callback; six of them get the ImageView of their
 * icon. Success opens CargaConfiguracoesActivity and closes this screen. Failure shows the message
 * of the list's first check and runs its fix, either directly or after a dialog.
 */
package br.com.evmevo.entrega.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.view.dialog.DialogUtils;
import br.com.evmevo.entrega.core.verifications.AirplaneModeFeatureCheck;
import br.com.evmevo.entrega.core.verifications.AsyncVerificacoes;
import br.com.evmevo.entrega.core.verifications.AutomaticDateAndTimeFeatureCheck;
import br.com.evmevo.entrega.core.verifications.FeatureCheck;
import br.com.evmevo.entrega.core.verifications.GpsFeatureCheck;
import br.com.evmevo.entrega.core.verifications.LanguageFeatureCheck;
import br.com.evmevo.entrega.core.verifications.MobileDataFeatureCheck;
import br.com.evmevo.entrega.core.verifications.NetworkFeatureCheck;
import br.com.evmevo.entrega.core.verifications.ServerDateAndTimeFeatureCheck;

/**
 * The device checks every setup step returns to. Each check blinks its icon until its result is in;
 * when all pass the configuration load follows, else the first failed check tells the user (when it
 * asks to) and opens what fixes it. The checks run again each time the screen comes back.
 */
public class VerificacoesActivity extends AppCompatActivity implements AsyncVerificacoes.IAsyncVerificacoes {

    /**
     * Explicit intent with no extras; onResume builds all the state this screen needs.
     */
    public static Intent getIntent(Context ctx) {
        return new Intent(ctx, VerificacoesActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verificacoes);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.tv_verificacao_erro)).setText("");
        // The error label was just cleared, so a message from the previous run does not linger
        // while the checks repeat. The server date and time check is the only one built without an
        // icon.
        new AsyncVerificacoes(this).execute(
                new AirplaneModeFeatureCheck(this, (ImageView) findViewById(R.id.iv_modo_aviao)),
                new AutomaticDateAndTimeFeatureCheck(this, (ImageView) findViewById(R.id.iv_data_hora)),
                new GpsFeatureCheck(this, (ImageView) findViewById(R.id.iv_gps)),
                new LanguageFeatureCheck(this, (ImageView) findViewById(R.id.iv_idioma)),
                new MobileDataFeatureCheck(this, (ImageView) findViewById(R.id.iv_dados_moveis)),
                new NetworkFeatureCheck(this, (ImageView) findViewById(R.id.iv_rede)),
                new ServerDateAndTimeFeatureCheck(this));
    }

    @Override
    public void onSucessVerifyingFeatures() {
        // overridePendingTransition must follow startActivity to replace the default animation.
        // finish then drops this screen, so Back from the configuration load does not return here.
        startActivity(new Intent(this, CargaConfiguracoesActivity.class));
        overridePendingTransition(R.anim.nova_tela, R.anim.tela_atual);
        finish();
    }

    @Override
    public void onFailVerifyingFeatures(List<FeatureCheck> features) {
        // Only entry 0 is handled, so the list must not be empty; get(0) on an empty list would
        // throw IndexOutOfBoundsException. It is declared final because the dialog's anonymous
        // listener captures it.
        final FeatureCheck falha = features.get(0);
        ((TextView) findViewById(R.id.tv_verificacao_erro)).setText(falha.getErrorMessage());
        // The label shows the message in both cases. When the check asks for notice, the fix waits
        // for the dialog button; otherwise it starts at once.
        if (falha.shouldNotifyUserOnError()) {
            DialogUtils.showDialogWithTitle(this, getString(R.string.atencao), falha.getErrorMessage(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            falha.actionToFix();
                        }
                    });
        } else {
            falha.actionToFix();
        }
    }
}
