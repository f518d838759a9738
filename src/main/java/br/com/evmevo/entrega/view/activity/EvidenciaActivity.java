/*
 * Collects three delivery evidences (signature, photo and token), launching a separate capture
 * screen for each and returning the captured answers to the caller. onCreate builds the evidence
 * list and a parallel list of empty answers in the same order, then wires the adapter to it. A tap
 * on an item starts a capture activity under a fixed request code, and onActivityResult maps that
 * code back to an evidence type, marks it filled and stores its answer. The floating button copies
 * the filled answers by position into the answer list and returns it with RESULT_OK, while back
 * navigation asks for confirmation when any evidence is filled. Positions 0, 1 and 2 are assumed
 * throughout to hold signature, photo and token.
 */
package br.com.evmevo.entrega.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.model.Evidencia;
import br.com.evmevo.entrega.utils.LineItemDecoration;
import br.com.evmevo.entrega.view.adapter.EvidenciaAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EvidenciaActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Extra key under which save() puts the answer list in the result intent.
     */
    public static final String EVIDENCIA = "EvidenciaActivity";
    private RecyclerView recycler;
    private Toolbar toolbar;
    private EvidenciaAdapter mAdapter;
    private List<Evidencia> mItems;
    public static final int EVIDENCIA_REQUEST = 1;
    public static final int EVIDENCIA_ACTIVITY = 2000;
    /**
     * Holds one answer per evidence, at the same index as in mItems. getItems adds an empty string
     * for each evidence, so the list has three entries before save() calls set on it.
     */
    private List<String> mRespostas = new ArrayList<String>(3);
    private FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evidencia);

        // Must run before initComponent, because the adapter is constructed with mItems.
        mItems = getItems();

        initToolbar();
        initComponent();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Evid\u00eancias");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initComponent() {
        recycler = (RecyclerView) findViewById(R.id.recycler);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        fab.setOnClickListener(this);

        mAdapter = new EvidenciaAdapter(this, mItems, onItemClickListener());

        //set data and list adapter
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);

        recycler.setLayoutManager(manager);
        recycler.addItemDecoration(new LineItemDecoration(this, LinearLayoutManager.VERTICAL));
        recycler.setAdapter(mAdapter);
    }

    /**
     * Builds the fixed list in the order signature, photo, token. save() and the photo click read
     * items by these indices, so reordering here changes which answer lands in which slot.
     */
    private List<Evidencia> getItems() {
        List<Evidencia> items = new ArrayList<>();

        Evidencia item1 = new Evidencia();
        item1.setId(1);
        item1.setDescricao("Assinatura");
        item1.setImagem(R.drawable.ic_assign);
        item1.setTipo(Evidencia.EvidenciaEnum.ASSINATURA);
        items.add(item1);
        mRespostas.add("");

        Evidencia item2 = new Evidencia();
        item2.setId(2);
        item2.setDescricao("Foto");
        item2.setImagem(R.drawable.ic_photo2);
        item2.setTipo(Evidencia.EvidenciaEnum.FOTO);
        items.add(item2);
        mRespostas.add("");

        Evidencia item3 = new Evidencia();
        item3.setId(3);
        item3.setDescricao("Token");
        item3.setImagem(R.drawable.ic_token2);
        item3.setTipo(Evidencia.EvidenciaEnum.TOKEN);
        items.add(item3);
        mRespostas.add("");

        return items;
    }

    private EvidenciaAdapter.OnItemClickListener onItemClickListener() {
        return new EvidenciaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Evidencia item) {
                // Tapping an evidence that is already filled does nothing.
                if (item.isPreenchido()) {
                    return;
                }
                Intent intent;
                switch (item.getTipo()) {
                    case FOTO:
                        intent = new Intent(EvidenciaActivity.this, Camera2Activity.class);
                        // Index 1 is the photo item as built by getItems. Its current answer is
                        // passed under the same key that onActivityResult reads the camera
                        // screen's result from.
                        intent.putExtra("CAMINHO_FOTO", mItems.get(1).getResposta());
                        // The request codes 10, 3 and 1 must match the cases in onActivityResult,
                        // which uses them to tell which evidence a result belongs to.
                        startActivityForResult(intent, 10);

                        break;
                    case TOKEN:
                        intent = new Intent(EvidenciaActivity.this, TokenActivity.class);
                        startActivityForResult(intent, 3);
                        break;
                    case ASSINATURA:
                        intent = new Intent(EvidenciaActivity.this, AssinaturaActivity.class);
                        startActivityForResult(intent, 1);
                        break;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                save();
                break;
        }
    }

    /**
     * Copies each filled, non-empty answer into its slot, and unfilled slots keep the empty string
     * from getItems. The caller therefore gets a three-element list: with the signature and token
     * captured but no photo, it receives [signature, "", token].
     */
    private void save() {
        Evidencia evidencia;

        //obtem assinatura
        evidencia = mItems.get(0);

        //se estiver preenchido
        if (evidencia.isPreenchido() && !TextUtils.isEmpty(evidencia.getResposta())) {
            //atualiza reposta
            mRespostas.set(0, evidencia.getResposta());
        }

        //obtem foto
        evidencia = mItems.get(1);

        //se estiver preenchida
        if (evidencia.isPreenchido() && !TextUtils.isEmpty(evidencia.getResposta())) {
            //atualiza resposta
            mRespostas.set(1, evidencia.getResposta());
        }

        //obtem token
        evidencia = mItems.get(2);

        //se estiver preenchido
        if (evidencia.isPreenchido() && !TextUtils.isEmpty(evidencia.getResposta())) {
            //atualiza resposta
            mRespostas.set(2, evidencia.getResposta());
        }

        // The list is stored in the intent that started this activity, and that same intent is
        // handed back as the result.
        getIntent().putExtra(EVIDENCIA, (Serializable) mRespostas);
        setResult(RESULT_OK, getIntent());
        finish();

    }

    private void enableFab() {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{android.R.attr.state_enabled}
        };

        int[] colors = new int[]{
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.gray)
        };

        ColorStateList myList = new ColorStateList(states, colors);
        fab.setBackgroundTintList(myList);
    }

    /**
     * Returns true as soon as one evidence is filled. With all three empty, the back press
     * proceeds without a prompt.
     */
    private boolean hasAnyPendenciesInformed() {
        for (Evidencia item : mItems) {
            if (item.isPreenchido()) return true;
        }
        return false;
    }

    private void showMessageBack() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Aten\u00e7\u00e3o");
        dialog.setMessage("Existem evid\u00eancias informadas. Deseja realmente voltar? (Se SIM, as evid\u00eancias informadas at\u00e9 o momento ser\u00e3o descartadas).");
        // The dialog is not cancelable, so the user must choose Sim or Não, and tapping outside it
        // does not dismiss it.
        dialog.setCancelable(false);
        dialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface atenderDialog, int id) {
                // Leaving this way reports RESULT_CANCELED with no data, so the captured answers
                // are discarded.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        dialog.setNegativeButton("N\u00e3o", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create();
        dialog.show();
    }

    /**
     * Marks the first evidence of the given type as filled and stores the answer, and changes
     * nothing if no item has that type. An empty answer still marks the item filled, but save()
     * then leaves its slot as the empty string.
     */
    private void updateEvidencia(Evidencia.EvidenciaEnum tipo, String resposta) {
        Evidencia evidencia = null;

        for (Evidencia item : mItems) {
            if (item.getTipo() == tipo) {
                evidencia = item;
                break;
            }
        }

        if (evidencia != null) {
            evidencia.setPreenchido(true);
            evidencia.setResposta(resposta);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results, or results without data, leave the list untouched.
        if (resultCode == RESULT_OK && data != null) {

            switch (requestCode) {
                //Assinatura
                case 1:
                    // A missing extra yields "", which still marks the evidence as filled.
                    updateEvidencia(Evidencia.EvidenciaEnum.ASSINATURA, data.getExtras().getString(AssinaturaActivity.SIGNATURE, ""));
                    break;
                //Token
                case 3:
                    updateEvidencia(Evidencia.EvidenciaEnum.TOKEN, data.getExtras().getString("TOKEN", ""));
                    break;
                //Foto
                case 10:
                    updateEvidencia(Evidencia.EvidenciaEnum.FOTO, data.getExtras().getString("CAMINHO_FOTO", ""));
                    break;
            }

            // Redraws the whole list so the adapter shows the new filled state. This runs for any
            // OK result, including one with an unrecognized request code.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar's up arrow also comes through here, since its listener calls onBackPressed.
        if (hasAnyPendenciesInformed()) {
            showMessageBack();
        } else {
            super.onBackPressed();
        }
    }
}
