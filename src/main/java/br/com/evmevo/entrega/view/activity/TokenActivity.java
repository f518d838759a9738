package br.com.evmevo.entrega.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.evmevo.entrega.R;

/**
 * The driver types the token the customer gives at the delivery; it goes back in the "TOKEN" extra
 * with RESULT_OK and is sent with the delivery occurrence.
 */
public class TokenActivity extends AppCompatActivity {

    public static final String TOKEN = "TOKEN";

    private EditText editToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leitura_codigo);
        setTitle(R.string.lbl_token_do_cliente);

        ((TextView) findViewById(R.id.text_instrucao)).setText(R.string.msg_informe_token_cliente);
        editToken = findViewById(R.id.edit_codigo);
        editToken.setHint(R.string.lbl_token);
        findViewById(R.id.button_confirmar).setOnClickListener(v -> confirmar());
    }

    private void confirmar() {
        String token = editToken.getText().toString().trim();
        if (TextUtils.isEmpty(token)) {
            editToken.setError(getString(R.string.required_field));
            return;
        }
        Intent data = new Intent();
        data.putExtra(TOKEN, token);
        setResult(RESULT_OK, data);
        finish();
    }
}
