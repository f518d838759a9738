/*
 * Maps one item line to the table OCORRENCIA_ITEM_NOTA_FISCAL and links it to its parent
 * OcorrenciaNotaFiscal through a foreign column. ORMLite also gathers these rows into the parent's
 * eager listaItemNotaFiscal collection.
 */
package br.com.evmevo.entrega.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = OcorrenciaItemNotaFiscal.TABLE_NAME)
public class OcorrenciaItemNotaFiscal
    extends BaseSerializable<OcorrenciaItemNotaFiscal> implements Serializable
{
    //TABLE_NAME
    public static final String TABLE_NAME = "OCORRENCIA_ITEM_NOTA_FISCAL";

    // Columns
    public static final String COLUMN_COD_NOTA_FISCAL = "COD_NOTA_FISCAL";
    public static final String COLUMN_COD_MOTIVO_DEVO = "COD_MOTIVO_DEVOLUCAO";
    public static final String COLUMN_COD_ITEM_NOTA_FISCAL = "COD_ITEM_NOTA_FISCAL";


    /**
     * The column holds the parent's id, and foreignAutoRefresh makes ORMLite load the whole parent
     * when this row is read. transient keeps the field out of Java serialization and Gson's
     * default output, so serializing a parent does not loop back through its items.
     */
    @DatabaseField(columnName = OcorrenciaItemNotaFiscal.COLUMN_COD_NOTA_FISCAL,
                   canBeNull = true,
                   foreign = true,
                   foreignAutoRefresh = true)
    public transient OcorrenciaNotaFiscal notaFiscal;

    /**
     * A boxed Long, unlike Ocorrencia's primitives, so a missing value stays null instead of
     * becoming 0.
     */
    @DatabaseField(columnName = OcorrenciaItemNotaFiscal.COLUMN_COD_MOTIVO_DEVO)
    public Long codigoMotivoDevolucao;


    @DatabaseField(columnName = OcorrenciaItemNotaFiscal.COLUMN_COD_ITEM_NOTA_FISCAL)
    public Long codigoItemNotaFiscal;

    @Override
    public String toString() {
        // Prints the inherited id, for example "obj 5" for id 5.
        return "obj " + getId();
    }
}
