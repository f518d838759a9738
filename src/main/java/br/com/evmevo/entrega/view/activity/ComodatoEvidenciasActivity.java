/*
 * Collects the evidence a loan ("comodato") delivery needs before it can be confirmed: term
 * acceptance, promissory-note acceptance, digital signature, two photos and a barcode read.
 * onCreate reads the intent extras, then getItems builds the list of Evidencia rows from
 * AuthHelper flags, and EvidenciaAdapter shows them. Tapping an unfilled row opens a term dialog
 * or starts another activity. Results come back through onActivityResult or the accept button, and
 * both paths go through updateEvidencia. The ComodatoHelper singleton keeps the signature and
 * photo paths so a later instance can offer to reuse them. The fab returns the filled list to the
 * caller only when no mandatory row is left unfilled.
 */
package br.com.evmevo.entrega.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.LocationUtil;
import br.com.evmevo.entrega.model.Evidencia;
import br.com.evmevo.entrega.model.PosicaoAtual;
import br.com.evmevo.entrega.utils.ComodatoHelper;
import br.com.evmevo.entrega.utils.InteractiveScrollView;
import br.com.evmevo.entrega.utils.LineItemDecoration;
import br.com.evmevo.entrega.view.adapter.EvidenciaAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ComodatoEvidenciasActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Extra key, the class's simple name, under which save() returns the evidence list to the
     * caller.
     */
    public static final String COMODATO_EVIDENCIAS = ComodatoEvidenciasActivity.class.getSimpleName();
    /**
     * COMODATO_TERM through CODIGO_NF are the intent extra keys read in onCreate; NUMERO_COMODATO
     * is also written back into the result intent.
     */
    public final static String COMODATO_TERM = "TERM";
    public final static String PROMISSORIA_TERM = "PROMISSORIA_TERM";
    public final static String OBRIGATORIO_ETIQUETA = "OBRIGATORIO_ETIQUETA";
    public final static String NUMERO_COMODATO = "NUMERO_COMODATO";
    public final static String CODIGO_NF = "CODIGO_NF";
    private FloatingActionButton fab;
    private RecyclerView recycler;
    /**
     * Single list shared by the adapter, the pending checks and every update path; rows are
     * changed in place and the adapter is then notified, never replaced.
     */
    private List<Evidencia> mItems;
    private EvidenciaAdapter mAdapter;
    private String mTerm;
    private String mPromissoria;
    /**
     * When true, a barcode reading row is added to the list; whether that row is mandatory still
     * comes from AuthHelper.
     */
    private boolean mEtiquetaObrigatoria;
    private int mNumeroComodato;
    /**
     * Height of the term dialog's container, stored by one layout listener and read by another; it
     * stays 0 until the container has been measured.
     */
    private int mSize = 0;
    private long mCodigoNF;
    private Toolbar toolbar;
    /**
     * Request code constant with value 1, the same number this class uses for the signature
     * request.
     */
    public static final int COMODATO_EVIDENCIAS_REQUEST = 1;

    /**
     * Distinguishes the two texts showTermDialog can show; the accept button uses it to decide
     * which row to mark as filled.
     */
    public enum TipoTermo {

        COMODATO(1),
        PROMISSORIA(2);

        private int value;

        public int getValue() {
            return value;
        }

        TipoTermo(int value) {
            this.value = value;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comodato_evidencias);

        // Extras are read before getItems runs, because getItems depends on mTerm, mPromissoria,
        // mEtiquetaObrigatoria and mCodigoNF.
        if (getIntent() != null) {
            mTerm = getIntent().getExtras().getString(COMODATO_TERM);
            mPromissoria = getIntent().getExtras().getString(PROMISSORIA_TERM);
            mEtiquetaObrigatoria = getIntent().getExtras().getBoolean(OBRIGATORIO_ETIQUETA);
            mNumeroComodato = getIntent().getExtras().getInt(NUMERO_COMODATO);
            mCodigoNF = getIntent().getExtras().getLong(CODIGO_NF);
        }

        // The list must exist before initComponent, since the adapter is built around this same
        // list instance.
        mItems = getItems();

        initToolbar();
        initComponent();

        // The reuse prompt appears only when the helper already holds all three of signature,
        // document photo and establishment photo, for example from an earlier loan in the same
        // delivery.
        if (hasComodatoInformed()) {
            showDialogUseComodatoInformed();
        }

    }

    private void initToolbar() {
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getString(R.string.comodato_evidencias));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar's up arrow goes through onBackPressed so that it gets the same discard
        // confirmation as the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initComponent() {
        recycler = findViewById(R.id.recycler);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);

        // The adapter receives mItems itself, so a later notifyDataSetChanged shows rows that were
        // changed in place.
        mAdapter = new EvidenciaAdapter(this, mItems, onItemClickListener());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        recycler.setLayoutManager(linearLayoutManager);
        recycler.addItemDecoration(new LineItemDecoration(this, LinearLayout.VERTICAL));
        recycler.setAdapter(mAdapter);
    }

    /**
     * Builds one row per enabled evidence type, in a fixed order: term, promissory note,
     * signature, document photo, establishment photo, barcode.
     */
    private List<Evidencia> getItems() {
        List<Evidencia> items = new ArrayList<>();

        // Ids run from 1 and grow only when a row is added. For example, with only the signature
        // and the establishment photo enabled, they get ids 1 and 2. The barcode row, added last,
        // leaves id unchanged.
        int id = 1;

        // A term row needs both the feature flag and a non-empty term text; with no text there
        // would be nothing to accept.
        if (AuthHelper.isHabilitarAceiteTermoComodato() && mTerm != null && !mTerm.isEmpty()) {
            Evidencia evidenciaTermo = new Evidencia(id, getString(R.string.termo)
                    , R.drawable.baseline_assignment_black_24dp
                    , Evidencia.EvidenciaEnum.TERMO
                    , AuthHelper.isObrigatorioAceiteTermoComodato()
                    , mCodigoNF);
            items.add(evidenciaTermo);
            id++;
        }

        if (AuthHelper.isHabilitarAceitePromissoria()
                && (mPromissoria != null && !mPromissoria.isEmpty())) {
            Evidencia evidenciaPromissoria = new Evidencia(id
                    , getString(R.string.promissoria)
                    , R.drawable.baseline_assignment_black_24dp
                    , Evidencia.EvidenciaEnum.PROMISSORIA
                    , AuthHelper.isObrigatorioAceitePromissoria()
                    , mCodigoNF);
            items.add(evidenciaPromissoria);
            id++;
        }

        // The signature and photo rows depend only on AuthHelper flags. Their mandatory flag is a
        // separate AuthHelper setting, so a row can be shown but optional.
        if (AuthHelper.isHabilitarAssinaturaDigitalComodato()) {
            Evidencia evidenciaAssinar = new Evidencia(id
                    , getString(R.string.assinatura)
                    , R.drawable.ic_assign
                    , Evidencia.EvidenciaEnum.ASSINATURA
                    , AuthHelper.isObrigatorioAssinaturaDigitalComodato()
                    , mCodigoNF);
            items.add(evidenciaAssinar);
            id++;
        }

        if (AuthHelper.isHabilitarFotoDocumentoClienteComodato()) {
            Evidencia evidenciaFoto = new Evidencia(id
                    , getString(R.string.foto_documento_cliente)
                    , R.drawable.ic_camera_account_black_24dp
                    , Evidencia.EvidenciaEnum.FOTO
                    , AuthHelper.isObrigatorioFotoDocumentoClienteComodato()
                    , mCodigoNF);
            items.add(evidenciaFoto);
            id++;
        }

        if (AuthHelper.isHabilitarFotoEstabelecimentoComodato()) {
            Evidencia evidenciaFoto = new Evidencia(id
                    , getString(R.string.foto_estabelecimento)
                    , R.drawable.ic_camera_image_black_24dp
                    , Evidencia.EvidenciaEnum.FOTO_2
                    , AuthHelper.isObrigatorioFotoEstabelecimentoComodato()
                    , mCodigoNF);
            items.add(evidenciaFoto);
            id++;
        }

        // The barcode row depends on the caller's extra, not on a feature flag.
        if (mEtiquetaObrigatoria) {
            Evidencia evidenciaCodigoBarras = new Evidencia(id
                    , getString(R.string.leitura_codigo_barras)
                    , R.drawable.ic_barcode_scan_black_24dp
                    , Evidencia.EvidenciaEnum.QRCODE
                    , AuthHelper.isObrigatorioLeituraCodigoBarrasComodato()
                    , mCodigoNF);
            items.add(evidenciaCodigoBarras);
        }

        return items;
    }

    /**
     * Rows that are already filled ignore taps. Each remaining type either opens the term dialog
     * or starts an activity with a request code that onActivityResult maps back to it: 1
     * signature, 4 barcode, 10 document photo, 20 establishment photo.
     */
    private EvidenciaAdapter.OnItemClickListener onItemClickListener() {
        return new EvidenciaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Evidencia item) {
                if (!item.isPreenchido()) {

                    switch (item.getTipo()) {
                        case TERMO:
                            showTermDialog(TipoTermo.COMODATO, mTerm);
                            break;

                        case PROMISSORIA:
                            showTermDialog(TipoTermo.PROMISSORIA, mPromissoria);
                            break;

                        case ASSINATURA:
                            Intent iAssinatura = new Intent(ComodatoEvidenciasActivity.this, AssinaturaActivity.class);
                            startActivityForResult(iAssinatura, 1);
                            break;

                        case FOTO:
                            Intent fotoActivity = new Intent(ComodatoEvidenciasActivity.this, Camera2Activity.class);
                            // The current stored path is passed to the camera screen; it is read
                            // through getItem, which finds the first row of that type.
                            fotoActivity.putExtra("CAMINHO_FOTO", getItem(Evidencia.EvidenciaEnum.FOTO).getResposta());
                            startActivityForResult(fotoActivity, 10);
                            break;

                        case FOTO_2:
                            Intent fotoActivity2 = new Intent(ComodatoEvidenciasActivity.this, Camera2Activity.class);
                            fotoActivity2.putExtra("CAMINHO_FOTO", getItem(Evidencia.EvidenciaEnum.FOTO_2).getResposta());
                            startActivityForResult(fotoActivity2, 20);
                            break;

                        case QRCODE:
                            Intent iQRCode = new Intent(ComodatoEvidenciasActivity.this, QRCodeActivity.class);
                            startActivityForResult(iQRCode, 4);
                            break;
                    }
                }
            }
        };
    }

    /**
     * The fab is the only view routed through this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab:
                save();
                break;

        }
    }

    /**
     * Blocks only on mandatory rows that are still unfilled; optional rows can stay empty.
     */
    private void save() {
        if (hasPendencies()) {
            Toast.makeText(this, getString(R.string.msg_comodato_evidencias_pendentes), Toast.LENGTH_SHORT).show();
        } else {
            // Copies the final signature and photo answers into the shared helper before
            // finishing, so a later loan screen can offer them for reuse.
            updateComodatoHelper();

            // The incoming intent is reused as the result, with the loan number and the whole list
            // added, and then returned with RESULT_OK.
            getIntent().putExtra(NUMERO_COMODATO, mNumeroComodato);
            getIntent().putExtra(COMODATO_EVIDENCIAS, (Serializable) mItems);
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    /**
     * Only types that have a row in this list are written; a missing row leaves the helper's value
     * as it was.
     */
    private void updateComodatoHelper() {
        if (getItem(Evidencia.EvidenciaEnum.ASSINATURA) != null) {
            ComodatoHelper.getInstance().setAssinatura(getItem(Evidencia.EvidenciaEnum.ASSINATURA).getResposta());
        }

        if (getItem(Evidencia.EvidenciaEnum.FOTO) != null) {
            ComodatoHelper.getInstance().setFotoDocumentoCliente(getItem(Evidencia.EvidenciaEnum.FOTO).getResposta());
        }

        if (getItem(Evidencia.EvidenciaEnum.FOTO_2) != null) {
            ComodatoHelper.getInstance().setFotoEstabelecimento(getItem(Evidencia.EvidenciaEnum.FOTO_2).getResposta());
        }

    }

    /**
     * True only when all three helper values are non-empty; one missing value means no reuse
     * prompt at all.
     */
    private boolean hasComodatoInformed() {
        if (!ComodatoHelper.getInstance().getAssinatura().isEmpty()
                && !ComodatoHelper.getInstance().getFotoDocumentoCliente().isEmpty()
                && !ComodatoHelper.getInstance().getFotoEstabelecimento().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Sets the fab tint to a list built from colorPrimary and gray. It is called after each update
     * that leaves no mandatory row unfilled.
     */
    private void enableFab() {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{android.R.attr.state_enabled},
        };

        int[] colors = new int[]{
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.gray)
        };

        ColorStateList myList = new ColorStateList(states, colors);
        fab.setBackgroundTintList(myList);
    }

    /**
     * True as soon as any row, mandatory or not, is filled; onBackPressed uses it to decide
     * whether leaving would lose input.
     */
    private boolean hasAnyPendenciesInformed() {
        for (Evidencia evidencia : mItems) {
            if (evidencia.isPreenchido()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Drives both the save check and the fab tint; an empty list has no pendencies.
     */
    private boolean hasPendencies() {
        for (Evidencia evidencia : mItems) {

            // Pendentes são os itens obrigatórios ainda não preenchidos
            if (!evidencia.isPreenchido() && evidencia.isObrigatorio()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Non-cancelable confirmation: "yes" ends the screen with RESULT_CANCELED and returns no list,
     * "no" only closes the dialog.
     */
    private void showMessageBack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.atencao));
        builder.setMessage(getString(R.string.msg_validacao_voltar));
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        builder.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * Marks the first row of the given type as filled, stores the answer and stamps it with the
     * time, the invoice code and, when known, the position. Types with no row in the list are
     * ignored.
     */
    private void updateEvidencia(Evidencia.EvidenciaEnum tipo, String resposta) {
        Evidencia mItemEvidencia = null;

        // procurar item
        for (Evidencia i : mItems) {
            if (i.getTipo() == tipo) {
                mItemEvidencia = i;
                break;
            }
        }

        if (mItemEvidencia != null) {
            mItemEvidencia.setPreenchido(true);
            mItemEvidencia.setResposta(resposta);
            // Joda DateTime.toString gives the current moment as an ISO-8601 string with its
            // offset.
            mItemEvidencia.setData((new DateTime()).toString());
            mItemEvidencia.setCodigoNF(mCodigoNF);

            // Latitude and longitude are set only when LocationUtil has a position; otherwise any
            // earlier coordinates on the row stay as they were.
            PosicaoAtual posicaoAtual = LocationUtil.getInstance().getCurrentLocation();

            if (posicaoAtual != null) {
                mItemEvidencia.setLatitude(posicaoAtual.getLatitude());
                mItemEvidencia.setLongitude(posicaoAtual.getLongitude());
            }
        }
    }

    /**
     * Linear search that returns the first row of the given type, or null when that type was not
     * added in getItems.
     */
    private Evidencia getItem(Evidencia.EvidenciaEnum tipo) {
        for (Evidencia evidencia : mItems) {
            if (evidencia.getTipo() == tipo) {
                return evidencia;
            }
        }

        return null;
    }

    /**
     * Maps each request code back to its evidence type. Signature and photo answers are also
     * written to ComodatoHelper at once, while the barcode answer is stored only on its row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed child screens leave the rows untouched, and the adapter is not
        // refreshed.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                // A missing signature extra becomes an empty string, so the row is still marked as
                // filled, but with an empty answer.
                String assinatura = data.getExtras().getString(AssinaturaActivity.SIGNATURE, "");
                updateEvidencia(Evidencia.EvidenciaEnum.ASSINATURA, assinatura);
                ComodatoHelper.getInstance().setAssinatura(assinatura);
                break;

            case 4:
                updateEvidencia(Evidencia.EvidenciaEnum.QRCODE, data.getExtras().getString(QRCodeActivity.QRCODE, ""));
                break;

            case 10:
                // Both camera requests read the same "CAMINHO_FOTO" key; only the request code, 10
                // or 20, tells which row the path belongs to.
                String caminhoFoto = data.getExtras().getString("CAMINHO_FOTO", "");
                updateEvidencia(Evidencia.EvidenciaEnum.FOTO, caminhoFoto);
                ComodatoHelper.getInstance().setFotoDocumentoCliente(caminhoFoto);
                break;

            case 20:
                String caminhoFoto2 = data.getExtras().getString("CAMINHO_FOTO", "");
                updateEvidencia(Evidencia.EvidenciaEnum.FOTO_2, caminhoFoto2);
                ComodatoHelper.getInstance().setFotoEstabelecimento(caminhoFoto2);
                break;
        }

        // Refreshes the list for every OK result, including request codes this switch does not
        // handle.
        mAdapter.notifyDataSetChanged();

        if (!hasPendencies()) {
            enableFab();
        }
    }

    /**
     * Asks for confirmation only if something is filled; with nothing filled the normal back
     * behavior runs.
     */
    @Override
    public void onBackPressed() {
        if (hasAnyPendenciesInformed()) {
            showMessageBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the given text in a full-width dialog. Accept stays disabled until the text has been
     * scrolled to its end, is empty, or fits inside its container. Reject and close only dismiss
     * the dialog, so the row stays unfilled.
     */
    public void showTermDialog(final TipoTermo tipo, String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_termo);
        dialog.setCancelable(false);
        // Width and height are prepared here but applied only after show(), once the dialog's
        // window exists.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Título do dialog
        String titulo = (tipo == TipoTermo.COMODATO) ? "Termos de Aceite" : "Promissória";
        TextView txtTitle = dialog.findViewById(R.id.text_title);
        txtTitle.setText(titulo);

        TextView txtDate = dialog.findViewById(R.id.text_date);
        txtDate.setText(DateTime.now().toString("dd/MM/yyyy"));

        // Botão de aceite
        final Button buttonAccept = dialog.findViewById(R.id.button_accept);
        // Disabled by default; the bottom-reached listener, the empty-text check and the layout
        // listener below are the three ways to enable it.
        buttonAccept.setEnabled(false);

        // Accepting writes "ACEITO" to the row that matches the term type, refreshes the list and
        // updates the fab tint before the dialog closes.
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (tipo == TipoTermo.COMODATO) {
                    updateEvidencia(Evidencia.EvidenciaEnum.TERMO, "ACEITO");
                } else {
                    updateEvidencia(Evidencia.EvidenciaEnum.PROMISSORIA, "ACEITO");
                }

                mAdapter.notifyDataSetChanged();

                if (!hasPendencies()) {
                    enableFab();
                }

                dialog.dismiss();
            }
        });

        // Botão de rejeitar
        Button buttonReject = dialog.findViewById(R.id.button_reject);
        // Rejecting records nothing; the user can tap the row again later.
        buttonReject.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Verificação para descobrir se chegou ao final do termo
        final LinearLayout linear = dialog.findViewById(R.id.linear);
        InteractiveScrollView scroll = dialog.findViewById(R.id.scroll);

        // InteractiveScrollView fires this when the user scrolls to the bottom of the term, which
        // unlocks the accept button with the primary and white colors.
        scroll.setOnBottomReachedListener(new InteractiveScrollView.OnBottomReachedListener() {
            @Override
            public void onBottomReached() {
                buttonAccept.setEnabled(true);
                buttonAccept.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                buttonAccept.setTextColor(getResources().getColor(R.color.white));
            }
        });

        // Exibir o termo
        final TextView textTerms = dialog.findViewById(R.id.text_terms);

        textTerms.setText(msg);

        // Botão de fechar da janela
        ImageButton buttonClose = dialog.findViewById(R.id.button_close);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Habilita o botão de aceite se não houver conteúdo para exibir
        if (textTerms.getText().toString().trim().length() == 0) {
            buttonAccept.setEnabled(true);
            buttonAccept.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            buttonAccept.setTextColor(getResources().getColor(R.color.white));
        }

        dialog.show();
        dialog.getWindow().setAttributes(lp);
        // Records the container height each time layout runs; the text listener below compares
        // against it.
        linear.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.v("scroll", "scroll: " + linear.getHeight());
                mSize = linear.getHeight();
            }
        });

        // Short texts never trigger the scroll callback. So once the container has been measured
        // (mSize > 0) and the text is shorter than it, accept is unlocked. For example, a text 300
        // px high in a 600 px container is enabled without scrolling.
        textTerms.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.v("scroll", "text: " + textTerms.getHeight());

                if (mSize > 0 && textTerms.getHeight() < mSize) {
                    buttonAccept.setEnabled(true);
                    buttonAccept.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    buttonAccept.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });

    }

    /**
     * Offered from onCreate. "Sim" copies the helper's signature and photo paths into whichever of
     * those rows exist and marks them filled. "Não" leaves the list unchanged.
     */
    public void showDialogUseComodatoInformed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Reaproveitar evidências")
                .setMessage("Deseja utilizar as evidências de assinatura, foto do documento e foto do estabelecimento(se informadas), da outra evidência de comodato?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each type is checked on its own, so rows that were not enabled in
                        // getItems are skipped.
                        if (getItem(Evidencia.EvidenciaEnum.ASSINATURA) != null) {
                            Evidencia evidencia = getItem(Evidencia.EvidenciaEnum.ASSINATURA);
                            evidencia.setResposta(ComodatoHelper.getInstance().getAssinatura());
                            evidencia.setPreenchido(true);
                        }

                        if (getItem(Evidencia.EvidenciaEnum.FOTO) != null) {
                            Evidencia evidencia = getItem(Evidencia.EvidenciaEnum.FOTO);
                            evidencia.setResposta(ComodatoHelper.getInstance().getFotoDocumentoCliente());
                            evidencia.setPreenchido(true);
                        }

                        if (getItem(Evidencia.EvidenciaEnum.FOTO_2) != null) {
                            Evidencia evidencia = getItem(Evidencia.EvidenciaEnum.FOTO_2);
                            evidencia.setResposta(ComodatoHelper.getInstance().getFotoEstabelecimento());
                            evidencia.setPreenchido(true);
                        }

                        // Only the list is refreshed here; save() still checks pendencies itself
                        // when the fab is pressed.
                        mAdapter.notifyDataSetChanged();

                    }
                })
                .setNegativeButton("Não", null);
        builder.create().show();

    }

    /**
     * Variant of the reuse prompt where each of the three evidences can be chosen with a checkbox,
     * all checked at first.
     */
    public void showDialogOptionsInformed() {
        // Index 0 maps to the signature, 1 to the document photo and 2 to the establishment photo,
        // matching the checks in the OK handler.
        boolean[] mSelectedItems = {true, true, true};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Reaproveitar evidências")
                .setMultiChoiceItems(R.array.array_comodato, mSelectedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // The array is changed in place as boxes are toggled, so the OK handler
                        // reads the final choices.
                        mSelectedItems[which] = isChecked;
                    }
                })

                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // Unlike showDialogUseComodatoInformed, each chosen type is looked up
                        // through getItem and used directly, without a null check on the row.
                        if (mSelectedItems[0]) {
                            Evidencia evidencia = getItem(Evidencia.EvidenciaEnum.ASSINATURA);
                            evidencia.setResposta(ComodatoHelper.getInstance().getAssinatura());
                            evidencia.setPreenchido(true);
                        }

                        if (mSelectedItems[1]) {
                            Evidencia evidencia = getItem(Evidencia.EvidenciaEnum.FOTO);
                            evidencia.setResposta(ComodatoHelper.getInstance().getFotoDocumentoCliente());
                            evidencia.setPreenchido(true);
                        }

                        if (mSelectedItems[2]) {
                            Evidencia evidencia = getItem(Evidencia.EvidenciaEnum.FOTO_2);
                            evidencia.setResposta(ComodatoHelper.getInstance().getFotoEstabelecimento());
                            evidencia.setPreenchido(true);
                        }

                        mAdapter.notifyDataSetChanged();

                    }

                })

                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }

                });

        builder.create().show();

    }

}
