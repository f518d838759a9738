/*
 * Maps a NotaFiscal to the NOTA_FISCAL table through ORMLite annotations and to JSON through Gson.
 * It holds the note's number, value, type, payment condition, devolução status and situation, and
 * evidence data. Each row links to an Entrega and an Ocorrencia through foreign columns, and
 * eagerly loads its item and DocumentoComodato collections. Items are handed out as a list through
 * a lazily built copy of the stored collection. A few selection and photo flags live only in
 * memory and are never persisted.
 */
package br.com.evmevo.entrega.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = NotaFiscal.TABLE_NAME)
public class NotaFiscal extends BaseSerializable<NotaFiscal> implements Serializable {

    /**
     * Sets the code, number, value, type, payment condition and item collection. Every other field
     * keeps its Java default, so codigoNFVinculado and volumeCaixaNotaFiscal start at 0, and the
     * Short, Long and collection fields start at null.
     */
    public NotaFiscal(long codigoNF, String chaveNfe, String numeroNF, String condicaoPagamento, String valorNF, String tipoNF, Collection<ItemNotaFiscal> itens) {
        this.codigoNF = codigoNF;
        this.numeroNF = numeroNF;
        this.valorNF = valorNF;
        this.tipoNF = tipoNF;
        this.condicaoPagamento = condicaoPagamento;
        this.itensNF = itens;
    }

    public static final String TABLE_NAME = "NOTA_FISCAL";
    public static final String COLUMN_TIPO_NOTA_FISCAL = "TIPO_NOTA_FISCAL";
    public static final String COLUMN_VALOR_NOTA = "VALOR_NOTA_FISCAL";
    public static final String COLUMN_COD_NOTA_FISCAL = "COD_NOTA_FISCAL";
    public static final String COLUMN_COD_ENTREGA = "COD_ENTREGA";
    public static final String COLUMN_VOLUME_CAIXA_NOTA_FISCAL = "VOLUME_CAIXA_NOTA_FISCAL";
    public static final String COLUMN_CONDICAO_PAGAMENTO = "CONDICAO_PAGAMENTO";
    public static final String COLUMN_STATUS_DEVO_NOTA = "STATUS_DEVOLUCAO_NOTA_FISCAL";
    public static final String COLUMN_SITUACAO_DEVO_NOTA = "SITUACAO_DEVOLUCAO_NOTA_FISCAL";
    public static final String COLUMN_ITEM_DEVOLVIDO = "ITEM_DEVOLVIDO";
    public static final String COLUMN_NUMERO_NOTA = "NUM_NOTA_FISCAL";
    public static final String COLUMN_COD_OCORRENCIA = "COD_OCORRENCIA";
    public static final String COLUMN_COD_MOTIVO_DEVO = "COD_MOTIVO_DEVOLUCAO";
    public static final String COLUMN_NECESSITA_ETIQUETA = "NECESSITA_ETIQUETA";
    public static final String COLUMN_CODIGO_NF_VINCULADO = "CODIGO_NF_VINCULADO";
    public static final String COLUMN_ENDERECO_ANEXO_EVIDENCIA_TROCA = "ENDERECO_ANEXO_EVIDENCIA_TROCA";
    public static final String COLUMN_CAMINHO_FOTO_MOTIVO = "CAMINHO_FOTO_MOTIVO";
    public static final String COLUMN_DATA_EVIDENCIA = "DATA_EVIDENCIA";

    private boolean selecionadaParaDevolucao;
    /**
     * Declares an empty string as the column default for the photo path.
     */
    @DatabaseField(columnName = COLUMN_CAMINHO_FOTO_MOTIVO, defaultValue = "")
    private String caminhoFotoMotivo;
    /**
     * Like selecionadaParaDevolucao, this flag has no column and exists only on the in-memory
     * object.
     */
    private boolean exigeFotoMotivo;

    @DatabaseField(columnName = COLUMN_DATA_EVIDENCIA)
    private String dataEvidencia;

    /**
     * ORMLite needs this no-argument constructor to create an instance before filling its
     * annotated fields from a row.
     */
    public NotaFiscal() { }

    /**
     * Keeps the text before the first space and splits it on hyphens. For example, "1234-5 A"
     * gives ["1234", "5"] and "1234" gives ["1234"]. numeroNF must be non-null here.
     */
    public String[] getNumeroNotaFiscalSeparado() {
        return this.numeroNF.split(" ")[0].split("-");
    }

    /**
     * On the first call, copies itensNF into morphedList, or creates an empty list when itensNF is
     * null. Later calls return that same list, so edits to the returned list change the copy and
     * not the ORMLite collection.
     */
    public List<ItemNotaFiscal> getItensNF() {
        if (morphedList == null) {
            if (itensNF != null) {
                morphedList = new ArrayList<>(itensNF);
            } else {
                morphedList = new ArrayList<>();
            }
        }
        return morphedList;
    }

    // Defaults to 1 when no situation is stored.
    public Short getSituacao() {
        return situacao == null ? 1 : situacao;
    }

    public void setItensNF(Collection<ItemNotaFiscal> itensNF) {
        this.itensNF = itensNF;
    }

    /**
     * Loaded together with the note because eager is true, and filled from the JSON key "ItensNF".
     */
    @ForeignCollectionField (eager = true)
    @SerializedName("ItensNF")
    private Collection<ItemNotaFiscal> itensNF;

    /**
     * With foreignAutoRefresh false, a query fills only the id from COD_ENTREGA. The transient
     * modifier keeps it out of Java serialization and out of Gson's default output.
     */
    @DatabaseField(columnName = COLUMN_COD_ENTREGA, foreign = true, foreignAutoRefresh = false, canBeNull = true)
    public transient Entrega entrega;

    /**
     * A primitive long, so it reads 0 when neither the constructor nor a row sets it.
     */
    @DatabaseField(columnName = COLUMN_COD_NOTA_FISCAL)
    public long codigoNF;

    /**
     * A boxed Long, so an empty column stays null rather than 0.
     */
    @DatabaseField(columnName = COLUMN_COD_MOTIVO_DEVO)
    public Long codigoMotivoDevolucaoNF;

    @DatabaseField(columnName = COLUMN_NUMERO_NOTA)
    public String numeroNF;

    @DatabaseField(columnName = COLUMN_VALOR_NOTA)
    public String valorNF;

    @DatabaseField(columnName = COLUMN_TIPO_NOTA_FISCAL)
    public String tipoNF;

    /**
     * Filled from the JSON key "ProporcionalCaixa".
     */
    @SerializedName("ProporcionalCaixa")
    @DatabaseField(columnName = COLUMN_VOLUME_CAIXA_NOTA_FISCAL)
    public double volumeCaixaNotaFiscal;

    @DatabaseField(columnName = COLUMN_CONDICAO_PAGAMENTO, defaultValue = "")
    private String condicaoPagamento;

    @DatabaseField(columnName = COLUMN_STATUS_DEVO_NOTA)
    public Short statusDevolucaoNF;

    /**
     * May be null in storage; getSituacao hides that with its default.
     */
    @DatabaseField(columnName = COLUMN_SITUACAO_DEVO_NOTA)
    public Short situacao;

    @DatabaseField(columnName = COLUMN_ITEM_DEVOLVIDO)
    public String itemDevolvido;

    /**
     * Unlike entrega, foreignAutoRefresh makes ORMLite load the whole Ocorrencia row when the note
     * is queried.
     */
    @DatabaseField(columnName = COLUMN_COD_OCORRENCIA, foreign = true, foreignAutoRefresh = true, canBeNull = true)
    public transient Ocorrencia ocorrencia;

    /**
     * Stored as a nullable Short and read as a boolean through isNecessitaEtiqueta.
     */
    @DatabaseField(columnName = COLUMN_NECESSITA_ETIQUETA)
    private Short necessitaEtiqueta;

    @DatabaseField(columnName = COLUMN_ENDERECO_ANEXO_EVIDENCIA_TROCA)
    private String enderecoAnexoEvidenciaTroca;

    /**
     * Filled from the JSON key "CodigoNFVinculado". Being primitive, it reads 0 when absent.
     */
    @SerializedName("CodigoNFVinculado")
    @DatabaseField(columnName = COLUMN_CODIGO_NF_VINCULADO)
    private long codigoNFVinculado;

    /**
     * Eagerly loaded and filled from "DocumentosComodato". The getter returns the field as is, so
     * it is null on notes built with the item constructor.
     */
    @SerializedName("DocumentosComodato")
    @ForeignCollectionField(eager = true)
    private Collection<DocumentoComodato> documentosComodato;

    /**
     * Cache that getItensNF fills. It has no column.
     */
    private List<ItemNotaFiscal> morphedList;

    public Entrega getEntrega() {
        return entrega;
    }

    public void setEntrega(Entrega entrega) {
        this.entrega = entrega;
    }


    public Short getStatusDevolucaoNF() {
        return statusDevolucaoNF;
    }

    public void setStatusDevolucaoNF(Short statusDevolucaoNF) {
        this.statusDevolucaoNF = statusDevolucaoNF;
    }

    public Long getCodigoMotivoDevolucaoNF() {
        return codigoMotivoDevolucaoNF;
    }

    public void setCodigoMotivoDevolucaoNF(Long codigoMotivoDevolucaoNF) {
        this.codigoMotivoDevolucaoNF = codigoMotivoDevolucaoNF;
    }

    public String getItemDevolvido() {
        return itemDevolvido;
    }

    public void setItemDevolvido(String itemDevolvido) {
        this.itemDevolvido = itemDevolvido;
    }

    public String getTipoNF() {
        return tipoNF;
    }

    public void setTipoNF(String tipoNF) {
        this.tipoNF = tipoNF;
    }

    public String getValorNF() {
        return valorNF;
    }

    public void setValorNF(String valorNF) {
        this.valorNF = valorNF;
    }

    public String getNumeroNF() {
        return numeroNF;
    }

    public void setNumeroNF(String numeroNF) {
        this.numeroNF = numeroNF;
    }

    public long getCodigoNF() {
        return codigoNF;
    }

    public void setCodigoNF(long codigoNF) {
        this.codigoNF = codigoNF;
    }

    public double getVolumeCaixaNotaFiscal() {
        return volumeCaixaNotaFiscal;
    }

    public void setVolumeCaixaNotaFiscal(double volumeCaixaNotaFiscal) {
        this.volumeCaixaNotaFiscal = volumeCaixaNotaFiscal;
    }

    public String getCondicaoPagamento() {
        return condicaoPagamento;
    }

    public void setCondicaoPagamento(String condicaoPagamento) {
        this.condicaoPagamento = condicaoPagamento;
    }

    public String getEnderecoAnexoEvidenciaTroca() {
        return enderecoAnexoEvidenciaTroca;
    }

    public void setEnderecoAnexoEvidenciaTroca(String enderecoAnexoEvidenciaTroca) {
        this.enderecoAnexoEvidenciaTroca = enderecoAnexoEvidenciaTroca;
    }

    @Override
    public String toString() {
        // Shows only the id from BaseSerializable, such as "obj 7".
        return "obj " + getId();
    }

    public long getCodigoNFVinculado() {
        return codigoNFVinculado;
    }

    public void setCodigoNFVinculado(long codigoNFVinculado) {
        this.codigoNFVinculado = codigoNFVinculado;
    }

    public Collection<DocumentoComodato> getDocumentosComodato() {
        return documentosComodato;
    }

    public void setDocumentosComodato(Collection<DocumentoComodato> documentosComodato) {
        this.documentosComodato = documentosComodato;
    }

    public boolean isNecessitaEtiqueta() {
        // True only for a stored 1. Null, 0, or any other value such as 2 gives false.
        return necessitaEtiqueta != null && necessitaEtiqueta == 1;
    }

    public void setNecessitaEtiqueta(Short necessitaEtiqueta) {
        this.necessitaEtiqueta = necessitaEtiqueta;
    }

    public boolean isSelecionadaParaDevolucao() {
        return selecionadaParaDevolucao;
    }

    public void setSelecionadaParaDevolucao(boolean selecionadaParaDevolucao) {
        this.selecionadaParaDevolucao = selecionadaParaDevolucao;
    }

    public String getCaminhoFotoMotivo() {
        return caminhoFotoMotivo;
    }

    public void setCaminhoFotoMotivo(String caminhoFotoMotivo) {
        this.caminhoFotoMotivo = caminhoFotoMotivo;
    }

    public boolean isExigeFotoMotivo() {
        return exigeFotoMotivo;
    }

    public void setExigeFotoMotivo(boolean exigeFotoMotivo) {
        this.exigeFotoMotivo = exigeFotoMotivo;
    }

    public String getDataEvidencia() {
        return dataEvidencia;
    }

    public void setDataEvidencia(String dataEvidencia) {
        this.dataEvidencia = dataEvidencia;
    }

}
