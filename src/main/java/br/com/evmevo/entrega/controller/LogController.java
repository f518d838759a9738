/*
 * Stores Log rows, reads them all or after a given day, deletes those older than a week or all of
 * them, and counts them. Dates are compared on the DtCriacao column. No method is synchronized,
 * and none opens or releases the database.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogController extends BaseController {

    public LogController(Context context, BaseDatabase database) throws Exception {
        super(context, database);
    }

    public void inserir(Log logs) throws Exception {
        Dao<Log, ?> daoLog = getControllerDAO(Log.class);
        daoLog.create(logs);
    }

    public List<Log> buscarTodosLogs() throws Exception {
        Dao<Log, ?> daoLog = getControllerDAO(Log.class);
        QueryBuilder<Log, ?> queryBuilder = daoLog.queryBuilder();
        return queryBuilder.query();
    }

    /**
     * The cutoff is now minus 604,800,000 ms (7×24×60×60×1000, which fits in an int). It is then
     * truncated to midnight by formatting it as yyyy/MM/dd and parsing it back in the default time
     * zone, and rows strictly before that midnight are deleted. For example, run at 15:00 on a
     * Wednesday, logs from the previous Wednesday onward are kept.
     */
    public void removerLogSemanal() throws Exception {
        long millies = new Date().getTime();
        Date mondayDate = new Date(millies - (7 * 24 * 60 * 60 * 1000));
        Dao<Log, ?> daoLog = getControllerDAO(Log.class);

        DeleteBuilder<Log, ?> deleteBuilder = daoLog.deleteBuilder();

        // Truncate to the day so that whole days older than a week are removed
        SimpleDateFormat sdft = new SimpleDateFormat ("yyyy/MM/dd");
        String date = sdft.format(mondayDate);

        deleteBuilder.where().lt("DtCriacao", new SimpleDateFormat ("yyyy/MM/dd").parse(date));

        deleteBuilder.delete();
    }

    /**
     * data must be in yyyy/MM/dd form, or parse throws ParseException. The query returns at most
     * 300 rows created strictly after midnight starting that day, with no ordering set.
     */
    public List<Log> buscarTodosLogsPorData(String data) throws Exception {

        List<Log> logList = new ArrayList<>();

        Dao<Log, ?> logDAO = getControllerDAO(Log.class);
        QueryBuilder<Log, ?> queryBuilder = logDAO.queryBuilder();
        queryBuilder.limit(300L);
        queryBuilder.where().gt("DtCriacao", new SimpleDateFormat("yyyy/MM/dd").parse(data));

        return queryBuilder.query();
    }

    /**
     * Deletes every row. It returns true only when at least one row was removed, so an empty table
     * gives false.
     */
    public boolean deletarTodosLogs() throws Exception {
        Dao<Log, ?> logDao = getControllerDAO(Log.class);
        DeleteBuilder<Log, ?> deleteBuilder = logDao.deleteBuilder();
        return deleteBuilder.delete() > 0;
    }

    /**
     * Counts rows by loading the whole table into a list and taking its size.
     */
    public int buscarTodosLogsTest() throws Exception{
        Dao<Log, ?> logDAO = getControllerDAO(Log.class);
        QueryBuilder<Log, ?> queryBuilder = logDAO.queryBuilder();

        return queryBuilder.query().size();
    }
}
