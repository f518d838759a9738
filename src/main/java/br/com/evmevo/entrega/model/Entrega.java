/*
 * Describes one delivery both as an ORMLite row of the ENTREGA table and as a Gson-mapped JSON
 * object. Fields with @DatabaseField become columns named by the COLUMN_ constants, and
 * @SerializedName fixes the JSON key; a field may carry either annotation or both. Linked data
 * arrives in two ways. Foreign fields such as rota, pontoInteresse and taxaDescarga each point to
 * one referenced row, and eager foreign collections hold the notas fiscais, item recolhas and
 * recolhas. Fields with no @DatabaseField, such as isExpanded or assinatura, are not stored in the
 * table. Apart from getFoxId and toString, the methods only read or write a single field.
 */
package br.com.evmevo.entrega.model;

import br.com.evmevo.entrega.model.recolha.Recolha;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

/**
 * Classe modelo da tabela Entrega.
 */
@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal", "unused"})
@DatabaseTable(tableName = "ENTREGA")
public class Entrega extends BaseSerializable<Entrega> implements Serializable {

    // Same text as the tableName literal in @DatabaseTable above; the annotation does not use this
    // constant, so a rename must change both places.
    public static final String TABLE_NAME = "ENTREGA";

    // Public column names used by the @DatabaseField annotations below, so query code can name
    // columns without repeating the text. Some Java names differ from their column text, e.g.
    // COLUMN_ID_ENTREGA_FOX is ENTREGA_FOX_ID and COLUMN_STATUS_ENVIO_DEVO is
    // STATUS_ENVIO_DEVOLUCAO_N.
    public static final String COLUMN_COD_ENTREGA = "COD_ENTREGA";
    public static final String COLUMN_NOME_CLIENTE = "NOME_CLIENTE";
    public static final String COLUMN_CODIGO_CLIENTE_NEGOCIO = "CODIGO_CLIENTE_NEGOCIO";
    public static final String COLUMN_ENDERECO_CLIENTE = "ENDERECO";
    public static final String COLUMN_ID_ENTREGA_FOX = "ENTREGA_FOX_ID";
    public static final String COLUMN_STATUS = "STATUS";
    public static final String COLUMN_COD_ROTA = "COD_ROTA";
    public static final String COLUMN_COD_PONTO_INTERESSE = "COD_PONTO_INTERESSE";
    public static final String COLUMN_COD_MOTIVO_DEVO = "COD_MOTIVO_DEVOLUCAO";
    public static final String COLUMN_ITEM_DEVOLVIDO = "ITEM_DEVOLVIDO";
    public static final String COLUMN_STATUS_DEVOLUCAO = "STATUS_DEVOLUCAO";
    public static final String COLUMN_SEQUENCIA_PREVISTA = "SEQUENCIA_PREVISTA";
    public static final String COLUMN_INSTRUCAO = "INSTRUCAO";
    public static final String COLUMN_INICIO_HORA_ENTREGA = "INICIO_HORA_ENTREGA";
    public static final String COLUMN_FIM_HORA_ENTREGA = "FIM_HORA_ENTREGA";
    public static final String COLUMN_INICIO_SEGUNDA_HORA_ENTREGA = "INICIO_SEGUNDA_HORA_ENTREGA";
    public static final String COLUMN_FIM_SEGUNDA_HORA_ENTREGA = "FIM_SEGUNDA_HORA_ENTREGA";
    public static final String COLUMN_PREVISAO_ENTREGA = "PREVISAO_ENTREGA";
    public static final String COLUMN_TEMPO_ATENDIMENTO = "TEMPO_ATENDIMENTO";
    public static final String COLUMN_KM_PREVISTO = "KM_PREVISTO";
    public static final String COLUMN_COD_TAXA_DESCARGA = "COD_TAXA_DESCARGA";
    public static final String COLUMN_HORARIO_INICIO_RETORNO = "HORARIO_INICIO_RETORNO";
    public static final String COLUMN_HORARIO_FIM_RETORNO = "HORARIO_FIM_RETORNO";
    public static final String COLUMN_ATIVAR_PESQ_ENTREGA = "ATIVAR_PESQUISA_ENTREGA";
    public static final String COLUMN_STATUS_ENVIO_DEVO = "STATUS_ENVIO_DEVOLUCAO_N";
    public static final String COLUMN_CNPJ = "CNPJ";
    public static final String COLUMN_CODIGO_UNIDADE_NEGOCIO_CLIENTE = "CODIGO_UNIDADE_NEGOCIO_CLIENTE";
    public static final String COLUMN_VALOR_ENTREGA = "VALOR_ENTREGA";
    public static final String COLUMN_TOKEN = "TOKEN";


    // UI state with no column mapping, so ORMLite never stores it, and every instance built
    // through the no-arg constructor starts at false.
    private boolean isExpanded = false;

    // Also not a column; starts true on each new instance, including those ORMLite builds, and
    // within this class only setPossuiTrocaProduto changes it.
    private boolean possuiTrocaProduto = true;

    // Public and without @SerializedName; getFoxId and toString both read it, and being a
    // primitive long it reads 0 rather than null when unset.
    @DatabaseField(columnName = COLUMN_COD_ENTREGA)
    public long codigoEntrega;

    // Carries both annotations, so the value read from the JSON key CodigoClienteNegocio is the
    // same one written to the CODIGO_CLIENTE_NEGOCIO column.
    @SerializedName("CodigoClienteNegocio")
    @DatabaseField(columnName = COLUMN_CODIGO_CLIENTE_NEGOCIO)
    private long codigoClienteNegocio;

    @DatabaseField(columnName = COLUMN_NOME_CLIENTE)
    private String nomeCliente;

    @SerializedName("EnderecoCliente")
    @DatabaseField(columnName = COLUMN_ENDERECO_CLIENTE)
    private String endereco;

    // Eager foreign collection: ORMLite reads the linked NotaFiscal rows every time an Entrega is
    // loaded, and Gson fills the same field from the NotasFiscais array. It stays null on an
    // instance made by the no-arg constructor until something sets it.
    @SerializedName("NotasFiscais")
    @ForeignCollectionField(eager = true)
    private Collection<NotaFiscal> notasFiscais;

    // This field and the following JSON-only fields up to estado, plus bairro, have no column.
    // They come from JSON or the long constructor and are null or false again when the row is read
    // back from the database.
    @SerializedName("RazaoSocial")
    private String razaoSocial;

    @SerializedName("Cidade")
    private String cidade;

    @SerializedName("Cnpj")
    @DatabaseField(columnName = COLUMN_CNPJ)
    private String cnpj;

    @SerializedName("AtendePreCriticasComodato")
    private boolean atendePreCriticasComodato;

    // Boxed, so a missing JSON value leaves null rather than 0; the JSON key
    // NumerosDiasVencimentoComodato is spelled differently from the field name.
    @SerializedName("NumerosDiasVencimentoComodato")
    private Integer numeroDiasVencimentoComodato;

    @SerializedName("Estado")
    private String estado;

    @SerializedName("CodigoUnidadeNegocioCliente")
    @DatabaseField(columnName = COLUMN_CODIGO_UNIDADE_NEGOCIO_CLIENTE)
    private String codigoUnidadeNegocioCliente;

    // Stored and returned as a String; this model does no parsing or arithmetic on it.
    @DatabaseField(columnName = COLUMN_VALOR_ENTREGA)
    private String valorEntrega;

    // Like the JSON-only fields above, bairro is not persisted, and getBairro is its only
    // accessor.
    @SerializedName("Bairro")
    private String bairro;

    @DatabaseField(columnName = COLUMN_ITEM_DEVOLVIDO)
    private String itemDevolvido;

    // Boxed types here and in statusDevolucao and codigoMotivoDevolucao let the column hold null,
    // unlike status below, which reads 0 until set.
    @DatabaseField(columnName = COLUMN_SEQUENCIA_PREVISTA)
    private Integer sequenciaPrevista;

    @DatabaseField(columnName = COLUMN_STATUS_DEVOLUCAO)
    private Short statusDevolucao;

    @DatabaseField(columnName = COLUMN_COD_MOTIVO_DEVO)
    private Long codigoMotivoDevolucao;

    @DatabaseField(columnName = COLUMN_STATUS)
    private int status;

    // Foreign field: the COD_ROTA column keeps only the Rota id, and foreignAutoRefresh makes
    // ORMLite fetch the full Rota row as the Entrega is loaded. Marking it transient keeps it out
    // of Gson output and Java serialization.
    @DatabaseField(columnName = COLUMN_COD_ROTA, foreign = true, foreignAutoRefresh = true)
    private transient Rota rota;

    // Loads its foreign row the same way as rota, but it is not transient, so it travels with Gson
    // and Java serialization of the Entrega.
    @DatabaseField(columnName = COLUMN_COD_PONTO_INTERESSE, foreign = true, foreignAutoRefresh = true)
    public PontoInteresse pontoInteresse;

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    @DatabaseField(columnName = COLUMN_INSTRUCAO)
    private String instrucao;

    // The delivery-window bounds here and below are public String fields with both a JSON key and
    // a column; the model does not parse them, so they keep whatever text was supplied.
    @SerializedName("InicioJanelaEntrega")
    @DatabaseField(columnName = COLUMN_INICIO_HORA_ENTREGA)
    public String inicioJanelaEntrega;

    @SerializedName("FimJanelaEntrega")
    @DatabaseField(columnName = COLUMN_FIM_HORA_ENTREGA)
    public String fimJanelaEntrega;

    @SerializedName("InicioSegundaJanelaEntrega")
    @DatabaseField(columnName = COLUMN_INICIO_SEGUNDA_HORA_ENTREGA)
    public String inicioSegundaJanelaEntrega;

    @SerializedName("FimSegundaJanelaEntrega")
    @DatabaseField(columnName = COLUMN_FIM_SEGUNDA_HORA_ENTREGA)
    public String fimSegundaJanelaEntrega;

    // The column name PREVISAO_ENTREGA differs from the field name previsaoChegada, and there is
    // no @SerializedName on this field.
    @DatabaseField(columnName = COLUMN_PREVISAO_ENTREGA)
    private String previsaoChegada;

    // Boxed Long, so an absent value stays null both in memory and in the column.
    @SerializedName("TempoAtendimento")
    @DatabaseField(columnName = COLUMN_TEMPO_ATENDIMENTO)
    private Long tempoAtendimento;

    // Primitive double, so it reads 0.0 until set.
    @DatabaseField(columnName = COLUMN_KM_PREVISTO)
    private double kmPrevisto;

    @DatabaseField(columnName = COLUMN_ID_ENTREGA_FOX)
    private String foxId;


    // Builds the result from codigoEntrega with String.valueOf. For example, codigoEntrega 4711
    // gives "4711" and an unset entry gives "0", so the method never returns null.
    public String getFoxId() {
        return String.valueOf(codigoEntrega);
    }

    // Has both a JSON key and a foreign column. From JSON, TaxaDescarga arrives as a nested
    // object; in the table, only its id is kept in COD_TAXA_DESCARGA, and foreignAutoRefresh
    // reloads the rest.
    @SerializedName("TaxaDescarga")
    @DatabaseField(columnName = COLUMN_COD_TAXA_DESCARGA, foreign = true, foreignAutoRefresh = true)
    public TaxaDescarga taxaDescarga;

    // Backed by isNoRaioDeAderencia, declared further down with no column mapping, so the flag is
    // not stored in the table and is false on each freshly built instance.
    public boolean isNoRaioDeAderencia() {
        return isNoRaioDeAderencia;
    }

    public void setNoRaioDeAderencia(boolean noRaioDeAderencia) {
        isNoRaioDeAderencia = noRaioDeAderencia;
    }

    // Indica se a entrega está dentro do raio de aderência
    private boolean isNoRaioDeAderencia;

    // Nullable Date mapped through DataType.DATE, with a year/month/day and 24-hour time pattern
    // given in format; horarioFimRetorno below uses the same settings.
    @DatabaseField(columnName = COLUMN_HORARIO_INICIO_RETORNO, dataType = DataType.DATE, format = "yyyy/MM/dd HH:mm:ss")
    private Date horarioInicioRetorno;

    @DatabaseField(columnName = COLUMN_HORARIO_FIM_RETORNO, dataType = DataType.DATE, format = "yyyy/MM/dd HH:mm:ss")
    private Date horarioFimRetorno;

    // Eager like notasFiscais, so each load of an Entrega also runs a query for its ItemRecolha
    // rows.
    @ForeignCollectionField(eager = true)
    @SerializedName("ItensRecolhas")
    private Collection<ItemRecolha> itemRecolhas;

    // Third eager collection, filled from the JSON array RecolhasRastreadas. There is no setter,
    // so in this class only reflection-based loaders such as ORMLite and Gson fill it.
    @SerializedName("RecolhasRastreadas")
    @ForeignCollectionField(eager = true)
    private Collection<Recolha> recolhas;

    // The fields from here through motivoEstadia have no annotations. They are not columns, so
    // their values exist only on the instance that received them through the setters.
    private int avaliacaoPDVEntrega;

    private String observacaoAvaliacaoPDVEntrega;

    private String fotoResponsavel;

    private String assinatura;

    private String tokenInformado;

    private long motivoEstadia;

    // The survey flag that is persisted; as a primitive boolean it is false until set.
    @DatabaseField(columnName = COLUMN_ATIVAR_PESQ_ENTREGA)
    private boolean ativarPesquisaEntrega;

    // Marked transient, which keeps it out of Gson output and Java serialization; its column
    // mapping comes from @DatabaseField.
    @DatabaseField(columnName = COLUMN_STATUS_ENVIO_DEVO)
    public transient String statusEnvioDevolucao;

    // Persisted in the TOKEN column, separate from tokenInformado above, which has no column.
    @DatabaseField(columnName = COLUMN_TOKEN)
    public String tokenValidacao;

    // ORMLite needs a no-argument constructor to create instances before it fills their fields;
    // every field keeps its initial value here.
    public Entrega() {
    }

    // Builds a minimal entry whose id is set through setId inherited from BaseSerializable; every
    // field not passed, such as status or rota, keeps its default.
    public Entrega(long id, long codigoEntrega, long codigoClienteNegocio, String nomeCliente, String endereco, Collection<NotaFiscal> notasFiscais) {
        this.setId(id);
        this.codigoEntrega = codigoEntrega;
        this.codigoClienteNegocio = codigoClienteNegocio;
        this.nomeCliente = nomeCliente;
        this.endereco = endereco;
        this.notasFiscais = notasFiscais;
    }

    // Fills the customer and address data, including the JSON-only fields razaoSocial and bairro.
    // The id, status and all collections stay at their defaults, so getNotasFiscais returns null.
    public Entrega(long codigoClienteNegocio,
                   String nomeCliente,
                   String razaoSocial,
                   String cidade, String cnpj,
                   boolean atendePreCriticasComodato,
                   Integer numeroDiasVencimentoComodato,
                   String endereco,
                   String estado,
                   String codigoUnidadeNegocioCliente,
                   long codigoEntrega, String valorEntrega,
                   String bairro) {
        this.codigoClienteNegocio = codigoClienteNegocio;
        this.nomeCliente = nomeCliente;
        this.razaoSocial = razaoSocial;
        this.cidade = cidade;
        this.cnpj = cnpj;
        this.atendePreCriticasComodato = atendePreCriticasComodato;
        this.numeroDiasVencimentoComodato = numeroDiasVencimentoComodato;
        this.endereco = endereco;
        this.estado = estado;
        this.codigoUnidadeNegocioCliente = codigoUnidadeNegocioCliente;
        this.codigoEntrega = codigoEntrega;
        this.valorEntrega = valorEntrega;
        this.bairro = bairro;
    }

    // Joins three getter values in brackets; an instance from the no-arg constructor prints
    // [CodigoEntrega: 0][NomeCliente: null][CodigoClienteNegocio: 0].
    @Override
    public String toString() {
        return "[CodigoEntrega: " + getCodigoEntrega()
                + "][NomeCliente: " + getNomeCliente()
                + "][CodigoClienteNegocio: " + getCodigoClienteNegocio() + "]";
    }

    public long getCodigoEntrega() {
        return codigoEntrega;
    }

    public void setCodigoEntrega(long codigoEntrega) {
        this.codigoEntrega = codigoEntrega;
    }

    public long getCodigoClienteNegocio() {
        return codigoClienteNegocio;
    }

    public void setCodigoClienteNegocio(long codigoClienteNegocio) {
        this.codigoClienteNegocio = codigoClienteNegocio;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getValorEntrega() {
        return valorEntrega;
    }

    public void setValorEntrega(String valorEntrega) {
        this.valorEntrega = valorEntrega;
    }

    public String getItemDevolvido() {
        return itemDevolvido;
    }

    public void setItemDevolvido(String itemDevolvido) {
        this.itemDevolvido = itemDevolvido;
    }

    public Integer getSequenciaPrevista() {
        return sequenciaPrevista;
    }

    public void setSequenciaPrevista(Integer sequenciaPrevista) {
        this.sequenciaPrevista = sequenciaPrevista;
    }

    public Short getStatusDevolucao() {
        return statusDevolucao;
    }

    public void setStatusDevolucao(Short statusDevolucao) {
        this.statusDevolucao = statusDevolucao;
    }

    public Long getCodigoMotivoDevolucao() {
        return codigoMotivoDevolucao;
    }

    public void setCodigoMotivoDevolucao(Long cod) {
        this.codigoMotivoDevolucao = cod;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Rota getRota() {
        return rota;
    }

    public void setRota(Rota rota) {
        this.rota = rota;
    }

    public PontoInteresse getPontoInteresse() {
        return pontoInteresse;
    }

    public void setPontoInteresse(PontoInteresse pontoInteresse) {
        this.pontoInteresse = pontoInteresse;
    }

    // Returns the stored collection itself, so changes a caller makes through it act on this
    // entity's collection.
    public Collection<NotaFiscal> getNotasFiscais() {
        return notasFiscais;
    }

    public void setNotasFiscais(Collection<NotaFiscal> notasFiscais) {
        this.notasFiscais = notasFiscais;
    }

    public String getInstrucao() {
        return instrucao;
    }

    public void setInstrucao(String instrucao) {
        this.instrucao = instrucao;
    }

    public String getInicioJanelaEntrega() {
        return inicioJanelaEntrega;
    }

    public void setInicioJanelaEntrega(String inicioJanelaEntrega) {
        this.inicioJanelaEntrega = inicioJanelaEntrega;
    }

    public String getFimJanelaEntrega() {
        return fimJanelaEntrega;
    }

    public void setFimJanelaEntrega(String fimJanelaEntrega) {
        this.fimJanelaEntrega = fimJanelaEntrega;
    }

    public String getInicioSegundaJanelaEntrega() {
        return inicioSegundaJanelaEntrega;
    }

    public void setInicioSegundaJanelaEntrega(String inicioSegundaJanelaEntrega) {
        this.inicioSegundaJanelaEntrega = inicioSegundaJanelaEntrega;
    }

    public String getFimSegundaJanelaEntrega() {
        return fimSegundaJanelaEntrega;
    }

    public void setFimSegundaJanelaEntrega(String fimSegundaJanelaEntrega) {
        this.fimSegundaJanelaEntrega = fimSegundaJanelaEntrega;
    }

    public String getPrevisaoChegada() {
        return previsaoChegada;
    }

    public void setPrevisaoChegada(String prevCheg) {
        this.previsaoChegada = prevCheg;
    }

    public Long getTempoAtendimento() {
        return tempoAtendimento;
    }

    public void setTempoAtendimento(Long tempoAtendimento) {
        this.tempoAtendimento = tempoAtendimento;
    }

    public double getKmPrevisto() {
        return kmPrevisto;
    }

    public void setKmPrevisto(double kmPrevisto) {
        this.kmPrevisto = kmPrevisto;
    }

    public TaxaDescarga getTaxaDescarga() {
        return taxaDescarga;
    }

    public void setTaxaDescarga(TaxaDescarga taxaDescarga) {
        this.taxaDescarga = taxaDescarga;
    }

    public Date getHorarioInicioRetorno() {
        return horarioInicioRetorno;
    }

    public void setHorarioInicioRetorno(Date horarioInicioRetorno) {
        this.horarioInicioRetorno = horarioInicioRetorno;
    }

    public Date getHorarioFimRetorno() {
        return horarioFimRetorno;
    }

    public void setHorarioFimRetorno(Date horarioFimRetorno) {
        this.horarioFimRetorno = horarioFimRetorno;
    }

    public Collection<ItemRecolha> getItemRecolhas() {
        return itemRecolhas;
    }

    public void setItemRecolhas(Collection<ItemRecolha> itemRecolhas) {
        this.itemRecolhas = itemRecolhas;
    }

    public boolean isPossuiTrocaProduto() {
        return possuiTrocaProduto;
    }

    public void setPossuiTrocaProduto(boolean possuiTrocaProduto) {
        this.possuiTrocaProduto = possuiTrocaProduto;
    }

    // Read-only accessor, because recolhas has no setter in this class.
    public Collection<Recolha> getRecolhas() {
        return recolhas;
    }

    public int getAvaliacaoPDVEntrega() {
        return avaliacaoPDVEntrega;
    }

    public void setAvaliacaoPDVEntrega(int avaliacaoPDVEntrega) {
        this.avaliacaoPDVEntrega = avaliacaoPDVEntrega;
    }

    public String getObservacaoAvaliacaoPDVEntrega() {
        return observacaoAvaliacaoPDVEntrega;
    }

    public void setObservacaoAvaliacaoPDVEntrega(String observacaoAvaliacaoPDVEntrega) {
        this.observacaoAvaliacaoPDVEntrega = observacaoAvaliacaoPDVEntrega;
    }

    public String getFotoResponsavel() {
        return fotoResponsavel;
    }

    public void setFotoResponsavel(String fotoResponsavel) {
        this.fotoResponsavel = fotoResponsavel;
    }

    public String getAssinatura() {
        return assinatura;
    }

    public void setAssinatura(String assinatura) {
        this.assinatura = assinatura;
    }

    public String getTokenInformado() {
        return tokenInformado;
    }

    public void setTokenInformado(String tokenInformado) {
        this.tokenInformado = tokenInformado;
    }

    public long getMotivoEstadia() {
        return motivoEstadia;
    }

    public void setMotivoEstadia(long motivoEstadia) {
        this.motivoEstadia = motivoEstadia;
    }

    public boolean isAtivarPesquisaEntrega() {
        return ativarPesquisaEntrega;
    }

    public void setAtivarPesquisaEntrega(boolean ativarPesquisaEntrega) {
        this.ativarPesquisaEntrega = ativarPesquisaEntrega;
    }

    public String getStatusEnvioDevolucao() {
        return statusEnvioDevolucao;
    }

    public void setStatusEnvioDevolucao(String statusEnvioDevolucao) {
        this.statusEnvioDevolucao = statusEnvioDevolucao;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public boolean isAtendePreCriticasComodato() {
        return atendePreCriticasComodato;
    }

    public void setAtendePreCriticasComodato(boolean atendePreCriticasComodato) {
        this.atendePreCriticasComodato = atendePreCriticasComodato;
    }

    public Integer getNumeroDiasVencimentoComodato() {
        return numeroDiasVencimentoComodato;
    }

    public void setNumeroDiasVencimentoComodato(Integer numeroDiasVencimentoComodato) {
        this.numeroDiasVencimentoComodato = numeroDiasVencimentoComodato;
    }

    public String getCodigoUnidadeNegocioCliente() {
        return codigoUnidadeNegocioCliente;
    }

    public void setCodigoUnidadeNegocioCliente(String codigoUnidadeNegocioCliente) {
        this.codigoUnidadeNegocioCliente = codigoUnidadeNegocioCliente;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    // Only accessor for bairro, which is set through the long constructor or from JSON.
    public String getBairro() {
        return bairro;
    }
}
