/*
 * Reports as a monitored resource whether the AirWatch MDM agent and its lockdown launcher are
 * both present. The agent counts as present when any of its activities answers the launcher main
 * intent. The launcher counts only when it is the activity resolved for the home intent. An
 * occurrence is generated only for the off state, and only while the single-anomaly-send
 * preference is false.
 */
package br.com.evmevo.entrega.core.anomalia.monitores;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.model.domain.TipoEvento;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;

import java.util.List;

public class RecursoAirWatch extends RecursoMonitorado {

    public static final String AIR_WATCH_AGENT_PACKAGENAME = "com.airwatch.androidagent";
    public static final String AIR_WATCH_LAUNCHER_PACKAGENAME = "com.airwatch.lockdown.launcher";

    /**
     * Going back to on generates no occurrence.
     */
    @Override
    protected void aoAlterarEstadoRecurso(final int estadoAtual) {
        // em caso de desligado, envia Anomalia
        if (estadoAtual == ESTADO_DESLIGADO && !RotaPreferenceHelper.obterEnvioUnicoAnomalia()) {
            geraOcorrencia(TipoOcorrencia.LOG_EVENTOS_MOBILE, TipoEvento.AIRWATCH_DESINSTALADO);
        }
    }

    @Override
    protected int getEstadoAtual(Context contex) {
        /*
            O agente MDM e o launcher precisam estar ok
         */
        if(!isAirWatchAgentInstalado(contex) || !isAirWatchLancherInstalado(contex)) {
            return ESTADO_DESLIGADO;
        } else {
            return ESTADO_LIGADO;
        }
    }

    private boolean isAirWatchAgentInstalado(Context contex) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        PackageManager packageManager = contex.getPackageManager();
        final List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);

        // Scans every launcher activity; any activity from the agent package is enough.
        for (ResolveInfo resolveInfo : pkgAppsList) {
            if (AIR_WATCH_AGENT_PACKAGENAME.equals(resolveInfo.activityInfo.packageName)) {
                return true;
            }
        }

        return false;
    }

    private boolean isAirWatchLancherInstalado(Context contex) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_HOME);

        PackageManager packageManager = contex.getPackageManager();
        // Only the single activity that the system resolves for HOME is compared, so an installed
        // but non-default launcher counts as absent.
        final ResolveInfo resolveInfo = packageManager.resolveActivity(mainIntent, 0);

        return AIR_WATCH_LAUNCHER_PACKAGENAME.equals(resolveInfo.activityInfo.packageName);
    }

    /**
     * After the base calibration, the stored state is set to ligado, whatever the base call left.
     */
    @Override
    public void calibrar(Context contex) {
        super.calibrar(contex);

        /*
            Assim, toda vez que for acionada a method calibrar,
            consideraremos que o AWAgent está sempre instalado
         */
        persistirEstado(contex, ESTADO_LIGADO);
    }
}
