/*
 * Shows a message saying the session was ended, passed in through getIntent under
 * MSG_SESSAO_DERRUBADA, with a button that closes the app's whole stack of screens. Destroying the
 * screen also stops FloatMenuService through BaseActivity's stopServiceRunning.
 */
package br.com.evmevo.entrega.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.service.FloatMenuService;

public class DerrubarSessaoActivity extends BaseActivity {

    public static final String MSG_SESSAO_DERRUBADA = "MSG_SESSAO";

    private TextView mMsg;
    private AppCompatButton mButtonFechar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sessao_derrubada);
        mMsg = findViewById(R.id.mensagem_sessao);

        mButtonFechar = findViewById(R.id.button_fechar);
        mButtonFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity also closes the activities below this one that share its
                // affinity, so the user does not return to an earlier screen.
                finishAffinity();
            }
        });

        Intent i = getIntent();
        // Without extras, the layout's default text stays in place.
        if(i != null && getIntent().getExtras() != null){
           mMsg.setText(getIntent().getExtras().getString(MSG_SESSAO_DERRUBADA));
        }
    }

    public static Intent getIntent(Context base, String msg) {
        Intent intent = new Intent(base, DerrubarSessaoActivity.class);
        intent.putExtra(MSG_SESSAO_DERRUBADA, msg);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopServiceRunning(FloatMenuService.class);
    }
}
