/*
 * Maps one question row: code, text, sequence, mandatory and observation flags, answer type,
 * minimum and maximum interval, and the given answer. Gson reads and writes most fields under
 * their @SerializedName keys. categoria and ocorrencia are ORMLite foreign links declared
 * transient, so Java serialization and Gson skip them while the annotations still map them to
 * columns.
 */
package br.com.evmevo.entrega.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Pergunta.TABLE_NAME)
public class Pergunta extends BaseSerializable<Pergunta> implements Serializable {

    public static final String TABLE_NAME = "PERGUNTA";

    public static final String COLUMN_CODIGO = "CODIGO_PERGUNTA";
    public static final String COLUMN_DESCRICAO_PERGUNTA = "DESCRICAO_PERGUNTA";
    public static final String COLUMN_OBRIGATORIA = "OBRIGATORIA";
    public static final String COLUMN_SEQUENCIA = "SEQUENCA_PERGUNTA";
    public static final String COLUMN_RESPOSTA = "RESPOSTA";
    public static final String COLUMN_PERMITE_OBSERVACAO = "PERMITE_OBSERVACAO";
    public static final String COLUMN_DETALHE_OBSERVACAO = "DETALHE_OBSERVACAO";
    public static final String COLUMN_TIPO_RESPOSTA = "TIPO_RESPOSTA";
    public static final String COLUMN_INTERVALO_MINIMO = "INTERVALO_MINIMO";
    public static final String COLUMN_INTERVALO_MAXIMO = "INTERVALO_MAXIMO";
    public static final String COLUMN_COD_OCORRENCIA = "COD_OCORRENCIA";

    /**
     * canBeNull = false puts a NOT NULL constraint on the column. The primitive long always
     * supplies a value, which is 0 when never set.
     */
    @SerializedName("CodigoPergunta")
    @DatabaseField(canBeNull = false, columnName = COLUMN_CODIGO)
    private long codigo;

    @SerializedName("Pergunta")
    @DatabaseField(columnName = COLUMN_DESCRICAO_PERGUNTA)
    private String descricao;

    /**
     * Held as a String, so ordering by this column in a query compares text, and "10" sorts before
     * "2".
     */
    @SerializedName("Sequencia")
    @DatabaseField(columnName = COLUMN_SEQUENCIA)
    private String sequencia;

    @SerializedName("Obrigatoria")
    @DatabaseField(columnName = COLUMN_OBRIGATORIA)
    private boolean obrigatoria;

    @SerializedName("PermiteObservacao")
    @DatabaseField(columnName = COLUMN_PERMITE_OBSERVACAO)
    private boolean permiteObservacao;

    @DatabaseField(columnName = COLUMN_DETALHE_OBSERVACAO)
    private String detalheObservacao;

    @SerializedName("TipoResposta")
    @DatabaseField(columnName = COLUMN_TIPO_RESPOSTA)
    private int tipoResposta;

    /**
     * Both bounds are stored exactly as given. Nothing here checks that intervaloMinimo is not
     * above intervaloMaximo.
     */
    @SerializedName("IntervaloMinimo")
    @DatabaseField(columnName = COLUMN_INTERVALO_MINIMO)
    private int intervaloMinimo;

    @SerializedName("IntervaloMaximo")
    @DatabaseField(columnName = COLUMN_INTERVALO_MAXIMO)
    private int intervaloMaximo;

    /**
     * The column name is a literal with no COLUMN_ constant, so queries on the category link must
     * repeat CODIGO_CATEGORIA. foreignAutoRefresh loads the Categoria when the question is read.
     */
    @DatabaseField(columnName = "CODIGO_CATEGORIA", canBeNull = true, foreign = true, foreignAutoRefresh = true)
    private transient Categoria categoria;

    /**
     * Public, with no getter or setter, so code reads and writes the field directly. Because it is
     * transient, a Pergunta rebuilt by Java deserialization or by Gson has a null ocorrencia.
     */
    @DatabaseField(columnName = COLUMN_COD_OCORRENCIA, canBeNull = true, foreign = true, foreignAutoRefresh = true)
    public transient Ocorrencia ocorrencia;

    /**
     * defaultValue is handed to ORMLite for this column's definition.
     */
    @DatabaseField(columnName = COLUMN_RESPOSTA, defaultValue = "")
    private String resposta;

    public Pergunta() {
    }

    public Categoria getCategoria() {
        return categoria;
    }

    public void setCategoria(Categoria categoria) {
        this.categoria = categoria;
    }

    public long getCodigo() {
        return codigo;
    }

    public void setCodigo(long codigo) {
        this.codigo = codigo;
    }

    public String getSequencia() {
        return sequencia;
    }

    public void setSequencia(String sequencia) {
        this.sequencia = sequencia;
    }

    public boolean isObrigatoria() {
        return obrigatoria;
    }

    public void setObrigatoria(boolean obrigatoria) {
        this.obrigatoria = obrigatoria;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean isPermiteObservacao() {
        return permiteObservacao;
    }

    public void setPermiteObservacao(boolean permiteObservacao) {
        this.permiteObservacao = permiteObservacao;
    }

    public String getDetalheObservacao() {
        return detalheObservacao;
    }

    public void setDetalheObservacao(String detalheObservacao) {
        this.detalheObservacao = detalheObservacao;
    }

    public int getTipoResposta() {
        return tipoResposta;
    }

    public void setTipoResposta(int tipoResposta) {
        this.tipoResposta = tipoResposta;
    }

    public int getIntervaloMinimo() {
        return intervaloMinimo;
    }

    public void setIntervaloMinimo(int intervaloMinimo) {
        this.intervaloMinimo = intervaloMinimo;
    }

    public int getIntervaloMaximo() {
        return intervaloMaximo;
    }

    public void setIntervaloMaximo(int intervaloMaximo) {
        this.intervaloMaximo = intervaloMaximo;
    }

    public String getResposta() {
        return resposta;
    }

    public void setResposta(String resposta) {
        this.resposta = resposta;
    }
}
