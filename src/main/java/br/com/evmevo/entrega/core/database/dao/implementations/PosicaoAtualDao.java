/*
 * Reads and prunes PosicaoAtual rows. It fetches the newest row by ID, clears the table, and
 * deletes rows whose DATA text sorts before a cutoff four days back. Each of these three
 * operations releases the helper in its finally block and gets its DAO afresh through the
 * provider, which reopens the helper when needed.
 */
package br.com.evmevo.entrega.core.database.dao.implementations;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.core.database.dao.interfaces.IPosicaoAtualDao;
import br.com.evmevo.entrega.model.PosicaoAtual;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PosicaoAtualDao extends BaseDaoImpl<PosicaoAtual> implements IPosicaoAtualDao {
	private Dao<PosicaoAtual, ?> posicaoAtualDao;
	public PosicaoAtualDao(IORMLiteDatabase ormDaoProvider, DaoFactory daoFactory) {
		super(ormDaoProvider, daoFactory);
		try {
			// A failure is only logged and leaves the field null. The methods below fetch their
			// DAO again instead of reading this field.
			posicaoAtualDao = getORMDaoProvider().getORMDao(PosicaoAtual.class);
		} catch (SQLException e) {
			ExceptionFormaterUtil.toLog(e);
		}
	}

	@Override
	public PosicaoAtual buscarUltimo() {
		PosicaoAtual posicaoAtual = null;
		// Opens the helper if it was released; the finally block releases it again.
		getORMDaoProvider().openDatabase(EntregaFacilApplication.getContext());
		try {
			Dao<PosicaoAtual, ?> daoPosicaoAtual = getPosicaoAtualDao();
			QueryBuilder<PosicaoAtual, ?> queryBuilder = daoPosicaoAtual.queryBuilder();
			queryBuilder.limit(1L);
			// Descending ID with a limit of 1 yields the newest row; an empty table gives null.
			queryBuilder.orderBy("ID", false);
			List<PosicaoAtual> listPosicaoPrevistoRealizado = daoPosicaoAtual.query(queryBuilder.prepare());
			if (listPosicaoPrevistoRealizado.isEmpty()) {
				posicaoAtual = null;
			} else {
				posicaoAtual = listPosicaoPrevistoRealizado.get(0);
			}
		} catch (SQLException e) {
			ExceptionFormaterUtil.toLog(e);
		} finally {
			getORMDaoProvider().releaseDatabase();
		}
		return posicaoAtual;
	}

	@Override
	public void limparTabela() {
		try {
			Dao<PosicaoAtual, ?> dao = getControllerDAO(PosicaoAtual.class);
			// Deletes all rows and keeps the table itself.
			TableUtils.clearTable(dao.getConnectionSource(), PosicaoAtual.class);
		} catch (Exception e) {
			ExceptionFormaterUtil.toLog(e);
			LoggerDados.gravaLog("Exception: " + e, "Erro: ", this.getClass());
		} finally {
			getORMDaoProvider().releaseDatabase();
		}
	}

	@Override
	public void removerLogSemanal() throws ParseException, SQLException {
		Date data = new Date();
		// 24*60*60*1000*4 = 345,600,000 ms. This is computed in int arithmetic and stays below the
		// int maximum.
		long diasEmMiliseFestaCasaDasFadas = 24 * 60 * 60 * 1000 * 4; // 4 dias atrás.
		data = new Date(data.getTime() - diasEmMiliseFestaCasaDasFadas);
		try {
			Dao<PosicaoAtual, ?> dao = getControllerDAO(PosicaoAtual.class);
			DeleteBuilder<PosicaoAtual, ?> deleteBuilder = dao.deleteBuilder();
			// DATA is text (yyyy-MM-dd'T'HH:mm:ss), so the cutoff is compared as text: its day alone,
			// e.g. "2026-12-13", sorts before every time of that day, which keeps that whole day.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// Formatted in the device's default time zone. Run at 10:00 on day D, the cutoff is
			// day D-4 at 10:00, written as that day's date only.
			String dataString = dateFormat.format(data);
			deleteBuilder.where().lt("DATA", dataString);
			deleteBuilder.delete();
		} catch (SQLException e) {
			ExceptionFormaterUtil.toLog(e);
		} finally {
			getORMDaoProvider().releaseDatabase();
		}
	}

	public Dao<PosicaoAtual, ?> getPosicaoAtualDao() throws SQLException {
		// Asks the provider on every call, so it can return null when the lookup fails. Releasing
		// the helper is left to the caller.
		return getORMDaoProvider().getORMDao(PosicaoAtual.class);
	}
}
