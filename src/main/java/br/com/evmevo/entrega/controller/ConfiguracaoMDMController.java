package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.ConfiguracoesMDM;

import com.j256.ormlite.dao.Dao;

public class ConfiguracaoMDMController extends BaseController {

    public ConfiguracaoMDMController(Context context, BaseDatabase baseDatabase) throws Exception {
        super(context, baseDatabase);
    }

    /**
     * Inserir configracoes de MDM
     * @param obj configuração a ser inserida
     * @throws Exception exceção ao tentar interagir com o banco
     */
    public synchronized void inserir(ConfiguracoesMDM obj) throws Exception {
        Dao<ConfiguracoesMDM, Long> dao = getControllerDAO(ConfiguracoesMDM.class);
        if (obj != null) {
            dao.create(obj);
        }
    }

    /**
     * Atualiza configurações de MDM
     * @param obj objeto a ser renovado
     * @throws Exception exceção ao tentar interagir com o banco
     */
    public synchronized void atualizar(ConfiguracoesMDM obj) throws Exception {
        Dao<ConfiguracoesMDM, Long> dao = getControllerDAO(ConfiguracoesMDM.class);
        dao.update(obj);
    }

    /**
     * Deleta configurações de MDM
     * @param obj objeto a ser deletado
     * @throws Exception exceção ao tentar interagir com o banco
     */
    public synchronized void deletar(ConfiguracoesMDM obj) throws Exception {
        Dao<ConfiguracoesMDM, Long> dao = getControllerDAO(ConfiguracoesMDM.class);
        dao.delete(obj);
    }

    /**
     * Buscar a configração de MDM
     * @return a configuração do MDM
     * @throws Exception exceção ao tentar interagir com o banco
     */
    public ConfiguracoesMDM buscarConfiguracao() throws Exception {
        Dao<ConfiguracoesMDM, Long> dao = getControllerDAO(ConfiguracoesMDM.class);
        return dao.queryBuilder().
                queryForFirst();
    }

    public static ConfiguracoesMDM configuracaoMDMAtual() {
        ConfiguracaoMDMController estoqueController = null;
        try {
            estoqueController = new ConfiguracaoMDMController(EntregaFacilApplication.getContext(), null);
            estoqueController.openDatabase();
            return estoqueController.buscarConfiguracao();
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            if (estoqueController != null) {
                try {
                    estoqueController.releaseDatabase();
                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }
            }
        }
        return null;
    }
}
