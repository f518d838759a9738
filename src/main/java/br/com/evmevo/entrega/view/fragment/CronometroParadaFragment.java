/*
 * Shows a running timer for the stop currently in progress and lets the driver end it or cancel
 * it. On view creation the in-progress Parada is loaded from the DAO into the parada field, which
 * later methods read; if there is none, the fragment cancels and closes itself. A java.util.Timer
 * refreshes the elapsed time and hides the cancel button after an hour. Ending runs
 * ExecutaFinalizarParadaTask, which stores the end time, cancels the scheduled start alarm and
 * records start and end occurrences; cancelling deletes the stop instead.
 * CronometroEstadiaFragment overrides both the stop click and the cancellation.
 */
package br.com.evmevo.entrega.view.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.OcorrenciaController;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.FirebaseAnalyticsHelper;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.model.Parada;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.model.domain.TipoParada;
import br.com.evmevo.entrega.utils.LogMethod;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import br.com.evmevo.entrega.view.dialog.DialogUtils;
import br.com.evmevo.entrega.view.dialog.ProgressDialogHelper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CronometroParadaFragment extends Fragment {

    /**
     * The lookup in cancelarAgendamentoDeOcorrenciaDeInicio matches only a broadcast PendingIntent
     * built with this same action and this request code.
     */
    private static final String ACTION_AGENDAMENTO_PARADA = "ACTION_AGENDAMENTO_PARADA";
    private static final int AGENDA_PARADA = 1280;
    /**
     * One hour in milliseconds (60 × 60 × 1000); under it the stop may be cancelled, and over it
     * the cancel button is hidden.
     */
    protected static final long UMA_HORA = 3600000L;
    private TextView txtInicioParada;
    private TextView txtTempoRestanteParada;
    private TextView txtFimParada;
    private ImageView imgParada;
    private TextView txtDescricaoParada;
    /**
     * Set by carregarParadaEmAndamento before the view is bound; getTempoPercorrido, the
     * occurrence methods and the finish task all dereference it.
     */
    private Parada parada;
    /**
     * Kept so that pararCronometro can stop the ticking task from onDestroyView, from cancellation
     * or from finishing.
     */
    private Timer timer;
    private ImageView btnPararCronometro;
    private ImageView btnCancelarParada;
    /**
     * 24-hour hours and minutes, e.g. 14:05, for the start time label.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle bundle) {
        LogMethod.log(this);
        final View view = inflater.inflate(R.layout.cronometro_parada, viewGroup, false);
        FirebaseAnalyticsHelper.setCurrentScreen(getActivity(), "CronometroParadaFragment", "CronometroParadaFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stop must be loaded before the timer starts and the labels are filled, since both
        // read getParada().
        carregarParadaEmAndamento();
        bindView(view);

        if (getParada() != null) {
            setupTipoParada();
            iniciarCronometro();
            atualizarDataInicioParada(getParada().getInicio());
        } else {
            // No stop is in progress, so the screen is left instead of running a timer without a
            // start time.
            fechar();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the timer before the views go away, so ticks stop posting updates to them.
        pararCronometro();
        super.onDestroyView();
    }

    private void fechar() {
        if(getActivity() != null && getFragmentManager() != null) {
            // The pop is posted to the UI thread, and a failing pop is only logged.
            getActivity().runOnUiThread(() -> {
                try {
                    getFragmentManager().popBackStackImmediate();
                } catch(Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }
            });
        }
    }

    private void carregarParadaEmAndamento() {
        final Parada paradaEmAndamento = DaoFactory.getInstance(getContext()).getParadaDao().getParadaEmAndamento();
        if (paradaEmAndamento != null) {
            setParada(paradaEmAndamento);
        } else {
            // With nothing in progress, cancelarParada still clears the alarm, the stored stop and
            // the preference; any failure there is logged so the toast is still shown.
            try {
                cancelarParada();
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
            Toast.makeText(getActivity(), "Não foi encontrada uma parada no banco", Toast.LENGTH_LONG).show();
        }
    }

    private void bindView(final View view) {
        this.txtInicioParada = (TextView) view.findViewById(R.id.historico_parada_item_txt_inicio_parada);
        this.txtTempoRestanteParada = (TextView) view.findViewById(R.id.txtTempoRealizado);
        this.txtFimParada = (TextView) view.findViewById(R.id.txt_termino_parada);
        this.imgParada = (ImageView) view.findViewById(R.id.imgParada);
        this.txtDescricaoParada = (TextView) view.findViewById(R.id.txtDescricaoParada);
        this.btnPararCronometro = (ImageView) view.findViewById(R.id.btPararCronometro);
        this.btnCancelarParada = (ImageView) view.findViewById(R.id.btnCancelarCronometro);

        // onClickPararParada is overridable; CronometroEstadiaFragment replaces it with its own
        // confirmation flow.
        btnPararCronometro.setOnClickListener(onClickPararParada());
        btnCancelarParada.setOnClickListener(onClickCancelarParada());
    }

    private void setupTipoParada() {
        this.txtDescricaoParada.setText(getParada().getTipo().getDescricao());
        this.imgParada.setImageResource(getParada().getTipo().getParadaIcon());
    }

    protected View.OnClickListener onClickPararParada() {
        return view -> DialogUtils.showDialogWithTitle(getActivity(), "Atenção!",
                getMensagemSobreFimDaParada(),
                (dialogInterface, i) -> {
                    finalizarParada();
                    dialogInterface.dismiss();
                },
                (dialogInterface, i) -> dialogInterface.dismiss());
    }

    private String getMensagemSobreFimDaParada() {
        // A stay ended before getDuracaoIntrajornada (8 h) has elapsed gets a separate warning.
        // For example, after 5 h of PARADA_ESTADIA the intrajornada text is shown and after 9 h
        // the plain one, while other stop types always get the plain one.
        return (getParada().getTipo().equals(TipoParada.PARADA_ESTADIA) && (getTempoPercorrido() < getDuracaoIntrajornada())) ?
                getString(R.string.deseja_encerrar_parada_antes_intrajornada) :
                getString(R.string.deseja_encerrar_parada);
    }

    protected void finalizarParada() {
        new ExecutaFinalizarParadaTask(this).execute();
    }

    protected void cancelarAgendamentoDeOcorrenciaDeInicio() {
        final Intent intent = new Intent(ACTION_AGENDAMENTO_PARADA);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so this tests for a
        // scheduled alarm without creating one. The second lookup, with FLAG_CANCEL_CURRENT,
        // yields a matching intent that AlarmManager.cancel can remove.
        final boolean isPendingIntentExists = PendingIntent.getBroadcast(getContext(), AGENDA_PARADA, new Intent(ACTION_AGENDAMENTO_PARADA), PendingIntent.FLAG_NO_CREATE) != null;
        if (isPendingIntentExists) {
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), AGENDA_PARADA, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            final AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }

    protected void gerarOcorrenciaInicioParada() {
        TipoParada tipoParada = parada.getTipo();
        try {
            OcorrenciaController ocorrenciaController = new OcorrenciaController(getContext(), null);
            // The flag is set before processing so the finish task knows the start occurrence was
            // produced; it is reset if processing throws, so the finish task tries again.
            RotaPreferenceHelper.setGeradoOcorrenciaInicioRepouso(true);

            // PARADA_ESPERA goes through processaParada and the other listed types through
            // processaOcorrencia; any type not listed here, such as PARADA_ESTADIA, records
            // nothing.
            switch (tipoParada) {
                case PARADA_ESPERA:
                    ocorrenciaController.processaParada(TipoOcorrencia.INICIO_ESPERA, parada.getInicio());
                    break;
                case PARADA_DESCANSO:
                    ocorrenciaController.processaOcorrencia(TipoOcorrencia.INICIO_DESCANSO, parada.getInicio());
                    break;
                case PARADA_REFEICAO:
                    ocorrenciaController.processaOcorrencia(TipoOcorrencia.INICIO_REFEICAO, parada.getInicio());
                    break;
                case PARADA_REPOUSO:
                    ocorrenciaController.processaOcorrencia(TipoOcorrencia.INICIO_REPOUSO, parada.getInicio());
                    break;
                case PARADA_MANUTENCAO:
                    ocorrenciaController.processaOcorrencia(TipoOcorrencia.INICIO_MANUTENCAO, parada.getInicio());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            RotaPreferenceHelper.setGeradoOcorrenciaInicioRepouso(false);
        }
    }

    protected void gerarOcorrenciaFinalizarParada() {
        TipoParada tipoParada = parada.getTipo();
        try {
            OcorrenciaController ocorrenciaController = new OcorrenciaController(getContext(), null);

            // Same mapping as for the start occurrences, but with the end time that the finish
            // task sets before calling this.
            switch (tipoParada) {
                case PARADA_ESPERA:
                    ocorrenciaController.processaParada(TipoOcorrencia.FIM_ESPERA, parada.getTermino());
                    break;
                case PARADA_DESCANSO:
                    ocorrenciaController.processaOcorrencia(TipoOcorrencia.FIM_DESCANSO, parada.getTermino());
                    break;
                case PARADA_REFEICAO:
                    ocorrenciaController.processaOcorrencia(TipoOcorrencia.FIM_REFEICAO, parada.getTermino());
                    break;
                case PARADA_REPOUSO:
                    ocorrenciaController.processaOcorrencia(TipoOcorrencia.FIM_REPOUSO, parada.getTermino());
                    break;
                case PARADA_MANUTENCAO:
                    ocorrenciaController.processaOcorrencia(TipoOcorrencia.FIM_MANUTENCAO, parada.getTermino());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    private View.OnClickListener onClickCancelarParada() {
        return view -> DialogUtils.showDialogWithTitle(getActivity(), "Atenção!",
                "Deseja cancelar a parada?",
                (dialogInterface, i) -> {
                    // The cancel is ignored once an hour has passed, which matches the timer
                    // hiding the button after that point; for example, at 45 min the stop is
                    // cancelled and at 61 min nothing happens.
                    if (getTempoPercorrido() < UMA_HORA)
                        cancelarParada();
                },
                (dialogInterface, i) -> dialogInterface.dismiss());
    }

    protected void cancelarParada() {
        // Undoes the stop in this order: the scheduled start alarm, the stored stop, the
        // in-progress preference, the timer and the host's state. A stay also records
        // CANCELAMENTO_ESTADIA before the screen is popped.
        cancelarAgendamentoDeOcorrenciaDeInicio();
        final Parada paradaEmAndamento = DaoFactory.getInstance(getActivity()).getParadaDao().getParadaEmAndamento();
        if (paradaEmAndamento != null) {
            DaoFactory.getInstance(getActivity()).getParadaDao().excluir(paradaEmAndamento.getId());
        }
        RotaPreferenceHelper.salvarParadaEmAndamento(false);
        pararCronometro();
        notificarFimParada();
        if (parada.getTipo() == TipoParada.PARADA_ESTADIA) {
            try {
                OcorrenciaController ocorrenciaController = new OcorrenciaController(getContext(), null);
                ocorrenciaController.processaOcorrencia(TipoOcorrencia.CANCELAMENTO_ESTADIA, null);
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        }

        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    protected void notificarFimParada() {
        // Only an EntregaFacilActivity host is told, matched by simple class name; the cast
        // expects that activity to implement IParadasContainerFragment.
        if (getActivity() != null && getActivity().getClass().getSimpleName().equals(EntregaFacilActivity.class.getSimpleName())) {
            ((ParadasContainerFragment.IParadasContainerFragment) getActivity()).paradaFinalizada();
        }
    }

    private void atualizarTempoPercorrido(long temp) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // Splits elapsed milliseconds into clock fields. For example, 3,725,000 ms gives 1
                // h, 62 % 60 = 2 min and 3725 % 60 = 5 s, shown as 01:02:05. Hours are not
                // wrapped, so 25 h shows as 25:00:00.
                final long horas = temp / (60 * 60 * 1000);
                final long minutos = (temp / (60 * 1000)) % 60;
                final long segundos = (temp / 1000) % 60;
                final String tempoFormatado = String.format("%02d:%02d:%02d", horas, minutos, segundos);
                txtTempoRestanteParada.setText(tempoFormatado);
            });
        }
    }

    private void atualizarDataInicioParada(Date inicio) {
        // A null start falls back to the current time so the label still shows a time.
        final Date dataInicio = (inicio == null) ? new Date() : inicio;
        final String horaFormatada = dateFormat.format(dataInicio);
        txtInicioParada.setText(horaFormatada);
    }

    private void iniciarCronometro() {
        final Timer timer = new Timer();
        // The first tick comes after 1000 ms and then one every 100 ms. The task runs on the
        // Timer's own thread, so the methods it calls post their view changes through
        // runOnUiThread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                atualizarTempoPercorrido(getTempoPercorrido());
                if (getTempoPercorrido() > UMA_HORA) {
                    esconderBotaoCancelar();
                }
            }

        }, 1000, 100);

        setTimer(timer);
    }

    private void esconderBotaoCancelar() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // When the field is unset, the button is found again from the root view, which is
                // read here on the UI thread.
                if (btnCancelarParada == null) {
                    btnCancelarParada = (ImageView) getView().findViewById(R.id.btnCancelarCronometro);
                }

                if (btnCancelarParada != null) {
                    btnCancelarParada.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    protected void pararCronometro() {
        // The timer is null until iniciarCronometro has run; cancel also drops any ticks still
        // scheduled.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setParada(Parada parada) {
        this.parada = parada;
    }

    public Parada getParada() {
        return parada;
    }

    /**
     * Elapsed milliseconds since the stop began, measured against the device clock on every call;
     * it needs parada and its start date to be set.
     */
    public long getTempoPercorrido() {
        return new Date().getTime() - parada.getInicio().getTime();
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    /**
     * Stores and finishes the stop off the UI thread while a non-cancelable progress dialog is
     * shown, then notifies the host and pops the screen on the UI thread.
     */
    static class ExecutaFinalizarParadaTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<CronometroParadaFragment> fragInstance;

        ExecutaFinalizarParadaTask(CronometroParadaFragment fragInstance) {
            this.fragInstance = new WeakReference<>(fragInstance);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogHelper.showIndeterminateProgressDialog(fragInstance.get().getActivity(), "Finalizando parada", "Aguarde", false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                CronometroParadaFragment cronometroParadaFragment = fragInstance.get();
                // The end time is set before persisting, so the stored stop and the end occurrence
                // use the same termino.
                cronometroParadaFragment.parada.setTermino(new Date());
                DaoFactory.getInstance(cronometroParadaFragment.getActivity()).getParadaDao().persistir(cronometroParadaFragment.parada);

                cronometroParadaFragment.pararCronometro();
                cronometroParadaFragment.cancelarAgendamentoDeOcorrenciaDeInicio();

                // The start occurrence is generated only if it has not already been recorded, so
                // it is not recorded twice; afterwards the flag is cleared for the next stop.
                if (!RotaPreferenceHelper.isGeradoOcorrenciaInicioRepouso()) {
                    cronometroParadaFragment.gerarOcorrenciaInicioParada();
                }

                cronometroParadaFragment.gerarOcorrenciaFinalizarParada();
                RotaPreferenceHelper.setGeradoOcorrenciaInicioRepouso(false);
            } catch (Exception e) {
                // Any failure is only logged; onPostExecute still runs and closes the screen.
                ExceptionFormaterUtil.toLog(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            CronometroParadaFragment cronometroParadaFragment = fragInstance.get();

            // Notifies the host first, then leaves the screen and removes the progress dialog.
            cronometroParadaFragment.notificarFimParada();
            if (cronometroParadaFragment.getFragmentManager() != null) {
                cronometroParadaFragment.getFragmentManager().popBackStackImmediate();
            }

            ProgressDialogHelper.dismissIndeterminateProgressDialog();
        }
    }

    public long getDuracaoIntrajornada() {
        // Eight hours in milliseconds (8 × 3,600,000); it is compared only against stays, in
        // getMensagemSobreFimDaParada.
        return 28800000; // 8h
    }
}
