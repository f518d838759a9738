/*
 * Specializes the stop timer for a stay. The stop button asks for confirmation and opens
 * DialogFinalizarEstadia, whose aoFinalizarEstadia callback hands the filled Estadia to
 * SalvarEstadiaTask. Off the UI thread, that task writes a Financeiro entry and the Estadia, then
 * runs the base finalizarParada. On success its onPostExecute calls finalizarEstadia, which
 * records the stay's occurrences, stops the timer and pops the back stack. Cancelling the stop
 * also deletes the first stored Estadia after the base cancellation has run.
 */
package br.com.evmevo.entrega.view.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.controller.FinanceiroController;
import br.com.evmevo.entrega.controller.MotivoEstadiaController;
import br.com.evmevo.entrega.controller.OcorrenciaController;
import br.com.evmevo.entrega.core.common.ConectividadeUtil;
import br.com.evmevo.entrega.core.common.DateUtil;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.model.Estadia;
import br.com.evmevo.entrega.model.Financeiro;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.view.dialog.DialogFinalizarEstadia;
import br.com.evmevo.entrega.view.dialog.DialogUtils;
import br.com.evmevo.entrega.view.dialog.ProgressDialogHelper;

import java.lang.ref.WeakReference;
import java.sql.SQLException;

public class CronometroEstadiaFragment extends CronometroParadaFragment implements DialogFinalizarEstadia.IDialogFinalizarEstadia {

    @Override
    protected View.OnClickListener onClickPararParada() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The positive button only opens the end-of-stay dialog; nothing is saved until
                // that dialog reports back through aoFinalizarEstadia.
                DialogUtils.showDialogWithTitle(getActivity(), "Atenção!",
                        "Deseja encerrar a estadia?",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mostrarDialogFimEstadia();
                                dialogInterface.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
            }
        };
    }

    private void mostrarDialogFimEstadia() {
        // Guards against the fragment being detached, when getActivity() returns null and the
        // dialog would have no manager to show in.
        if(getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            final DialogFinalizarEstadia dialog = new DialogFinalizarEstadia();
            dialog.show(getActivity().getSupportFragmentManager(), DialogFinalizarEstadia.class.getSimpleName());
        }
    }

    /**
     * The task holds the fragment only through a weak reference, so a long save does not keep the
     * fragment alive.
     */
    private void salvarEstadia(final Estadia estadia) {
        final SalvarEstadiaTask salvarEstadiaTask = new SalvarEstadiaTask(this);
        salvarEstadiaTask.execute(estadia);
    }

    /**
     * Called from SalvarEstadiaTask.onPostExecute on the UI thread, after the records are stored.
     * Receipt occurrences are processed only when a hotel or restaurant name was filled in, while
     * FIM_ESTADIA is processed for every stay. The two try blocks are separate, so a failing
     * occurrence is logged and the timer is still stopped and the screen still closed.
     */
    private void finalizarEstadia(final Estadia estadia) {
        try {
            OcorrenciaController ocorrenciaController = new OcorrenciaController(getContext(), null);
            if (estadia.getNomeHotel() != null) {
                ocorrenciaController.processaOcorrencia(TipoOcorrencia.FOTO_COMPROVANTE_HOSPEDAGEM_ESTADIA, estadia);
            }

            if (estadia.getNomeRestaurante() != null) {
                ocorrenciaController.processaOcorrencia(TipoOcorrencia.FOTO_COMPROVANTE_ALIMENTACAO_ESTADIA, estadia);
            }

            ocorrenciaController.processaOcorrencia(TipoOcorrencia.FIM_ESTADIA, estadia);

        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            FragmentActivity activity = getActivity();
            pararCronometro();
            // Pops through the activity's platform fragment manager, not the support manager used
            // elsewhere in these fragments.
            if (activity != null && activity.getFragmentManager() != null) {
                activity.getFragmentManager().popBackStackImmediate();
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e, CronometroEstadiaFragment.class);
        }
    }

    private boolean possuiInternet() {
        return ConectividadeUtil.isNetworkAvailable(EntregaFacilApplication.getContext());
    }

    @Override
    public void aoFinalizarEstadia(Estadia estadia) {
        salvarEstadia(estadia);
    }

    /**
     * Lets the base class cancel the stop first, then removes the stored stay; only the first
     * record returned by buscarPrimeiro is deleted, and nothing happens when none is found.
     */
    @Override
    protected void cancelarParada() {
        super.cancelarParada();
        try {
            Estadia estadia = DaoFactory.getInstance(getContext()).getEstadiaDao().buscarPrimeiro();
            if (estadia != null) {
                DaoFactory.getInstance(getContext()).getEstadiaDao().excluir(estadia.getId());
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e, CronometroEstadiaFragment.class);
        }
    }

    /**
     * Saves a finished stay in the background while a progress dialog is shown. The result is the
     * same Estadia on success. On failure the task cancels itself, so onCancelled shows an error
     * and onPostExecute does not run.
     */
    static class SalvarEstadiaTask extends AsyncTask<Estadia, Estadia, Estadia> {

        private WeakReference<CronometroEstadiaFragment> cronometroInstance;

        public SalvarEstadiaTask(CronometroEstadiaFragment cronometroInstance) {
            this.cronometroInstance = new WeakReference<>(cronometroInstance);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogHelper.showIndeterminateProgressDialog(cronometroInstance.get().getActivity(), "Aguarde...", "Salvando estadia");
        }

        @Override
        protected Estadia doInBackground(Estadia... estadias) {
            final CronometroEstadiaFragment cronometroEstadiaFragment = cronometroInstance.get();
            Estadia estadia = estadias[0];

            FinanceiroController financeiroController = null;
            MotivoEstadiaController motivoController = null;
            try {
                financeiroController = new FinanceiroController(cronometroEstadiaFragment.getContext(), null);
                motivoController = new MotivoEstadiaController(cronometroEstadiaFragment.getContext(), null);

                // Both databases are opened before any read or write and released in the finally
                // block whether or not the save succeeded; each release has its own try, so one
                // failure does not skip the other.
                financeiroController.openDatabase();
                motivoController.openDatabase();

                // The Financeiro description is the text of the reason looked up by the stay's
                // cdMotivo code.
                Financeiro financeiro = converterFinanceiro(estadia, motivoController.getMotivoByCodigo(estadia.getCdMotivo()).getDescricao());
                financeiroController.inserir(financeiro);

                DaoFactory.getInstance(cronometroEstadiaFragment.getContext()).getEstadiaDao().persistir(estadia);

                // Finishes the base stop only after the stay's own records are written.
                cronometroEstadiaFragment.finalizarParada();

            } catch (SQLException e) {
                ExceptionFormaterUtil.toLog(e, CronometroEstadiaFragment.class);
                cancel(true);
                return null;
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
                cancel(true);
                return null;
            } finally {
                try {
                    if (financeiroController != null) {
                        financeiroController.releaseDatabase();
                    }
                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }

                try {
                    if (motivoController != null) {
                        motivoController.releaseDatabase();
                    }
                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }
            }
            return estadia;
        }

        /**
         * Builds the expense entry with the current UTC date and a value summed from the three
         * stay amounts; for example, hotel 120 + restaurant 45 + stay 200 gives 365.
         */
        private Financeiro converterFinanceiro(Estadia estadia, String motivo) {
            Financeiro financeiro = new Financeiro();
            financeiro.setData(DateUtil.getFormatDateUTC());
            financeiro.setDescricao(motivo);
            financeiro.setTipo(1);
            financeiro.setValor(estadia.getValorHotel() + estadia.getValorRestaurante() + estadia.getVlEstadia());
            return financeiro;
        }

        /**
         * Reached after cancel(true) in doInBackground: dismisses the progress dialog and tells
         * the user the save failed.
         */
        @Override
        protected void onCancelled(Estadia estadia) {
            super.onCancelled(estadia);
            ProgressDialogHelper.dismissIndeterminateProgressDialog();
            DialogUtils.showDialog(cronometroInstance.get().getActivity(), "Aconteceu um erro ao salvar a estadia em andamento");
        }

        @Override
        protected void onPostExecute(Estadia estadia) {
            super.onPostExecute(estadia);
            ProgressDialogHelper.dismissIndeterminateProgressDialog();
            CronometroEstadiaFragment cronometroEstadiaFragment = cronometroInstance.get();

            // The fragment may have been collected while the task ran, so the weak reference is
            // checked before the stay is finished.
            if (estadia != null && cronometroEstadiaFragment != null) {
                cronometroEstadiaFragment.finalizarEstadia(estadia);
            }
        }
    }
}
