/*
 * Deletes log rows created before midnight seven days ago, logging any failure instead of throwing
 * it.
 */
package br.com.evmevo.entrega.core.database.dao.implementations;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.ILogDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.model.Log;

import com.j256.ormlite.stmt.DeleteBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogDao extends BaseDaoImpl<Log> implements ILogDao {
    public LogDao(IORMLiteDatabase databaseProvider, DaoFactory daoFactory) {
        super(databaseProvider, daoFactory);
    }

    @Override
    public void removerLogSemanal() {
        try {
            // 7 * 24 * 3600 * 1000L is 604800000 ms; the trailing L makes the final product a
            // long.
            Date date = new Date(new Date().getTime() - 7 * 24 * 3600 * 1000L);
            DeleteBuilder<Log, ?> delete = this.getControllerDAO(Log.class).deleteBuilder();

            // Formatting to yyyy/MM/dd and parsing back drops the time of day in the default time
            // zone. A call at 14:30 therefore gets a cutoff of 00:00 seven days earlier.
            String t = new SimpleDateFormat("yyyy/MM/dd").format(date);
            Date parse = new SimpleDateFormat("yyyy/MM/dd").parse(t);

            // lt keeps rows created at or after that midnight.
            delete.where().lt("DtCriacao", parse);

            delete.delete();
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }
}
