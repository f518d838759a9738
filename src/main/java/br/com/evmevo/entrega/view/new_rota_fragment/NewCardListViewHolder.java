/*
 * Renders one delivery card in a RecyclerView list, in one of two layouts picked by the display
 * mode: a compact pick-a-delivery row or a full card with action buttons. bind copies the
 * delivery's identifiers into fields, and updateView fills the views from an EntregaWrapperHolder.
 * Clicks go to the IDataBinder, the adapter listener or a started activity. The card's expanded
 * state is stored on the adapter's list item, so a recycled holder can restore it. While the
 * delivery is inside the adherence radius, a stopwatch runs on a Timer from an entry time kept in
 * RotaPreferenceHelper, with small AsyncTasks reading and writing that time.
 */
package br.com.evmevo.entrega.view.new_rota_fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.actions.Actions;
import br.com.evmevo.entrega.controller.TaxaDescargaController;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.DateUtil;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.customer_details.domain.model.VisitReason;
import br.com.evmevo.entrega.model.SituacaoDevolucao;
import br.com.evmevo.entrega.model.TaxaDescarga;
import br.com.evmevo.entrega.model.domain.StatusEntrega;
import br.com.evmevo.entrega.utils.MoneyUtils;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class NewCardListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Log tag for the click fallback in onClick.
     */
    private static final String TAG = NewCardListViewHolder.class.getSimpleName();

    /**
     * Views used only in the pick-a-delivery layout; they stay null in the normal card layout.
     */
    private ConstraintLayout root;
    private ImageView ivPdvCritico;
    private TextView txPdv;
    private TextView txEndereco;
    private TextView txJanela1;
    private TextView txJanela2;
    private TextView txValorEntrega;
    private ImageView toggle;
    private ImageView pdvButton;
    private ImageView descargaButton;
    private RelativeLayout cardViewExpanded;
    private View vEntregaStatusColor;

    /**
     * Views used only in the normal card layout; they stay null in pick-a-delivery mode, so code
     * that touches them is guarded by the display mode.
     */
    private RelativeLayout headerLayout;
    private LinearLayout contentLayout;
    private TextView tvNomeCliente;
    private TextView tvEnderecoCliente;
    private TextView tvValorEntrega;
    private ImageButton btComodato;
    private RelativeLayout btPayment;
    private ImageButton btGps;
    private View llEntregarDevolverContainer;
    private AppCompatButton buttonDevolver;
    private AppCompatButton buttonEntregar;
    private TextView lblPrevisaoChegada;
    private TextView tvPrevisaoChegada;
    private TextView tvCronometro;
    private TextView tvMotivoDescricao;
    private TextView tvStatusDevolucao;
    private View vMotivoContainer;
    private TextView tvHorarioAtendimento;
    private View vHorarioAtendimentoContainer;
    private TextView lblHorarioAtendimento;
    private ImageView ivTroca;
    private TextView txtEntregaPriorizada;

    private NewCardListAdapter mAdapter;
    private NewCardListAdapter.OnItemClickListener mListener;
    /**
     * Display mode value from ModoExibicaoEntregaType, fixed at construction; it decides which
     * views bindViews looks up and which branch updateView runs.
     */
    private int mModoExibicao;
    private Context context;

    /**
     * Delivery code of the bound item, passed to every IDataBinder callback from onClick.
     */
    private long cdEntrega;
    /**
     * Moment the stopwatch counts from, set by IniciarCronometroTask and read on the timer thread
     * by getTempoPercorrido.
     */
    private Date momentoInicioCronometro;
    /**
     * Repeating timer that drives the stopwatch; it is cancelled before a new one is made, so a
     * rebind leaves only one running.
     */
    private Timer timer;
    private LinearLayout mLayoutForaRaioAderencia;
    private LinearLayout mLayoutDentroRaioAderencia;
    private ImageView mImagemAtingiuRaio;
    private TextView tvLabelForaRaio;
    private String codigoCliente;
    private String nomeCliente;
    private String codigoRota;
    /**
     * Status codes sent with the two action buttons, set on each bind: 0 and 1 when the delivery
     * has an invoice, 2 and 3 when it is a pickup.
     */
    private int statusEntregar;
    private int statusDevolver;
    private final IDataBinder dataBinder;
    private TextView textProcessando;
    private TextView lblIsEntrega;
    private TextView lblIsRecolha;

    /**
     * Views are looked up once here; the mode must already be set before bindViews runs, because
     * it chooses which set of ids to find.
     */
    NewCardListViewHolder(Context context, View v, IDataBinder dataBinder, NewCardListAdapter adapter, int modoExibicao, NewCardListAdapter.OnItemClickListener listener) {
        super(v);
        this.context = context;
        this.dataBinder = dataBinder;
        mAdapter = adapter;
        mModoExibicao = modoExibicao;
        mListener = listener;
        bindViews(v);
        defineViewsProperties();
    }

    private void bindViews(View view) {
        // Any mode other than pick-a-delivery falls to the normal card layout here, though
        // defineViewsProperties only sets up the exact normal mode.
        if (mModoExibicao == ModoExibicaoEntregaType.MODO_EXIBICAO_ESCOLHA_ENTREGA.getValue()) {
            //Modo escolher entrega
            txPdv = view.findViewById(R.id.tx_pdv);
            txEndereco = view.findViewById(R.id.tx_endereco);
            txValorEntrega = view.findViewById(R.id.tx_valorEntrega);
            txJanela1 = view.findViewById(R.id.tx_janela1);
            txJanela2 = view.findViewById(R.id.tx_janela2);
            root = view.findViewById(R.id.root);
            ivPdvCritico = view.findViewById(R.id.iv_pdvCritico);
            toggle = view.findViewById(R.id.imageViewExpand);
            vEntregaStatusColor = view.findViewById(R.id.view_entrega_status_color);
        } else {
            //Modo de card normal
            headerLayout = view.findViewById(R.id.header_layout);
            contentLayout = view.findViewById(R.id.content_layout);
            vMotivoContainer = view.findViewById(R.id.card_entrega__container_motivo);
            tvNomeCliente = view.findViewById(R.id.txt_nome_cliente);
            tvEnderecoCliente = view.findViewById(R.id.txt_endereco_entrega);
            tvValorEntrega = view.findViewById(R.id.txt_valor_entrega);
            btComodato = view.findViewById(R.id.botao_comodato);
            btGps = view.findViewById(R.id.img_gps);
            btPayment = view.findViewById(R.id.img_payment);
            llEntregarDevolverContainer = view.findViewById(R.id.card_entrega_btn_entregar_devolver_container);
            lblPrevisaoChegada = view.findViewById(R.id.lbl_previsao_chegada);
            tvPrevisaoChegada  = view.findViewById(R.id.txt_previsao_chegada);
            tvMotivoDescricao = view.findViewById(R.id.card_entrega__motivo_txt);
            tvStatusDevolucao = view.findViewById(R.id.card_entrega__status_devolucao_txt);
            pdvButton = view.findViewById(R.id.botao_pdv);
            descargaButton = view.findViewById(R.id.botao_descarga);
            buttonDevolver = view.findViewById(R.id.button_devolver);
            buttonEntregar = view.findViewById(R.id.button_entregar);
            toggle = view.findViewById(R.id.imageViewExpand);
            cardViewExpanded= view.findViewById(R.id.action_button_holder);
            mLayoutDentroRaioAderencia = view.findViewById(R.id.raio_aderencia_disponivel);
            mLayoutForaRaioAderencia = view.findViewById(R.id.raio_aderencia_indisponivel);
            tvLabelForaRaio = view.findViewById(R.id.lbl_fora_raio);
            tvCronometro = view.findViewById(R.id.cronometro_raio_atendimento);
            mImagemAtingiuRaio = view.findViewById(R.id.imagem_atingiu_raio);
            vHorarioAtendimentoContainer = view.findViewById(R.id.card_entrega__container_horario);
            tvHorarioAtendimento = view.findViewById(R.id.card_entrega__horario_txt);
            lblHorarioAtendimento = view.findViewById(R.id.card_entrega__horario_lbl);
            textProcessando = view.findViewById(R.id.text_processando);
            lblIsEntrega = view.findViewById(R.id.lbl_is_entrega);
            lblIsRecolha = view.findViewById(R.id.lbl_is_recolha);
            ivTroca = view.findViewById(R.id.iv_troca);
            txtEntregaPriorizada = view.findViewById(R.id.txt_entrega_priorizada);
        }
    }

    /**
     * One-time setup for the normal card: the arrival label changes text when Foxtrot is off, the
     * out-of-radius label follows the alert setting, and the action area starts collapsed.
     */
    private void defineViewsProperties() {
        if (mModoExibicao == ModoExibicaoEntregaType.MODO_EXIBICAO_NORMAL.getValue()) {
            if (!RotaPreferenceHelper.isUsaFoxtrot()) {
                lblPrevisaoChegada.setText(R.string.tempo_atendimento_previsto);
            }

            // INVISIBLE rather than GONE keeps the label's space, so the card layout does not
            // shift when the alert setting changes.
            tvLabelForaRaio.setVisibility(RotaPreferenceHelper.isAlertaRaioAderenciaHabilitado() ? View.VISIBLE : View.INVISIBLE);
            cardViewExpanded.setVisibility(View.GONE);
            // Right-to-left text direction makes the return status text align from the right edge.
            tvStatusDevolucao.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
    }

    /**
     * Logs when no binder was given, but still returns the null, so callers in onClick depend on a
     * binder being passed to the constructor.
     */
    private IDataBinder getDataBinder() {
        if (null == this.dataBinder) {
            Log.e("APP_TAG", "O dataBinder não foi informaddo");
        }

        return this.dataBinder;
    }

    /**
     * Fields are refreshed before updateView, so click handlers for payment, lending and GPS
     * always use the item most recently bound to this recycled holder.
     */
    public void bind(EntregaWrapperHolder entrega) {
        this.codigoRota = RotaPreferenceHelper.getRotaNegocioId();
        this.codigoCliente = String.valueOf(entrega.getCodigoClienteNegocio());
        this.nomeCliente = entrega.getNomeCliente();
        this.setCdEntrega(entrega.getCodigoEntrega());
        // The lending button exists only in the normal layout;
        // defineTemporaryLendingButtonVisibility skips it when the lookup left it null.
        this.defineTemporaryLendingButtonVisibility(entrega.isHabilitarComodato());

        updateView(entrega);
    }

    private void updateView(EntregaWrapperHolder entregaParaRenderizar) {
        // With no delivery the content area stops taking clicks and nothing else is drawn.
        if (entregaParaRenderizar == null) {
            contentLayout.setOnClickListener(null);
            return;
        }
        if (mModoExibicao == ModoExibicaoEntregaType.MODO_EXIBICAO_ESCOLHA_ENTREGA.getValue()) {
            txPdv.setText(entregaParaRenderizar.getNomeCliente());
            txEndereco.setText(entregaParaRenderizar.getEnderecoCliente());
            txValorEntrega.setText(MoneyUtils.formataValor(entregaParaRenderizar.getValorEntrega()));

            // In pick mode the whole row reports the chosen delivery to the adapter's listener
            // instead of using this holder's onClick.
            root.setOnClickListener(view -> mListener.onItemClick(entregaParaRenderizar));

            // A delivery window is shown only when both its start and end are non-empty; otherwise
            // the line is hidden instead of showing half a range.
            if (!TextUtils.isEmpty(entregaParaRenderizar.getInicioJanelaEntrega()) && !TextUtils.isEmpty(entregaParaRenderizar.getFimJanelaEntrega())) {
                txJanela1.setVisibility(View.VISIBLE);
                txJanela1.setText(String.format("%s - %s",
                        entregaParaRenderizar.getInicioJanelaEntrega(),
                        entregaParaRenderizar.getFimJanelaEntrega()));

            } else {
                txJanela1.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(entregaParaRenderizar.getInicioSegundaJanelaEntrega()) && !TextUtils.isEmpty(entregaParaRenderizar.getFimSegundaJanelaEntrega())) {
                txJanela2.setVisibility(View.VISIBLE);
                txJanela2.setText(String.format("%s - %s",
                        entregaParaRenderizar.getInicioSegundaJanelaEntrega(),
                        entregaParaRenderizar.getFimSegundaJanelaEntrega()));
            } else {
                txJanela2.setVisibility(View.GONE);
            }

            // A non-empty instruction marks the point of sale as critical and shows the warning
            // icon.
            if (!TextUtils.isEmpty(entregaParaRenderizar.getInstrucao())) {
                /* PDV Crítico */
                ivPdvCritico.setVisibility(View.VISIBLE);
            } else {
                ivPdvCritico.setVisibility(View.GONE);
            }

            // The status stripe color comes from getCardColor, which turns delivery status and
            // return status into a color resource.
            vEntregaStatusColor.setBackgroundColor(context.getResources().getColor(getCardColor(entregaParaRenderizar)));

        } else {
            // Once the central accepted the return or set a redelivery, the content body stops
            // toggling, but the header below keeps its click listener.
            if (isDevolucaoAceitaPelaCentral(entregaParaRenderizar)) {
                contentLayout.setOnClickListener(null);
            } else {
                contentLayout.setOnClickListener(this);
            }

            // A collapse animation ends with the height set to 0 and an expand ends with a fixed
            // height; resetting to WRAP_CONTENT lets a recycled, expanded card show its full
            // content.
            if (entregaParaRenderizar.isCardExpandido()) {
                ViewGroup.LayoutParams expandedParams = cardViewExpanded.getLayoutParams();
                expandedParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                cardViewExpanded.setLayoutParams(expandedParams);
            }
            cardViewExpanded.setVisibility(entregaParaRenderizar.isCardExpandido() ? View.VISIBLE : View.GONE);
            headerLayout.setOnClickListener(this);
            btGps.setOnClickListener(this);
            btComodato.setOnClickListener(this);
            btPayment.setOnClickListener(this);
            pdvButton.setOnClickListener(this);
            descargaButton.setOnClickListener(this);
            buttonDevolver.setOnClickListener(this);
            buttonEntregar.setOnClickListener(this);
            tvNomeCliente.setText(entregaParaRenderizar.getNomeCliente());

            // Each bind inside the radius restarts the timer from the saved entry time, so the
            // stopwatch continues instead of starting from zero.
            if (entregaParaRenderizar.isNoRaioDeAderencia()) { iniciarCronometro(); }

            // This reads the visibility left by the previous bind, before the lines below change
            // it; leaving the radius cancels the timer, clears the saved entry time and shows
            // zeros.
            if (mLayoutDentroRaioAderencia.getVisibility() == View.VISIBLE && !entregaParaRenderizar.isNoRaioDeAderencia()){
                tvCronometro.setText(pararCronometro());
            }

            mLayoutDentroRaioAderencia.setVisibility(entregaParaRenderizar.isNoRaioDeAderencia() ? View.VISIBLE : View.GONE);
            mLayoutForaRaioAderencia.setVisibility(entregaParaRenderizar.isNoRaioDeAderencia() ? View.GONE : View.VISIBLE);
            mImagemAtingiuRaio.setVisibility(entregaParaRenderizar.isNoRaioDeAderencia() ? View.VISIBLE : View.GONE);
            tvEnderecoCliente.setText(entregaParaRenderizar.getEnderecoCliente());
            tvValorEntrega.setText(MoneyUtils.formataValor(entregaParaRenderizar.getValorEntrega()));
            // Shows either the Foxtrot arrival estimate or the service time counted from now,
            // depending on the route setting.
            tvPrevisaoChegada.setText(getPrevisaoChegada(entregaParaRenderizar));
            toggle.setImageResource(getCardImageHeader(entregaParaRenderizar));
            pdvButton.setBackgroundResource(getPDVButtonImage(entregaParaRenderizar));
            descargaButton.setBackgroundResource(getDescargaButtomImage(entregaParaRenderizar));
            // The unloading fee button is hidden for routes that do not allow the fee, whatever
            // its color.
            descargaButton.setVisibility(RotaPreferenceHelper.getPermiteTaxaDescarga() ? View.VISIBLE : View.GONE);
            tvMotivoDescricao.setText(getDataBinder().getDescricaoMotivoDevolucao(entregaParaRenderizar.getCodigoMotivoDevolucao()));
            tvStatusDevolucao.setText(getDescricaoStatusDevolucao(entregaParaRenderizar));
            llEntregarDevolverContainer.setVisibility(View.VISIBLE);
            vMotivoContainer.setVisibility(deveExibirMotivosContainer(entregaParaRenderizar) ? View.VISIBLE : View.GONE);
            vHorarioAtendimentoContainer.setVisibility(possuiHorarioDeAtendimento(entregaParaRenderizar) ? View.VISIBLE : View.GONE);
            lblHorarioAtendimento.setText(getTipoHorarioAtendimento(entregaParaRenderizar));
            tvHorarioAtendimento.setText(getDescricaoHorarioRetorno(entregaParaRenderizar));
            // The pickup label appears whenever the pickup quantity is non-zero.
            lblIsRecolha.setVisibility(entregaParaRenderizar.getQuantidadeRecolha() != 0 ? View.VISIBLE : View.GONE);

            // An invoice means a delivery: buttons read deliver and return with codes 0 and 1.
            // Without one the card is a pickup with collect and don't collect, codes 2 and 3.
            if (entregaParaRenderizar.isPossuiNF()) {
                lblIsEntrega.setVisibility(View.VISIBLE);
                buttonEntregar.setText(R.string.entregar_maiusculo);
                buttonDevolver.setText(R.string.devolver_maiusculo);

                statusEntregar = 0;
                statusDevolver = 1;
            } else {
                lblIsEntrega.setVisibility(View.GONE);
                buttonEntregar.setText(R.string.recolher_maiusculo);
                buttonDevolver.setText(R.string.nao_recolher_maiusculo);

                statusEntregar = 2;
                statusDevolver = 3;
            }

            ivTroca.setOnClickListener(this);
            // The exchange icon needs three things: exchange enabled for the user, a product
            // exchange on this delivery, and the customer detail screen turned off.
            ivTroca.setVisibility(AuthHelper.isHabilitarTroca() && entregaParaRenderizar.isPossuiTrocaProduto() && !RotaPreferenceHelper.isHabilitarTelaIntimidadeCliente() ? View.VISIBLE : View.GONE);
            txtEntregaPriorizada.setVisibility(entregaParaRenderizar.isPriorizado() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The label reads return time only for deliveries marked to go back to the customer; otherwise
     * it reads service time.
     */
    private String getTipoHorarioAtendimento(EntregaWrapperHolder entrega) {
        if (entrega.getStatusDevolucao().equals(SituacaoDevolucao.RETORNAR_AO_CLIENTE.getValor())) {
            return "Horário de retorno";
        } else {
            return "Horário de atendimento";
        }
    }

    /**
     * True for a return to the customer, or when even one bound of the first window is set;
     * getDescricaoHorarioRetorno needs both bounds, so a single bound shows the no-window text.
     */
    private boolean possuiHorarioDeAtendimento(EntregaWrapperHolder entrega) {
        return entrega.getStatusDevolucao().equals(SituacaoDevolucao.RETORNAR_AO_CLIENTE.getValor()) ||
                !TextUtils.isEmpty(entrega.getInicioJanelaEntrega()) ||
                !TextUtils.isEmpty(entrega.getFimJanelaEntrega());
    }

    /**
     * A return reason is shown only for a non-null code above zero; a code of 0 counts as no
     * reason.
     */
    private boolean deveExibirMotivosContainer(EntregaWrapperHolder entrega) {
        return entrega.getCodigoMotivoDevolucao() != null && entrega.getCodigoMotivoDevolucao() > 0;
    }

    /**
     * Priority goes to the return time range, then the delivery windows. With both windows set,
     * for example 08:00-12:00 and 14:00-18:00, the result is two lines, "08:00 - 12:00" then
     * "14:00 - 18:00".
     */
    private String getDescricaoHorarioRetorno(EntregaWrapperHolder entrega) {
        if (entrega.getStatusDevolucao().equals(SituacaoDevolucao.RETORNAR_AO_CLIENTE.getValor()) &&
                entrega.getHorarioInicioRetorno() != null &&
                entrega.getHorarioFimRetorno() != null) {
            return String.format("%s - %s",
                    DateUtil.parseDateToTime(entrega.getHorarioInicioRetorno()),
                    DateUtil.parseDateToTime(entrega.getHorarioFimRetorno()));
        } else if (!TextUtils.isEmpty(entrega.getInicioJanelaEntrega()) && !TextUtils.isEmpty(entrega.getFimJanelaEntrega())) {
            String janela = String.format("%s - %s", entrega.getInicioJanelaEntrega(), entrega.getFimJanelaEntrega());

            if (!TextUtils.isEmpty(entrega.getInicioSegundaJanelaEntrega()) && !TextUtils.isEmpty(entrega.getFimSegundaJanelaEntrega())) {
                janela += String.format("\n%s - %s", entrega.getInicioSegundaJanelaEntrega(), entrega.getFimSegundaJanelaEntrega());
            }

            return janela;
        }
        return "Sem janela definida";
    }

    /**
     * Codes with no known SituacaoDevolucao show as "N/D".
     */
    private String getDescricaoStatusDevolucao(EntregaWrapperHolder entrega) {
        SituacaoDevolucao situacaoDevolucao = SituacaoDevolucao.getSituacaoPeloCodigo(entrega.getStatusDevolucao());
        return situacaoDevolucao == null ? "N/D" : situacaoDevolucao.getDescricao();
    }

    /**
     * Green only when the fee is marked as filled and the stored fee record is answered; otherwise
     * gray, including when the lookup throws.
     */
    private int getDescargaButtomImage(EntregaWrapperHolder entrega) {
        if (entrega.isTaxaDescargaPreenchida()) {
            TaxaDescargaController instance = TaxaDescargaController.getInstance();

            try {
                instance.openDatabase();

                TaxaDescarga taxa;
                // The inner finally releases the database even when the lookup throws; the outer
                // catch then logs the error and the method falls through to gray.
                try {
                    taxa = instance.buscarTaxaDescarga(entrega.getIdTaxa());
                } finally {
                    instance.releaseDatabase();
                }

                if (taxa != null && taxa.isTaxaDescargaRespondida()) {
                    return R.drawable.img_background_green;
                }
            } catch (Exception e) {
                LoggerDados.gravaLog("Exception: " + e, "Erro: ", getClass());
                ExceptionFormaterUtil.toLog(e);
            }
        }

        return R.drawable.img_background_gray;
    }

    private int getPDVButtonImage(EntregaWrapperHolder entrega) {
        return obterInstrucaoParaPDV(entrega) ? R.drawable.img_background_red : R.drawable.img_background_gray;
    }

    /**
     * True only for a non-null, non-empty instruction; a non-empty one turns the PDV button red.
     */
    private boolean obterInstrucaoParaPDV(EntregaWrapperHolder entrega) {
        return !"".equals(entrega.getInstrucao()) && entrega.getInstrucao() != null;
    }

    /**
     * Header art: a returned delivery uses the returned header unless its return status is
     * return-to-customer or redelivery, which each have their own image; all other statuses use
     * the delivery header.
     */
    private int getCardImageHeader(EntregaWrapperHolder entrega) {
        int background;

        if (entrega.getStatus() == StatusEntrega.DEVOLVIDA.getValor()) {
            background = R.drawable.devolvido_header;

            if (entrega.getStatusDevolucao().equals(SituacaoDevolucao.RETORNAR_AO_CLIENTE.getValor())) {
                background = R.drawable.tratada_entrega;

            } else if (entrega.getStatusDevolucao().equals(SituacaoDevolucao.REENTREGA.getValor())) {
                background = R.drawable.devolucao_rosa;

            }

        } else {
            background = R.drawable.entrega_header;
        }

        return background;
    }

    /**
     * Same decision as getCardImageHeader, giving a color for the stripe in pick mode instead of a
     * drawable.
     */
    private int getCardColor(EntregaWrapperHolder entrega) {
        int background;

        if (entrega.getStatus() == StatusEntrega.DEVOLVIDA.getValor()) {
            background = R.color.status_entrega_devolvida;

            if (entrega.getStatusDevolucao().equals(SituacaoDevolucao.RETORNAR_AO_CLIENTE.getValor())) {
                background = R.color.status_entrega_repasse;

            } else if (entrega.getStatusDevolucao().equals(SituacaoDevolucao.REENTREGA.getValor())) {
                background = R.color.status_entrega_reentrega;

            }

        } else {
            background = R.color.status_entrega_pendente;
        }
        return background;
    }

    /**
     * The service time is in minutes and is turned into milliseconds after now. For example, 90
     * minutes gives a moment 5,400,000 ms ahead, and DateUtil formats the span between now and
     * then.
     */
    private String calculaTempoAtendimento(long tempoAtendimento) {
        Date dataCalculada = new Date();
        Date dataAtual = new Date();
        Long timestamp = tempoAtendimento;

        dataCalculada.setTime((timestamp * 60 * 1000) + dataAtual.getTime());

        return DateUtil.getDuracaoEntreDatas(dataAtual, dataCalculada);
    }

    /**
     * A null estimate and the literal text "null" both come out as an empty string, so the card
     * never prints that word.
     */
    private String getPrevisaoChegada(EntregaWrapperHolder entrega) {
        String previsao;
        if(RotaPreferenceHelper.isUsaFoxtrot()){
            previsao = entrega.getPrevisaoChegada();
        }else{
            previsao = calculaTempoAtendimento(entrega.getTempoAtendimento());
        }

        return previsao == null || previsao.equalsIgnoreCase("null")? "" : previsao;
    }

    /**
     * Accepted and redelivery returns count as settled by the central, which makes updateView
     * disable the content click.
     */
    private boolean isDevolucaoAceitaPelaCentral(EntregaWrapperHolder entrega) {
        return entrega.getStatusDevolucao().equals(SituacaoDevolucao.ACEITA.getValor()) ||
                entrega.getStatusDevolucao().equals(SituacaoDevolucao.REENTREGA.getValor());
    }

    /**
     * Reading the saved entry time happens in an AsyncTask; the timer starts in its onPostExecute
     * once the start moment is known.
     */
    private void iniciarCronometro() {
        IniciarCronometroTask cronometroTask = new IniciarCronometroTask(this);
        cronometroTask.execute();
    }

    /**
     * Elapsed milliseconds since the stopwatch start; called from the timer thread, after
     * IniciarCronometroTask has set the start moment.
     */
    private long getTempoPercorrido() {
        return new Date().getTime() - momentoInicioCronometro.getTime();
    }

    private void cancelarTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Stops updates at once and clears the saved entry time in the background; the returned zero
     * text is shown by the caller right away.
     */
    private String pararCronometro() {
        cancelarTimer();
        PararCronometroTask pararCronometroTask = new PararCronometroTask();
        pararCronometroTask.execute();
        return "00:00:00";
    }

    /**
     * Each timer tick hands the elapsed time to a new FormatarValorCronometroTask, whose
     * onPostExecute writes the text into the stopwatch view.
     */
    private void atualizarTempoDentroRaioAderencia(final long momentoTempo) {
        FormatarValorCronometroTask formatarValorCronometroTask = new FormatarValorCronometroTask(momentoTempo, this);
        formatarValorCronometroTask.execute();
    }

    @Override
    public void onClick(View v) {
        // Each listener set in updateView sends its view here by id; the two action buttons call
        // the same binder method and differ only in the status code they pass.
        switch (v.getId()) {
            case R.id.content_layout:
            case R.id.header_layout:
                onClickCardArea();
                break;
            case R.id.img_gps:
                getDataBinder().onClickBtnGPS(cdEntrega);
                break;
            case R.id.botao_comodato:
                onClickTemporaryLendingFragment();
                break;
            case R.id.img_payment:
                onClickPayment();
                break;
            case R.id.botao_pdv:
                getDataBinder().onClickBtnPDV(cdEntrega);
                break;
            case R.id.botao_descarga:
                getDataBinder().onClickBtnDescarga(cdEntrega);
                break;
            case R.id.button_devolver:
                getDataBinder().onClickBtnEntregar(cdEntrega, this, statusDevolver);
                break;
            case R.id.button_entregar:
                getDataBinder().onClickBtnEntregar(cdEntrega, this, statusEntregar);
                break;
            case R.id.iv_troca:
                getDataBinder().clicouTroca(cdEntrega);
                break;
            default:
                Log.w(TAG, "onClick não implementado");
        }
    }

    private void onClickPayment() {
        Intent intent = Actions.INSTANCE.openPayments(context, codigoRota, codigoCliente, nomeCliente);
        context.startActivity(intent);
    }

    private void onClickTemporaryLendingFragment() {
        Intent intent = Actions.INSTANCE.openTemporaryLending(context, cdEntrega);
        context.startActivity(intent);
    }

    /**
     * With the customer detail screen on, a tap opens that screen; otherwise it toggles the action
     * area and saves the new state on the adapter item so updateView restores it after recycling.
     */
    private void onClickCardArea() {
        if (RotaPreferenceHelper.isHabilitarTelaIntimidadeCliente()){
            openCustomerDetails();
        }else{
            int position = getAdapterPosition();

            // The test works because collapse sets GONE only when its animation ends.
            if (cardViewExpanded.getVisibility() == View.GONE){
                expand(cardViewExpanded);
                mAdapter.getListEntregas().get(position).setCardExpandido(true);
            }else{
                collapse(cardViewExpanded);
                mAdapter.getListEntregas().get(position).setCardExpandido(false);
            }
        }
    }

    /**
     * Null-checked because the lending button exists only in the normal card layout, and bind
     * calls this in both modes.
     */
    private void defineTemporaryLendingButtonVisibility(Boolean habilitarComodato) {
        if (btComodato != null) {
            btComodato.setVisibility(habilitarComodato ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The delivery is taken from the adapter list at this holder's current position, so it follows
     * the data the adapter now holds.
     */
    private void openCustomerDetails() {
        EntregaWrapperHolder entrega = mAdapter.getListEntregas().get(getAdapterPosition());

        if (entrega == null) {
            LoggerDados.gravaLog("Entrega não encontrada na lista para abrir tela de detalhes", "Warn");
        } else {
            // The visit reason is DELIVER for invoiced deliveries and COLLECT for pickups; with
            // REORDER_TO_FRONT an open details activity is brought forward rather than started
            // again.
            Intent intent = Actions.INSTANCE.openCustomerDetails(context, entrega.getCodigoEntrega(), getVisitReason(entrega.isPossuiNF()), entrega.getCnpj());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }

    private String getVisitReason(boolean isEntregaPossuiNota) {
        if (isEntregaPossuiNota) {
            return VisitReason.DELIVER.name();
        } else {
            return VisitReason.COLLECT.name();
        }
    }

    /**
     * The view is made visible and measured with no size limits to find its natural height, then
     * animated from 0 up to that height.
     */
    private void expand(View cardView) {
        cardView.setVisibility(View.VISIBLE);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        cardView.measure(widthSpec, heightSpec);
        ValueAnimator mAnimator = slideAnimator(0, cardView.getMeasuredHeight(), cardView);
        mAnimator.start();
    }

    /**
     * Animates from the current height down to 0, and only at the end sets GONE, which
     * onClickCardArea checks on the next tap.
     */
    private void collapse(final View cardView) {
        int finalHeight = cardView.getHeight();
        ValueAnimator mAnimator = slideAnimator(finalHeight, 0, cardView);

        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                cardView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mAnimator.start();
    }

    /**
     * Each animation frame writes the animated value into the layout height and applies the params
     * again so the card is laid out at that height.
     */
    private ValueAnimator slideAnimator(int start, int end, final View cardView) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(animatorAtual -> {
            int value = (Integer) animatorAtual.getAnimatedValue();

            ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
            layoutParams.height = value;
            cardView.setLayoutParams(layoutParams);
        });
        return animator;
    }

    /**
     * Shows both action buttons again and hides the processing text; esconderBotoes does the
     * reverse while an action is in progress.
     */
    public void mostrarBotoes() {
        textProcessando.setVisibility(View.GONE);
        buttonDevolver.setVisibility(View.VISIBLE);
        buttonEntregar.setVisibility(View.VISIBLE);
    }

    public void esconderBotoes() {
        textProcessando.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the buttons' space, so the card does not change height while the
        // processing text shows.
        buttonDevolver.setVisibility(View.INVISIBLE);
        buttonEntregar.setVisibility(View.INVISIBLE);
    }

    public void setCdEntrega(long cdEntrega) {
        this.cdEntrega = cdEntrega;
    }

    /**
     * Holds the holder weakly, so a pending task does not keep a discarded card alive; once the
     * holder is collected the result is dropped.
     */
    static class IniciarCronometroTask extends AsyncTask<Void, Void, Long> {

        private WeakReference<NewCardListViewHolder> holderInstance;

        public IniciarCronometroTask(NewCardListViewHolder instance) {
            this.holderInstance = new WeakReference<>(instance);
        }

        @Override
        protected Long doInBackground(Void... voids) {
            // A saved value of 0 means no entry time: this stores now and returns 0. Otherwise it
            // returns the saved time, so the stopwatch counts from the first entry into the
            // radius.
            if (RotaPreferenceHelper.obterHoraEntradaRaioAderencia() == 0L) {
                RotaPreferenceHelper.salvarHoraEntradaRaioAderencia(new Date().getTime());

                return 0L;
            } else {
                return RotaPreferenceHelper.obterHoraEntradaRaioAderencia();
            }
        }

        @Override
        protected void onPostExecute(Long horarioSalvo) {
            super.onPostExecute(horarioSalvo);

            NewCardListViewHolder holder = holderInstance.get();
            if (holder == null) {
                return;
            }
            // Zero means the time was just saved, so now is used as the start; any other value is
            // the earlier saved entry time.
            if (horarioSalvo == 0) {
                holder.momentoInicioCronometro = new Date();
            } else {
                holder.momentoInicioCronometro = new Date(horarioSalvo);
            }
            holder.cancelarTimer();
            holder.timer = new Timer();
            // First tick after 1000 ms, then every 100 ms; the task shares the same weak
            // reference, so ticks stop doing work once the holder is gone.
            holder.timer.scheduleAtFixedRate(new AtualizaTempoRaioAderenciaTask(holderInstance), 1000L, 100L);
        }
    }

    /**
     * Turns elapsed milliseconds into hh:mm:ss off the main thread, then writes it on the main
     * thread in onPostExecute.
     */
    static class FormatarValorCronometroTask extends AsyncTask<String, Object, String> {

        private WeakReference<NewCardListViewHolder> holderInstance;
        private long momentoTempo;

        public FormatarValorCronometroTask(long momentoTempo, NewCardListViewHolder instance) {
            this.momentoTempo = momentoTempo;
            this.holderInstance = new WeakReference<>(instance);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Hours are not wrapped. For example, 3,723,000 ms gives 1 hour, 62 % 60 = 2 minutes
            // and 3723 % 60 = 3 seconds, so "01:02:03".
            String result = "%02d:%02d:%02d";
            return String.format(result,
                    momentoTempo / 3_600_000,  //horas
                    (momentoTempo / 60_000) % 60, // minutos
                    (momentoTempo / 1000) % 60); //segundos
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            NewCardListViewHolder holder = holderInstance.get();
            if (holder != null) {
                holder.tvCronometro.setText(String.valueOf(s));
            }
        }
    }

    /**
     * Runs on the Timer thread; each run reads the elapsed time and starts a formatting task,
     * doing nothing once the holder is collected.
     */
    static class AtualizaTempoRaioAderenciaTask extends TimerTask {

        private WeakReference<NewCardListViewHolder> holderInstance;

        public AtualizaTempoRaioAderenciaTask(WeakReference<NewCardListViewHolder> instance) {
            this.holderInstance = instance;
        }

        @Override
        public void run() {
            NewCardListViewHolder holder = holderInstance.get();
            if (holder != null) {
                long tempoPercorrido = holder.getTempoPercorrido();
                holder.atualizarTempoDentroRaioAderencia(tempoPercorrido);
            }
        }
    }

    /**
     * Writes 0 as the saved entry time, which IniciarCronometroTask reads as no entry time, so the
     * next entry into the radius starts counting from zero.
     */
    static class PararCronometroTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            RotaPreferenceHelper.salvarHoraEntradaRaioAderencia(0L);
            return null;
        }
    }
}
