/*
 * Lists the exchange invoices of one delivery and lets the user open the evidence screen for each.
 * The delivery code from the intent selects the invoices, which are kept in mList and shared with
 * the adapter, and a counter shows how many already have an evidence path. When the evidence
 * screen returns RESULT_OK, the matching list entry gets the new path and the counter is
 * refreshed. Leaving always returns RESULT_OK with the delivery code and a flag saying whether
 * every listed invoice has evidence.
 */
package br.com.evmevo.entrega.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.EntregaController;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.NotaFiscal;
import br.com.evmevo.entrega.view.adapter.EvidenciaTrocaNFAdapter;

import java.util.ArrayList;
import java.util.List;

public class EvidenciaTrocaNFListaActivity extends AppCompatActivity {

    public static final int EVIDENCIA_TROCA_NF_LISTA_ACTIVITY = 7649;

    private Toolbar toolbar;
    private RecyclerView recycler;
    private long mCodigoEntrega;
    private EvidenciaTrocaNFAdapter mAdapter;
    private List<NotaFiscal> mList;
    private TextView textNFEvidenciadas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evidencia_troca_nf_lista);

        // getLong yields 0 when the COD_ENTREGA extra is absent.
        if (getIntent() != null)
            mCodigoEntrega = getIntent().getExtras().getLong("COD_ENTREGA");


        initToolbar();
        initComponent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Evid\u00eancia Nota Fiscal");
        getSupportActionBar().setSubtitle("para troca");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initComponent() {
        recycler = findViewById(R.id.recycler);
        textNFEvidenciadas = findViewById(R.id.text_nf_evidenciadas);
        // mList must be loaded before the adapter is built, because the adapter and the counter
        // read the same list.
        mList = getNotasFiscaisTroca();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new EvidenciaTrocaNFAdapter(this, mList, new EvidenciaTrocaNFAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NotaFiscal item) {
                Intent intent = new Intent(EvidenciaTrocaNFListaActivity.this, EvidenciaTrocaNFActivity.class);
                intent.putExtra("NUM_NOTA_FISCAL", item.getNumeroNF());
                // The request code lets onActivityResult pick out results from the evidence
                // screen.
                startActivityForResult(intent, EvidenciaTrocaNFActivity.EVIDENCIA_TROCA_NF_ACTIVITY);
            }
        });
        recycler.setAdapter(mAdapter);
        // The counter text is evidenced over total: for example, 2 of 5 invoices with a path gives
        // "2/5".
        textNFEvidenciadas.setText(String.format("%d/%d", getNFEvidenciadas(), mAdapter.getItemCount()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EvidenciaTrocaNFActivity.EVIDENCIA_TROCA_NF_ACTIVITY) {
            // Only RESULT_OK carries an update, so a cancelled visit leaves the list and counter
            // as they were. An empty address, as sent after a discard, uncounts an entry that had
            // one, so "3/5" becomes "2/5".
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    String numeroNF = bundle.getString("NUM_NOTA_FISCAL");
                    String enderecoArquivo = bundle.getString("ENDERECO_ANEXO_EVIDENCIA_TROCA");
                    if (atualizarEnderecoArquivoLista(numeroNF, enderecoArquivo)) {
                        mAdapter.notifyDataSetChanged();
                        textNFEvidenciadas.setText(String.format("%d/%d", getNFEvidenciadas(), mAdapter.getItemCount()));
                    }
                }
            }
        }
    }

    /**
     * Esse metodo serve para atualizar o endereco do arquivo na lista de notas fiscais de tipo troca
     *
     * @param numeroNotaFiscal numero da nota fiscal a ser atualizada
     * @param enderecoArquivo endereco do arquivo de evidencia
     * @return true -> Quando atualizou com sucesso na lista <br>
     * false -> Quando a lista está vazia e quando nao encontrou a Nota Fiscal pesquisada
     */
    private boolean atualizarEnderecoArquivoLista(String numeroNotaFiscal, String enderecoArquivo) {
        // Updates only the first entry whose number equals the given one. The entries are the same
        // objects the adapter shows, so the change appears after notifyDataSetChanged.
        if (mList != null) {
            for (NotaFiscal notaFiscal : mList) {
                if (notaFiscal.getNumeroNF().equals(numeroNotaFiscal)) {
                    notaFiscal.setEnderecoAnexoEvidenciaTroca(enderecoArquivo);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back always finishes with RESULT_OK, even when nothing changed on this screen.
        getIntent().putExtra("CODIGO_ENTREGA", mCodigoEntrega);
        getIntent().putExtra("EVIDENCIAS_COMPLETAS", isEvidenciasCompletas(getNFEvidenciadas(), mAdapter.getItemCount()));
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Esse metodo obtem as notas fiscais do tipo troca da entrega
     *
     * @return Lista de notas fiscais de tipo troca
     */
    private List<NotaFiscal> getNotasFiscaisTroca() {
        List<NotaFiscal> list = new ArrayList<>();
        try {
            EntregaController entregaController = new EntregaController(this, null);
            entregaController.openDatabase();
            Entrega entrega = entregaController.buscarEntrega(mCodigoEntrega);
            if (entrega != null) {
                for (NotaFiscal notaFiscal : entrega.getNotasFiscais()) {
                    // The match ignores case, so "Troca" and "TROCA" are kept too.
                    if (notaFiscal.getCondicaoPagamento().toLowerCase().equals("troca")) {
                        list.add(notaFiscal);
                    }
                }
            }
        } catch (Exception e) {
            // On an error the invoices collected so far are still returned; when no delivery is
            // found the list is empty.
            ExceptionFormaterUtil.toLog(e);
        }
        return list;
    }

    /**
     * Esse metodo serve para contar as notas fiscais evidenciadas da lista
     *
     * @return Quantidade de notas fiscais com endereco de evidencia preenchido
     */
    private int getNFEvidenciadas() {
        // Counts entries with a non-null, non-empty path; null and empty both count as missing.
        int iterator = 0;
        for (NotaFiscal notaFiscal : mList) {
            if (notaFiscal.getEnderecoAnexoEvidenciaTroca() != null && !notaFiscal.getEnderecoAnexoEvidenciaTroca().isEmpty())
                iterator += 1;
        }
        return iterator;
    }

    private boolean isEvidenciasCompletas(int evidenciasCompletas, int totalEvidencias) {
        // True only when every listed invoice has evidence. With an empty list both counts are 0,
        // so the result is true.
        return evidenciasCompletas == totalEvidencias ? true : false;
    }
}
