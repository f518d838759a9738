/*
 * Collects the evidence for one pickup ("recolha") and returns it to the screen that started this
 * activity. getItems builds the evidence list from AuthHelper flags and the term texts passed as
 * extras. EvidenciaAdapter shows that list, and tapping an item opens the signature screen, the
 * camera or a terms dialog. Results come back through onActivityResult or the dialog, and
 * updateEvidencia marks the item filled with a time and position. Signature and photo answers are
 * also stored in the RecolhaHelper singleton so a later pickup can offer to reuse them. The screen
 * ends with RESULT_OK carrying either the evidence list or a not-picked-up reason, or with
 * RESULT_CANCELED from the back confirmation.
 */
package br.com.evmevo.entrega.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.recolha.MotivoNaoRecolha2Controller;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LocationUtil;
import br.com.evmevo.entrega.model.Evidencia;
import br.com.evmevo.entrega.model.Evidencia.EvidenciaEnum;
import br.com.evmevo.entrega.model.PosicaoAtual;
import br.com.evmevo.entrega.model.recolha.DocumentoRecolha;
import br.com.evmevo.entrega.model.recolha.MotivoNaoRecolha2;
import br.com.evmevo.entrega.utils.InteractiveScrollView;
import br.com.evmevo.entrega.utils.LineItemDecoration;
import br.com.evmevo.entrega.utils.RecolhaHelper;
import br.com.evmevo.entrega.view.adapter.EvidenciaAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import static br.com.evmevo.entrega.core.common.AuthHelper.isObrigatorioAceiteAditivoRecolha;
import static br.com.evmevo.entrega.core.common.AuthHelper.isObrigatorioAceiteReciboRecolha;
import static br.com.evmevo.entrega.core.common.AuthHelper.isObrigatorioAssinaturaDigitalRecolha;
import static br.com.evmevo.entrega.core.common.AuthHelper.isObrigatorioFotoDocumentoClienteRecolha;
import static br.com.evmevo.entrega.core.common.AuthHelper.isObrigatorioFotoEstabelecimentoRecolha;
import static br.com.evmevo.entrega.model.Evidencia.EvidenciaEnum.ADITIVO;
import static br.com.evmevo.entrega.model.Evidencia.EvidenciaEnum.ASSINATURA;
import static br.com.evmevo.entrega.model.Evidencia.EvidenciaEnum.FOTO;
import static br.com.evmevo.entrega.model.Evidencia.EvidenciaEnum.FOTO_2;
import static br.com.evmevo.entrega.model.Evidencia.EvidenciaEnum.RECIBO;

/**
 * Handles the two bottom buttons itself through onClick, which dispatches on the view id.
 */
public class EvidenciaRecolhaActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String EVIDENCIA_RECOLHA = "EvidenciaRecolhaActivity";
    public static final int EVIDENCIA_RECOLHA_ACTIVITY = 8448;
    /**
     * mRecibo and mAditivo hold the term texts from the extras and are null when an extra is
     * absent; they decide whether those items exist and are shown in the terms dialog.
     */
    private String mCodigoNegocioRecolha, mRecibo, mAditivo;
    /**
     * The evidence list is shared by reference with the adapter, so in-place changes plus
     * notifyDataSetChanged refresh the screen; getItem finds entries by type.
     */
    private List<Evidencia> mItens;
    private EvidenciaAdapter mAdapter;
    /**
     * RECOLHA_EVIDENCIAS and MOTIVO_NAO_RECOLHA are result keys, RECIBO_RECOLHA and
     * ADITIVO_RECOLHA are input keys, and CODIGO_NEGOCIO_RECOLHA is read on input and written back
     * on output.
     */
    public static final String RECOLHA_EVIDENCIAS = "RECOLHA_EVIDENCIAS";
    public static final String MOTIVO_NAO_RECOLHA = "MOTIVO_NAO_RECOLHA";
    public static final String CODIGO_NEGOCIO_RECOLHA = "CODIGO_NEGOCIO_RECOLHA";
    public static final String RECIBO_RECOLHA = "RECIBO_RECOLHA";
    public static final String ADITIVO_RECOLHA = "ADITIVO_RECOLHA";
    /**
     * Last measured height of the terms dialog's container, compared with the text height to
     * enable Accept when no scrolling is needed; it starts at 0 and is not reset between dialogs.
     */
    private int mSize;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evidencia_recolha);

        // The extras must be read before getItems, because the receipt and addendum items exist
        // only when their texts are non-empty.
        Intent it = getIntent();
        if (it != null) {
            Bundle b = it.getExtras();

            if (b != null) {
                mRecibo = b.getString(RECIBO_RECOLHA);
                mAditivo = b.getString(ADITIVO_RECOLHA);
                mCodigoNegocioRecolha = b.getString(CODIGO_NEGOCIO_RECOLHA);
            }
        }

        // The list is built before initComponent, which hands this same list to the adapter.
        mItens = getItems();
        initToolbar();
        initComponent();

        // If RecolhaHelper still holds a signature or photo from an earlier pickup, the user is
        // asked whether to reuse it.
        if(hasRecolhaInformada()) {
            showDialogUsarRecolhaInformada();
        }

    }

    @Override
    public void onBackPressed() {
        // Any filled item, required or not, triggers the discard confirmation; with nothing filled
        // the screen closes directly.
        if(hasPendenciasInformada()) {
            showMessageBack();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Ids run from 1 over the included items only, in a fixed order. For example, with the receipt
     * disabled and the addendum and signature enabled, the addendum gets id 1 and the signature id
     * 2. The required flag of each item comes from AuthHelper.
     */
    private List<Evidencia> getItems() {
        List<Evidencia> itens = new ArrayList<>();
        int id = 1;
        if (AuthHelper.isHabilitarAceiteReciboRecolha() && mRecibo != null && !mRecibo.isEmpty()) {
            itens.add(new Evidencia(id, getString(R.string.recibo_recolha), R.drawable.baseline_assignment_black_24dp, RECIBO, isObrigatorioAceiteReciboRecolha(), mCodigoNegocioRecolha));
            id++;
        }

        if (AuthHelper.isHabilitarAceiteAditivoRecolha()  && mAditivo != null && !mAditivo.isEmpty()) {
            itens.add(new Evidencia(id, getString(R.string.aditivo_recolha), R.drawable.baseline_assignment_black_24dp, ADITIVO, isObrigatorioAceiteAditivoRecolha(), mCodigoNegocioRecolha));
            id++;
        }

        if (AuthHelper.isHabilitarAssinaturaDigitalRecolha()) {
            itens.add(new Evidencia(id, getString(R.string.assinatura), R.drawable.ic_assign, ASSINATURA, isObrigatorioAssinaturaDigitalRecolha(), mCodigoNegocioRecolha));
            id++;
        }

        if (AuthHelper.isHabilitarFotoDocumentoClienteRecolha()) {
            itens.add(new Evidencia(id, getString(R.string.foto_documento_cliente), R.drawable.ic_camera_account_black_24dp, FOTO, isObrigatorioFotoDocumentoClienteRecolha(), mCodigoNegocioRecolha));
            id++;
        }

        if (AuthHelper.isHabilitarFotoEstabelecimentoRecolha()) {
            itens.add(new Evidencia(id, getString(R.string.foto_estabelecimento), R.drawable.ic_camera_image_black_24dp, FOTO_2, isObrigatorioFotoEstabelecimentoRecolha(), mCodigoNegocioRecolha));
        }
        return itens;
    }


    /**
     * The toolbar arrow goes through onBackPressed, so it gets the same unsaved-evidence
     * confirmation.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.evidencias_recolha));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    private void initComponent() {
        Button buttonNaoRecolhe = findViewById(R.id.nao_realizar_recolha);
        buttonNaoRecolhe.setOnClickListener(this);

        Button buttonRecolhe = findViewById(R.id.realizar_recolha);
        buttonRecolhe.setOnClickListener(this);

        RecyclerView recycler = findViewById(R.id.recycler);
        mAdapter = new EvidenciaAdapter(this, mItens, onItemClickListener());
        LinearLayoutManager layout = new LinearLayoutManager(this);
        recycler.setLayoutManager(layout);
        recycler.addItemDecoration(new LineItemDecoration(this, LinearLayout.VERTICAL));
        recycler.setAdapter(mAdapter);
    }

    /**
     * "Sim" copies each stored answer into the matching item only when that item exists and the
     * stored value is non-empty. Unlike updateEvidencia, it sets no date or location; "Não"
     * changes nothing.
     */
    public void showDialogUsarRecolhaInformada() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Reaproveitar evidências")
                .setMessage("Deseja utilizar as evidências de assinatura, foto do documento e foto do estabelecimento(se informadas), da outra evidência de recolha?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Evidencia assinaturaEvidencia = getItem(ASSINATURA);
                        if(assinaturaEvidencia != null && !RecolhaHelper.getInstance().getAssinatura().isEmpty()) {
                            assinaturaEvidencia.setResposta(RecolhaHelper.getInstance().getAssinatura());
                            assinaturaEvidencia.setPreenchido(true);
                        }

                        Evidencia fotoDocumentoEvidencia = getItem(FOTO);
                        if(fotoDocumentoEvidencia != null && !RecolhaHelper.getInstance().getFotoDocumentoCliente().isEmpty()) {
                            fotoDocumentoEvidencia.setResposta(RecolhaHelper.getInstance().getFotoDocumentoCliente());
                            fotoDocumentoEvidencia.setPreenchido(true);
                        }

                        Evidencia fotoEstabelecimentoEsvidencia = getItem(FOTO_2);
                        if(fotoEstabelecimentoEsvidencia != null && !RecolhaHelper.getInstance().getFotoEstabelecimento().isEmpty()) {
                            fotoEstabelecimentoEsvidencia.setResposta(RecolhaHelper.getInstance().getFotoEstabelecimento());
                            fotoEstabelecimentoEsvidencia.setPreenchido(true);
                        }

                        // One refresh after all three copies covers every item that changed.
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("Não",null);
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The dialog cannot be cancelled, so the user must choose; confirming ends with
     * RESULT_CANCELED and no evidence extras.
     */
    private void showMessageBack() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.atencao))
                .setMessage(getString(R.string.msg_validacao_voltar))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.sim), (dialog, which) -> {
                    setResult(RESULT_CANCELED);
                    finish();
                }).setNegativeButton(getString(R.string.nao), (dialog, which) -> {
                    dialog.dismiss();
                }).create().show();
    }

    private EvidenciaAdapter.OnItemClickListener onItemClickListener() {
        // Filled items ignore taps, so an evidence item, including a reused one, cannot be redone
        // from this screen. Request codes 1, 10 and 20 are matched again in onActivityResult.
        return evidencia -> {

            if(evidencia.isPreenchido()) {
                return;
            }

            switch (evidencia.getTipo()) {
                case RECIBO:
                    showTermDialog(DocumentoRecolha.TipoDocumentoRecolha.RECIBO, mRecibo);
                    break;
                case ADITIVO:
                    showTermDialog(DocumentoRecolha.TipoDocumentoRecolha.ADITIVO, mAditivo);
                    break;
                case ASSINATURA:
                    Intent itAss = new Intent(this, AssinaturaActivity.class);
                    startActivityForResult(itAss,1);
                    break;

                case FOTO:
                        Intent itFoto = new Intent(this, Camera2Activity.class);
                        // The item's current answer is passed as CAMINHO_FOTO, and the camera
                        // screen returns the photo path under the same key.
                        itFoto.putExtra("CAMINHO_FOTO", getItem(FOTO).getResposta());
                        startActivityForResult(itFoto, 10);
                    break;
                case FOTO_2:
                        Intent itFoto2 = new Intent(this, Camera2Activity.class);
                        itFoto2.putExtra("CAMINHO_FOTO", getItem(FOTO_2).getResposta());
                        startActivityForResult(itFoto2,20);
                    break;
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled or failed child screen leaves the list untouched.
        if (resultCode != RESULT_OK)
            return;

        if (data.getExtras() != null) {
            // A missing extra yields an empty string, which still marks the item filled.
            String resposta = "";
            switch (requestCode) {
                // Each answer goes both into the item and into RecolhaHelper, so a later pickup
                // can reuse it.
                case 1:
                    resposta = data.getExtras().getString(AssinaturaActivity.SIGNATURE, "");
                    updateEvidencia(ASSINATURA, resposta);
                    RecolhaHelper.getInstance().setAssinatura(resposta);
                    break;
                case 10:
                    resposta = data.getExtras().getString("CAMINHO_FOTO", "");
                    updateEvidencia(FOTO, resposta);
                    RecolhaHelper.getInstance().setFotoDocumentoCliente(resposta);
                    break;
                case 20:
                    resposta = data.getExtras().getString("CAMINHO_FOTO", "");
                    updateEvidencia(FOTO_2, resposta);
                    RecolhaHelper.getInstance().setFotoEstabelecimento(resposta);
                    break;

            }
        }
        // The adapter is refreshed even when the result carried no extras.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The Accept button starts disabled and is enabled in three ways: the scroll reaches the
     * bottom, the text is blank, or the text is shorter than its container. Accept marks RECIBO or
     * ADITIVO as "ACEITO"; reject and close only dismiss and leave the item unfilled.
     */
    public void showTermDialog(final DocumentoRecolha.TipoDocumentoRecolha tipo, String conteudoTermo) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.activity_termo);
        dialog.setCancelable(false);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        String titulo = "Termos de Aceite";
        // Every type other than RECIBO gets the "Promissória" title.
        if(tipo != DocumentoRecolha.TipoDocumentoRecolha.RECIBO) {
            titulo = "Promissória";
        }

        TextView txtTitulo = dialog.findViewById(R.id.text_title);
        txtTitulo.setText(titulo);

        TextView txtData = dialog.findViewById(R.id.text_date);
        // Shows the device's current date as day/month/year.
        txtData.setText(DateTime.now().toString("dd/MM/yyyy"));

        final Button btnAceitar = dialog.findViewById(R.id.button_accept);
        btnAceitar.setEnabled(false);

        btnAceitar.setOnClickListener(v -> {
            if(tipo == DocumentoRecolha.TipoDocumentoRecolha.RECIBO) {
                updateEvidencia(RECIBO, "ACEITO");
            } else {
                updateEvidencia(ADITIVO, "ACEITO");
            }

            mAdapter.notifyDataSetChanged();
            dialog.dismiss();

        });

        dialog.findViewById(R.id.button_reject).setOnClickListener(v -> dialog.dismiss());

        final LinearLayout linearLayout = dialog.findViewById(R.id.linear);

        InteractiveScrollView scrollView = dialog.findViewById(R.id.scroll);
        scrollView.setOnBottomReachedListener(() -> {
            btnAceitar.setEnabled(true);
            btnAceitar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnAceitar.setTextColor(getResources().getColor(R.color.white));

        });

        final TextView txtTermos = dialog.findViewById(R.id.text_terms);
        txtTermos.setText(conteudoTermo);

        ImageButton btnFechar = dialog.findViewById(R.id.button_close);
        btnFechar.setOnClickListener(view -> dialog.dismiss());

        // Blank or whitespace-only terms leave nothing to scroll through, so Accept is enabled at
        // once.
        if (txtTermos.getText().toString().trim().length() == 0) {
            btnAceitar.setEnabled(true);
            btnAceitar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnAceitar.setTextColor(getResources().getColor(R.color.white));
        }

        dialog.show();
        // The full-width parameters are applied after show, once the dialog window is displayed.
        dialog.getWindow().setAttributes(params);

        // This listener runs on every layout pass and keeps mSize at the container's latest
        // height.
        linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Log.v("scroll","scroll: " + linearLayout.getHeight());
            mSize = linearLayout.getHeight();
        });

        txtTermos.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Log.v("scroll","text: " + txtTermos.getHeight());

            // The mSize > 0 check waits until the container has been measured. For example, a
            // container of 800 px with text of 500 px enables Accept, while text of 1200 px still
            // requires scrolling to the bottom.
            if (mSize > 0 && txtTermos.getHeight() < mSize) {
                btnAceitar.setEnabled(true);
                btnAceitar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btnAceitar.setTextColor(getResources().getColor(R.color.white));
            }
        });
    }

    /**
     * Does nothing when the type is not in the list. Otherwise it marks the item filled, stores
     * the answer and stamps the current DateTime as a string. Latitude and longitude are set only
     * when LocationUtil has a position; otherwise they keep their previous values.
     */
    private void updateEvidencia(EvidenciaEnum tipo, String resposta) {
        Evidencia item = getItem(tipo);
        if(item != null) {
            item.setPreenchido(true);
            item.setResposta(resposta);
            item.setData(new DateTime().toString());
            PosicaoAtual currentLocation = LocationUtil.getInstance().getCurrentLocation();
            if(currentLocation != null) {
                item.setLatitude(currentLocation.getLatitude());
                item.setLongitude(currentLocation.getLongitude());
            }
        }
    }

    /**
     * Linear search returning the first item of that type, or null when the configuration left
     * that type out.
     */
    private Evidencia getItem(EvidenciaEnum tipo) {
        for (Evidencia evidencia : mItens) {
            if (evidencia.getTipo() == tipo) {
                return evidencia;
            }
        }
        return null;
    }

    /**
     * True when at least one required item is still unfilled; this is what blocks saving.
     */
    private boolean hasPendencias() {
        for (Evidencia evidencia : mItens) {
            if (!evidencia.isPreenchido() && evidencia.isObrigatorio()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Despite its name, returns true when at least one item is filled, whether or not it is
     * required.
     */
    private boolean hasPendenciasInformada() {
        for (Evidencia evidencia : mItens) {
            if (evidencia.isPreenchido()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any of the three reusable answers in the singleton is non-empty.
     */
    private boolean hasRecolhaInformada() {
        RecolhaHelper helper = RecolhaHelper.getInstance();

        return !helper.getAssinatura().isEmpty() || !helper.getFotoDocumentoCliente().isEmpty() || !helper.getFotoEstabelecimento().isEmpty();
    }

    /**
     * Saving is refused with a toast while required items are pending. Otherwise it syncs the
     * singleton, adds a RECOLHA_CONCLUIDA marker and returns the whole list on the launching
     * intent with RESULT_OK.
     */
    private void salvar() {
        if (hasPendencias()) {
            Toast.makeText(this, getString(R.string.msg_comodato_evidencias_pendentes), Toast.LENGTH_SHORT).show();
            return;
        }

        updateRecolhaHelper();
        Evidencia evidencia = new Evidencia();
        evidencia.setTipo(Evidencia.EvidenciaEnum.RECOLHA_CONCLUIDA);
        evidencia.setCodigoRecolha(mCodigoNegocioRecolha);
        evidencia.setObrigatorio(false);

        // The marker goes in at index 0 before updateEvidencia so getItem can find it and stamp
        // its date and location with an empty answer.
        mItens.add(0, evidencia);
        updateEvidencia(Evidencia.EvidenciaEnum.RECOLHA_CONCLUIDA, "");

        // The cast relies on mItens being the ArrayList built in getItems.
        getIntent().putExtra(RECOLHA_EVIDENCIAS, (Serializable) mItens);
        getIntent().putExtra(CODIGO_NEGOCIO_RECOLHA, mCodigoNegocioRecolha);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Copies the current answers of the three reusable types into the singleton, whether the items
     * were filled or not, for each type present in the list.
     */
    private void updateRecolhaHelper() {

        if(getItem(ASSINATURA) != null) {
            RecolhaHelper.getInstance().setAssinatura(getItem(ASSINATURA).getResposta());
        }

        if(getItem(FOTO) != null) {
            RecolhaHelper.getInstance().setFotoDocumentoCliente(getItem(FOTO).getResposta());
        }

        if(getItem(FOTO_2) != null) {
            RecolhaHelper.getInstance().setFotoEstabelecimento(getItem(FOTO_2).getResposta());
        }
    }

    /**
     * Confirming returns RESULT_OK with only the reason and the intent's existing extras, so the
     * caller tells this case from a completed pickup by the MOTIVO_NAO_RECOLHA extra.
     */
    private void confirmarMotivoNaoRecolha(MotivoNaoRecolha2 motivo) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(true);
        alertDialog.setTitle("Confirmar");
        alertDialog.setMessage("Tem certeza que deseja não realizar a recolha com motivo \"" + motivo.getMotivo() + "\"");
        alertDialog.setPositiveButton("Sim", (dialog, which) -> {
            // salvar não recolha com o motivo
            getIntent().putExtra(MOTIVO_NAO_RECOLHA, motivo);
            setResult(RESULT_OK, getIntent());
            finish();
        });

        alertDialog.setNegativeButton("Não", (dialog, which) -> {
            dialog.dismiss();
        });
        alertDialog.show();
    }

    private void abrirMotivosNaoRecolha() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Escolha um motivo para a  não recolha");
        alertDialog.setCancelable(true);
        try {
            // All reasons are loaded from the controller; a null entry leaves a null label at its
            // position, so labels stay aligned with list indexes.
            List<MotivoNaoRecolha2> list = new MotivoNaoRecolha2Controller(this, null).selectAll();
            String[] items = new String[list.size()];

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    items[i] = list.get(i).getMotivo();
                }
            }
            alertDialog.setItems(items, (dialog, which) -> {
                // The picked index maps straight back to the same position in list.
                if (which < list.size()) {
                    confirmarMotivoNaoRecolha(list.get(which));
                }
            });
            alertDialog.show();
        } catch (Exception ex) {
            // Any failure while loading or showing the reasons is only logged, and no dialog
            // appears.
            ExceptionFormaterUtil.toLog(ex);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Choosing not to pick up needs no evidence, so it skips the pending-item check that
            // salvar applies.
            case R.id.nao_realizar_recolha:
                abrirMotivosNaoRecolha();
                break;
            case R.id.realizar_recolha:
                salvar();
                break;
        }
    }
}
