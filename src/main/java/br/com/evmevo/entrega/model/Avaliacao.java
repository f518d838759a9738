/*
 * Models a record that is both a row of AVALIACAO and a JSON object, holding a collection of
 * Categoria children. When ORMLite reads a row, the eager foreign collection fills categorias with
 * the Categoria rows whose CODIGO_AVALIACAO column refers to it. When parsing JSON, Gson fills the
 * same collection from the Categorias array instead.
 */
package br.com.evmevo.entrega.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

@DatabaseTable(tableName = Avaliacao.TABLE_NAME)
public class Avaliacao extends BaseSerializable<Avaliacao> implements Serializable {

    public static final String TABLE_NAME = "AVALIACAO";
    public static final String COLUMN_CODIGO = "CODIGO_AVALIACAO";
    public static final String COLUMN_FORMA_REALIZACAO = "FORMA_REALIZACAO";
    public static final String COLUMN_DESCRICAO_FORMULARIO = "DESCRICAO_FORMULARIO";
    public static final String COLUMN_OBRIGATORIO = "OBRIGATORIO";
    public static final String COLUMN_DATA_PREENCHIMENTO = "DATA_PREENCHIMENTO";

    @SerializedName("CodigoAvaliacao")
    @DatabaseField(columnName = COLUMN_CODIGO, canBeNull = false)
    private long codigo;
    /**
     * Children parsed from JSON have no avaliacao link set, because that field is transient. It
     * must be assigned on each Categoria before saving, or those rows will not appear in this
     * collection when the Avaliacao is read back.
     */
    @SerializedName("Categorias")
    @ForeignCollectionField(eager = true)
    private Collection<Categoria> categorias;
    @DatabaseField(columnName = COLUMN_FORMA_REALIZACAO)
    @SerializedName("CodigoFormaRealizacao")
    private int codigoFormaRealizacao;
    @DatabaseField(columnName = COLUMN_DESCRICAO_FORMULARIO)
    @SerializedName("DescricaoFormulario")
    private String descricaoFormulario;
    @SerializedName("Obrigatorio")
    @DatabaseField(columnName = COLUMN_OBRIGATORIO)
    private boolean obrigatoria;
    /**
     * Has no serialized name and is not transient, so by default Gson uses the key
     * dataPreenchimento rather than a capitalised key like the other fields.
     */
    @DatabaseField(columnName = COLUMN_DATA_PREENCHIMENTO)
    private String dataPreenchimento;

    public long getCodigo() {
        return codigo;
    }

    public void setCodigo(long codigo) {
        this.codigo = codigo;
    }

    public Collection<Categoria> getCategorias() {
        return categorias;
    }

    public void setCategorias(Collection<Categoria> categorias) {
        this.categorias = categorias;
    }

    public String getDescricaoFormulario() {
        return descricaoFormulario;
    }

    /**
     * Writes descricaoFormulario, the value returned by getDescricaoFormulario and stored in
     * DESCRICAO_FORMULARIO, even though the setter has a different name.
     */
    public void setTipoFormulario(String descricaoFormulario) {
        this.descricaoFormulario = descricaoFormulario;
    }

    public boolean isObrigatoria() {
        return obrigatoria;
    }

    public void setObrigatoria(boolean obrigatoria) {
        this.obrigatoria = obrigatoria;
    }

    public int getCodigoFormaRealizacao() {
        return codigoFormaRealizacao;
    }

    public void setCodigoFormaRealizacao(int codigoFormaRealizacao) {
        this.codigoFormaRealizacao = codigoFormaRealizacao;
    }

    public String getDataPreenchimento() {
        return dataPreenchimento;
    }

    public void setDataPreenchimento(String dataPreenchimento) {
        this.dataPreenchimento = dataPreenchimento;
    }

}
