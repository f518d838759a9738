/*
 * Robolectric tests for the app's own local database, reached through MotivoController or
 * DaoFactory rather than a mock. They check that motivos are inserted or updated by code, the file
 * path, the schema version and three entity tables. They also rerun UpgradeV5 on an existing
 * database, check that route summaries keep one row per delivery, and check that weekly cleanup
 * removes old positions by their text date. A controller opened with openDatabase is paired with
 * releaseDatabase at the end of its test.
 */
package br.com.evmevo.entrega.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.evmevo.entrega.controller.MotivoController;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.IPosicaoAtualDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IResumoRotaDao;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV5;
import br.com.evmevo.entrega.devolucao.Telas;
import br.com.evmevo.entrega.model.Envelope;
import br.com.evmevo.entrega.model.HiveModuleLocalEntity;
import br.com.evmevo.entrega.model.Motivo;
import br.com.evmevo.entrega.model.Parada;
import br.com.evmevo.entrega.model.PosicaoAtual;
import br.com.evmevo.entrega.model.ResumoRota;
import br.com.evmevo.entrega.model.SKUTroca;

/** The app's local database as a controller opens it: name, version and class from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class EntregaFacilDatabaseTest {

    /**
     * Shared by the tests. Robolectric builds a new application for each test, but static
     * singletons such as DaoFactory outlive it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void controladorGravaELeNoBancoDoApp() throws Exception {
        MotivoController controller = new MotivoController(context, null);
        controller.openDatabase();
        Motivo motivo = new Motivo();
        motivo.setCodigoMotivo(7);
        motivo.setDescricao("Cliente ausente");
        controller.inserir(motivo);
        // Same code 7, no description: inserir must keep a single row, and the description first
        // stored survives.
        Motivo repetido = new Motivo();
        repetido.setCodigoMotivo(7);
        controller.inserir(repetido);

        Motivo[] motivos = controller.buscarTodosMotivos();
        assertEquals(1, motivos.length);
        assertEquals("Cliente ausente", motivos[0].getDescricao());
        // The second object receives the existing row's id, which shows inserir updated rather
        // than added.
        assertEquals(motivos[0].getId(), repetido.getId());
        // The controller opens the file the app itself uses under the databases path, not a
        // separate test database.
        assertEquals(context.getDatabasePath("entregafacil.db").getPath(),
                controller.getDatabase().getReadableDatabase().getPath());
        // a new database runs every upgrade step up to the manifest's version
        assertEquals(72, controller.getDatabase().getReadableDatabase().getVersion());
        // Each assertion message is the entity's simple name, so a failure says which table is
        // missing.
        for (Class<?> tabela : new Class<?>[]{Envelope.class, SKUTroca.class, HiveModuleLocalEntity.class})
            assertTrue(tabela.getSimpleName(), controller.getDatabase().getDao(tabela).isTableExists());
        controller.releaseDatabase();
    }

    @Test
    public void passoV5ComParadaProgramadaJaCriadaRecriaParada() throws Exception {
        MotivoController controller = new MotivoController(context, null);
        controller.openDatabase();
        // the app's database already holds ParadaProgramada
        new UpgradeV5().upgradeDatabase(controller.getDatabase().getWritableDatabase(), controller.getDatabase().getConnectionSource());
        // The step must tolerate a database whose tables already exist and still leave Parada's
        // table in place.
        assertTrue(controller.getDatabase().getDao(Parada.class).isTableExists());
        controller.releaseDatabase();
    }

    @Test
    public void resumoDaRotaGuardaUmaLinhaPorEntrega() throws Exception {
        Telas.novoProcesso(); // DaoFactory of the previous test holds its database
        IResumoRotaDao dao = DaoFactory.getInstance(context).getResumoRotaDao();
        // Two summaries share delivery 20001, first with status 1, then with status 2.
        ResumoRota resumo = new ResumoRota();
        resumo.setCodigoEntrega(20001);
        resumo.setStatus(1);
        dao.inserir(resumo);
        ResumoRota entregue = new ResumoRota();
        entregue.setCodigoEntrega(20001);
        entregue.setStatus(2);
        dao.inserir(entregue);

        List<ResumoRota> resumos = dao.buscarTodos();
        // One row remains and it holds the later status 2, so inserir replaces by delivery code.
        assertEquals(1, resumos.size());
        assertEquals(2, resumos.get(0).getStatus());
    }

    @Test
    public void limpezaSemanalApagaSoAsPosicoesDeMaisDeQuatroDias() throws Exception {
        IPosicaoAtualDao dao = DaoFactory.getInstance(context).getPosicaoAtualDao();
        // the text LocationUtil stores in DATA
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // 10*24*60*60 is 864000 as an int, and times 1000L gives 864,000,000 ms as a long, ten
        // days back.
        String antiga = formato.format(new Date(System.currentTimeMillis() - 10 * 24 * 60 * 60 * 1000L));
        String recente = formato.format(new Date());
        // Apart from the date, both rows are identical, so only the date decides which one is
        // removed.
        dao.persistir(new PosicaoAtual(antiga, "imei", "gps", 0f, -46.657, -23.553, 80, true));
        dao.persistir(new PosicaoAtual(recente, "imei", "gps", 0f, -46.657, -23.553, 80, true));

        dao.removerLogSemanal();

        List<PosicaoAtual> posicoes = dao.buscarTodos();
        // The ten-day-old row is gone and today's remains.
        assertEquals(1, posicoes.size());
        // The comparison is by text, so the stored date must keep exactly the pattern written
        // above.
        assertEquals(recente, posicoes.get(0).getData());
    }
}
