/*
 * Stores depots in the local ORMLite database and answers location questions against them.
 * verificaPosicionamentoDeposito and retornarDepositoMaisProximo load every depot and measure the
 * device's distance to each one with distanciaEntrePontos. These methods do not call openDatabase
 * or releaseDatabase themselves.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.Deposito;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

public class DepositoController extends BaseController {

    public DepositoController(Context context, BaseDatabase baseDatabase) throws Exception {
        super(context, baseDatabase);
    }

    /**
     * Insere depósito na tabela
     *
     * @param obj objeto a ser inserido
     * @throws Exception exceção ao tentar interagir com o banco
     */
    public synchronized void inserir(Deposito obj) throws Exception {
        // Deduplicates by CODIGO. A new code creates a row; a known code copies the stored ID onto
        // obj, so a later atualizar(obj) writes to that row.
        Dao<Deposito, Long> dao = getControllerDAO(Deposito.class);
        if (obj != null) {
            Deposito depositoInserido = dao.queryBuilder().
                    where().
                    eq("CODIGO", obj.getCodigo()).
                    queryForFirst();
            if (depositoInserido == null) {
                dao.create(obj);
            } else {
                // Reaproveita o ID do depósito já gravado
                obj.setId(depositoInserido.getId());
            }

        }
    }

    public synchronized void atualizar(Deposito obj) throws Exception {
        Dao<Deposito, Long> dao = getControllerDAO(Deposito.class);

        dao.update(obj);
    }

    public synchronized void deletar(Deposito obj) throws Exception {
        Dao<Deposito, Long> dao = getControllerDAO(Deposito.class);

        dao.delete(obj);
    }

    /**
     * Limpar a tabela de depósitos
     */
    public synchronized void limparTabela() {
        try {
            // Errors while clearing are written to both logs and swallowed.
            TableUtils.clearTable(getControllerDAO(Deposito.class).getConnectionSource(), Deposito.class);
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
            LoggerDados.gravaLog("Exception: " + ex, "Erro: ", this.getClass());
        }
    }

    /**
     * Verificar se o posicionamento do device está dentro do raio de alcance de algum depósito
     *
     * @param latitudeDeviceAtual  latitude do device
     * @param longitudeDeviceAtual longitude do device
     * @return true se estiver dentro do raio de algum depósito
     * @throws Exception exceção ao tentar interagir com o banco
     */
    public boolean verificaPosicionamentoDeposito(double latitudeDeviceAtual, double longitudeDeviceAtual) throws Exception {
        Dao<Deposito, Long> dao = getControllerDAO(Deposito.class);
        List<Deposito> depositos = dao.queryBuilder().query();

        // Returns true at the first depot whose radius contains the device. Depots with raio zero
        // or below are skipped, and an empty table gives false. Example: a depot 80 m away with
        // raio 100 gives true, while a depot with raio 0 never matches.
        for (Deposito deposito : depositos) {
            double distanciaEntrePontos = distanciaEntrePontos(
                    latitudeDeviceAtual,
                    longitudeDeviceAtual,
                    deposito.getLatitude(),
                    deposito.getLongitude());

            if (deposito.getRaio() > 0) {
                if (distanciaEntrePontos <= deposito.getRaio()) {
                    return true;
                }
            }
        }
        return false;
    }

    public Deposito retornarDepositoMaisProximo(double latitudeDeviceAtual, double longitudeDeviceAtual) throws Exception {
        Dao<Deposito, Long> dao = getControllerDAO(Deposito.class);
        List<Deposito> depositos = dao.queryBuilder().query();
        if (depositos.isEmpty()) {
            return null;
        }

        // Index 0 starts as the best. The strict < keeps the earliest depot on ties, so distances
        // 500, 200, 200 end with pos 1.
        int pos = 0;
        double distanciaMenor = distanciaEntrePontos(
                latitudeDeviceAtual,
                longitudeDeviceAtual,
                depositos.get(0).getLatitude(),
                depositos.get(0).getLongitude());

        // The loop starts at 0 and measures the first depot again; it cannot replace itself
        // because the comparison is strict.
        for (int i = 0; i < depositos.size(); i++) {
            double distanciaOutros;
            distanciaOutros = distanciaEntrePontos(
                    latitudeDeviceAtual,
                    longitudeDeviceAtual,
                    depositos.get(i).getLatitude(),
                    depositos.get(i).getLongitude());
            if (distanciaOutros < distanciaMenor) {
                distanciaMenor = distanciaOutros;
                pos = i;
            }
        }
        return depositos.get(pos);
    }

    public Deposito buscaPrimeiroDeposito() throws Exception {
        Dao<Deposito, Long> dao = getControllerDAO(Deposito.class);
        // Returns null when no depot is stored.
        return dao.queryBuilder().queryForFirst();
    }

    // Distância em metros pela fórmula de haversine
    private double distanciaEntrePontos(double latPosicaoA, double longPosicaoA, double latPosicaoB, double longPosicaoB) {
        double RaioTerra = 6378140.0;
        double w = 0.017453292519943295;
        double DeltaLat = (latPosicaoB - latPosicaoA) * w;
        double DeltaLong = (longPosicaoB - longPosicaoA) * w;
        double z = Math.cos(latPosicaoA * w) * Math.cos(latPosicaoB * w);
        // x is sin²(DeltaLat/2) plus z·sin²(DeltaLong/2), and y = 2·atan2(√x, √(1−x)) is the
        // central angle, which is multiplied by RaioTerra. Identical points give x = 0, y = 0 and
        // a distance of 0.
        double x = Math.pow(Math.sin(DeltaLat / 2.0), 2.0) + (z * Math.pow(Math.sin(DeltaLong / 2.0), 2.0));
        double y = 2.0 * Math.atan2((Math.sqrt(x)), (Math.sqrt(1.0 - x)));
        return RaioTerra * y;
    }
}
