package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.AtivoDeGiro;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

public class AtivoGiroController extends BaseController {

    public AtivoGiroController(Context context, BaseDatabase baseDatabase) throws Exception {
        super(context, baseDatabase);
    }

    /**
     * Insere ativos de giro na tabela
     *
     * @param obj objeto a ser inserido
     * @throws Exception exceção ao tentar interagir com o banco
     */
    public synchronized void inserir(AtivoDeGiro obj) throws Exception {
        Dao<AtivoDeGiro, Long> dao = getControllerDAO(AtivoDeGiro.class);
        if (obj != null) {
            dao.create(obj);
        }
    }

    /**
     * Limpar a tabela de ativos de giro
     */
    public synchronized void limparTabela() {
        try {
            TableUtils.clearTable(getControllerDAO(AtivoDeGiro.class).getConnectionSource(), AtivoDeGiro.class);
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
            LoggerDados.gravaLog("Exception: " + ex, "Erro: ", this.getClass());
        }
    }

}
