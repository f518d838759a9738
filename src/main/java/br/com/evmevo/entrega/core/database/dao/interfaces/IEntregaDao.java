/*
 * Extends the generic DAO contract for Entrega with lookups by two kinds of code, a pending check,
 * batch saving of wrapper holders and two unloading-fee queries.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces;

import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.view.new_rota_fragment.EntregaWrapperHolder;

import java.sql.SQLException;
import java.util.List;

public interface IEntregaDao extends IBaseDao<Entrega> {
    Entrega buscarPeloCodigoEntrega(long codigoEntrega);

    boolean isPossuiEntregaPendente();

    Entrega buscarPeloCodigoClienteNegocio(long codigo);

    /**
     * Unlike persistirBatch, this takes view wrapper holders rather than entities.
     */
    void persistirWrapperBatch(List<EntregaWrapperHolder> lstWrapper) throws SQLException;

    List<Entrega> obterTodasEntregasConTaxaDescagaNaoApontada();

    List<Entrega> obterTodasEntregasRealizadaSemApontamentoTaxaDescarga();
}
