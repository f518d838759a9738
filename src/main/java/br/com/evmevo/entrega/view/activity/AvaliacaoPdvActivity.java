/*
 * Screen for rating the point of sale of a delivery. It reads an EntregaWrapperHolder from the
 * "ENTREGA" extra and shows its client name, address, previous rating and comment. A rating chosen
 * by the user is written to the holder at once. Saving requires a stored rating of at least 1,
 * then stores the bar value and comment and returns the holder in the same extra with RESULT_OK.
 */
package br.com.evmevo.entrega.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.view.new_rota_fragment.EntregaWrapperHolder;

public class AvaliacaoPdvActivity extends AppCompatActivity {

    /**
     * Request code published for callers that start this screen for a result.
     */
    public static final int AVALIACAO_PDV_ACTIVITY = 6465;

    private EntregaWrapperHolder mEntrega;

    // COMPONENTES DA TELA
    private TextView textNome;
    private TextView textEndereco;
    private ImageButton buttonClose;
    private Button buttonSave;
    private EditText editComentario;
    private RatingBar ratingBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avaliacao_pdv);

        // initData dereferences mEntrega without a check, so the "ENTREGA" extra must be present;
        // a missing extras bundle throws here.
        if (getIntent() != null) {
            mEntrega = (EntregaWrapperHolder) getIntent().getExtras().get("ENTREGA");
        }

        initComponent();
        initData();
    }

    private void initComponent() {
        this.buttonClose = (ImageButton) findViewById(R.id.bt_close);
        this.buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.buttonSave = (Button) findViewById(R.id.bt_save);
        this.buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvar();
            }
        });

        this.textNome = (TextView) findViewById(R.id.tv_nome_pdv);
        this.textEndereco = (TextView) findViewById(R.id.tv_endereco_pdv);

        this.ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        this.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only user changes are recorded, so the setRating call in initData does not write
                // back into the holder.
                if (fromUser) {
                    mEntrega.setAvaliacaoPDVEntrega((int) rating);
                }
            }
        });
        this.editComentario = (EditText) findViewById(R.id.edt_comentario);
    }

    private void initData() {
        if (mEntrega.getNomeCliente() != null) {
            this.textNome.setText(mEntrega.getNomeCliente());
        }
        if (mEntrega.getEnderecoCliente() != null) {
            this.textEndereco.setText(mEntrega.getEnderecoCliente());
        }
        // A negative stored rating counts as not yet rated and leaves the bar at its default.
        if (mEntrega.getAvaliacaoPDVEntrega() >= 0) {
            this.ratingBar.setRating(mEntrega.getAvaliacaoPDVEntrega());
        }
        if (mEntrega.getObservacaoAvaliacaoPDVEntrega() != null) {
            this.editComentario.setText(mEntrega.getObservacaoAvaliacaoPDVEntrega());
        }
    }

    private void salvar() {
        // The check reads the holder value kept up to date by the listener. The float is truncated
        // to int, so a bar at 0.5 gives 0 and saving is refused.
        if (mEntrega.getAvaliacaoPDVEntrega() >= 1) {
            try {
                // The bar is read again and truncated, so 3.5 stars are stored as 3.
                mEntrega.setAvaliacaoPDVEntrega((int) this.ratingBar.getRating());
                mEntrega.setObservacaoAvaliacaoPDVEntrega(editComentario.getText().toString());
                getIntent().putExtra("ENTREGA", mEntrega);
                setResult(RESULT_OK, getIntent());
                this.finish();
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        } else {
            Toast.makeText(this, "É obrigatório fazer uma avaliação, para poder salvar.", Toast.LENGTH_SHORT).show();
        }
    }
}
