/*
 * Keeps outgoing envelopes in the local database and reads back the ones still waiting to be
 * posted. Each method opens the database at its start and releases it in a finally block, so the
 * connection is released on success and on failure. Each error is logged and then rethrown to the
 * caller. The selection query filters by AGUARDANDO status and by command and is capped by a limit
 * read from route preferences. The pending check filters by status only, across every command.
 * None of the methods is synchronized.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.communication.ICommandBaseContract;
import br.com.evmevo.entrega.core.communication.StatusPostagem;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.Envelope;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

public class EnvelopeController extends BaseController {

    public EnvelopeController(Context context, BaseDatabase database) throws Exception {
        super(context, database);
    }

    public void inserirEnvelope(Envelope envelope) throws Exception {
        try {
            openDatabase();
            Dao<Envelope, ?> daoEnvelope = getControllerDAO (Envelope.class);
            daoEnvelope.create(envelope);
        } catch (Exception e){
            ExceptionFormaterUtil.toLog(e);
            // Rethrowing after logging lets the caller see that the envelope was not stored, and
            // the finally block still releases the database.
            throw e;
        } finally {
            releaseDatabase();
        }
    }

    public void atualizarEnvelope(Envelope envelope) throws Exception{
        try{
            openDatabase();
            Dao<Envelope, ?> daoEnvelope = getControllerDAO (Envelope.class);
            daoEnvelope.update(envelope);
        }catch (Exception e){
            ExceptionFormaterUtil.toLog (e);
            throw e;
        } finally {
            releaseDatabase();
        }
    }


    public void removerEnvelope(Envelope envelope) throws Exception {
        try {
            openDatabase();
            Dao<Envelope, ?> daoEnvelope = getControllerDAO (Envelope.class);
            daoEnvelope.delete(envelope);

        } catch (Exception e) {
            ExceptionFormaterUtil.toLog (e);
            throw e;
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Returns at most getLimiteOcorrencias() envelopes that are AGUARDANDO and whose command
     * column equals command.getValor(). For example, with a limit of 50 and 80 waiting rows for
     * that command, 50 rows come back. No ordering is set, so which 50 are returned is up to the
     * database.
     */
    public List<Envelope> getEnvelopes(ICommandBaseContract command) throws Exception {
        List<Envelope> listEnvelope = null;
        try {
            openDatabase();
            Dao<Envelope, ?> daoEnvelope = getControllerDAO(Envelope.class);
            QueryBuilder<Envelope, ?> queryBuilder = daoEnvelope.queryBuilder();
            queryBuilder.where().eq("status_postagem", StatusPostagem.AGUARDANDO.getValor())
                    .and().eq("command", command.getValor());
            // The preference value is converted to a Long because QueryBuilder.limit takes a Long.
            queryBuilder.limit(Long.valueOf(RotaPreferenceHelper.getLimiteOcorrencias()));
            listEnvelope = queryBuilder.query();

        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            throw e;
        } finally {
            releaseDatabase();
        }

        return listEnvelope;
    }

    /**
     * True when at least one envelope of any command is still AGUARDANDO. It loads every matching
     * row instead of counting them.
     */
    public boolean isExistePacotesPendentes() throws Exception {
        List<Envelope> listEnvelope = null;
        try {
            openDatabase();
            Dao<Envelope, ?> daoEnvelope = getControllerDAO (Envelope.class);
            QueryBuilder<Envelope, ?> queryBuilder = daoEnvelope.queryBuilder();
            queryBuilder.where().eq ("status_postagem", StatusPostagem.AGUARDANDO.getValor());
            listEnvelope = queryBuilder.query ();

        } catch (Exception e) {
            ExceptionFormaterUtil.toLog (e);
            throw e;
        } finally {
            releaseDatabase();
        }
        // This line runs only after a successful query, because failures are rethrown, so
        // listEnvelope is the list returned by query() here.
        return !listEnvelope.isEmpty ();
    }
}
