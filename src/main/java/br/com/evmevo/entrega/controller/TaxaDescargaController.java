/*
 * Stores TaxaDescarga rows through the ORMLite DAO that BaseController supplies, with insert,
 * lookups by id, update, delete and table clearing, and applies batches of update wrappers.
 * Callers share one lazily built instance from getInstance, and every public data method except
 * atualizarTaxasDescarga is synchronized on it. Some methods wrap DAO work in openDatabase and
 * releaseDatabase, while others use the DAO directly. For a batch, atualizarTaxasDescarga finds
 * each taxa through EntregaController by delivery code, merges the wrapper values in
 * converterWrapperTaxa and saves the result through atualizar.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.communication.wrapper.AtualizarTaxaDescargaWrapper;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.TaxaDescarga;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

public class TaxaDescargaController extends BaseController {
    /**
     * Stays null when construction throws, so getInstance can return null and tries again on the
     * next call.
     */
    private static volatile TaxaDescargaController instance;

    /**
     * Synchronized on the class, so two threads calling at once cannot both build an instance.
     */
    public static synchronized TaxaDescargaController getInstance() {
        if (instance == null) {
            try {
                instance = new TaxaDescargaController(EntregaFacilApplication.getContext(), null);
            } catch (Exception e){
                // The failure is logged twice and swallowed, so callers must check the returned
                // instance for null.
                ExceptionFormaterUtil.toLog(e);
                String mensagem = "Exception: " + e;
                LoggerDados.gravaLog(mensagem, "Erro: ", TaxaDescargaController.class);
            }
        }
        return instance;
    }

    public TaxaDescargaController(Context context, BaseDatabase baseDatabase) throws Exception {
        super(context, baseDatabase);
    }

    /**
     * Returns the same object it was given once create succeeds, and returns null without writing
     * anything when given null.
     */
    public synchronized TaxaDescarga inserir(TaxaDescarga taxaDescarga) throws Exception {
        Dao<TaxaDescarga, Long> dao = getControllerDAO(TaxaDescarga.class);

        if( taxaDescarga != null) {
            dao.create(taxaDescarga);
            return taxaDescarga;
        }

        return null;
    }

    /**
     * Takes no filter and returns the first row the query yields, or null when the table is empty.
     */
    public synchronized TaxaDescarga buscarTaxaDescarga() throws Exception {
        Dao<TaxaDescarga, Long> dao = getControllerDAO(TaxaDescarga.class);
        return dao.queryBuilder().queryForFirst();
    }

    /**
     * Matches idEntrega against the ID column. It runs the same query as buscarTaxaDescargaPeloId,
     * but wrapped in openDatabase and releaseDatabase.
     */
    public synchronized TaxaDescarga buscarTaxaDescarga(long idEntrega) throws Exception {
        openDatabase();
        Dao<TaxaDescarga, Long> dao = getControllerDAO(TaxaDescarga.class);

        TaxaDescarga taxaDescarga = dao.queryBuilder().
                where().eq("ID", idEntrega).
                queryForFirst();
        releaseDatabase();
        return taxaDescarga;
    }

    public synchronized TaxaDescarga buscarTaxaDescargaPeloId(long id) throws Exception {
        Dao<TaxaDescarga, Long> dao = getControllerDAO(TaxaDescarga.class);

        return dao.queryBuilder().
                where().eq("ID", id).
                queryForFirst();
    }

    /**
     * Re-reads the stored row by the given object's id and flips only its respondida flag, so
     * other changed fields on the argument are not written. If no row has that id, taxaGravada is
     * null and the setter throws NullPointerException.
     */
    public synchronized void atualizarTaxaDescargaRespondida(TaxaDescarga taxaDescarga) throws Exception {
        Dao<TaxaDescarga, Long> dao = getControllerDAO(TaxaDescarga.class);

        TaxaDescarga taxaGravada = dao.queryBuilder().where().eq("ID", taxaDescarga.getId()).queryForFirst();
        taxaGravada.setTaxaDescargaRespondida(true);

        dao.update(taxaGravada);
    }

    public synchronized void deletar(TaxaDescarga taxaDescarga) throws Exception {
        Dao<TaxaDescarga, Long> dao = getControllerDAO(TaxaDescarga.class);

        dao.delete(taxaDescarga);
    }

    public synchronized void limparTabela() {
        try {
            Dao dao = this.getControllerDAO(TaxaDescarga.class);
            // clearTable deletes every row but keeps the table itself.
            TableUtils.clearTable(dao.getConnectionSource(), TaxaDescarga.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            String mensagem = "Exception: " + e;
            LoggerDados.gravaLog(mensagem, "Erro: ", getClass());
        }
    }

    /**
     * Writes every column of the given object to the row that has its id.
     */
    public synchronized void atualizar(TaxaDescarga taxaDescarga) throws Exception {
        openDatabase();
        Dao<TaxaDescarga, Long> dao = getControllerDAO(TaxaDescarga.class);
        dao.update(taxaDescarga);
        releaseDatabase();
    }

    /**
     * A null or empty array does nothing. Each entry has its own try, so a failed lookup or save
     * is logged and the loop moves on to the next wrapper. When EntregaController.getInstance
     * returns null, the entry is skipped without a log.
     */
    public void atualizarTaxasDescarga(AtualizarTaxaDescargaWrapper[] taxas) {
        if(taxas != null && taxas.length > 0) {
            for(AtualizarTaxaDescargaWrapper taxaDescargaWrapper : taxas){
                try{
                    EntregaController entregaController = EntregaController.getInstance();
                    if (entregaController != null) {
                        TaxaDescarga taxaDescarga = entregaController.buscarEntrega(taxaDescargaWrapper.getCodigoEntrega())
                                .getTaxaDescarga();

                        taxaDescarga = converterWrapperTaxa(taxaDescarga, taxaDescargaWrapper);

                        atualizar(taxaDescarga);
                    }
                } catch(Exception e){
                    LoggerDados.gravaLog("Exception: atualizarTaxasDescarga " + e, "Erro: ", getClass());
                }
            }
        }
    }

    /**
     * Always copies possuiTaxa, but copies each Double only when it is non-null, so a null keeps
     * the current value. Example: with possuiTaxa=false, valorMedioCaixa=12.5 and the other two
     * null, the flag becomes false, caixa becomes 12.5, and palete and entrega are left as they
     * were. If either argument is null, taxaDescarga is returned unchanged.
     */
    private TaxaDescarga converterWrapperTaxa(TaxaDescarga taxaDescarga, AtualizarTaxaDescargaWrapper taxaDescargaWrapper) {
        if(taxaDescarga != null && taxaDescargaWrapper != null){
            taxaDescarga.setPossuiTaxaDescarga(taxaDescargaWrapper.isPossuiTaxa());

            Double valorMedioCaixa = taxaDescargaWrapper.getValorMedioCaixa();
            if(valorMedioCaixa != null){
                taxaDescarga.setValorMedioCaixa(valorMedioCaixa);
            }

            Double valorMedioPalete = taxaDescargaWrapper.getValorMedioPalete();
            if(valorMedioPalete != null){
                taxaDescarga.setValorMedioPalete(valorMedioPalete);
            }

            Double valorMedioEntrega = taxaDescargaWrapper.getValorMedioEntrega();
            if(valorMedioEntrega != null){
                taxaDescarga.setValorMedioEntrega(valorMedioEntrega);
            }
        }
        return taxaDescarga;
    }
}
