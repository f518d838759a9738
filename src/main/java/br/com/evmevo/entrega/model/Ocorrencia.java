/*
 * Maps one occurrence record to the ORMLite table OCORRENCIA, and through Gson to JSON, with one
 * annotated field per column. The static strings hold the column names, and every getter and
 * setter only reads or writes its field, with no checks or side effects. Many fields are public as
 * well as having accessors, so callers can use either path and both reach the same storage. Four
 * eager foreign collections attach child rows to each instance; ORMLite fills them when an
 * Ocorrencia is read, and OcorrenciaNotaFiscal points back here through its ocorrencia field. No
 * method depends on another, so calls may come in any order.
 */
package br.com.evmevo.entrega.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

/**
 * Static final constants are skipped by both ORMLite and Gson, so only the instance fields below
 * become columns and JSON keys.
 */
@DatabaseTable(tableName = Ocorrencia.TABLE_NAME)
public class Ocorrencia
    extends BaseSerializable<Ocorrencia> implements Serializable
{
    //TABLE_NAME
    public static final String TABLE_NAME = "OCORRENCIA";

    // Columns
    public static final String COLUMN_COD_EVENTO = "TIPO_EVENTO";
    /**
     * Only the string values reach the database, and several differ from their constant names:
     * COLUMN_COD_EVENTO stores in TIPO_EVENTO and COLUMN_TOKEN stores in EVIDENCIA_TOKEN. Changing
     * a value points its field at a different column, so rows already saved under the old name
     * stop being read into that field.
     */
    public static final String COLUMN_DATA_DESLIGAMENTO = "DATA_DESLIGAMENTO";

    public static final String COLUMN_CODIGO = "CODIGO";
    public static final String COLUMN_IMAGEM = "IMAGEM";
    public static final String COLUMN_DESCRICAO = "DESCRICAO";
    public static final String COLUMN_VALOR = "VALOR";

    public static final String COLUMN_COD_OCORRENCIA = "COD_OCORRENCIA";
    public static final String COLUMN_TIPO = "TIPO";
    public static final String COLUMN_COD_ROTA = "COD_ROTA";
    public static final String COLUMN_DATA_OCORRENCIA = "DATA_OCORRENCIA";
    public static final String COLUMN_LATITUDE = "LATITUDE";
    public static final String COLUMN_LONGITUDE = "LONGITUDE";
    public static final String COLUMN_PLACA_VEICULO = "PLACA_VEICULO";
    public static final String COLUMN_COD_ENTREGA = "COD_ENTREGA";
    public static final String COLUMN_COD_MOTIVO_DEVO = "COD_MOTIVO_DEVOLUCAO";
    public static final String COLUMN_COD_MOTIVO_ESP = "COD_MOTIVO_EXPERA";
    public static final String COLUMN_COD_MOTIVO_NAO_RECOLHA = "COD_MOTIVO_NAO_RECOLHA";
    public static final String COLUMN_COD_MOTORISTA = "COD_MOTORISTA";
    public static final String COLUMN_ODOMETRO = "ODOMETRO";

    public static final String COLUMN_VELOCIDADE = "VELOCIDADE";
    public static final String COLUMN_IMEI = "IMEI";
    public static final String COLUMN_DATA_GPS = "DATA_GPS";
    public static final String COLUMN_RESPONSAVEL = "FOTO_RESPONSAVEL";
    public static final String COLUMN_ASSINATURA = "FOTO_ASSINATURA";
    public static final String COLUMN_LISTA_ORDENACAO = "LISTA_ORDENACAO";
    public static final String COLUMN_COD_ENTREGA_PREVISTA = "COD_ENTREGA_PREVISTA";
    public static final String COLUMN_DATA_ROTEIRIZACAO_ORDEM_MOBILE = "DATA_ROTEIRIZACAO_ORDEM_MOBILE";
    public static final String COLUMN_SEQUENCIA_FOXTROT = "SEQUENCIA_FOXTROT";
    public static final String COLUMN_DATA_PREVISTA_CHEGADA_DEPOSITO_FOXTROT = "DATA_PREVISTA_CHEGADA_DEPOSITO_FOXTROT";
    public static final String COLUMN_SEQUENCIA_REALIZADA = "SEQUENCIA_REALIZADA";
    public static final String COLUMN_CRITICA_PDV = "CRITICA_PDV";
    public static final String COLUMN_COD_CATEGORIA_PDV_CRITICO = "COD_CATEGORIA_PDV_CRITICO";
    public static final String COLUMN_TOKEN = "EVIDENCIA_TOKEN";
    public static final String COLUMN_TIPO_PESQUISA = "TIPO_PESQUISA";
    public static final String COLUMN_VALOR_TOTAL_TAXA_DESCARGA = "VALOR_TOTAL_TAXA_DESCARGA";
    public static final String COLUMN_TIPO_TAXA_DESCARGA = "TIPO_TAXA_DESCARGA";
    public static final String COLUMN_VALOR_UNITARIO_TAXA_DESCARGA = "VALOR_UNITARIO_TAXA_DESCARGA";
    public static final String COLUMN_AVALICAO_PONTOS = "PONTUACAO_PDV";
    public static final String COLUMN_DESCRICAO_AVALIACAO = "DESCRICAO_AVALICAO";
    public static final String COLUMN_PODE_ENVIAR_OCORRENCIA = "PODE_ENVIAR";
    /**
     * No field in this class uses this column name. The bonus items are a foreign collection, and
     * ORMLite keeps such rows in the child table without any column on this side.
     */
    public static final String COLUMN_ITENS_BONUS_AS_RECOLHIDOS = "ITENS_BONUS_AS_RECOLHIDOS";
    public static final String COLUMN_CPF_MOTORISTA = "CPF_MOTORISTA";
    public static final String COLUMN_DATA_INICIO_PERIODO_DIRIGINDO = "DATA_INICIO_PERIODO_DIRIGINDO";
    public static final String COLUMN_DATA_FIM_PERIODO_DIRIGINDO = "DATA_FIM_PERIODO_DIRIGINDO";
    public static final String COLUMN_NOME_ANEXO = "NOME_ANEXO";

    @DatabaseField(columnName = Ocorrencia.COLUMN_CPF_MOTORISTA)
    @SerializedName("CpfMotorista")
    private String CpfMotorista;

    @DatabaseField(columnName = Ocorrencia.COLUMN_DATA_INICIO_PERIODO_DIRIGINDO)
    @SerializedName("DataInicioPeriodoDirigindo")
    private String DataInicioPeriodoDirigindo;

    @DatabaseField(columnName = Ocorrencia.COLUMN_DATA_FIM_PERIODO_DIRIGINDO)
    @SerializedName("DataFimPeriodoDirigindo")
    private String DataFimPeriodoDirigindo;

    /**
     * Primitive numeric fields hold 0 on a new object and when the JSON lacks their key, so 0
     * cannot be told apart from "not set". For example, an occurrence with no devolution reason
     * reads codigoMotivoDevolucao as 0.
     */
    @DatabaseField(columnName = Ocorrencia.COLUMN_CODIGO)
    private long codigo;

    @DatabaseField(columnName = Ocorrencia.COLUMN_IMAGEM)
    private String imagem;

    @DatabaseField(columnName = Ocorrencia.COLUMN_DESCRICAO)
    private String descricao;

    @DatabaseField(columnName = Ocorrencia.COLUMN_VALOR)
    private double valor;

    /**
     * An ordinary column without the ORMLite id flag. The foreign column in OcorrenciaNotaFiscal
     * stores the parent's id field, not this value.
     */
    @DatabaseField(columnName = Ocorrencia.COLUMN_COD_OCORRENCIA)
    public long codigoOcorrencia;

    /**
     * Dates in this class are plain Strings, stored and sent exactly as given. Nothing here parses
     * or checks their format, unlike OcorrenciaDeposito, which uses java.util.Date.
     */
    @DatabaseField(columnName = Ocorrencia.COLUMN_DATA_OCORRENCIA)
    public String data;

    @DatabaseField(columnName = Ocorrencia.COLUMN_TIPO)
    public int tipo;

    @DatabaseField(columnName = Ocorrencia.COLUMN_TIPO_PESQUISA)
    public int tipoPesquisa;

    //TABLE_COLUMNS
    @DatabaseField(columnName = Ocorrencia.COLUMN_PODE_ENVIAR_OCORRENCIA, defaultValue = "true")
    private boolean podeEnviar;

    @DatabaseField(columnName = Ocorrencia.COLUMN_COD_MOTIVO_NAO_RECOLHA)
    public long CodigoMotivoNaoRecolha;

    @DatabaseField(columnName = Ocorrencia.COLUMN_COD_ROTA)
    public long codigoRota;

    @DatabaseField(columnName = Ocorrencia.COLUMN_LATITUDE)
    public double latitude;

    @DatabaseField(columnName = Ocorrencia.COLUMN_LONGITUDE)
    public double longitude;

    @DatabaseField(columnName = Ocorrencia.COLUMN_PLACA_VEICULO)
    public String placaVeiculo;

    @DatabaseField(columnName = Ocorrencia.COLUMN_COD_ENTREGA)
    public long codigoEntrega;

    @DatabaseField(columnName = Ocorrencia.COLUMN_COD_MOTIVO_DEVO)
    public long codigoMotivoDevolucao;

    @DatabaseField(columnName = Ocorrencia.COLUMN_COD_MOTIVO_ESP)
    public long codigoMotivoEspera;

    @DatabaseField(columnName = Ocorrencia.COLUMN_ODOMETRO)
    public long odometro;

    @DatabaseField(columnName = Ocorrencia.COLUMN_VELOCIDADE)
    public int velocidade;

    /**
     * Ocorrencia has only a setter for this field. The value leaves the object through ORMLite and
     * Gson, which read the field directly.
     */
    @DatabaseField(columnName = Ocorrencia.COLUMN_COD_CATEGORIA_PDV_CRITICO)
    private long cdCategoriaPdvCritico;

    public int getAvaliacaoPDVEntrega() {
        return avaliacaoPDVEntrega;
    }

    public void setAvaliacaoPDVEntrega(int avaliacaoPDVEntrega) {
        this.avaliacaoPDVEntrega = avaliacaoPDVEntrega;
    }

    /**
     * Public and also wrapped by the accessors above, so writes through either path land in the
     * PONTUACAO_PDV column.
     */
    @DatabaseField(columnName = Ocorrencia.COLUMN_AVALICAO_PONTOS)
    public int avaliacaoPDVEntrega;

    public String getObservacaoAvaliacaoPDVEntrega() {
        return observacaoAvaliacaoPDVEntrega;
    }

    public void setObservacaoAvaliacaoPDVEntrega(String observacaoAvaliacaoPDVEntrega) {
        this.observacaoAvaliacaoPDVEntrega = observacaoAvaliacaoPDVEntrega;
    }

    @DatabaseField(columnName = Ocorrencia.COLUMN_DESCRICAO_AVALIACAO)
    public String observacaoAvaliacaoPDVEntrega;

    @DatabaseField(columnName = Ocorrencia.COLUMN_COD_MOTORISTA)
    private String motorista;

    /**
     * The total and unit discharge-fee values are stored independently. Nothing here derives one
     * from the other or from tipoTaxaDescarga.
     */
    @DatabaseField(columnName = Ocorrencia.COLUMN_VALOR_TOTAL_TAXA_DESCARGA)
    private double valorTotalTaxaDescarga;

    @DatabaseField(columnName = Ocorrencia.COLUMN_TIPO_TAXA_DESCARGA)
    private int tipoTaxaDescarga;

    @DatabaseField(columnName = Ocorrencia.COLUMN_VALOR_UNITARIO_TAXA_DESCARGA)
    private double valorUnitarioTaxaDescarga;

    public long getCodigoEntregaPrevista() {
        return codigoEntregaPrevista;
    }

    public void setCodigoEntregaPrevista(long codigoEntregaPrevista) {
        this.codigoEntregaPrevista = codigoEntregaPrevista;
    }

    public String getDataRoteirizacaoOrdemMobile() {
        return dataRoteirizacaoOrdemMobile;
    }

    public void setDataRoteirizacaoOrdemMobile(String dataRoteirizacaoOrdemMobile) {
        this.dataRoteirizacaoOrdemMobile = dataRoteirizacaoOrdemMobile;
    }

    public int getSequenciaFoxtrot() {
        return sequenciaFoxtrot;
    }

    public void setSequenciaFoxtrot(int sequenciaFoxtrot) {
        this.sequenciaFoxtrot = sequenciaFoxtrot;
    }

    /**
     * Kept separately from codigoEntrega, and the two are never compared or synced here.
     */
    @DatabaseField(columnName = Ocorrencia.COLUMN_COD_ENTREGA_PREVISTA)
    @SerializedName("CodigoEntregaPrevista")
    private long codigoEntregaPrevista;

    @DatabaseField(columnName = Ocorrencia.COLUMN_DATA_ROTEIRIZACAO_ORDEM_MOBILE)
    @SerializedName("DataRoteirizacaoOrdemMobile")
    private String dataRoteirizacaoOrdemMobile;

    @DatabaseField(columnName = Ocorrencia.COLUMN_SEQUENCIA_FOXTROT)
    @SerializedName("SequenciaFoxtrot")
    private int sequenciaFoxtrot;

    /**
     * Private and written only through setSequenciaRealizada, yet Gson still emits it as
     * "SequenciaRealizada" because Gson reads fields directly.
     */
    @DatabaseField(columnName = Ocorrencia.COLUMN_SEQUENCIA_REALIZADA)
    @SerializedName("SequenciaRealizada")
    private int sequenciaRealizada;

    @DatabaseField(columnName = Ocorrencia.COLUMN_DATA_GPS)
    private String dataGPS;

    @DatabaseField(columnName = Ocorrencia.COLUMN_IMEI)
    private String imei;

    /**
     * The field name and the column differ here (FOTO_RESPONSAVEL, and FOTO_ASSINATURA for the
     * next field). The constant decides where the value is stored, and the field name decides the
     * JSON key.
     */
    @DatabaseField(columnName = Ocorrencia.COLUMN_RESPONSAVEL)
    public String arquivoRecebimentoCracha;

    @DatabaseField(columnName = Ocorrencia.COLUMN_ASSINATURA)
    public String arquivoRecebimentoAssinatura;

    /**
     * A single String column, separate from the ListaEntregasOrdenadas collection. Nothing here
     * keeps the two in step.
     */
    @DatabaseField(columnName = Ocorrencia.COLUMN_LISTA_ORDENACAO)
    public String listaOrdenacaoEntregasFoxtrot;

    @DatabaseField(columnName = Ocorrencia.COLUMN_DATA_PREVISTA_CHEGADA_DEPOSITO_FOXTROT)
    public String dataPrevistaChegadaDepositoFoxtrot;

    public void setDataDesligamento(String dataDesligamento) {
        this.dataDesligamento = dataDesligamento;
    }

    /**
     * There is a setter but no getter; the field is public, so readers access it directly.
     */
    @DatabaseField(columnName = Ocorrencia.COLUMN_DATA_DESLIGAMENTO)
    public String dataDesligamento;

    public String getCriticaPDV() {
        return criticaPDV;
    }

    public void setCriticaPDV(String criticaPDV) {
        this.criticaPDV = criticaPDV;
    }

    @DatabaseField(columnName = Ocorrencia.COLUMN_CRITICA_PDV)
    public String criticaPDV;

    @DatabaseField(columnName = Ocorrencia.COLUMN_TOKEN)
    public String tokenInformado;

    @DatabaseField(columnName = Ocorrencia.COLUMN_NOME_ANEXO)
    @SerializedName("NomeAnexo")
    private String nomeAnexo;

    public String getNomeAnexo() {
        return nomeAnexo;
    }

    public void setNomeAnexo(String nomeAnexo) {
        this.nomeAnexo = nomeAnexo;
    }

    /**
     * A separate column from tipo; setting one never changes the other.
     */
    @DatabaseField(columnName = Ocorrencia.COLUMN_COD_EVENTO)
    public int tipoEvento;

    public void setTipoEvento(int tipoEvento) {
        this.tipoEvento = tipoEvento;
    }

    public void setSequenciaRealizada(int sequenciaRealizada) {
        this.sequenciaRealizada = sequenciaRealizada;
    }
    

    /**
     * With eager = true, ORMLite queries the child rows as soon as an Ocorrencia is read and fills
     * this list then. Rows are matched through OcorrenciaNotaFiscal.ocorrencia, whose
     * COD_OCORRENCIA column holds this row's id. On an object built in code the field stays null
     * until it is assigned.
     */
    @ForeignCollectionField(eager = true)
    public Collection<OcorrenciaNotaFiscal> listaNotaFiscal;

    /**
     * Each eager collection's element type needs a foreign field of type Ocorrencia so ORMLite can
     * match its rows. Reading N Ocorrencia rows costs one extra query per collection per row, so
     * four collections add 4N queries.
     */
    @ForeignCollectionField(eager = true)
    public Collection<EntregaOrdenacao> ListaEntregasOrdenadas;

    @ForeignCollectionField(eager = true)
    public Collection<AtivoDeGiro> ItensBonusAsRecolhidos;


    public long getCodigoOcorrencia() {
        return codigoOcorrencia;
    }

    public void setCodigoOcorrencia(long codigoOcorrencia) {
        this.codigoOcorrencia = codigoOcorrencia;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public long getCodigoRota() {
        return codigoRota;
    }

    public void setCodigoRota(long codigoRota) {
        this.codigoRota = codigoRota;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPlacaVeiculo() {
        return placaVeiculo;
    }

    public void setPlacaVeiculo(String placaVeiculo) {
        this.placaVeiculo = placaVeiculo;
    }

    public long getCodigoEntrega() {
        return codigoEntrega;
    }

    public void setCodigoEntrega(long codigoEntrega) {
        this.codigoEntrega = codigoEntrega;
    }

    public long getCodigoMotivoDevolucao() {
        return codigoMotivoDevolucao;
    }

    public void setCodigoMotivoDevolucao(long codigoMotivoDevolucao) {
        this.codigoMotivoDevolucao = codigoMotivoDevolucao;
    }

    public long getCodigoMotivoEspera() {
        return codigoMotivoEspera;
    }

    public void setCodigoMotivoEspera(long codigoMotivoEspera) {
        this.codigoMotivoEspera = codigoMotivoEspera;
    }

    public long getOdometro() {
        return odometro;
    }

    public void setOdometro(long odometro) {
        this.odometro = odometro;
    }

    public int getVelocidade() {
        return velocidade;
    }

    public void setVelocidade(int velocidade) {
        this.velocidade = velocidade;
    }

    public String getMotorista() {
        return motorista;
    }

    public void setMotorista(String motorista) {
        this.motorista = motorista;
    }

    public double getValorTotalTaxaDescarga() {
        return valorTotalTaxaDescarga;
    }

    public void setValorTotalTaxaDescarga(double valorTotalTaxaDescarga) {
        this.valorTotalTaxaDescarga = valorTotalTaxaDescarga;
    }

    public int getTipoTaxaDescarga() {
        return tipoTaxaDescarga;
    }

    public void setTipoTaxaDescarga(int tipoTaxaDescarga) {
        this.tipoTaxaDescarga = tipoTaxaDescarga;
    }

    public double getValorUnitarioTaxaDescarga() {
        return valorUnitarioTaxaDescarga;
    }

    public void setValorUnitarioTaxaDescarga(double valorUnitarioTaxaDescarga) {
        this.valorUnitarioTaxaDescarga = valorUnitarioTaxaDescarga;
    }

    public String getCpfMotorista() {
        return CpfMotorista;
    }

    public void setCpfMotorista(String cpfMotorista) {
        CpfMotorista = cpfMotorista;
    }

    public String getDataInicioPeriodoDirigindo() {
        return DataInicioPeriodoDirigindo;
    }

    public void setDataInicioPeriodoDirigindo(String dataInicioPeriodoDirigindo) {
        DataInicioPeriodoDirigindo = dataInicioPeriodoDirigindo;
    }

    public String getDataFimPeriodoDirigindo() {
        return DataFimPeriodoDirigindo;
    }

    public void setCdCategoriaPdvCritico(long cdCategoriaPdvCritico) {
        this.cdCategoriaPdvCritico = cdCategoriaPdvCritico;
    }

    public void setDataFimPeriodoDirigindo(String dataFimPeriodoDirigindo) {
        DataFimPeriodoDirigindo = dataFimPeriodoDirigindo;
    }

    public String getDataGPS() {
        return dataGPS;
    }

    public void setDataGPS(String dataGPS) {
        this.dataGPS = dataGPS;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public long getCodigo() {
        return codigo;
    }

    public void setCodigo(long codigo) {
        this.codigo = codigo;
    }

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    /**
     * The column is created with a default of true, but that default applies only where the
     * database supplies the value. The Java field of a newly built object starts as false.
     */
    public boolean isPodeEnviar() {
        return podeEnviar;
    }

    public void setPodeEnviar(boolean podeEnviar) {
        this.podeEnviar = podeEnviar;
    }

    public long getCodigoMotivoNaoRecolha() {
        return CodigoMotivoNaoRecolha;
    }

    public void setCodigoMotivoNaoRecolha(long codigoMotivoNaoRecolha) {
        CodigoMotivoNaoRecolha = codigoMotivoNaoRecolha;
    }

    public Collection<EntregaOrdenacao> getListaEntregasOrdenadas() {
        return ListaEntregasOrdenadas;
    }

    public void setListaEntregasOrdenadas(Collection<EntregaOrdenacao> listaEntregasOrdenadas) {
        ListaEntregasOrdenadas = listaEntregasOrdenadas;
    }

    /**
     * Private but eager like the public collections, so Gson and Java serialization include it
     * once ORMLite has loaded it.
     */
    @ForeignCollectionField(eager = true)
    private Collection<Pergunta> respostaBlitzMotoristas;

    public Collection<Pergunta> getRespostaBlitzMotoristas() {
        return respostaBlitzMotoristas;
    }

    public void setRespostaBlitzMotoristas(Collection<Pergunta> respostaBlitzMotoristas) {
        this.respostaBlitzMotoristas = respostaBlitzMotoristas;
    }

    public String getDataPrevistaChegadaDepositoFoxtrot() {
        return dataPrevistaChegadaDepositoFoxtrot;
    }

    public void setDataPrevistaChegadaDepositoFoxtrot(String dataPrevistaChegadaDepositoFoxtrot) {
        this.dataPrevistaChegadaDepositoFoxtrot = dataPrevistaChegadaDepositoFoxtrot;
    }

    @Override
    public String toString() {
        // Null strings print as "null". With data null, placa null, rota 10, tipo 3 and entrega 0
        // the result is "Data: null, Placa: null, Rota: 10, Tipo Ocorrencia: 3, Entrega: 0".
        return "Data: "+data+", Placa: "+placaVeiculo+", Rota: "+codigoRota+", Tipo Ocorrencia: "+tipo+", Entrega: "+codigoEntrega;
    }
}
