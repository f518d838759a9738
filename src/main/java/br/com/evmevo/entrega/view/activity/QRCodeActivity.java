package br.com.evmevo.entrega.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.evmevo.entrega.R;

/**
 * Reads the code of the loan (comodato) label and returns it in the QRCODE extra with RESULT_OK.
 * No camera scanning library is available in this build, so the code is typed into the text field
 * (the same text a scan would return).
 */
public class QRCodeActivity extends AppCompatActivity {

    public static final String QRCODE = "QRCODE";

    private EditText editCodigo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leitura_codigo);
        setTitle(R.string.lbl_leitor_de_qr_code);

        ((TextView) findViewById(R.id.text_instrucao)).setText(R.string.msg_leitor_qrcode_digitar);
        editCodigo = findViewById(R.id.edit_codigo);
        findViewById(R.id.button_confirmar).setOnClickListener(v -> confirmar());
    }

    private void confirmar() {
        String codigo = editCodigo.getText().toString().trim();
        if (TextUtils.isEmpty(codigo)) {
            Toast.makeText(this, R.string.qrcode_invalido, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra(QRCODE, codigo);
        setResult(RESULT_OK, data);
        finish();
    }
}
