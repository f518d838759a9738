/*
 * Hosts the route's stop screens inside paradas_content. When the view is created, it adds the
 * stop history fragment, or reuses the one the fragment manager already holds. If the controller
 * reports an unfinished stop, it stacks a timer fragment above the history on the back stack. When
 * the history reports a stop click, it saves a new Parada (and, for stays, an Estadia and an
 * occurrence), schedules a one-hour broadcast alarm, notifies the host activity and pushes the
 * matching timer. While resumed, each back stack change asks the history to refresh, so popping a
 * timer updates the history.
 */
package br.com.evmevo.entrega.view.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.OcorrenciaController;
import br.com.evmevo.entrega.controller.ParadaController;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.IEstadiaDao;
import br.com.evmevo.entrega.model.Estadia;
import br.com.evmevo.entrega.model.Parada;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.model.domain.TipoParada;
import br.com.evmevo.entrega.utils.LogMethod;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ParadasContainerFragment extends Fragment implements HistoricoParadaFragment.ParadasListener, FragmentManager.OnBackStackChangedListener {

    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000, added to the current time to get the
     * alarm's trigger time.
     */
    protected static final long UMA_HORA = 1 * 60 * 60 * 1000;
    private static final String ACTION_AGENDAMENTO_PARADA = "ACTION_AGENDAMENTO_PARADA";
    /**
     * Request code of the scheduled PendingIntent; with FLAG_CANCEL_CURRENT, a new one with this
     * action and code replaces the previous one.
     */
    private static final int AGENDA_PARADA = 1280;

    private HistoricoParadaFragment historicoParadaFragment;
    /**
     * Holds the tag of the fragment most recently added by switchContent, which is its canonical
     * class name.
     */
    private String TAG_VISIBLE_FRAGMENT;
    /**
     * Registered lazily by the first switchContent call and removed in onDestroy; it is kept apart
     * from this, so the pause-time removal does not touch it.
     */
    private FragmentManager.OnBackStackChangedListener backListener;

    public static ParadasContainerFragment newInstance() {
        ParadasContainerFragment fragment = new ParadasContainerFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.paradas_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogMethod.log(this);
        loadParadasFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with onPause, so the history refresh in onBackStackChanged only
        // runs while this fragment is resumed.
        getFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onDestroy() {
        // getFragmentManager can return null once the fragment is detached, so removal is skipped
        // in that case.
        if (this.backListener != null && getFragmentManager() != null) {
            getFragmentManager().removeOnBackStackChangedListener(this.backListener);
            this.backListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackStackChanged() {
        if (this.historicoParadaFragment != null) {
            this.historicoParadaFragment.onUpdateFragment();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores a fixed key/value pair before calling super, so the saved bundle is never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    //region Métodos - Fragment Handdler
    private void loadParadasFragment() {
        // The history is added first, without back stack, unless the manager already holds it. An unfinished stop then puts its
        // timer on top with back stack, so going back removes the timer and shows the history
        // again.
        LogMethod.log(this);
        // The lookup uses the same canonical-class-name tag that switchContent assigns, so
        // re-creating the view reuses the held history instead of adding a second one.
        Fragment historicoExistente = getFragmentManager().findFragmentByTag(HistoricoParadaFragment.class.getCanonicalName());
        if (historicoExistente instanceof HistoricoParadaFragment) {
            this.historicoParadaFragment = (HistoricoParadaFragment) historicoExistente;
            return;
        }
        loadHistoricoParadasFragment();
        try {
            // The database is opened before the unfinished stop is queried.
            ParadaController paradasController = new ParadaController(getActivity(), null);
            paradasController.openDatabase();
            Parada paradaNaoFinalizada = paradasController.getParadaNaoFinalizada();

            if (paradaNaoFinalizada != null) {
                // The stop type alone decides which timer is shown.
                loadCronometroFragment(paradaNaoFinalizada.getInicio(), paradaNaoFinalizada.getTipo(), paradaNaoFinalizada.getTipo().getParadaIcon());
            }
        } catch (Exception e) {
            // Errors are only logged, so the history stays on screen without a timer.
            LoggerDados.gravaLog("Exception: " + e, "Erro: ", getClass());
            ExceptionFormaterUtil.toLog(e);
        }
    }

    private void loadHistoricoParadasFragment() {
        LogMethod.log(this);
        this.historicoParadaFragment = HistoricoParadaFragment.newInstance(this);
        switchContent(this.historicoParadaFragment, false);

    }

    private void loadCronometroFragment(Date inicio, TipoParada tipoParada, int iconId) {
        LogMethod.log(this);
        // PARADA_ESTADIA gets the stay timer and every other type gets the generic stop timer;
        // both go on the back stack, so Back removes them.
        if (tipoParada.equals(TipoParada.PARADA_ESTADIA)) {
            CronometroEstadiaFragment cronometroEstadiaFragment = new CronometroEstadiaFragment();
            switchContent(cronometroEstadiaFragment, true);
        } else {
            CronometroParadaFragment cronometroParadaFragment = new CronometroParadaFragment();
            switchContent(cronometroParadaFragment, true);
        }
    }

    // TODO: Analisar
    private HistoricoParadaFragment getHistoricoParadaFragment() {
        LogMethod.log(this);
        // Searches the activity's support fragment manager and returns the first
        // HistoricoParadaFragment found, or null when detached or when there is none.
        if (getActivity() != null) {
            List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof HistoricoParadaFragment) {
                        return (HistoricoParadaFragment) fragment;
                    }
                }
            }
        }
        return null;
    }
    //endregion

    //region Métodos - Adiciona um fragment
    public void switchContent(Fragment fragment, boolean addToBackStack) {
        LogMethod.log(this);
        // Done only once per instance, since the field stays set until onDestroy.
        if (this.backListener == null) {
            this.backListener = getBackListener();
            getFragmentManager().addOnBackStackChangedListener(this.backListener);
        }
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        String backFragTag = fragment.getClass().getCanonicalName();

        // add is used instead of replace, so the history stays underneath each timer. Two
        // fragments of the same class would share one tag.
        trans.add(R.id.paradas_content, fragment, backFragTag);
        this.TAG_VISIBLE_FRAGMENT = backFragTag;

        if (addToBackStack) {
            // Only timers get an entry, named after their tag. The history is the root with no
            // entry, so Back cannot remove it.
            trans.addToBackStack(backFragTag);
        }

        // Allows committing after the state is saved without throwing; such a transaction may be
        // lost if the state is later restored.
        trans.commitAllowingStateLoss();
    }

    private FragmentManager.OnBackStackChangedListener getBackListener() {
        LogMethod.log(this);
        return new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {

            }
        };
    }
    //endregion

    //region [ Interfaces nativas]
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogMethod.log(this);
        super.setUserVisibleHint(isVisibleToUser);

        // Iterates every fragment in the manager that holds this one, including those
        // switchContent added there, and refreshes each one that implements
        // FragmentLifecycleListener.
        if (isVisibleToUser && getFragmentManager() != null && getFragmentManager().getFragments() != null) {
            for (Fragment fragment : getFragmentManager().getFragments()) {

                if (fragment instanceof FragmentLifecycleListener) {
                    ((FragmentLifecycleListener) fragment).onUpdateFragment();
                }
            }
        }
    }
    //endregion

    //region [Métodos de negócio - Nova](Parada/ir pra loja e etc.)
    @Override
    public void onParadaClick(TipoParada tipoParada) {
        LogMethod.log(this);
        try {
            // The stop is saved first; if that throws, no Estadia is created and no timer is
            // shown, only the error toast.
            criarNovaParada(tipoParada);
            if (tipoParada.equals(TipoParada.PARADA_ESTADIA)) {
                // Runs after the Parada is already saved, so a failure here (for example, a route
                // id that Long.parseLong rejects) leaves the stop saved but shows the toast and no
                // timer.
                criarNovaEstadia();
                try {
                    // This failure is caught on its own, so the stay timer still opens even if the
                    // occurrence cannot be processed.
                    new OcorrenciaController(getContext(), null).processaOcorrencia(TipoOcorrencia.INICIO_ESTADIA, null);
                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e, CronometroEstadiaFragment.class);
                }
            }
            loadCronometroFragment(null, tipoParada, tipoParada.getParadaIcon());
        } catch (SQLException sqle) {
            ExceptionFormaterUtil.toLog(sqle, ParadasContainerFragment.class);
            Toast.makeText(getContext(), "Aconteceu um erro ao iniciar a parada.", Toast.LENGTH_SHORT).show();
            LoggerDados.gravaLog("Erro ao iniciar a parada:" + sqle.getMessage(), "Erro");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e, ParadasContainerFragment.class);
            Toast.makeText(getContext(), "Aconteceu um erro ao iniciar a parada.", Toast.LENGTH_SHORT).show();
        }
    }

    private void agendarEnvioOcorrenciaInicioParada() {
        final Calendar cal = Calendar.getInstance();
        final AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);

        final Intent intentAgendarParada = new Intent(ACTION_AGENDAMENTO_PARADA);
        // FLAG_CANCEL_CURRENT cancels any pending intent with this action and request code 1280
        // before creating a fresh one.
        final PendingIntent pendingIntentAgendarParada = PendingIntent.getBroadcast(getContext(), AGENDA_PARADA, intentAgendarParada, PendingIntent.FLAG_CANCEL_CURRENT);

        // FLAG_NO_CREATE returns null when no matching PendingIntent exists; here the match is
        // checked with request code 0, and the alarm is set only when none is found.
        final boolean alarmUp = (PendingIntent.getBroadcast(getContext(), 0,
                new Intent(ACTION_AGENDAMENTO_PARADA),
                PendingIntent.FLAG_NO_CREATE) != null);

        if (!alarmUp) {

            // On API 23 and up, the alarm fires even in Doze; on 21–22, setExact is used; below
            // that, set is used, which the system may deliver late on 19–20. A stop started at
            // 10:00 fires at about 11:00.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + UMA_HORA, pendingIntentAgendarParada);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + UMA_HORA, pendingIntentAgendarParada);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + UMA_HORA, pendingIntentAgendarParada);
            }

        }
    }

    private void criarNovaEstadia() throws Exception {
        IEstadiaDao estadiaDao = DaoFactory.getInstance(getActivity()).getEstadiaDao();
        Estadia estadia = new Estadia();
        estadia.setCdRota(Long.parseLong(RotaPreferenceHelper.getRotaId()));
        estadia.setDtInicioRealizado(new Date());
        // The fleet type comes from the route returned by buscarRota(true).
        estadia.setTipoFrota(DaoFactory.getInstance(getActivity()).getRotaDao().buscarRota(true).getTipoFrota().getCodigoTipo());
        estadiaDao.persistir(estadia);
    }

    private void criarNovaParada(TipoParada tipoParada) throws SQLException {
        Parada parada = new Parada();
        parada.setInicio(new Date());
        // The route id is read from preferences as text, so a non-numeric value throws
        // NumberFormatException before anything is saved.
        parada.setCodigoRota(Long.parseLong(RotaPreferenceHelper.getRotaId()));
        parada.setTipo((int) tipoParada.getCodigoTipoParada());
        // The alarm and the notification run only after persistir succeeds.
        DaoFactory.getInstance(getActivity()).getParadaDao().persistir(parada);
        agendarEnvioOcorrenciaInicioParada();
        notificarInicioParada();
    }
    //endregion

    //region [Interfaces]
    private void notificarInicioParada() {
        // Compares simple class names, so a subclass of EntregaFacilActivity does not match; the
        // cast relies on that activity implementing IParadasContainerFragment.
        if (getActivity() != null && getActivity().getClass().getSimpleName().equals(EntregaFacilActivity.class.getSimpleName()))
            ((IParadasContainerFragment) getActivity()).paradaIniciada();
    }

    /**
     * Callbacks the host activity implements; this class calls only paradaIniciada, right after a
     * new stop is saved.
     */
    public interface IParadasContainerFragment {
        public void paradaIniciada();

        public void paradaFinalizada();

    }
    //endregion

}
