/*
 * Gives DocumentoRecolha the inherited BaseDaoImpl operations. The entity class is resolved from
 * this subclass's generic superclass argument, so the class must keep extending BaseDaoImpl with a
 * concrete type.
 */
package br.com.evmevo.entrega.core.database.dao.implementations.recolha;

import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.core.database.dao.interfaces.Recolha.IDocumentoRecolhaDao;
import br.com.evmevo.entrega.model.recolha.DocumentoRecolha;

public class DocumentoRecolhaDao extends BaseDaoImpl<DocumentoRecolha> implements IDocumentoRecolhaDao {
    public DocumentoRecolhaDao(final IORMLiteDatabase ormLiteDatabaseInterface, final DaoFactory daoFactory) {
        super(ormLiteDatabaseInterface, daoFactory);
    }
}
