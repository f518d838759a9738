/*
 * Holds one delivery route as received from the server and as cached on the device. Gson fills the
 * fields from the JSON keys named in @SerializedName, while ORMLite saves only the fields marked
 * @DatabaseField into the ROTA table. Deliveries and loaded materials hang off the route as eager
 * foreign collections, so loading a route from the database brings them along. Most members are
 * plain accessors, but a few getters turn raw stored text into values: the partial item return
 * flag, the fleet type, the AS segment test and the stay start date. Fields without a column, such
 * as the driver login token, the business unit and several feature flags, come only from JSON or
 * setters, and a route read back from the database holds their defaults.
 */
package br.com.evmevo.entrega.model;

import br.com.evmevo.entrega.core.common.DateUtil;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.model.domain.TipoFrota;
import br.com.evmevo.entrega.model.dto.AtivoDeGiroComodatoTemporarioDto;
import br.com.evmevo.entrega.model.dto.ItemAtivoGiroDto;
import br.com.evmevo.entrega.model.dto.UnidadeNegocioDto;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = Rota.TABLE_NAME)
public class Rota extends BaseSerializable<Rota> implements Serializable {
    public static final String TABLE_NAME = "ROTA";

    /**
     * Queries must use these constants and not the field names, because several columns are named
     * unlike their fields: CODIGO stores codigoRota and MOTORISTA stores nomeMotorista.
     */
    public static final String COLUMN_CODIGO = "CODIGO";
    public static final String COLUMN_MOTORISTA = "MOTORISTA";
    public static final String COLUMN_AJUDANTE_1 = "AJUDANTE_1";
    public static final String COLUMN_AJUDANTE_2 = "AJUDANTE_2";
    public static final String COLUMN_TIPO_FROTA = "TIPO_FROTA";
    public static final String COLUMN_VALOR_PREVISAO = "VALOR_PREVISAO";
    public static final String COLUMN_INICIO_PREVISAO = "INICIO_PREVISAO";
    public static final String COLUMN_TEMPO_PREVISTO = "COLUMN_TEMPO_PREVISTO";
    public static final String COLUMN_LATITUDE = "LATITUDE";
    public static final String COLUMN_LONGITUDE = "LONGITUDE";
    public static final String COLUMN_ODOMETRO = "ODOMETRO";
    public static final String COLUMN_DIST_PERCORRIDA = "DISTANCIA_PERCORRIDA";
    public static final String COLUMN_RETORNO_MPD = "RETORNO_MPD";
    public static final String COLUMN_CODIGO_ROTA_NEGOCIO = "CODIGO_ROTA_NEGOCIO";
    public static final String COLUMN_PER_DEVO_PARC_NF = "PERMITE_DEVOLUCAO_PARCIAL_NF";
    public static final String COLUMN_PER_DEVO_PARC_ITEM_NF = "PERMITE_DEVOLUCAO_PARCIAL_ITEM_NF";
    public static final String COLUMN_IMPORTADA_FOXTROT = "IMPORTADA_FOX_TROT";
    public static final String COLUMN_HABILITAR_FOXTROT = "HABILITAR_FOX_TROT";
    public static final String COLUMN_UTILILZA_TOKEN_NO_BONUS_AS = "UTILILZA_TOKEN_NO_BONUS_AS";
    public static final String COLUMN_UTILILZA_BONUS_AS = "COLUMN_UTILILZA_BONUS_AS";
    public static final String COLUMN_TIPO_SEGMENTO = "COLUMN_TIPO_SEGMENTO";
    public static final String COLUMN_VALOR_DIARIA_HOSPEDAGEM = "COLUMN_VALOR_DIARIA_HOSPEDAGEM";
    public static final String COLUMN_VALOR_PERNOITE_VEICULO = "COLUMN_VALOR_PERNOITE_VEICULO";
    public static final String COLUMN_VALOR_REFEICAO = "COLUMN_VALOR_REFEICAO";


    /**
     * There is no column for this field, so it exists only on the object built from JSON or set
     * through the setter.
     */
    @SerializedName("MensagemErroMpd")
    private String mensagemErroMpd;

    @SerializedName("Ajudante1")
    @DatabaseField(columnName = COLUMN_AJUDANTE_1)
    private String ajudante1;

    @SerializedName("Ajudante2")
    @DatabaseField(columnName = COLUMN_AJUDANTE_2)
    private String ajudante2;

    /**
     * This starts as an empty array rather than null. It has no column, so a route built by
     * ORMLite through the no-arg constructor, or parsed from JSON that omits the key, returns an
     * empty array from getListaTipoParada.
     */
    @SerializedName("ListaTipoParada")
    private int[] listaTipoParada = new int[]{};

    @SerializedName("AlertaRaioAderenciaHabilitado")
    private boolean alertaRaioAderenciaHabilitado;

    @SerializedName("AnaliseAnomaliaHabilitado")
    private boolean analiseAnomaliaHabilitado;

    /**
     * The JSON key is PermiteTaxaPedagio, and isPermitePedagio and setPermitePedagio read and
     * write this field. It is not persisted.
     */
    @SerializedName("PermiteTaxaPedagio")
    private boolean isPermitePedagio;

    @SerializedName("HabilitarTokenBonusAs")
    private boolean isHabilitarTokenBonusAs;

    /**
     * These are short numeric codes taken from JSON numbers. The setters take a boxed Short and
     * unbox it into these primitives.
     */
    @SerializedName("TipoAusenciaTaxaDescarga")
    private short tipoAusenciaTaxaDescarga;

    @SerializedName("TipoDivergenciaTaxaDescarga")
    private short tipoDivergenciaTaxaDescarga;

    @SerializedName("ChaveCDDFoxtrot")
    public String chaveCDDFoxtrot;

    /**
     * This holds the raw fleet description text. Callers that want the typed value go through
     * getTipoFrota, which falls back to "Fixo" when this is null.
     */
    @SerializedName("TipoFrota")
    @DatabaseField(columnName = COLUMN_TIPO_FROTA)
    public String tipoFrota;

    /**
     * This holds the raw date text with no column. getInicioEstadia parses it on each call.
     */
    @SerializedName("InicioEstadia")
    public String inicioEstadia;

    @SerializedName("BlitzRespondida")
    @Deprecated
    private boolean blitzRespondida;

    @SerializedName("UtilizarBlitz")
    @Deprecated
    private boolean utilizarBlitz;

    @SerializedName("HabilitarSugestoesEntrega")
    @Deprecated
    private boolean habilitarSugestoesEntrega;

    @SerializedName("ImportadaFoxtrot")
    @Deprecated
    @DatabaseField(columnName = COLUMN_IMPORTADA_FOXTROT)
    public boolean importadaFoxtrot;

    @SerializedName("HabilitarIntegracaoFoxtrot")
    @DatabaseField(columnName = COLUMN_HABILITAR_FOXTROT)
    public boolean habilitarIntegracaoFoxtrot;

    @SerializedName("UtilizarTokenNoBonusAs")
    @DatabaseField(columnName = COLUMN_UTILILZA_TOKEN_NO_BONUS_AS)
    private boolean utilizarTokenNoBonusAS;

    @SerializedName("UtilizarBonusAs")
    @DatabaseField(columnName = COLUMN_UTILILZA_BONUS_AS)
    private boolean utilizarBonusAS;

    @SerializedName("TipoSegmento")
    @DatabaseField(columnName = COLUMN_TIPO_SEGMENTO)
    private String tipoSegmento;

    /**
     * The flag is kept as text and not as a boolean, both in JSON and in its column.
     */
    @SerializedName("PermiteDevolucaoParcialNF")
    @Deprecated
    @DatabaseField(columnName = COLUMN_PER_DEVO_PARC_NF)
    private String permiteDevolucaoParcialNF;

    /**
     * This is also stored as text. getPermiteDevolucaoParcialItemNF treats only the exact value
     * "True" as enabled.
     */
    @SerializedName("PermiteDevolucaoParcialItemNF")
    @DatabaseField(columnName = COLUMN_PER_DEVO_PARC_ITEM_NF)
    private String permiteDevolucaoParcialItemNF;

    /**
     * This is the server's route code, persisted under the column CODIGO.
     */
    @SerializedName("CodigoRota")
    @DatabaseField(columnName = COLUMN_CODIGO)
    private long codigoRota;

    @SerializedName("CodigoRotaNegocio")
    @DatabaseField(columnName = COLUMN_CODIGO_ROTA_NEGOCIO)
    private long codigoRotaNegocio;

    @SerializedName("RetornoMpd")
    @DatabaseField(columnName = COLUMN_RETORNO_MPD)
    private boolean retornoMpd;

    @SerializedName("Motorista")
    @DatabaseField(columnName = COLUMN_MOTORISTA)
    private String nomeMotorista;

    @SerializedName("Odometro")
    @DatabaseField(columnName = COLUMN_ODOMETRO)
    private long odometro;

    @SerializedName("Latitude")
    @DatabaseField(columnName = COLUMN_LATITUDE)
    private double latitude;

    @SerializedName("Longitude")
    @DatabaseField(columnName = COLUMN_LONGITUDE)
    private double longitude;

    /**
     * When the route comes from JSON this is whatever collection Gson built. When it is loaded
     * from the database, ORMLite fills it with the related Entrega rows because it is eager.
     */
    @SerializedName("Entregas")
    @ForeignCollectionField(eager = true)
    private Collection<Entrega> entregas;

    @ForeignCollectionField(eager = true)
    private Collection<MaterialCarregado> materiaisCarregados;

    @SerializedName("DistanciaPercorrida")
    @DatabaseField(columnName = COLUMN_DIST_PERCORRIDA)
    private long distanciaPercorrida;

    /**
     * The forecast start, value and expected time are kept as raw strings in both JSON and the
     * table. No parsing happens in this class.
     */
    @SerializedName("InicioPrevisao")
    @DatabaseField(columnName = COLUMN_INICIO_PREVISAO)
    private String inicioPrevisao;

    @SerializedName("ValorPrevisao")
    @DatabaseField(columnName = COLUMN_VALOR_PREVISAO)
    private String valorPrevisao;

    @SerializedName("TempoPrevisto")
    @DatabaseField(columnName = COLUMN_TEMPO_PREVISTO)
    private String tempoPrevisto;

    @SerializedName("SequenciaAleatoriaBlitz")
    private boolean sequencaAleatoriaBlitz;

    @SerializedName("HabilitarReordenacaoEntrega")
    private boolean habilitarReordenacaoEntrega;

    @SerializedName("PermiteTaxaDescarga")
    private boolean permiteTaxaDescarga;

    @SerializedName("UtilizarAvaliacaoPDV")
    private boolean utilizarAvaliacaoPDV;

    /**
     * The login token has no column, so it is never written to the ROTA table and is null on a
     * route read back from it.
     */
    @SerializedName("DriverLoginToken")
    private String driverTokenLogin;

    @SerializedName("CodigoMotorista")
    private long codigoMotorista;

    /**
     * The business unit and the returnable asset lists are DTOs with no column, so they live only
     * on the object built from JSON or the constructor.
     */
    @SerializedName("UnidadeNegocio")
    private UnidadeNegocioDto unidadeNegocio;

    @SerializedName("AtivosGiro")
    private List<AtivoDeGiroComodatoTemporarioDto> ativoDeGiroComodatoTemporario;

    @SerializedName("ItensAtivoGiro")
    private List<ItemAtivoGiroDto> itensAtivoGiro;

    @SerializedName("CodigoMotoristaNegocio")
    private long codigoMotoristaNegocio;

    /**
     * ORMLite needs this no-arg constructor to build rows, and Gson uses it too, so field
     * initializers such as the empty listaTipoParada run in both paths.
     */
    public Rota() {
    }

    /**
     * This sets only the listed fields. Every other field keeps its default: false, 0, null, or an
     * empty listaTipoParada.
     */
    public Rota(long codigoRota, long codigoRotaNegocio, String nomeMotorista, Collection<Entrega> entregas,
                long codigoMotorista, UnidadeNegocioDto unidadeNegocio,  List<AtivoDeGiroComodatoTemporarioDto> ativoDeGiroComodatoTemporario,
                List<ItemAtivoGiroDto> itensAtivoGiro, long codigoMotoristaNegocio) {
        this.codigoRota  = codigoRota;
        this.codigoRotaNegocio = codigoRotaNegocio;
        this.nomeMotorista = nomeMotorista;
        this.entregas = entregas;
        this.codigoMotorista = codigoMotorista;
        this.unidadeNegocio = unidadeNegocio;
        this.ativoDeGiroComodatoTemporario = ativoDeGiroComodatoTemporario;
        this.itensAtivoGiro = itensAtivoGiro;
        this.codigoMotoristaNegocio = codigoMotoristaNegocio;
    }

    public long getCodigoMotoristaNegocio() {
        return codigoMotoristaNegocio;
    }

    public void setCodigoMotoristaNegocio(long codigoMotoristaNegocio) {
        this.codigoMotoristaNegocio = codigoMotoristaNegocio;
    }

    public String getDriverTokenLogin() {
        return driverTokenLogin;
    }

    public void setDriverTokenLogin(String driverTokenLogin) {
        this.driverTokenLogin = driverTokenLogin;
    }

    public boolean isUtilizarAvaliacaoPDV() {
        return utilizarAvaliacaoPDV;
    }

    public void setUtilizarAvaliacaoPDV(boolean utilizarAvaliacaoPDV) {
        this.utilizarAvaliacaoPDV = utilizarAvaliacaoPDV;
    }

    public String getMensagemErroMpd() {
        return mensagemErroMpd;
    }

    public void setMensagemErroMpd(String mensagemErroMpd) {
        this.mensagemErroMpd = mensagemErroMpd;
    }

    public long getCodigoRota() {
        return codigoRota;
    }

    public void setCodigoRota(long codigoRota) {
        this.codigoRota = codigoRota;
    }

    public long getCodigoRotaNegocio() {
        return codigoRotaNegocio;
    }

    public void setCodigoRotaNegocio(long codigoRotaNegocio) {
        this.codigoRotaNegocio = codigoRotaNegocio;
    }

    public long getOdometro() {
        return odometro;
    }

    public void setOdometro(long odometro) {
        this.odometro = odometro;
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

    public long getDistanciaPercorrida() {
        return distanciaPercorrida;
    }

    public void setDistanciaPercorrida(long distanciaPercorrida) {
        this.distanciaPercorrida = distanciaPercorrida;
    }

    public boolean isRetornoMpd() {
        return retornoMpd;
    }

    public void setRetornoMpd(boolean retornoMpd) {
        this.retornoMpd = retornoMpd;
    }

    public String getInicioPrevisao() {
        return inicioPrevisao;
    }

    public void setInicioPrevisao(String inicioPrevisao) {
        this.inicioPrevisao = inicioPrevisao;
    }

    public String getValorPrevisao() {
        return valorPrevisao;
    }

    public void setValorPrevisao(String valorPrevisao) {
        this.valorPrevisao = valorPrevisao;
    }

    public String getNomeMotorista() {
        return nomeMotorista;
    }

    public void setNomeMotorista(String nomeMotorista) {
        this.nomeMotorista = nomeMotorista;
    }

    public String getAjudante1() {
        return ajudante1;
    }

    public void setAjudante1(String ajudante1) {
        this.ajudante1 = ajudante1;
    }

    public String getAjudante2() {
        return ajudante2;
    }

    public void setAjudante2(String ajudante2) {
        this.ajudante2 = ajudante2;
    }

    /**
     * The comparison is exact and case-sensitive. "True" gives true, while "true", "TRUE", an
     * empty string or null all give false.
     */
    public boolean getPermiteDevolucaoParcialItemNF() {
        return "True".equals(permiteDevolucaoParcialItemNF);
    }

    public void setPermiteDevolucaoParcialItemNF(String permiteDevolucaoParcialItemNF) {
        this.permiteDevolucaoParcialItemNF = permiteDevolucaoParcialItemNF;
    }

    public Collection<MaterialCarregado> getMateriaisCarregados() {
        return materiaisCarregados;
    }

    public void setMateriaisCarregados(Collection<MaterialCarregado> materiaisCarregados) {
        this.materiaisCarregados = materiaisCarregados;
    }

    public String getTipoSegmento() {
        return tipoSegmento;
    }

    public void setTipoSegmento(String tipoSegmento) {
        this.tipoSegmento = tipoSegmento;
    }

    public boolean isUtilizarBonusAS() {
        return utilizarBonusAS;
    }

    public void setUtilizarBonusAS(boolean utilizarBonusAS) {
        this.utilizarBonusAS = utilizarBonusAS;
    }

    public boolean isUtilizarTokenNoBonusAS() {
        return utilizarTokenNoBonusAS;
    }

    /**
     * A null description is replaced by "Fixo" before the lookup. So a route whose JSON or row
     * lacks TipoFrota resolves as if it said "Fixo", and any other text is passed to
     * buscarPelaDescricao unchanged.
     */
    public TipoFrota getTipoFrota() {
        return TipoFrota.buscarPelaDescricao(tipoFrota != null ? tipoFrota : "Fixo");
    }

    public double getValorDiariaHospedagem() {
        return valorDiariaHospedagem;
    }

    public void setValorDiariaHospedagem(double valorDiariaHospedagem) {
        this.valorDiariaHospedagem = valorDiariaHospedagem;
    }

    public double getValorPernoiteVeiculo() {
        return valorPernoiteVeiculo;
    }

    public void setValorPernoiteVeiculo(double valorPernoiteVeiculo) {
        this.valorPernoiteVeiculo = valorPernoiteVeiculo;
    }

    public double getValorRefeicao() {
        return valorRefeicao;
    }

    public void setValorRefeicao(double valorRefeicao) {
        this.valorRefeicao = valorRefeicao;
    }

    /**
     * permiteEstadia has no column and no setter, so only JSON can make it true.
     */
    public boolean isPermiteEstadia() {
        return permiteEstadia;
    }

    @SerializedName("PermiteEstadia")
    private boolean permiteEstadia;

    /**
     * The three daily cost values are persisted as doubles and default to 0 when the server omits
     * them.
     */
    @SerializedName("ValorDiariaHospedagem")
    @DatabaseField(columnName = COLUMN_VALOR_DIARIA_HOSPEDAGEM)
    private double valorDiariaHospedagem;

    @SerializedName("ValorPernoiteVeiculo")
    @DatabaseField(columnName = COLUMN_VALOR_PERNOITE_VEICULO)
    private double valorPernoiteVeiculo;

    @SerializedName("ValorRefeicao")
    @DatabaseField(columnName = COLUMN_VALOR_REFEICAO)
    private double valorRefeicao;

    /**
     * This returns "Obj " followed by the value of getId from the base class, not the route code.
     */
    @Override
    public String toString() {
        return "Obj " + getId();
    }

    public String getTempoPrevisto() {
        return tempoPrevisto;
    }

    public void setTempoPrevisto(String tempoPrevisto) {
        this.tempoPrevisto = tempoPrevisto;
    }

    public boolean isSequencaAleatoriaBlitz() {
        return sequencaAleatoriaBlitz;
    }

    public boolean isAnaliseAnomaliaHabilitado() {
        return analiseAnomaliaHabilitado;
    }

    public void setAnaliseAnomaliaHabilitado(boolean analiseAnomaliaHabilitado) {
        this.analiseAnomaliaHabilitado = analiseAnomaliaHabilitado;
    }

    /**
     * A route counts as AS when the segment is null, empty or only spaces. Otherwise it counts as
     * AS when the trimmed, lower-cased text contains the value of TipoSegmentoEnum.AS or
     * TipoSegmentoEnum.ASVD. This is a substring test, so any segment text that merely includes
     * either value also qualifies.
     */
    public boolean isRotaAS() {
        return tipoSegmento == null ||
                tipoSegmento.trim().isEmpty() || (
                tipoSegmento.trim().toLowerCase().contains(TipoSegmentoEnum.AS.getValor()) ||
                        tipoSegmento.trim().toLowerCase().contains(TipoSegmentoEnum.ASVD.getValor())
        );
    }

    /**
     * This returns null in two cases: when the text is absent, and when
     * DateUtil.parseFromAmericanISOString throws. Any exception is logged through
     * ExceptionFormaterUtil and swallowed, so callers cannot tell a missing date from a malformed
     * one.
     */
    public Date getInicioEstadia() {
        if (this.inicioEstadia != null) {
            try {
                return DateUtil.parseFromAmericanISOString(this.inicioEstadia);
            } catch (Exception exception) {
                ExceptionFormaterUtil.toLog(exception);
            }
        }
        return null;
    }

    public boolean isAlertaRaioAderenciaHabilitado() {
        return alertaRaioAderenciaHabilitado;
    }

    /**
     * This returns the field's own array, so changes a caller makes to its elements change this
     * route.
     */
    public int[] getListaTipoParada() {
        return listaTipoParada;
    }

    public boolean isPermitePedagio() {
        return isPermitePedagio;
    }

    public void setPermitePedagio(boolean permitePedagio) {
        isPermitePedagio = permitePedagio;
    }

    public boolean isHabilitarTokenBonusAs() {
        return isHabilitarTokenBonusAs;
    }

    public void setHabilitarTokenBonusAs(boolean habilitarTokenBonusAs) {
        isHabilitarTokenBonusAs = habilitarTokenBonusAs;
    }

    public short getTipoAusenciaTaxaDescarga() {
        return tipoAusenciaTaxaDescarga;
    }

    /**
     * The parameter is a boxed Short that is unboxed into a short, so passing null throws
     * NullPointerException.
     */
    public void setTipoAusenciaTaxaDescarga(Short tipoAusenciaTaxaDescarga) {
        this.tipoAusenciaTaxaDescarga = tipoAusenciaTaxaDescarga;
    }

    public short getTipoDivergenciaTaxaDescarga() {
        return tipoDivergenciaTaxaDescarga;
    }

    /**
     * This unboxes like setTipoAusenciaTaxaDescarga, so a null argument throws
     * NullPointerException.
     */
    public void setTipoDivergenciaTaxaDescarga(Short tipoDivergenciaTaxaDescarga) {
        this.tipoDivergenciaTaxaDescarga = tipoDivergenciaTaxaDescarga;
    }

    public boolean isHabilitarReordenacaoEntrega() {
        return habilitarReordenacaoEntrega;
    }

    public void setHabilitarReordenacaoEntrega(boolean habilitarReordenacaoEntrega) {
        this.habilitarReordenacaoEntrega = habilitarReordenacaoEntrega;
    }

    public Collection<Entrega> getEntregas() {
        return entregas;
    }

    public void setEntregas(Collection<Entrega> entregas) {
        this.entregas = entregas;
    }

    public long getCodigoMotorista() {
        return codigoMotorista;
    }

    public void setCodigoMotorista(long codigoMotorista) {
        this.codigoMotorista = codigoMotorista;
    }

    public UnidadeNegocioDto getUnidadeNegocio() {
        return unidadeNegocio;
    }

    public void setUnidadeNegocio(UnidadeNegocioDto unidadeNegocio) {
        this.unidadeNegocio = unidadeNegocio;
    }

    public List<AtivoDeGiroComodatoTemporarioDto> getAtivoDeGiroComodatoTemporario() {
        return ativoDeGiroComodatoTemporario;
    }

    public void setAtivoDeGiroComodatoTemporario(List<AtivoDeGiroComodatoTemporarioDto> ativoDeGiroComodatoTemporario) {
        this.ativoDeGiroComodatoTemporario = ativoDeGiroComodatoTemporario;
    }

    public List<ItemAtivoGiroDto> getItensAtivoGiro() {
        return itensAtivoGiro;
    }

    public void setItensAtivoGiro(List<ItemAtivoGiroDto> itensAtivoGiro) {
        this.itensAtivoGiro = itensAtivoGiro;
    }

    public boolean isPermiteTaxaDescarga() {
        return permiteTaxaDescarga;
    }

    public void setPermiteTaxaDescarga(boolean permiteTaxaDescarga) {
        this.permiteTaxaDescarga = permiteTaxaDescarga;
    }

}
