/*
 * Collects the closing details of a stay in a three-tab dialog and hands the finished Estadia to
 * the CronometroEstadiaFragment found among the fragments. Once the view exists, the dialog wires
 * the buttons and tabs and starts a background load of stay reasons and deliveries. It then
 * restores, reuses or creates the one Estadia model that every callback writes into. The tab
 * fragments report each edit through the data-bus callbacks. Reason, client and overnight-value
 * edits switch the finish button on or off. The hotel and restaurant fields are checked only when
 * finish is pressed, marking tab icons and child-fragment fields. The model survives recreation
 * through the saved-state bundle.
 */
package br.com.evmevo.entrega.view.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.Estadia;
import br.com.evmevo.entrega.model.MotivoEstadia;
import br.com.evmevo.entrega.view.adapter.EstadiaDialogAdapter;
import br.com.evmevo.entrega.view.custom.EstadiaViewPager;
import br.com.evmevo.entrega.view.fragment.CronometroEstadiaFragment;
import br.com.evmevo.entrega.view.fragment.FragmentInfoHospedagemEstadia;
import br.com.evmevo.entrega.view.fragment.FragmentInfoRefeicaoEstadia;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves both as the data bus given to EstadiaDialogAdapter, through which the tab fragments
 * register and report edits, and as the click listener for the dialog buttons.
 */
public class DialogFinalizarEstadia extends DialogFragment implements IEstadiaDialogDataBus, View.OnClickListener {


    private IEstadiaDialogDataBus listener;
    public static final String TAG = "ESTADIA_DIALOG";
    /**
     * setupWithViewPager creates one tab per pager page, so these tab positions also index the
     * pages.
     */
    private static final int PAGE_1 = 0;
    private static final int TAB_ESTADIA = 0;
    private static final int TAB_HOSPEDAGEM = 1;
    private static final int TAB_RESTAURANTE = 2;
    private TextView btnFinalizar;
    private TextView btnCancelar;
    private EstadiaViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Bundle key written by onSaveInstanceState and read back by the three lifecycle restore
     * points.
     */
    private static final String TAG_ESTADIA = "TAG_ESTADIAS";

    /**
     * Starts as PARADO and is not reassigned anywhere in this class, so getStatusEnvio always
     * reports that value.
     */
    private EnumStatusEnvio statusEnvio = EnumStatusEnvio.PARADO;
    private List<IView> viewsList = new ArrayList<>();
    /**
     * Null until onViewCreated resolves it, and still null if the reread after persisting finds
     * nothing, which is why most callbacks check it first.
     */
    private Estadia estadia;
    /**
     * Both lists start empty and are replaced wholesale by the background task, so lookups made
     * before the load finishes see no entries.
     */
    private List<Entrega> listaEntregas = new ArrayList<>();
    private List<MotivoEstadia> listaMotivoEstadia = new ArrayList<>();

    /**
     * The no-title feature is requested here because a window feature must be requested before the
     * window content is set.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_finalizar_estadia, container, false);
    }

    /**
     * Runs after onViewCreated, so a model restored from the bundle replaces whatever
     * onViewCreated picked.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(TAG_ESTADIA)) {
            estadia = (Estadia) savedInstanceState.getSerializable(TAG_ESTADIA);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initAdapters(view);
        // Must come after initAdapters: execute runs the task's onPreExecute synchronously on this
        // thread, and that moves viewPager to the first page.
        loadInitialData();
        if (savedInstanceState != null && savedInstanceState.containsKey(TAG_ESTADIA)) {
            estadia = (Estadia) savedInstanceState.getSerializable(TAG_ESTADIA);
        } else {
            // Reuses the stay already in progress in the database. If there is none, a new one is
            // created for the current route, persisted, and read back, so the field holds what the
            // DAO returns. A persist failure is logged and the unsaved new stay is kept.
            estadia = DaoFactory.getInstance(getContext()).getEstadiaDao().buscarEstadiaEmAndamento();
            if (estadia == null) {
                estadia = new Estadia();
                // The stored route id must be a decimal number, because Long.parseLong throws
                // NumberFormatException otherwise and only SQLException is caught below.
                estadia.setCdRota(Long.parseLong(RotaPreferenceHelper.getRotaId()));
                try {
                    DaoFactory.getInstance(getContext()).getEstadiaDao().persistir(estadia);
                    estadia = DaoFactory.getInstance(getContext()).getEstadiaDao().buscarEstadiaEmAndamento();
                } catch (SQLException e) {
                    ExceptionFormaterUtil.toLog(e);
                }
            }
        }
    }

    /**
     * A third restore point, reading the same bundle entry as onViewCreated and onActivityCreated.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(TAG_ESTADIA)) {
            estadia = (Estadia) savedInstanceState.getSerializable(TAG_ESTADIA);
        }
    }

    private void loadInitialData() {
        new CarregasrListasTask(this).execute();
    }

    /**
     * Called both before and after the lists load, so the dialog always shows the first page once
     * the data arrives.
     */
    private void mostrarInfoEstadia() {
        viewPager.setCurrentItem(PAGE_1);
    }

    /**
     * The finish button starts enabled; only the reason, client and overnight-value callbacks
     * disable it later.
     */
    private void initViews(View view) {
        btnFinalizar = view.findViewById(R.id.estadia_dialog_btn_finalizar);
        btnCancelar = view.findViewById(R.id.estadia_dialog_btn_cancelar);
        btnFinalizar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        btnFinalizar.setVisibility(View.VISIBLE);
        btnCancelar.setVisibility(View.VISIBLE);
    }

    /**
     * Tab icons are set after setupWithViewPager because that call creates the tabs. Before it,
     * getTabAt returns null and tratatamentoParaTabs would silently skip.
     */
    private void initAdapters(View view) {
        viewPager = view.findViewById(R.id.estadia_dialog_viewpager);
        viewPager.setAdapter(new EstadiaDialogAdapter(getChildFragmentManager(), this));

        tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tratatamentoParaTabs(TAB_ESTADIA, R.drawable.selector_garage);
        tratatamentoParaTabs(TAB_HOSPEDAGEM, R.drawable.selector_bed);
        tratatamentoParaTabs(TAB_RESTAURANTE, R.drawable.selector_clutery);
    }

    @Override
    public void aoFecharDialog() {

    }

    /**
     * Appends without checking, so a view that registers twice is listed twice.
     */
    @Override
    public void registrarView(IView v) {
        viewsList.add(v);
    }

    @Override
    public EnumStatusEnvio getStatusEnvio() {
        return statusEnvio;
    }

    /**
     * Three pages, matching the tab positions 0 to 2.
     */
    @Override
    public int getPagesCount() {
        return 3;
    }

    @Override
    public List<MotivoEstadia> getListaMotivoEstadia() {
        return listaMotivoEstadia;
    }

    /**
     * Code 0 means no reason, matching the cdMotivo > 0 test in validarInformacoesPernoite.
     */
    @Override
    public void onUnSelectMotivoEstadia() {
        if(estadia != null) {
            estadia.setCdMotivo(0);
            desabilitarBtnFinalizar();
        }
    }

    /**
     * Falls back to the application context when the fragment is detached, so color lookups still
     * work in callbacks that arrive after dismissal.
     */
    private Context getAvailableContext(){
        return getActivity() != null ? getActivity() : EntregaFacilApplication.getContext();
    }

    private void desabilitarBtnFinalizar() {
        setBtnFinalizarEnabled(false, ContextCompat.getColor(getAvailableContext(),R.color.CINZA_LEVE));
    }

    private void habilitarBtnFinalizar() {
        setBtnFinalizarEnabled(true, ContextCompat.getColor(getAvailableContext(),R.color.bonus_as_dialog_top_color));
    }

    private void setBtnFinalizarEnabled(boolean enabled, int color) {
        btnFinalizar.setEnabled(enabled);
        btnFinalizar.setTextColor(color);
    }

    /**
     * Linear scan that returns the first reason with the code. It returns null when nothing
     * matches, including before the list has loaded.
     */
    public MotivoEstadia buscarMotivoPeloCodigo(int codigoMotivo){
        for (MotivoEstadia m : listaMotivoEstadia){
            if(m.getCodigoMotivo() == codigoMotivo)
                return m;
        }
        return null;
    }

    /**
     * An out-of-range position keeps the previous reason code but still revalidates. The reason
     * code is narrowed to int before it is stored.
     */
    @Override
    public void onSelectMotivoEstadia(int position) {
        if (position < listaMotivoEstadia.size()) {
            MotivoEstadia motivo = listaMotivoEstadia.get(position);
            estadia.setCdMotivo((int)motivo.getCodigoMotivo());
        }
        validarInformacoesPernoite();
    }

    /**
     * Null or empty paths are ignored, so an earlier photo stays in place.
     */
    @Override
    public void aoCapturarEvidenciaRefeicao(String fotoSelecionada) {
        if (estadia != null && fotoSelecionada != null && !fotoSelecionada.isEmpty())
            estadia.setFotoRefeicao(fotoSelecionada);

    }

    @Override
    public void aoCapturarEvidenciaHospedagem(String fotoSelecionada) {
        if (fotoSelecionada != null && !fotoSelecionada.isEmpty())
            estadia.setFotoDiariaHospedagem(fotoSelecionada);
    }

    @Override
    public String getEvidenciaHospedagem() {
        if (estadia != null) {
            return estadia.getFotoDiariaHospedagem();

        }
        return "";
    }

    /**
     * The hotel tab marker and errors are cleared only when the old value was not yet informed.
     * For example, going from 0 to 50 clears them, but going from 50 to 60 does not. The old value
     * is tested before the new one is stored.
     */
    @Override
    public void aoAlterarValorHospedagem(double valor) {
        if (estadia != null) {
            if (!campoInformado(estadia.getValorHotel())) {
                removerNotificacaoHospedagem();
                removerMensagensErroHospedagem();
            }
            estadia.setValorHotel(valor);
        }
    }

    /**
     * Same rule as the hotel value: markers clear only on the first positive value. The BigDecimal
     * is stored as a double.
     */
    @Override
    public void aoAlterarValorRefeicao(BigDecimal parsed) {
        if (!campoInformado(estadia.getValorRestaurante())) {
            removerNotificacaoRestaurante();
            removerMensagensErroRestaurante();
        }
        if (estadia != null) {
            estadia.setValorRestaurante(parsed.doubleValue());
        }
    }

    /**
     * Clears the restaurant markers only when the previous name was blank, that is, on the first
     * real entry.
     */
    @Override
    public void aoAlterarNomeRestaurante(String nome) {
        if (estadia != null) {
            if (!campoInformado(estadia.getNomeRestaurante())) {
                removerNotificacaoRestaurante();
                removerMensagensErroRestaurante();
            }
            estadia.setNomeRestaurante(nome);
        }
    }

    @Override
    public void aoAlterarNomeHotel(String nome) {
        if (estadia != null) {
            if (!campoInformado(estadia.getNomeHotel())) {
                removerNotificacaoHospedagem();
                removerMensagensErroHospedagem();
            }
            estadia.setNomeHotel(nome);
        }
    }

    /**
     * Every change to the overnight value re-runs the finish-button check.
     */
    @Override
    public void aoAlterarValorPernoite(double valor) {
        if (estadia != null) {
            estadia.setVlEstadia(valor);
            validarInformacoesPernoite();
        }
    }

    /**
     * Enables finish only with a positive overnight value and a known reason, plus a client when
     * the reason requires one. For example, value 120 with a client-type reason and cdCliente 0
     * disables the button; selecting a client then enables it. A value of 0 disables it whatever
     * else is set.
     */
    private void validarInformacoesPernoite() {
        if (estadia != null) {
            if (estadia.getVlEstadia()>0) {
                if (estadia.getCdMotivo() > 0) {
                    MotivoEstadia motivo = buscarMotivoPeloCodigo(estadia.getCdMotivo());
                    if (motivo != null) {
                        if (motivo.isMotivoCliente()) {
                            if (estadia.getCdCliente() > 0)
                                habilitarBtnFinalizar();
                            else
                                desabilitarBtnFinalizar();
                        } else {
                            habilitarBtnFinalizar();
                        }
                    } else {
                        //Motivo não encontrado
                        desabilitarBtnFinalizar();
                    }
                } else {
                    desabilitarBtnFinalizar();
                }
            } else {
                desabilitarBtnFinalizar();
            }
        }
    }

    /**
     * Returns the current list object. The background load replaces the field, so a reference
     * taken before the load still points to the old empty list.
     */
    @Override
    public List<Entrega> getListaEntregas() {
        return listaEntregas;
    }

    /**
     * Disables first and then revalidates, so finish comes back on when the chosen reason does not
     * require a client.
     */
    @Override
    public void onUnSelectCliente() {
        if(estadia != null) {
            estadia.setCdCliente(0);
            desabilitarBtnFinalizar();
            validarInformacoesPernoite();
        }
    }

    /**
     * Enables finish at once, but validarInformacoesPernoite has the final word; without a
     * positive overnight value, for example, it disables the button again. The delivery code is
     * narrowed to int before it is stored as the client.
     */
    @Override
    public void onSelectCliente(int position) {
        if(estadia != null) {
            if (listaEntregas.size() > position) {
                Entrega entrega = listaEntregas.get(position);
                estadia.setCdCliente((int) entrega.getCodigoEntrega());
                habilitarBtnFinalizar();
            } else {
                desabilitarBtnFinalizar();
            }
            validarInformacoesPernoite();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.estadia_dialog_btn_cancelar:
                onClickCancelar();
                break;
            case R.id.estadia_dialog_btn_finalizar:
                onClickFinalizar();
                break;
            case R.id.estadia_dialog_btn_fechar:
                onClickFechar();
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses without setting an end time and without notifying the observer.
     */
    private void onClickCancelar() {
        dismiss();
    }

    /**
     * dismissAllowingStateLoss still dismisses when called after the state has been saved.
     */
    private void onClickFechar() {
        if (listener != null) {
            listener.aoFecharDialog();
        }
        dismissAllowingStateLoss();
    }

    /**
     * The end time is the moment of the click. The dialog is dismissed before the observer gets
     * the same model, and nothing is notified when validation fails.
     */
    private void onClickFinalizar() {
        if (validarCamposObrigatorios()) {
            if(estadia != null) {
                estadia.setDtTerminoRealizado(new Date());
            }
            dismiss();
            if(getObserver() != null) {
                getObserver().aoFinalizarEstadia(estadia);
            }
        }
    }

    /**
     * Clears all marks, then runs every check without stopping early, so all problems appear
     * together. Several checks may mark the same tab. For example, hotel name "X" with value 0 and
     * no photo flags both the value and the receipt and returns false. Blank restaurant fields
     * raise nothing. Overnight fields are not checked here.
     */
    private boolean validarCamposObrigatorios() {
        removerTodasMensagensDeErro();
        removerNotificacoes();
        boolean isFormularioValido = true;

        if (deveMostrarErroNomeHotel()) {
            mostrarErroNomeHotel();
            exibirNotificacaoHotel();
            isFormularioValido = false;
        }

        if (deveMostrarErroValorHotel()) {
            mostrarErroValorHotel();
            exibirNotificacaoHotel();
            isFormularioValido = false;
        }

        if (deveMostrarErroNomeRestaurante()) {
            mostrarErroNomeRestaurante();
            exibirNotificacaoRestaurante();
            isFormularioValido = false;
        }

        if (deveMostrarErroValorRestaurante()) {
            mostrarErroValorRestaurante();
            exibirNotificacaoRestaurante();
            isFormularioValido = false;
        }

        if (deveMostrarErroComprovanteHotel()) {
            mostrarErroComprovanteHotel();
            exibirNotificacaoHotel();
            isFormularioValido = false;
        }

        if (deveMostrarErroComprovanteRestaurante()) {
            mostrarErroComprovanteRestaurante();
            exibirNotificacaoRestaurante();
            isFormularioValido = false;
        }
        return isFormularioValido;
    }

    private void removerNotificacoes() {
        removerNotificacaoHospedagem();
        removerNotificacaoRestaurante();
    }

    private void exibirNotificacaoHotel() {
        tratatamentoParaTabs(TAB_HOSPEDAGEM, R.drawable.selector_bed_notification);
    }

    private void exibirNotificacaoRestaurante() {
        tratatamentoParaTabs(TAB_RESTAURANTE, R.drawable.selector_clutery_notification);
    }

    private void removerNotificacaoHospedagem() {
        tratatamentoParaTabs(TAB_HOSPEDAGEM, R.drawable.selector_bed);
    }

    private void removerNotificacaoRestaurante() {
        tratatamentoParaTabs(TAB_RESTAURANTE, R.drawable.selector_clutery);
    }

    /**
     * getTabAt returns null for a position with no tab, in which case the icon change is skipped.
     */
    private void tratatamentoParaTabs(int tipoTab, int intDrawable) {
        if (tabLayout.getTabAt(tipoTab) != null)
            tabLayout.getTabAt(tipoTab).setIcon(intDrawable);
    }

    private void removerTodasMensagensDeErro() {
        removerMensagensErroHospedagem();
        removerMensagensErroRestaurante();
    }

    /**
     * The local variable shadows the estadia model field within this method only.
     */
    private void removerMensagensErroRestaurante() {
        FragmentInfoRefeicaoEstadia estadia = findFragment(FragmentInfoRefeicaoEstadia.class);
        if (estadia != null)
            estadia.limparErros();
    }

    private void removerMensagensErroHospedagem() {
        FragmentInfoHospedagemEstadia estadia = findFragment(FragmentInfoHospedagemEstadia.class);
        if (estadia != null)
            estadia.limparErros();
    }

    private void mostrarErroNomeHotel() {
        FragmentInfoHospedagemEstadia estadia = findFragment(FragmentInfoHospedagemEstadia.class);
        if (estadia != null)
            estadia.mostrarErroNomeHotel("Você precisa informar o nome do hotel");
    }

    private void mostrarErroValorHotel() {
        FragmentInfoHospedagemEstadia estadia = findFragment(FragmentInfoHospedagemEstadia.class);
        if (estadia != null)
            estadia.mostrarErroValorHotel("Você precisa informar o valor");
    }

    private void mostrarErroNomeRestaurante() {
        FragmentInfoRefeicaoEstadia estadia = findFragment(FragmentInfoRefeicaoEstadia.class);
        if (estadia != null)
            estadia.mostrarErroNomeRestaurante("Você precisa informar o nome do restaurante");
    }

    private void mostrarErroValorRestaurante() {
        FragmentInfoRefeicaoEstadia estadia = findFragment(FragmentInfoRefeicaoEstadia.class);
        if (estadia != null)
            estadia.mostrarErroValorRestaurante("Você precisa informar o valor da refeição");
    }

    private void mostrarErroComprovanteHotel() {
        FragmentInfoHospedagemEstadia estadia = findFragment(FragmentInfoHospedagemEstadia.class);
        if (estadia != null)
            estadia.mostrarErroComprovanteHotel();
    }


    private void mostrarErroComprovanteRestaurante() {
        FragmentInfoRefeicaoEstadia estadia = findFragment(FragmentInfoRefeicaoEstadia.class);
        if (estadia != null)
            estadia.mostrarErroComprovanteRefeicao();
    }

    /**
     * Hotel name and value must be given together or not at all; each of the next two checks flags
     * the missing half of the pair.
     */
    private boolean deveMostrarErroValorHotel() {
        if (estadia == null)
            return false;
        return campoInformado(estadia.getNomeHotel())
                && !campoInformado(estadia.getValorHotel());
    }

    private boolean deveMostrarErroNomeHotel() {
        if (estadia == null)
            return false;
        return !campoInformado(estadia.getNomeHotel())
                && campoInformado(estadia.getValorHotel());
    }

    /**
     * A receipt is required as soon as a hotel name is given. The check is only for null, so any
     * stored path passes.
     */
    private boolean deveMostrarErroComprovanteHotel() {
        if (estadia == null)
            return false;
        return campoInformado(estadia.getNomeHotel())
                && estadia.getFotoDiariaHospedagem() == null;
    }

    private boolean deveMostrarErroValorRestaurante() {
        if (estadia == null)
            return false;
        return campoInformado(estadia.getNomeRestaurante())
                && !campoInformado(estadia.getValorRestaurante());
    }

    private boolean deveMostrarErroNomeRestaurante() {
        if (estadia == null)
            return false;
        return !campoInformado(estadia.getNomeRestaurante())
                && campoInformado(estadia.getValorRestaurante());
    }

    private boolean deveMostrarErroComprovanteRestaurante() {
        if (estadia == null)
            return false;
        return campoInformado(estadia.getNomeRestaurante())
                && estadia.getFotoRefeicao() == null;
    }

    /**
     * Text made only of whitespace counts as not informed.
     */
    private boolean campoInformado(String str) {
        return str != null && !str.trim().isEmpty();
    }

    /**
     * Only strictly positive amounts count as informed, so 0 and negative values are treated as
     * missing.
     */
    private boolean campoInformado(double valor) {
        return valor > 0;
    }

    public Estadia getModel() {
        return estadia;
    }

    @Override
    public String getEvidenciaRefeicao() {
        if (estadia != null) {
            return estadia.getFotoRefeicao();

        }
        return "";
    }

    /**
     * Static with a weak reference, so a pending load does not keep the dialog alive after it
     * closes.
     */
    static class CarregasrListasTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<DialogFinalizarEstadia> dlgInstance;

        public CarregasrListasTask(DialogFinalizarEstadia dlg) {
            this.dlgInstance = new WeakReference<>(dlg);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs synchronously inside execute, while the dialog is still referenced.
            dlgInstance.get().mostrarInfoEstadia();
        }

        @Override
        protected Void doInBackground(Void... params) {
            DialogFinalizarEstadia dialog = dlgInstance.get();
            try {
                // The lists are assigned from the background thread. If the reason query throws,
                // the delivery query is skipped and both fields keep their previous values.
                dialog.listaMotivoEstadia = DaoFactory.getInstance(dialog.getContext()).getMotivoEstadiaDao().buscarTodos();
                dialog.listaEntregas = DaoFactory.getInstance(dialog.getContext()).getEntregaDao().buscarTodos();

            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog may already be collected by now, hence the null check.
            DialogFinalizarEstadia dialog = dlgInstance.get();
            if (dialog != null) {
                dialog.mostrarInfoEstadia();
            }
        }
    }

    /**
     * Searches the child fragments, which hold the tab pages, first. It then searches the manager
     * that hosts this dialog and returns the first instance of the class. It returns null when
     * nothing matches or the lookup throws.
     */
    private <T> T findFragment(Class<T> cls) {
        try {
            List<Fragment> childFragments = getChildFragmentManager().getFragments();
            if (childFragments != null) {
                for (Fragment fragment : childFragments) {
                    if (cls.isInstance(fragment)) {
                        return (T) fragment;
                    }
                }
            }
            List<Fragment> activityFragments = getFragmentManager().getFragments();
            if (activityFragments != null) {
                for (Fragment fragment : activityFragments) {
                    if (cls.isInstance(fragment)) {
                        return (T) fragment;
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
        }
        return null;
    }

    /**
     * Receives the finished stay, with its end time set, when finish passes validation.
     */
    public interface IDialogFinalizarEstadia {
        void aoFinalizarEstadia(Estadia estadia);
    }

    /**
     * Stores the current model, possibly null, under the key that the three restore points read.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(TAG_ESTADIA, estadia);
    }

    /**
     * Resolves the observer each time it is called and returns null when no
     * CronometroEstadiaFragment is present.
     */
    public IDialogFinalizarEstadia getObserver() {
        return findFragment(CronometroEstadiaFragment.class);
    }

}
