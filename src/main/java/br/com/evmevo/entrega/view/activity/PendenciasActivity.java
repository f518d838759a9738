/*
 * Shows the driver the pending tasks (pendências) for one delivery, return or collection, and
 * decides how to close it. init reads the intent extras, loads invoices, builds the task list from
 * invoices, the stored delivery and route or auth settings, and starts a background check that may
 * add a PNP justification item later. Tapping an item opens a dedicated screen with
 * startActivityForResult, and onActivityResult marks that item done and stores what came back.
 * Finishing either writes everything into the launching intent and returns RESULT_OK (types 0, 2,
 * 3), or runs DevolverTask to save and send the return first (type 1). The task list, mEntrega and
 * the two evidence lists are shared by all these steps.
 */
package br.com.evmevo.entrega.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.DocumentoComodatoController;
import br.com.evmevo.entrega.controller.EntregaController;
import br.com.evmevo.entrega.controller.NotaFiscalController;
import br.com.evmevo.entrega.controller.PNPController;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LocationUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RecolhaUtils;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.communication.request.BuscarPNPTratar;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.model.Autenticacao;
import br.com.evmevo.entrega.model.DocumentoComodato;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.Evidencia;
import br.com.evmevo.entrega.model.MotivoPNP;
import br.com.evmevo.entrega.model.NotaFiscal;
import br.com.evmevo.entrega.model.PNP;
import br.com.evmevo.entrega.model.Pendencia;
import br.com.evmevo.entrega.model.PosicaoAtual;
import br.com.evmevo.entrega.model.domain.StatusNotaFiscal;
import br.com.evmevo.entrega.model.recolha.MotivoNaoRecolha2;
import br.com.evmevo.entrega.model.recolha.Recolha;
import br.com.evmevo.entrega.utils.ComodatoHelper;
import br.com.evmevo.entrega.utils.RecolhaHelper;
import br.com.evmevo.entrega.view.adapter.AtivoGiroWrapper;
import br.com.evmevo.entrega.view.adapter.PendenciasAdapter;
import br.com.evmevo.entrega.view.dialog.DialogUtils;
import br.com.evmevo.entrega.view.dialog.ProgressDialogHelper;
import br.com.evmevo.entrega.view.new_rota_fragment.EntregaWrapperHolder;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Implements View.OnClickListener only for the finish button; list item taps go through the
 * adapter listener built in onItemClickListener.
 */
public class PendenciasActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Keys for the launching intent's extras. The same intent is filled with results and passed
     * back to setResult, so ENTREGA serves both as input and output.
     */
    public static final String ENTREGA = "ENTREGA";
    public static final String TIPO_ENTREGA = "TIPO_ENTREGA";
    public static final String PENDENCIAS = "PENDENCIAS";
    public static final String COMODATO = "COMODATO";
    public static final String EVIDENCIAS_COMPLETAS = "EVIDENCIAS_COMPLETAS";
    public static final String NOTAS_FISCAIS = "NOTAS_FISCAIS";
    public static final String TIPO = "TIPO";
    public static final String MOTIVO_DEVOLUCAO = "MOTIVO_DEVOLUCAO";
    public static final String DEVOLUCAO_COMPLETA = "DEVOLUCAO_COMPLETA";
    public static final String BONUS_AS = "BONUS_AS";
    public static final String EVIDENCIAS_RECOLHA = "EVIDENCIAS_RECOLHA";

    public static final int PENDENCIAS_ACTIVITY = 1234;
    public static final int DEVOLUCAO_POR_NOTA_FISCAL = 1255;

    /**
     * Created on the first request and reused, so repeated finish attempts do not stack dialogs.
     */
    private AlertDialog dialogFinalizarPendencias;

    /**
     * Replaced once by definePendencias; the same instance is then given to the adapter, so
     * setPendente calls on its items show up after notifyDataSetChanged without rebuilding the
     * list.
     */
    private List<Pendencia> mItemsPendencia = new ArrayList<>();
    /**
     * Set by VerificarPnpsTask; only a non-empty list adds the JUSTIFICATIVA_PNP item.
     */
    private List<PNP> mPnpList = null;

    private PendenciasAdapter mAdapter;

    private LinearLayout layoutComPendencias;
    private LinearLayout layoutSemPendencias;
    private Button buttonFinalizar;

    private EntregaWrapperHolder mEntrega;
    /**
     * -1 when the extra is absent. Type 1 saves the return through DevolverTask, while 0, 2 and 3
     * return results in the intent. Type 0 also enables the delivery evidence item, 1 the exchange
     * evidence item, and 2 the automatic opening of a single collection.
     */
    private int mTipoEntrega;
    /**
     * Comes from the extras for type 1 and from the database for types 0 and 2; otherwise it stays
     * null, and then no comodato items are built.
     */
    private ArrayList<NotaFiscal> mNotasFiscais = null;
    private long mMotivoDevolucao;
    /**
     * When true, the avaliação, bônus, evidência, troca and recolha items are created as optional,
     * so a full return can finish without them.
     */
    private boolean mIsDevolucaoCompleta = false;
    private AtivoGiroWrapper mAtivoGiroWrapper;

    /**
     * 1-based position of the invoice whose comodato evidence just came back;
     * getPendencia(COMODATO) matches items on this value.
     */
    private int mNumeroComodato;
    /**
     * Business code of the collection that just came back; getPendencia(RECOLHA) matches items on
     * this value.
     */
    private String mNumeroRecolha;
    /**
     * Both lists only grow while the screen is open, one batch per result, and are returned as a
     * whole on finish.
     */
    private final List<Evidencia> mEvidenciasComodato = new ArrayList<>();
    private final List<Evidencia> mEvidenciasRecolha = new ArrayList<>();

    /**
     * Built once in init; an AsyncTask can run only once, which executeEndPendingAsyncTask
     * respects by checking the status.
     */
    private DevolverTask acaoFinalizarPendenciasAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pendencias);

        init();
    }

    private void defineAcaoFinalizacaoPendencias() {
        // Created ahead of time so executeEndPendingAsyncTask can inspect its status instead of
        // building a new task on each click.
        acaoFinalizarPendenciasAsyncTask = new DevolverTask(this);
    }

    private void getBundleIntentExtras() {
        // NOTAS_FISCAIS, MOTIVO_DEVOLUCAO and DEVOLUCAO_COMPLETA are read only for type 1; for
        // other types these fields keep their defaults and fetchInvoices may fill the invoices.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();

            mEntrega = (EntregaWrapperHolder) bundle.get(ENTREGA);
            mTipoEntrega = bundle.getInt(TIPO_ENTREGA, -1);

            if (mTipoEntrega != -1) {
                if (mTipoEntrega == 1) {
                    mNotasFiscais = (ArrayList<NotaFiscal>) bundle.get(NOTAS_FISCAIS);
                    mMotivoDevolucao = bundle.getLong(MOTIVO_DEVOLUCAO);
                    mIsDevolucaoCompleta = bundle.getBoolean(DEVOLUCAO_COMPLETA);
                }
            }
        }
    }

    /**
     * Any other value, including the -1 for a missing extra, matches no case, so finishing then
     * leaves the screen open.
     */
    private void takeDecisionBasedInDeliveryType() {
        switch (mTipoEntrega) {
            case 0:
            case 2:
            case 3:
                settingDeliveryResultIntentExtras();
                break;
            case 1:
                executeEndPendingAsyncTask();
                break;
        }
    }

    private void settingDeliveryResultIntentExtras() {
        // finishButtonWasClicked makes this run at most once: the button and the dialog's confirm
        // action both lead here, and a second call does nothing.
        if (getIntent() != null && !finishButtonWasClicked) {
            finishButtonWasClicked = true;

            getIntent().putExtra(ENTREGA, mEntrega);
            getIntent().putExtra(PENDENCIAS, (Serializable) mItemsPendencia);
            getIntent().putExtra(TIPO, mTipoEntrega);

            // COMODATO is added only when evidence exists, whereas EVIDENCIAS_RECOLHA is always
            // added, possibly as an empty list.
            if (!mEvidenciasComodato.isEmpty()) {
                getIntent().putExtra(COMODATO, (Serializable) mEvidenciasComodato);
            }

            if (mAtivoGiroWrapper != null) {
                getIntent().putExtra(BONUS_AS, mAtivoGiroWrapper);
            }

            getIntent().putExtra(EVIDENCIAS_RECOLHA, (Serializable) mEvidenciasRecolha);

            setResult(RESULT_OK, getIntent());

            // Clears the evidence kept by the comodato and collection helper singletons after the
            // result is set, so the next delivery starts empty.
            clearEvidences();

            finish();
        }
    }

    /**
     * Guard for settingDeliveryResultIntentExtras; it never resets, because the activity finishes
     * right after.
     */
    private boolean finishButtonWasClicked = false;

    /**
     * The order matters: the extras must set mTipoEntrega and mEntrega before invoices and tasks
     * are loaded, and the task list must exist before initComponent hands it to the adapter.
     */
    private void init() {
        getBundleIntentExtras();
        fetchInvoices();
        definePendencias();
        defineAcaoFinalizacaoPendencias();
        initToolbar();
        openCollectByCodigoNegocioRecolha();
        initComponent();
        clearEvidences();

        // With no tasks at start, finishing begins at once and goes straight to
        // takeDecisionBasedInDeliveryType, because both pending checks find nothing. The PNP item
        // from the background check is added only after this point.
        if (mItemsPendencia == null || mItemsPendencia.isEmpty()) {
            finalizarEntregaDevolucao();
        }
    }

    private void openCollectByCodigoNegocioRecolha() {
        // For a collection trip (type 2) with exactly one task, the collection screen opens
        // directly with that task's business code. If the first item has no Recolha, nothing
        // opens.
        if (mTipoEntrega == 2 && mItemsPendencia != null && mItemsPendencia.size() == 1) {
            try {
                Recolha recolha = mItemsPendencia.get(0).getRecolha();
                if (recolha != null)
                    abrirRecolha(recolha.getCodigoNegocioRecolha());
            } catch (Exception e) {
                // Fallback when reading the first item throws: it looks the collection up through
                // getPendencia. Any failure here is only logged, and the list stays on screen.
                try {
                    // Se tiver apenas uma recolha (pendência de recolha), abrir activity de coletar evidência
                    Pendencia pendencia = getPendencia(Pendencia.PendenciaEnum.RECOLHA);
                    Objects.requireNonNull(pendencia);
                    Recolha recolha = pendencia.getRecolha();
                    if (recolha != null)
                        abrirRecolha(recolha.getCodigoNegocioRecolha());
                } catch (Exception e1) {
                    ExceptionFormaterUtil.toLog(e1);
                }
            }
        }
    }

    /**
     * Types 0 and 2 load the invoices of mEntrega from the database. The controller is released in
     * finally even when the query fails; a failure, including a null mEntrega, is logged and
     * leaves mNotasFiscais unchanged.
     */
    private void fetchInvoices() {
        if (mTipoEntrega == 0 || mTipoEntrega == 2) {
            NotaFiscalController nFiscalCtrl = null;
            try {
                nFiscalCtrl = new NotaFiscalController(getApplicationContext(), null);
                nFiscalCtrl.openDatabase();
                mNotasFiscais = (ArrayList<NotaFiscal>) nFiscalCtrl.buscarNotasFiscais(mEntrega.getId());
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            } finally {
                if (nFiscalCtrl != null) {
                    try {
                        nFiscalCtrl.releaseDatabase();
                    } catch (Exception e) {
                        ExceptionFormaterUtil.toLog(e);
                    }
                }
            }
        }
    }

    private void clearEvidences() {
        ComodatoHelper.getInstance().limparEvidencias();
        RecolhaHelper.getInstance().limparEvidencias();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each request code matches a launch in onItemClickListener: 1 comodato, 7649 exchange
        // evidence, 5649 PNP justification, 6465 point-of-sale rating, 4165 bonus, 2000 delivery
        // evidence, 8448 collection. resultCode is checked only for 5649.
        switch (requestCode) {
            // mNumeroComodato is stored before getPendencia(COMODATO) is called, because that
            // lookup matches on it.
            case 1:
                if (data == null || data.getExtras() == null) return;
                mNumeroComodato = data.getExtras().getInt("NUMERO_COMODATO");
                mEvidenciasComodato.addAll((Collection<? extends Evidencia>) data.getExtras().get(ComodatoEvidenciasActivity.COMODATO_EVIDENCIAS));
                Pendencia pendenciaComodato = getPendencia(Pendencia.PendenciaEnum.COMODATO);
                if (pendenciaComodato != null) pendenciaComodato.setPendente(false);
                break;
            case 7649:
                if (data == null || data.getExtras() == null) return;
                // The item stays pending only when the result reports incomplete evidence; a
                // missing EVIDENCIAS_COMPLETAS flag defaults to true and counts as complete.
                Pendencia pendenciaEvidenciaTroca = getPendencia(Pendencia.PendenciaEnum.EVIDENCIA_TROCA);
                if (pendenciaEvidenciaTroca != null)
                    pendenciaEvidenciaTroca.setPendente(!data.getExtras().getBoolean(EVIDENCIAS_COMPLETAS, true));
                break;
            case 5649:
                // Only this case checks resultCode; the other cases treat a missing data intent or
                // missing extras as cancelled.
                if (resultCode != RESULT_OK) return;
                //Pendencia atualizada com sucesso
                Pendencia pendenciaJustificativaPnp = getPendencia(Pendencia.PendenciaEnum.JUSTIFICATIVA_PNP);
                if (pendenciaJustificativaPnp != null)
                    pendenciaJustificativaPnp.setPendente(false);
                break;
            case 6465:
                if (data == null || data.getExtras() == null) return;
                // Takes the delivery copy returned by the rating screen as the current mEntrega,
                // so its changes reach the final result.
                mEntrega = (EntregaWrapperHolder) data.getExtras().get("ENTREGA");
                Pendencia pendenciaAvaliacaoPdv = getPendencia(Pendencia.PendenciaEnum.AVALIACAO_PDV);
                if (pendenciaAvaliacaoPdv != null)
                    pendenciaAvaliacaoPdv.setPendente(false);
                break;
            case 4165:
                if (data == null || data.getExtras() == null) return;
                // The returned wrapper is stored as is and later added under BONUS_AS.
                mAtivoGiroWrapper = (AtivoGiroWrapper) data.getExtras().get("BONUS_AS_EXTRA");
                Pendencia pendenciaBonusAS = getPendencia(Pendencia.PendenciaEnum.BONUS_AS);
                if (pendenciaBonusAS != null)
                    pendenciaBonusAS.setPendente(false);
                break;
            case 2000:
                if (data == null || data.getExtras() == null) return;
                // Positional list: index 0 holds the signature, 1 the responsible person's photo,
                // 2 the informed token, and blank entries are skipped. A list of two sets the
                // signature and the photo, then index 2 throws; that exception is caught and
                // logged after the first two are already applied.
                List<String> evidencias = (List<String>) data.getExtras().get(EvidenciaActivity.EVIDENCIA);
                if (evidencias != null && !evidencias.isEmpty()) {
                    try {
                        if (!TextUtils.isEmpty(evidencias.get(0))) {
                            mEntrega.setAssinatura(evidencias.get(0));
                        }
                        if (!TextUtils.isEmpty(evidencias.get(1))) {
                            mEntrega.setFotoResponsavel(evidencias.get(1));
                        }
                        if (!TextUtils.isEmpty(evidencias.get(2))) {
                            mEntrega.setTokenInformado(evidencias.get(2));
                        }
                    } catch (IndexOutOfBoundsException e) {
                        ExceptionFormaterUtil.toLog(e);
                    }
                }
                // The evidence item is marked done even when the list was null or empty.
                Pendencia pendenciaEvidencia = getPendencia(Pendencia.PendenciaEnum.EVIDENCIA);
                if (pendenciaEvidencia != null)
                    pendenciaEvidencia.setPendente(false);
                break;
            case 8448:
                //atualizamos status recolha fechada
                if (data == null || data.getExtras() == null) return;
                // mNumeroRecolha must be set before getPendencia(RECOLHA), which matches on it;
                // when no item matches, the method returns without refreshing the list.
                mNumeroRecolha = data.getStringExtra("CODIGO_NEGOCIO_RECOLHA");
                Pendencia pendenciaRecolha = getPendencia(Pendencia.PendenciaEnum.RECOLHA);
                if (pendenciaRecolha == null) return;
                MotivoNaoRecolha2 motivoCompleto = (MotivoNaoRecolha2) data.getSerializableExtra("MOTIVO_NAO_RECOLHA");
                // A reason for not collecting becomes one filled NAO_RECOLHA evidence carrying the
                // reason code, the collection code and, when known, the current coordinates.
                // Otherwise the evidence list sent by the collection screen is appended.
                if (motivoCompleto != null) {
                    Evidencia evidenciaNaoRecolha = new Evidencia();
                    evidenciaNaoRecolha.setPreenchido(true);
                    evidenciaNaoRecolha.setTipo(Evidencia.EvidenciaEnum.NAO_RECOLHA);
                    evidenciaNaoRecolha.setMotivoNaoRecolha(motivoCompleto.getCodigo());
                    evidenciaNaoRecolha.setCodigoRecolha(mNumeroRecolha);

                    PosicaoAtual local = LocationUtil.getInstance().getCurrentLocation();
                    if (local != null) {
                        evidenciaNaoRecolha.setLatitude(local.getLatitude());
                        evidenciaNaoRecolha.setLongitude(local.getLongitude());
                    }
                    mEvidenciasRecolha.add(evidenciaNaoRecolha);
                } else {
                    List<Evidencia> evidenciasRecolha2 = (List<Evidencia>) data.getSerializableExtra("RECOLHA_EVIDENCIAS");
                    mEvidenciasRecolha.addAll(evidenciasRecolha2);
                }
                pendenciaRecolha.setPendente(false);
                break;
            default:
                break;
        }

        // Reached only when a case did not return early; it refreshes the rows and the finish
        // button color.
        atualizarLista();
    }

    private PendenciasAdapter.OnItemClickListener onItemClickListener() {
        // Completed items only show a toast. The PNP justification can be opened without a
        // delivery, while every other type needs mEntrega. Each case uses the request code that
        // onActivityResult handles for that type.
        return pendencia -> {
            if (pendencia.isPendente()) {
                if (pendencia.getTipo() == Pendencia.PendenciaEnum.JUSTIFICATIVA_PNP || possuiEntrega()) {
                    Intent intent;
                    switch (pendencia.getTipo()) {
                        case COMODATO:
                            intent = new Intent(PendenciasActivity.this, ComodatoEvidenciasActivity.class);
                            intent.putExtra("NUMERO_COMODATO", pendencia.getNumeroComodato());
                            // Types 1 and 2 select the term and the promissory note among the
                            // invoice's stored comodato documents; each is an empty string when
                            // none is found.
                            intent.putExtra("TERM", getConteudoTermoPromissoria(pendencia.getCodigoNF(), 1));
                            intent.putExtra("PROMISSORIA_TERM", getConteudoTermoPromissoria(pendencia.getCodigoNF(), 2));
                            intent.putExtra("OBRIGATORIO_ETIQUETA", pendencia.isCodigoBarraObrigatorio());
                            intent.putExtra("CODIGO_NF", pendencia.getCodigoNF());
                            startActivityForResult(intent, 1);
                            break;
                        case EVIDENCIA_TROCA:
                            intent = new Intent(PendenciasActivity.this, EvidenciaTrocaNFListaActivity.class);
                            intent.putExtra("COD_ENTREGA", mEntrega.getCodigoEntrega());
                            startActivityForResult(intent, 7649);
                            break;
                        case JUSTIFICATIVA_PNP:
                            startActivityForResult(new Intent(this, JustificativaPnpActivity.class), 5649);
                            break;
                        case AVALIACAO_PDV:
                            intent = new Intent(this, AvaliacaoPdvActivity.class);
                            intent.putExtra("ENTREGA", mEntrega);
                            startActivityForResult(intent, 6465);
                            break;
                        case BONUS_AS:
                            intent = new Intent(PendenciasActivity.this, BonusAsActivity.class);
                            intent.putExtra("COD_ENTREGA", mEntrega);
                            startActivityForResult(intent, 4165);
                            break;
                        case EVIDENCIA:
                            startActivityForResult(new Intent(this, EvidenciaActivity.class), 2000);
                            break;
                        case RECOLHA:
                            // Uses the Recolha stored on the item itself, not mNumeroRecolha; the
                            // result returns as request 8448.
                            abrirRecolha(pendencia.getRecolha().getCodigoNegocioRecolha());
                            break;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_pendencias_entrega_nao_identificada), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.msg_pendencias_dados_informados), Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.pendencias));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Up navigation returns RESULT_CANCELED without extras and without clearing the helper
        // evidence.
        toolbar.setNavigationOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    private void initComponent() {
        TextView textCliente = findViewById(R.id.text_cliente);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        // The adapter shares mItemsPendencia rather than a copy, so later additions and status
        // changes need only atualizarLista. mEntrega must not be null here, since the client name
        // is read from it.
        mAdapter = new PendenciasAdapter(this, mItemsPendencia, onItemClickListener());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);

        layoutComPendencias = findViewById(R.id.layout_com_pendencias);
        layoutSemPendencias = findViewById(R.id.layout_sem_pendencias);

        buttonFinalizar = findViewById(R.id.button_finalizar);
        buttonFinalizar.setOnClickListener(this);

        textCliente.setText(mEntrega.getNomeCliente());

        definirLayoutActivity();
        habilitarFinalizar();
    }

    private boolean possuiEntrega() {
        return mEntrega != null;
    }

    private void habilitarFinalizar() {
        // Only the color changes: grey while a mandatory item is still pending, green otherwise.
        // The button stays clickable, and finalizarEntregaDevolucao does the actual blocking.
        buttonFinalizar.setBackgroundColor(getResources().getColor(hasPendencias() ? R.color.grey_60 : R.color.green_header));
    }

    private Pendencia getPendenciaAvaliacaoPdv() {
        // Returns null when the route setting turns PDV rating off; the item is mandatory only on
        // a partial return when auth requires it.
        if (!RotaPreferenceHelper.utilizaAvaliacaoPDV()) return null;
        Pendencia pendencia = new Pendencia();
        pendencia.setDescricao(getString(R.string.avaliacao_pdv).toUpperCase());
        pendencia.setObrigatorio((!mIsDevolucaoCompleta && AuthHelper.isObrigatorioAvaliacaoPdv()));
        pendencia.setTipo(Pendencia.PendenciaEnum.AVALIACAO_PDV);
        return pendencia;
    }

    private Pendencia getPendenciaBonusAs() {
        if (RotaPreferenceHelper.isDeveInformarBonusAS()) {
            Pendencia pendencia = new Pendencia();
            pendencia.setDescricao(getString(R.string.bonus_as).toUpperCase());
            pendencia.setObrigatorio((!mIsDevolucaoCompleta && AuthHelper.isObrigatorioBonusAs()));// se o bonus for obrigátorio não deve finalizar a pendência
            pendencia.setTipo(Pendencia.PendenciaEnum.BONUS_AS);
            return pendencia;
        }
        return null;
    }

    private List<Pendencia> getPendenciasComodato() {
        List<Pendencia> pendencias = new ArrayList<>();
        // One COMODATO item per invoice that is not selected for return, has comodato documents,
        // uses payment condition "COMODATO" and is not yet ENTREGUE. Every such item is mandatory.
        if (mNotasFiscais != null && !mNotasFiscais.isEmpty()) {
            for (int i = 0; i < mNotasFiscais.size(); i++) {
                NotaFiscal notaFiscal = mNotasFiscais.get(i);
                // Não está selecionada (devolução completa/total)
                if (!notaFiscal.isSelecionadaParaDevolucao()
                        && notaFiscal.getDocumentosComodato() != null
                        && notaFiscal.getCondicaoPagamento().equals("COMODATO")
                        && !notaFiscal.getStatusDevolucaoNF().equals(StatusNotaFiscal.ENTREGUE.getValor())) {
                    Pendencia pendencia = new Pendencia();
                    pendencia.setCodigoNF(notaFiscal.getCodigoNF());
                    // The number is the invoice's position in mNotasFiscais plus one; for example,
                    // the third invoice gets 3. ComodatoEvidenciasActivity sends this number back,
                    // and getPendencia uses it to find the item again.
                    pendencia.setNumeroComodato(i + 1);
                    pendencia.setDescricao(getString(R.string.comodato).toUpperCase() +" - "+ getNumeroNF(notaFiscal.getNumeroNF()));
                    pendencia.setTipo(Pendencia.PendenciaEnum.COMODATO);
                    pendencia.setObrigatorio(true);
                    pendencia.setCodigoBarraObrigatorio(notaFiscal.isNecessitaEtiqueta());
                    pendencias.add(pendencia);
                }
            }
        }
        return pendencias;
    }

    private Pendencia getPendenciaRecebimentoEntrega() {
        // Only for a normal delivery (type 0) and only when receipt evidence is switched on for
        // this device.
        if (Autenticacao.obterAtivacaoRecebimentoEntrega(getApplicationContext())
                && mTipoEntrega == 0) {
            Pendencia pendencia = new Pendencia();
            pendencia.setDescricao(getString(R.string.evidencia_entrega).toUpperCase());
            pendencia.setObrigatorio((!mIsDevolucaoCompleta && AuthHelper.isObrigatorioEvidenciaEntrega()));
            pendencia.setTipo(Pendencia.PendenciaEnum.EVIDENCIA);
            return pendencia;
        } else {
            return null;
        }
    }

    private Pendencia getPendenciaEvidenciaTroca() {
        // Only for a return (type 1) of a delivery flagged for exchange; mEntrega must not be
        // null.
        if (mEntrega.isSinalizarTroca() && mTipoEntrega == 1) {
            Pendencia pendencia = new Pendencia();
            pendencia.setDescricao(getString(R.string.evidencia_troca).toUpperCase());
            pendencia.setObrigatorio((!mIsDevolucaoCompleta && AuthHelper.isObrigatorioEvidenciaTrocaMercadoria()));
            pendencia.setTipo(Pendencia.PendenciaEnum.EVIDENCIA_TROCA);
            return pendencia;
        } else {
            return null;
        }
    }

    private List<Pendencia> getPendenciasRecolha() {
        List<Pendencia> pendencias = new ArrayList<>();
        // The stored delivery is reloaded by its code to read its collections. Items already added
        // are kept if a later step throws, because the list is created before the try.
        if (mEntrega.getQuantidadeRecolha() != 0) {
            try {
                EntregaController entregaController = new EntregaController(getApplicationContext(), null);
                Entrega entrega = entregaController.buscarEntrega(mEntrega.getCodigoEntrega());
                if (entrega.getRecolhas() == null) {
                    return pendencias;
                }
                // Collections already done, or without documents, are skipped. Each remaining one
                // becomes an item keyed by its business code, and that code is what the collection
                // result returns.
                for (Recolha recolha : entrega.getRecolhas()) {
                    if (!recolha.isRecolhaRealizada() && recolha.getDocumentosRecolha() != null &&
                            !recolha.getDocumentosRecolha().isEmpty()) {
                        Pendencia pendencia = new Pendencia();
                        pendencia.setDescricao(getString(R.string.recolha).toUpperCase() + " - " + recolha.getCodigoNegocioRecolha());
                        pendencia.setTipo(Pendencia.PendenciaEnum.RECOLHA);
                        pendencia.setObrigatorio(!mIsDevolucaoCompleta);
                        pendencia.setRecolha(recolha);
                        pendencia.setNumeroRecolha(recolha.getCodigoNegocioRecolha());
                        pendencias.add(pendencia);
                    }
                }
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        }
        return pendencias;
    }

    private void pendenciaPnp() {
        // Runs in the background; any PNP item is appended to the list later, in onPostExecute.
        new VerificarPnpsTask(this).execute();
    }

    private void definePendencias() {
        // Items are listed in this order: collections, PDV rating, bonus, comodatos, delivery
        // evidence, exchange evidence; a PNP item, if any, comes last. The task starts before the
        // assignment below, but its onPostExecute runs on the main thread after onCreate returns,
        // so it adds to the new list.
        List<Pendencia> pendencias = new ArrayList<>();
        List<Pendencia> pendenciasRecolha = getPendenciasRecolha();
        if (!pendenciasRecolha.isEmpty()) {
            pendencias.addAll(pendenciasRecolha);
        }
        Pendencia pendenciaAvaliacaoPdv = getPendenciaAvaliacaoPdv();
        if (pendenciaAvaliacaoPdv != null) {
            pendencias.add(pendenciaAvaliacaoPdv);
        }
        Pendencia pendenciaBonusAs = getPendenciaBonusAs();
        if (pendenciaBonusAs != null) {
            pendencias.add(pendenciaBonusAs);
        }

        List<Pendencia> pendenciasComodato = getPendenciasComodato();
        if (!pendenciasComodato.isEmpty()) {
            pendencias.addAll(pendenciasComodato);
        }

        Pendencia pendenciaRecebimentoEntrega = getPendenciaRecebimentoEntrega();
        if (pendenciaRecebimentoEntrega != null) {
            pendencias.add(pendenciaRecebimentoEntrega);
        }

        Pendencia pendenciaEvidenciaTroca = getPendenciaEvidenciaTroca();
        if (pendenciaEvidenciaTroca != null) {
            pendencias.add(pendenciaEvidenciaTroca);
        }

        //JustificativaPnp
        pendenciaPnp();

        mItemsPendencia = pendencias;
    }

    private void mostraDialogoPendenciasPendentes() {
        if (dialogFinalizarPendencias == null) {
            // The confirm action logs the delivery and continues exactly like finishing with
            // nothing pending; the other button only closes the dialog.
            dialogFinalizarPendencias = DialogUtils.createAlertDialog(this,
                    getString(R.string.pendencias),
                    getString(R.string.finalizar_com_pendencias_nao_realizadas),
                    (dialog, which) -> {
                        LoggerDados.gravaLog(mEntrega.toString(), "Info", getClass());
                        takeDecisionBasedInDeliveryType();
                        dialog.dismiss();
                    },
                    (dialog, which) -> dialog.dismiss()
            );
        }
        if (dialogFinalizarPendencias.isShowing()) return;
        dialogFinalizarPendencias.show();
    }

    private void executeEndPendingAsyncTask() {
        // Executing an AsyncTask a second time throws, so clicks while the task is running or
        // after it has finished are ignored.
        if (acaoFinalizarPendenciasAsyncTask.getStatus() == AsyncTask.Status.PENDING) {
            acaoFinalizarPendenciasAsyncTask.execute();
        }
    }

    private void abrirRecolha(String codigoNegocioRecolha) {
        // RecolhaUtils builds the intent for the evidence screen; its result comes back as request
        // 8448 and carries CODIGO_NEGOCIO_RECOLHA.
        startActivityForResult(new RecolhaUtils()
                .gerarIntentColetarEvidencia(this, this, codigoNegocioRecolha), 8448);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_finalizar) {
            finalizarEntregaDevolucao();
        }
    }

    private String getNumeroNF(@Nullable final String numeroNF) {
        String recolhaNumero = "";

        if (numeroNF != null && !numeroNF.isEmpty()) {
            // Keeps the first space-separated token: "123 A" gives "123". A value of only spaces
            // splits into an empty array, so the length check makes it return "". Null or empty
            // input also gives "".
            String[] recolhaSplit = numeroNF.split(" ");

            if (recolhaSplit.length > 0) {
                recolhaNumero = recolhaSplit[0];
            }
        }

        return recolhaNumero;
    }

    /**
     * método auxiliar para exibir motivos que já foram buscados na base de dados local
     */
    public List<PNP> buscarPNPs() {
        // Returns an empty list on any failure, and the controller is released in finally.
        // VerificarPnpsTask calls this from its background thread.
        List<PNP> pnpList = new ArrayList<>();
        PNPController pnpController = null;
        try {
            pnpController = new PNPController(this, null);
            pnpController.openDatabase();
            pnpList = pnpController.buscarParadasProgramadas();
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            if (pnpController != null) {
                try {
                    pnpController.releaseDatabase();
                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }
            }
        }
        return pnpList;
    }

    @Nullable
    private Pendencia getPendencia(Pendencia.PendenciaEnum pTipo) {
        // COMODATO and RECOLHA are matched on the stored number or code without checking the
        // item's type. Other types return the first item with that type. Null when nothing
        // matches.
        for (Pendencia pendencia : mItemsPendencia) {
            if (pTipo.equals(Pendencia.PendenciaEnum.COMODATO)) {
                if (pendencia.getNumeroComodato() == mNumeroComodato) {
                    return pendencia;
                }
            } else if (pTipo.equals(Pendencia.PendenciaEnum.RECOLHA)) {
                if (pendencia.getNumeroRecolha().equals(mNumeroRecolha)) {
                    return pendencia;
                }
            } else if (pendencia.getTipo() == pTipo) {
                return pendencia;
            }
        }

        return null;
    }

    private boolean possuiPendenciasObrigatorias() {
        // Same test as hasPendencias: true when any item is both mandatory and still pending.
        for (Pendencia pendencia : mItemsPendencia) {
            // Verificamos se a pendencia eh obrigatoria e se ainda eh pendente
            if (pendencia.isObrigatorio() && pendencia.isPendente()) {
                return true;
            }
        }

        return false;
    }

    private boolean possuiPendenciasPendentes() {
        // Also counts optional items, which is what makes finalizarEntregaDevolucao ask for
        // confirmation.
        for (Pendencia pendencia : mItemsPendencia) {
            if (pendencia.isPendente()) {
                return true;
            }
        }

        return false;
    }

    private boolean hasPendencias() {
        // Used only to pick the finish button color.
        for (Pendencia pendencia : mItemsPendencia) {
            if (pendencia.isPendente() && pendencia.isObrigatorio()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Three outcomes: a pending mandatory item blocks finishing with a toast; pending optional
     * items require confirming the dialog; with nothing pending it logs the delivery and finishes
     * by delivery type.
     */
    private void finalizarEntregaDevolucao() {
        // Verificamos se possui pendencia obrigatoria
        if (possuiPendenciasObrigatorias()) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_pendencias_existem_pendencias_obrigatorias), Toast.LENGTH_SHORT).show();
            // Verificamos agora se o cliente possui pendencias
        } else if (possuiPendenciasPendentes()) {
            mostraDialogoPendenciasPendentes();
        } else {
            LoggerDados.gravaLog(mEntrega.toString(), "Info", getClass());
            takeDecisionBasedInDeliveryType();
        }
    }

    private String getConteudoTermoPromissoria(long codigoNotaFiscal, int tipo) {
        // The database is opened and released for each matching invoice. It returns the first
        // document of the requested type with non-empty content, decoded. Decoding or database
        // errors are logged and the search moves on, ending with "".
        if (mNotasFiscais != null && !mNotasFiscais.isEmpty()) {
            for (NotaFiscal notaFiscal : mNotasFiscais) {
                if (notaFiscal.getCodigoNF() == codigoNotaFiscal && notaFiscal.getDocumentosComodato() != null) {
                    DocumentoComodatoController dao = null;
                    try {
                        dao = new DocumentoComodatoController(PendenciasActivity.this, null);
                        dao.openDatabase();
                        List<DocumentoComodato> documentoComodato = dao.buscarDocumentos(notaFiscal);
                        for (DocumentoComodato docComodato : documentoComodato) {
                            if (docComodato.getTipo() == tipo &&
                                    docComodato.getConteudo() != null && !docComodato.getConteudo().isEmpty()) {
                                return decodeDocumentoComodatoRecolha(docComodato.getConteudo());
                            }
                        }
                    } catch (Exception e) {
                        ExceptionFormaterUtil.toLog(e);
                    } finally {
                        if (dao != null) {
                            try {
                                dao.releaseDatabase();
                            } catch (Exception e) {
                                ExceptionFormaterUtil.toLog(e);
                            }
                        }
                    }
                }
            }
        }

        return "";
    }

    private String decodeDocumentoComodatoRecolha(String documentoBase64) {
        // The content is stored as Base64 and decoded into a UTF-8 string for display on the
        // comodato screen.
        byte[] valueDecoded = Base64.decode(documentoBase64, Base64.DEFAULT);
        return new String(valueDecoded, StandardCharsets.UTF_8);
    }

    public void definirLayoutActivity() {
        // Exactly one of the two layouts is visible; the empty layout shows when the list has no
        // items.
        layoutComPendencias.setVisibility(mItemsPendencia.isEmpty() ? View.GONE : View.VISIBLE);
        layoutSemPendencias.setVisibility(mItemsPendencia.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void atualizarLista() {
        // Guards against calls that arrive before initComponent has created the adapter.
        if (mAdapter == null) return;
        this.mAdapter.notifyDataSetChanged();
        habilitarFinalizar();
    }

    static class VerificarPnpsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the activity weakly so the task does not keep a finished activity alive; each step
         * checks for null.
         */
        private final WeakReference<PendenciasActivity> activityWeakReference;

        VerificarPnpsTask(PendenciasActivity pendenciasActivity) {
            activityWeakReference = new WeakReference<>(pendenciasActivity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            final PendenciasActivity activity = activityWeakReference.get();

            // PNPs are looked up only when local PNP reasons exist. Stored PNPs are used first;
            // when none are stored, they are requested from the server, and the callback sets
            // mPnpList.
            if (activity != null && existemMotivosPNP(activity)) {
                List<PNP> pnps = activity.buscarPNPs();
                if (!pnps.isEmpty()) {
                    activity.mPnpList = pnps;
                } else {
                    // Nao foi possivel obte-los do DB
                    // Buscar no Server
                    new BuscarPNPTratar().enviaRequest(EntregaFacilApplication.getContext().getApplicationContext(),
                            new BuscarPNPTratar.IBuscarPNP() {
                                @Override
                                public void onReceivePNPs(List<PNP> pnpList) {
                                    activity.mPnpList = pnpList;
                                }

                                @Override
                                public void onFinishRequestPNP() {
                                }
                            });
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            final PendenciasActivity activity = activityWeakReference.get();

            // A JUSTIFICATIVA_PNP item is added only when PNPs were found; whether it is mandatory
            // comes from AuthHelper.
            if (activity != null && activity.mPnpList != null && !activity.mPnpList.isEmpty()) {
                    Pendencia pendencia = new Pendencia();
                    pendencia.setDescricao(activityWeakReference.get().getString(R.string.justificativa_pnp));
                    pendencia.setObrigatorio(AuthHelper.isObrigatorioJustificativaPnp());
                    pendencia.setTipo(Pendencia.PendenciaEnum.JUSTIFICATIVA_PNP);

                    if (activity.mItemsPendencia != null) {
                        activity.mItemsPendencia.add(pendencia);
                        activity.atualizarLista(); // the list is already on screen
                    }

            }
        }

        private boolean existemMotivosPNP(Context context) {
            // True only when the DAO factory, the reason DAO and a non-empty reason list are all
            // present.
            DaoFactory entityManager = DaoFactory.getInstance(context);
            if (entityManager != null && entityManager.getMotivoPNPDao() != null) {
                List<MotivoPNP> motivoPNPS = entityManager.getMotivoPNPDao().buscarTodos();
                if (motivoPNPS != null && !motivoPNPS.isEmpty()) {
                    return true;
                }
            }
            return false;
        }

    }

    static class DevolverTask extends AsyncTask<Void, Void, Entrega> {

        /**
         * Held weakly; when the activity is gone, doInBackground returns null and onPostExecute
         * returns early.
         */
        private final WeakReference<PendenciasActivity> activityWeakReference;

        DevolverTask(PendenciasActivity pendenciasActivity) {
            activityWeakReference = new WeakReference<>(pendenciasActivity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute dismisses it.
            ProgressDialogHelper.showIndeterminateProgressDialog(activityWeakReference.get(), "", "Processando...");
        }

        @Override
        protected Entrega doInBackground(Void... voids) {
            final PendenciasActivity activity = activityWeakReference.get();

            // Without invoices nothing is saved and null is returned, which onPostExecute turns
            // into RESULT_CANCELED.
            if (activity != null && activity.mNotasFiscais != null && !activity.mNotasFiscais.isEmpty()) {
                List<NotaFiscal> listaNotaFiscal = activity.mNotasFiscais;
                Entrega entrega;
                EntregaController entregaController = null;

                try {
                    entregaController = new EntregaController(activityWeakReference.get(), null);
                    entregaController.openDatabase();

                    // Buscando entrega do banco
                    entrega = entregaController.buscarEntrega(activityWeakReference.get().mEntrega.getCodigoEntrega());
                    // The return status is reset to 0 before the invoices are attached and sent.
                    entrega.setStatusDevolucao((short) 0);

                    // Notas não selecionadas para devolução são marcadas como entregues
                    for (NotaFiscal notaFiscal : listaNotaFiscal) {
                        // Invoices the user did not select for return count as fully delivered:
                        // reason 0, status ENTREGUE.
                        if (!notaFiscal.isSelecionadaParaDevolucao()) {
                            // Entrega entregue completamente
                            notaFiscal.setCodigoMotivoDevolucaoNF(0L);
                            notaFiscal.setStatusDevolucaoNF(StatusNotaFiscal.ENTREGUE.getValor());
                        }
                        notaFiscal.setEntrega(entrega);
                        // The copies came in the extras before the exchange photo was stored: keep its path.
                        for (NotaFiscal salva : entrega.getNotasFiscais()) if (salva.getCodigoNF() == notaFiscal.getCodigoNF()) notaFiscal.setEnderecoAnexoEvidenciaTroca(salva.getEnderecoAnexoEvidenciaTroca());
                    }

                    // The stored invoice list of the delivery is replaced by the invoices from
                    // this screen, which carry the return choices and the stored exchange photo
                    // paths.
                    entrega.setNotasFiscais(listaNotaFiscal);
                    entrega.setCodigoMotivoDevolucao(activityWeakReference.get().mMotivoDevolucao);

                    // Sends the returns with the updated delivery. Any exception here is caught
                    // below, logged, and leads to a null result.
                    entregaController.enviarDevolucoes(activityWeakReference.get(), listaNotaFiscal, entrega);

                    return entrega;
                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                } finally {
                    if (entregaController != null) {
                        try {
                            entregaController.releaseDatabase();
                        } catch (Exception e) {
                            ExceptionFormaterUtil.toLog(e);
                        }
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Entrega entrega) {
            final PendenciasActivity activity = activityWeakReference.get();
            if (activity == null) return;

            // A null result returns RESULT_CANCELED with the intent as it is. Otherwise the return
            // reason and status from the saved delivery are copied into the wrapper before it is
            // added to the result.
            if (entrega == null) {
                activity.setResult(RESULT_CANCELED, activity.getIntent());
            } else {
                // atualiza entrega com motivo devolução e status da nota
                activity.mEntrega.setCodigoMotivoDevolucao(entrega.getCodigoMotivoDevolucao());
                activity.mEntrega.setStatus(entrega.getStatus());

                activity.getIntent().putExtra(ENTREGA, activity.mEntrega);
                activity.getIntent().putExtra(PENDENCIAS, (Serializable) activity.mItemsPendencia);

                if (activity.mEvidenciasComodato != null && !activity.mEvidenciasComodato.isEmpty()) {
                    activity.getIntent().putExtra(COMODATO, (Serializable) activity.mEvidenciasComodato);
                }
                if (activity.mEvidenciasRecolha != null) {
                    activity.getIntent().putExtra(EVIDENCIAS_RECOLHA, (Serializable) activity.mEvidenciasRecolha);
                }

                // BONUS_AS is always added here, possibly null, while the intent path adds it only
                // when set.
                activity.getIntent().putExtra(BONUS_AS, activity.mAtivoGiroWrapper);
                activity.setResult(RESULT_OK, activity.getIntent());
            }

            // Limpando evidências
            ComodatoHelper.getInstance().limparEvidencias();
            // The helper evidence is cleared whether saving succeeded or not.
            RecolhaHelper.getInstance().limparEvidencias();

            ProgressDialogHelper.dismissIndeterminateProgressDialog();
            // Finishes in both cases, so a failed save still closes the screen with
            // RESULT_CANCELED.
            activity.finish();
        }
    }
}
