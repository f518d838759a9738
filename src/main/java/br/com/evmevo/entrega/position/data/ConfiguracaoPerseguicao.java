/*
 * Maps a row of table PERSEGUICAO through ORMLite annotations to an integer interval and a start
 * date, next to whatever BaseModel declares.
 */
package br.com.evmevo.entrega.position.data;

import br.com.evmevo.entrega.core.database.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = ConfiguracaoPerseguicao.TABLE_NAME)
public class ConfiguracaoPerseguicao extends BaseModel {

    public static final String TABLE_NAME = "PERSEGUICAO";

    /**
     * ORMLite takes the column name from this string, so changing it points the field at a
     * different column in existing databases.
     */
    public static final String COLUMN_INTERVALO = "INVERVALO";
    public static final String COLUMN_DATA_INICIO = "DATA_INICIO_PERSEGUICAO";

    @DatabaseField(columnName = COLUMN_INTERVALO)
    public int intervalo;

    @DatabaseField(columnName = COLUMN_DATA_INICIO)
    public Date dataInicioPerseguicao;
}
