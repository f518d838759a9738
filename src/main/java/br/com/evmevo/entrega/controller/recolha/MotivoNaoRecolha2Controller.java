/*
 * Creates, updates, bulk-upserts and lists MotivoNaoRecolha2 rows. Each single-row write has a
 * form that opens and releases the database and a SemAbrirDatabase form for callers that already
 * opened it.
 */
package br.com.evmevo.entrega.controller.recolha;

import android.content.Context;

import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.recolha.MotivoNaoRecolha2;

import com.j256.ormlite.dao.Dao;

import java.util.List;

public class MotivoNaoRecolha2Controller extends BaseController {

    public MotivoNaoRecolha2Controller(Context context) throws Exception {
        super(context);
    }

    public MotivoNaoRecolha2Controller(Context context, BaseDatabase baseDatabase) throws Exception {
        super(context, baseDatabase);
    }

    public void inserir(MotivoNaoRecolha2 motivoNaoRecolha) throws Exception {
        openDatabase();

        inserirSemAbrirDatabase(motivoNaoRecolha);

        releaseDatabase();
    }

    public void inserirSemAbrirDatabase(MotivoNaoRecolha2 motivoNaoRecolha) throws Exception {
        Dao<MotivoNaoRecolha2, Long> daoMotivoEntrega = getControllerDAO(MotivoNaoRecolha2.class);

        daoMotivoEntrega.create(motivoNaoRecolha);
    }

    public void update(MotivoNaoRecolha2 motivoNaoRecolha) throws Exception {
        openDatabase();

        updateSemAbrirDatabase(motivoNaoRecolha);

        releaseDatabase();
    }

    public void updateSemAbrirDatabase(MotivoNaoRecolha2 motivoNaoRecolha) throws Exception {
        Dao<MotivoNaoRecolha2, Long> daoMotivoEntrega = getControllerDAO(MotivoNaoRecolha2.class);

        daoMotivoEntrega.update(motivoNaoRecolha);
    }

    /**
     * Upserts by CODIGO. When a row with that codigo exists, its id is copied into the incoming
     * motivo so that update overwrites the row. Example: incoming codigo 7 with a stored row id 3
     * gives setId(3) and then updates row 3. Otherwise the motivo is created. If the array repeats
     * a codigo, the later entry finds the row the earlier one just created and updates it.
     */
    public void updateInsertVarios(final MotivoNaoRecolha2[] motivos) throws Exception {

        openDatabase();

        Dao<MotivoNaoRecolha2, Long> daoMotivoEntrega = getControllerDAO(MotivoNaoRecolha2.class);

        for (MotivoNaoRecolha2 motivo : motivos) {
            MotivoNaoRecolha2 motivoGravado = daoMotivoEntrega.queryBuilder().
                    where().eq("CODIGO", motivo.getCodigo()).
                    queryForFirst();
            if (motivoGravado != null) {
                motivo.setId(motivoGravado.getId());
                daoMotivoEntrega.update(motivo);
            } else {
                daoMotivoEntrega.create(motivo);
            }
        }
        releaseDatabase();
    }

    /**
     * Returns every stored row, or an empty list when there are none.
     */
    public List<MotivoNaoRecolha2> selectAll() throws Exception {
        openDatabase();

        Dao<MotivoNaoRecolha2, Long> daoMotivoNaoRecolha2 = getControllerDAO(MotivoNaoRecolha2.class);

        List<MotivoNaoRecolha2> motivos = daoMotivoNaoRecolha2.queryForAll();

        releaseDatabase();

        return motivos;
    }
}
