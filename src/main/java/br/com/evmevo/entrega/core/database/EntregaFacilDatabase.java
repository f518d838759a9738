/*
 * Declares the app's database as a BaseDatabase subclass that hands the base class its ordered
 * list of schema upgrade steps, and adds static helpers that wipe stored data. The wipe in
 * limpaBase first clears the shared database module. It then builds one controller per table from
 * the application context, opens them all, empties their tables through the controllers and
 * DaoFactory DAOs, and releases them in a finally block. The team room table is cleared last, and
 * only on request. Errors are logged rather than thrown, so a caller cannot tell whether every
 * table was emptied.
 */
package br.com.evmevo.entrega.core.database;

import android.content.Context;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.controller.AtivoGiroController;
import br.com.evmevo.entrega.controller.AvaliacaoController;
import br.com.evmevo.entrega.controller.CategoriaController;
import br.com.evmevo.entrega.controller.DepositoController;
import br.com.evmevo.entrega.controller.DocumentoComodatoController;
import br.com.evmevo.entrega.controller.EntregaController;
import br.com.evmevo.entrega.controller.EntregaOrdenacaoController;
import br.com.evmevo.entrega.controller.EnvioTaxaDescargaController;
import br.com.evmevo.entrega.controller.FinanceiroController;
import br.com.evmevo.entrega.controller.HiveModuleController;
import br.com.evmevo.entrega.controller.ItemNotaFiscalController;
import br.com.evmevo.entrega.controller.ItemRecolhaController;
import br.com.evmevo.entrega.controller.ItemTrocaReposicaoController;
import br.com.evmevo.entrega.controller.KpiController;
import br.com.evmevo.entrega.controller.LogController;
import br.com.evmevo.entrega.controller.MaterialCarregadoController;
import br.com.evmevo.entrega.controller.MensagemController;
import br.com.evmevo.entrega.controller.MotivoController;
import br.com.evmevo.entrega.controller.MotivoEstadiaController;
import br.com.evmevo.entrega.controller.MotivoTrocaController;
import br.com.evmevo.entrega.controller.NotaFiscalController;
import br.com.evmevo.entrega.controller.OcorrenciaDepositoController;
import br.com.evmevo.entrega.controller.ParadaController;
import br.com.evmevo.entrega.controller.ParadaProgramadaController;
import br.com.evmevo.entrega.controller.PedagioController;
import br.com.evmevo.entrega.controller.PerguntaController;
import br.com.evmevo.entrega.controller.PontoInteresseController;
import br.com.evmevo.entrega.controller.RotaController;
import br.com.evmevo.entrega.controller.SKUTrocaController;
import br.com.evmevo.entrega.controller.TaxaDescargaController;
import br.com.evmevo.entrega.controller.TeamRoomController;
import br.com.evmevo.entrega.controller.TrocaController;
import br.com.evmevo.entrega.controller.recolha.DocumentoRecolhaController;
import br.com.evmevo.entrega.controller.recolha.ItemRecolha2Controller;
import br.com.evmevo.entrega.controller.recolha.RecolhaController;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV1;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV12;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV15;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV2;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV23;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV24;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV25;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV26;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV27;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV29;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV30;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV31;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV32;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV33;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV34;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV35;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV36;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV37;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV38;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV39;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV4;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV40;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV42;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV43;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV44;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV45;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV46;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV47;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV48;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV49;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV5;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV50;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV51;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV52;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV53;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV54;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV55;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV56;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV57;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV58;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV59;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV60;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV61;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV62;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV63;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV64;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV67;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV68;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV69;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV7;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV70;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV71;
import br.com.evmevo.entrega.core.database.upgrade.UpgradeV72;
import br.com.evmevo.entrega.shared_database.setup.SharedDatabaseModuleSetup;

import java.util.ArrayList;
import java.util.List;

/**
 * The only override is getDatabaseUpgrades; everything else, including how the upgrades are run,
 * is inherited from BaseDatabase.
 */
public class EntregaFacilDatabase extends BaseDatabase {

	/**
	 * The context goes straight to BaseDatabase, and any exception its constructor raises reaches
	 * the caller unchanged, as the throws clause allows.
	 */
	public EntregaFacilDatabase(Context context) throws Exception {
		super(context);
	}

	@Override
	protected List<DatabaseUpgrade> getDatabaseUpgrades() {
		// A fresh list with new step instances is built on every call, so no upgrade object is
		// shared between callers.
		List<DatabaseUpgrade> list = new ArrayList<DatabaseUpgrade>();
		list.add(new UpgradeV1());
		list.add(new UpgradeV2());
		list.add(new UpgradeV4());
		list.add(new UpgradeV5());
		list.add(new UpgradeV7());
		list.add(new UpgradeV12());
		list.add(new UpgradeV15());
		list.add(new UpgradeV23());
		list.add(new UpgradeV24());
		list.add(new UpgradeV25());
		list.add(new UpgradeV26());
		list.add(new UpgradeV27());
		list.add(new UpgradeV29());
		list.add(new UpgradeV30());
		list.add(new UpgradeV31());
		list.add(new UpgradeV32());
		list.add(new UpgradeV33());
		list.add(new UpgradeV34());
		list.add(new UpgradeV35());
		list.add(new UpgradeV36());
		list.add(new UpgradeV37());
		list.add(new UpgradeV38());
		list.add(new UpgradeV39());
		list.add(new UpgradeV40());
		list.add(new UpgradeV42());
		list.add(new UpgradeV43());
		list.add(new UpgradeV44());
		list.add(new UpgradeV45());
		list.add(new UpgradeV46());
		list.add(new UpgradeV47());
		list.add(new UpgradeV48());
		list.add(new UpgradeV49());
		list.add(new UpgradeV50());
		list.add(new UpgradeV51());
		list.add(new UpgradeV52());
		list.add(new UpgradeV53());
		list.add(new UpgradeV54());
		list.add(new UpgradeV55());
		list.add(new UpgradeV56());
		list.add(new UpgradeV57());
		list.add(new UpgradeV58());
		list.add(new UpgradeV59());
		list.add(new UpgradeV60());
		list.add(new UpgradeV61());
		list.add(new UpgradeV62());
		list.add(new UpgradeV63());
		list.add(new UpgradeV64());

		// Versions 65 and 66 have no entry, so the list moves directly from UpgradeV64 to
		// UpgradeV67.
		list.add(new UpgradeV67());
		list.add(new UpgradeV68());

		list.add(new UpgradeV69());
		list.add(new UpgradeV70());
		list.add(new UpgradeV71());
		list.add(new UpgradeV72());
		return list;
	}

	/**
	 * Forwards with limparOcorrencias set to true, so this overload always opens and empties the
	 * ocorrenciaDepositoController table. Only the team room choice is left to the caller.
	 */
	public static void limpaBase(boolean limparTabelaTeamRoom) {
		EntregaFacilDatabase.limpaBase(true, limparTabelaTeamRoom);
	}

	/**
	 * Clears the team room table with its own short-lived TeamRoomController: construct, open,
	 * clear, release. It is called on its own or at the very end of limpaBase, and logs any
	 * failure instead of throwing.
	 */
	public static void limpaTabelaTeamRoom() {
		TeamRoomController controller = null;
		try {
			// If construction throws, controller stays null, the catch logs the error, and the
			// finally block skips the release.
			controller = new TeamRoomController(EntregaFacilApplication.getContext(), null);

			controller.openDatabase();
			controller.clearTable();
		} catch (Exception e) {
			ExceptionFormaterUtil.toLog(e);
		} finally {
			// The null check covers a failed construction; a controller that was built but failed
			// to open is still released.
			if (controller != null) {
				// The release has its own try so that a failure while releasing is logged and does
				// not escape the finally block.
				try {
					controller.releaseDatabase();
				} catch (Exception e) {
					ExceptionFormaterUtil.toLog(e);
				}
			}
		}
	}

	/**
	 * Empties most of the app's tables. limparOcorrencias decides whether
	 * ocorrenciaDepositoController opens its database and empties its table. limparTabelaTeamRoom decides whether the
	 * team room table is also emptied at the very end. Exceptions inside the try are logged and
	 * not rethrown.
	 */
	public static void limpaBase(boolean limparOcorrencias, boolean limparTabelaTeamRoom) {
		// This runs before the try, so an exception here leaves limpaBase at once. In that case no
		// controller is created and neither the tables nor the team room table are touched.
		SharedDatabaseModuleSetup.INSTANCE.clearDatabase();

		// These controllers are declared outside the try so the finally block can release them.
		// Each one stays null until its constructor runs, so if construction fails partway the
		// later ones stay null and their release is skipped.
		MaterialCarregadoController materialCarregadoController = null;
		ItemRecolhaController itemRecolhaController = null;
		ItemNotaFiscalController itemNotaFiscalController = null;
		NotaFiscalController notaFiscalController = null;
		DepositoController depositoController = null;
		ParadaProgramadaController paradaProgramadaController = null;
		ParadaController paradaController = null;
		MotivoController motivoController = null;
		MotivoEstadiaController motivoEstadiaController = null;
		MensagemController mensagemController = null;
		PontoInteresseController pontoInteresseController = null;
		OcorrenciaDepositoController ocorrenciaDepositoController = null;
		TaxaDescargaController taxaDescargaController = null;
		EnvioTaxaDescargaController envioTaxaDescargaController = null;
		PedagioController pedagioController = null;
		FinanceiroController financeiroController = null;
		DocumentoComodatoController documentoComodatoController = null;
		AtivoGiroController ativoGiroController = null;
		EntregaOrdenacaoController entregaOrdenacaoController = null;
		MotivoTrocaController motivoTrocaController = null;
		SKUTrocaController skuTrocaController = null;
		TrocaController trocaController = null;
		ItemTrocaReposicaoController itemTrocaReposicaoController = null;
		AvaliacaoController avaliacaoController = null;
		CategoriaController categoriaController = null;
		PerguntaController perguntaController = null;
		KpiController kpiController = null;
		HiveModuleController hiveModuleController = null;

		try {
			// Pega o context app
			final Context context = EntregaFacilApplication.getContext();

			itemNotaFiscalController = new ItemNotaFiscalController(context, null);
			notaFiscalController = new NotaFiscalController(context, null);
			depositoController = new DepositoController(context, null);
			paradaController = new ParadaController(context, null);
			// EntregaController and RotaController come from getInstance and are never opened or
			// released in this method. Only limparTabela is called on them.
			EntregaController entregaController = EntregaController.getInstance();
			materialCarregadoController = new MaterialCarregadoController(context, null);
			itemRecolhaController = new ItemRecolhaController(context, null);
			motivoController = new MotivoController(context, null);
			RotaController rotaController = RotaController.getInstance();
			mensagemController = new MensagemController(context, null);
			pontoInteresseController = new PontoInteresseController(context, null);
			// This controller is built even when limparOcorrencias is false, and the finally block
			// still calls releaseDatabase on it in that case, although it was never opened.
			ocorrenciaDepositoController = new OcorrenciaDepositoController(context, null);
			paradaProgramadaController = new ParadaProgramadaController(context, null);

			// The log, recolha, itemRecolha2 and documentoRecolha controllers are locals inside
			// the try. They are opened and cleared below, but the finally block does not release
			// them.
			LogController logController = new LogController(context, null);

			taxaDescargaController = new TaxaDescargaController(context, null);
			envioTaxaDescargaController = new EnvioTaxaDescargaController(context, null);
			motivoEstadiaController = new MotivoEstadiaController(context, null);
			pedagioController = new PedagioController(context, null);
			financeiroController = new FinanceiroController(context, null);
			documentoComodatoController = new DocumentoComodatoController(context, null);
			ativoGiroController = new AtivoGiroController(context, null);
			entregaOrdenacaoController = new EntregaOrdenacaoController(context, null);

			RecolhaController recolhaController = new RecolhaController(context, null);
			ItemRecolha2Controller itemRecolha2Controller = new ItemRecolha2Controller(context, null);
			DocumentoRecolhaController documentoRecolhaController = new DocumentoRecolhaController(context, null);

			motivoTrocaController = new MotivoTrocaController(context, null);
			skuTrocaController = new SKUTrocaController(context, null);
			trocaController = new TrocaController(context, null);
			itemTrocaReposicaoController = new ItemTrocaReposicaoController(context, null);

			avaliacaoController = new AvaliacaoController(context, null);
			categoriaController = new CategoriaController(context, null);
			perguntaController = new PerguntaController(context, null);

			kpiController = new KpiController(context, null);

			hiveModuleController = new HiveModuleController(context, null);

			// Every open happens before any table is emptied. An open that throws therefore jumps
			// to the catch with no controller table cleared, although the shared module was
			// already wiped at the start.
			materialCarregadoController.openDatabase();
			itemRecolhaController.openDatabase();
			itemNotaFiscalController.openDatabase();
			notaFiscalController.openDatabase();
			depositoController.openDatabase();
			paradaController.openDatabase();

			motivoController.openDatabase();
			mensagemController.openDatabase();
			pontoInteresseController.openDatabase();
			motivoEstadiaController.openDatabase();
			// Opening ocorrenciaDepositoController depends on limparOcorrencias, matching the
			// guarded clear of the same table further down.
			if (limparOcorrencias) {
				ocorrenciaDepositoController.openDatabase();
			}
			paradaProgramadaController.openDatabase();

			logController.openDatabase();

			avaliacaoController.openDatabase();
			categoriaController.openDatabase();
			perguntaController.openDatabase();

			taxaDescargaController.openDatabase();
			envioTaxaDescargaController.openDatabase();
			pedagioController.openDatabase();

			financeiroController.openDatabase();
			documentoComodatoController.openDatabase();
			ativoGiroController.openDatabase();
			entregaOrdenacaoController.openDatabase();

			recolhaController.openDatabase();
			itemRecolha2Controller.openDatabase();
			documentoRecolhaController.openDatabase();


			motivoTrocaController.openDatabase();
			skuTrocaController.openDatabase();
			trocaController.openDatabase();
			itemTrocaReposicaoController.openDatabase();

			kpiController.openDatabase();

			hiveModuleController.openDatabase();


			// From here on each call empties one table. If one throws, the tables before it stay
			// empty, the ones after it keep their rows, and the catch only logs the error.
			materialCarregadoController.limparTabela();
			itemRecolhaController.limparTabela();
			itemNotaFiscalController.limparTabela();
			notaFiscalController.limparTabela();
			depositoController.limparTabela();
			paradaController.limparTabela();
			entregaController.limparTabela();
			motivoController.limparTabela();
			rotaController.limparTabela();
			mensagemController.limparTabela();
			pontoInteresseController.limparTabela();
			if (limparOcorrencias) {
				ocorrenciaDepositoController.limparTabela();
			}
			paradaProgramadaController.limparTabela();
            // The avaliacao table is reached here through the DAO factory, and again through
            // avaliacaoController a few calls later.
            DaoFactory.getInstance(context).getAvaliacaoDao().limparTabela();

			// The log table does not get limparTabela; removerLogSemanal is called instead, and
			// the same method is used on the PosicaoAtual DAO below.
			logController.removerLogSemanal();
			avaliacaoController.limparTabela();
			categoriaController.limparTabela();
			perguntaController.limparTabela();
			taxaDescargaController.limparTabela();
			envioTaxaDescargaController.limparTabela();
			motivoEstadiaController.limparTabela();
			// DAOs taken from DaoFactory are used directly, with no open or release step in this
			// method. Each line calls getInstance again with the application context.
			DaoFactory.getInstance(EntregaFacilApplication.getContext()).getPosicaoAtualDao().removerLogSemanal();
			DaoFactory.getInstance(EntregaFacilApplication.getContext()).getPosicaoPrevistoRealizadoDao().limparTabela();
			DaoFactory.getInstance(EntregaFacilApplication.getContext()).getTrocaEquipeDao().limparTabela();
			DaoFactory.getInstance(EntregaFacilApplication.getContext()).getMotoristaEquipeDao().limparTabela();
			pedagioController.limparTabela();

			financeiroController.limparTabela();
			documentoComodatoController.limparTabela();
			ativoGiroController.limparTabela();
			entregaOrdenacaoController.limparTabela();

			recolhaController.limparTabela();
			documentoRecolhaController.limparTabela();
			itemRecolha2Controller.limparTabela();

			motivoTrocaController.limparTabela();
			// SKUTrocaController and TrocaController clear through plural-named methods,
			// limparTabelasSKU and limparTabelas, rather than limparTabela.
			skuTrocaController.limparTabelasSKU();
			trocaController.limparTabelas();
			itemTrocaReposicaoController.limparTabela();

			// KpiController and HiveModuleController use clearTable instead of limparTabela.
			kpiController.clearTable();

			hiveModuleController.clearTable();
		} catch (Exception e) {
			// Any failure in construction, opening or clearing ends up here. It is logged and not
			// rethrown, so callers see a normal return either way.
			ExceptionFormaterUtil.toLog(e);
		} finally {
			// All releases share one try. If one releaseDatabase throws, every controller after it
			// in this list is left unreleased, and the exception is only logged.
			try {
				if (materialCarregadoController != null) materialCarregadoController.releaseDatabase();
				if (itemRecolhaController != null) itemRecolhaController.releaseDatabase();
				if (itemNotaFiscalController != null) itemNotaFiscalController.releaseDatabase();
				if (notaFiscalController != null) notaFiscalController.releaseDatabase();
				if (depositoController != null) depositoController.releaseDatabase();
				if (paradaController != null) paradaController.releaseDatabase();
				if (paradaProgramadaController != null) paradaProgramadaController.releaseDatabase();
				if (motivoController != null) motivoController.releaseDatabase();
				if (motivoEstadiaController != null) motivoEstadiaController.releaseDatabase();
				if (mensagemController != null) mensagemController.releaseDatabase();
				if (pontoInteresseController != null) pontoInteresseController.releaseDatabase();
				// This runs whenever the controller was constructed, including when
				// limparOcorrencias was false and it was never opened.
				if (ocorrenciaDepositoController != null) ocorrenciaDepositoController.releaseDatabase();
				if (taxaDescargaController != null) taxaDescargaController.releaseDatabase();
				if (envioTaxaDescargaController != null) envioTaxaDescargaController.releaseDatabase();
				if (pedagioController != null) pedagioController.releaseDatabase();
				if (financeiroController != null) financeiroController.releaseDatabase();
				if (documentoComodatoController != null) documentoComodatoController.releaseDatabase();
				if (ativoGiroController != null) ativoGiroController.releaseDatabase();
				if (entregaOrdenacaoController != null) entregaOrdenacaoController.releaseDatabase();
				if (motivoTrocaController != null) motivoTrocaController.releaseDatabase();
				if (skuTrocaController != null) skuTrocaController.releaseDatabase();
				if (trocaController != null) trocaController.releaseDatabase();
				if (itemTrocaReposicaoController != null) itemTrocaReposicaoController.releaseDatabase();
				if (avaliacaoController != null) avaliacaoController.releaseDatabase();
				if (categoriaController != null) categoriaController.releaseDatabase();
				if (perguntaController != null) perguntaController.releaseDatabase();
				if (kpiController != null) kpiController.releaseDatabase();
				if (hiveModuleController != null) hiveModuleController.releaseDatabase();
			} catch (Exception e) {
				ExceptionFormaterUtil.toLog(e);
			}

			// The team room clear sits outside the release try, so it still runs after a release
			// failure or an earlier clearing error. It uses its own controller through
			// limpaTabelaTeamRoom.
			if (limparTabelaTeamRoom) {
				limpaTabelaTeamRoom();
			}
		}
	}
}
