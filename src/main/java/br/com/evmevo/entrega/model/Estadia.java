/*
 * Models a stay record that ORMLite persists in the INICIO_ESTADIA table: cdRota, cdCliente and
 * cdMotivo codes, realized start and end dates, a stay value, and restaurant and hotel names,
 * amounts and evidence strings. Two boolean columns record separately whether the start and the
 * end of the stay were sent, so each flag can change on its own. All accessors are plain get/set
 * pairs with no checks. tipoFrota is the only field kept outside the table.
 */
package br.com.evmevo.entrega.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = Estadia.TABLE_NAME)
public class Estadia extends BaseSerializable<Estadia> implements Serializable {
    public static final String TABLE_NAME = "INICIO_ESTADIA";

    /**
     * The column behind cdMotivo is COD_ENTREGA, so a query filtering on this constant matches
     * against the cdMotivo value.
     */
    public static final String COLUMN_COD_MOTIVO = "COD_ENTREGA";
    public static final String COLUMN_COD_ROTA = "CDROTA";
    public static final String COLUMN_COD_CLIENTE = "COD_CLIENTE";
    public static final String COLUMN_DATA_INICIO_REALIZADO = "DATA_INICIO_REALIZADO";
    public static final String COLUMN_DATA_TERMINO_REALIZADO = "DATA_TERMINO_REALIZADO";
    public static final String COLUMN_VALOR_ESTADIA = "VALOR_ESTADIA";
    public static final String COLUMN_NOME_RESTAURANTE = "NOME_RESTAURANTE";
    public static final String COLUMN_NOME_HOTEL = "NOME_HOTEL";
    public static final String COLUMN_VALOR_RESTAURANTE = "VALOR_RESTAURANTE";
    public static final String COLUMN_VALOR_HOTEL = "VALOR_HOTEL";
    public static final String COLUMN_EVIDENCIA_RESTAURANTE = "EVIDENCIA_RESTAURANTE";
    public static final String COLUMN_EVIDENCIA_HOTEL = "EVIDENCIA_HOTEL";
    public static final String COLUMN_INICIO_ESTADIA_ENVIADO = "INICIO_ESTADIA_ENVIADO";
    public static final String COLUMN_FIM_ESTADIA_ENVIADO = "FIM_ESTADIA_ENVIADO";

    private int tipoFrota;

    @DatabaseField(columnName = COLUMN_COD_MOTIVO)
    private int cdMotivo;

    /**
     * cdRota is a long while cdCliente and cdMotivo are ints, so route codes beyond the int range
     * fit here but would not fit in the other two.
     */
    @DatabaseField(columnName = COLUMN_COD_ROTA)
    private long cdRota;

    @DatabaseField(columnName = COLUMN_COD_CLIENTE)
    private int cdCliente;

    /**
     * Both realized dates are nullable java.util.Date references; until they are set, the row
     * holds null for them.
     */
    @DatabaseField(columnName = COLUMN_DATA_INICIO_REALIZADO)
    private Date dtInicioRealizado;

    @DatabaseField(columnName = COLUMN_DATA_TERMINO_REALIZADO)
    private Date dtTerminoRealizado;

    /**
     * vlEstadia is stored on its own and is not computed from valorHotel or valorRestaurante, so
     * changing those values leaves it unchanged.
     */
    @DatabaseField(columnName = COLUMN_VALOR_ESTADIA)
    private double vlEstadia;

    @DatabaseField(columnName = COLUMN_NOME_RESTAURANTE)
    private String nomeRestaurante;

    @DatabaseField(columnName = COLUMN_NOME_HOTEL)
    private String nomeHotel;

    @DatabaseField(columnName = COLUMN_VALOR_RESTAURANTE)
    private double valorRestaurante;

    @DatabaseField(columnName = COLUMN_VALOR_HOTEL)
    private double valorHotel;

    /**
     * The hotel evidence column holds fotoDiariaHospedagem and the restaurant one holds
     * fotoRefeicao; the accessor names differ from the column names, so use these annotations to
     * match them.
     */
    @DatabaseField(columnName = COLUMN_EVIDENCIA_HOTEL)
    private String fotoDiariaHospedagem;

    @DatabaseField(columnName = COLUMN_EVIDENCIA_RESTAURANTE)
    private String fotoRefeicao;

    /**
     * Both sent flags default to false, so a newly created stay counts as not sent for both its
     * start and its end until the setters mark them.
     */
    @DatabaseField(columnName = COLUMN_INICIO_ESTADIA_ENVIADO)
    private boolean enviadoInicioEstadia;

    @DatabaseField(columnName = COLUMN_FIM_ESTADIA_ENVIADO)
    private boolean enviadoFimEstadia;

    public long getCdRota() { return cdRota; }

    public void setCdRota(long cdRota) { this.cdRota = cdRota; }

    public int getCdMotivo() { return cdMotivo; }

    public void setCdMotivo(int cdMotivo) { this.cdMotivo = cdMotivo; }

    public int getCdCliente() {
        return cdCliente;
    }

    public void setCdCliente(int cdCliente) {
        this.cdCliente = cdCliente;
    }

    public double getVlEstadia() {
        return vlEstadia;
    }

    public void setVlEstadia(double vlEstadia) {
        this.vlEstadia = vlEstadia;
    }


    public Date getDtInicioRealizado() {
        return dtInicioRealizado;
    }

    public void setDtInicioRealizado(Date dtInicioRealizado) {
        this.dtInicioRealizado = dtInicioRealizado;
    }

    public Date getDtTerminoRealizado() {
        return dtTerminoRealizado;
    }

    public void setDtTerminoRealizado(Date dtTerminoRealizado) {
        this.dtTerminoRealizado = dtTerminoRealizado;
    }

    public String getNomeRestaurante() { return nomeRestaurante; }

    public void setNomeRestaurante(String nomeRestaurante) { this.nomeRestaurante = nomeRestaurante; }

    public String getNomeHotel() { return nomeHotel; }

    public void setNomeHotel(String nomeHotel) { this.nomeHotel = nomeHotel; }

    public double getValorHotel() { return valorHotel; }

    public void setValorHotel(double valorHotel) { this.valorHotel = valorHotel; }

    public double getValorRestaurante() { return valorRestaurante; }

    public void setValorRestaurante(double valorRestaurante) { this.valorRestaurante = valorRestaurante; }

    public String getFotoDiariaHospedagem() { return fotoDiariaHospedagem; }

    public void setFotoDiariaHospedagem(String fotoDiariaHospedagem) { this.fotoDiariaHospedagem = fotoDiariaHospedagem; }

    public String getFotoRefeicao() { return fotoRefeicao; }

    public void setFotoRefeicao(String fotoRefeicao) { this.fotoRefeicao = fotoRefeicao; }

    public int getTipoFrota(){ return tipoFrota; }

    public void setTipoFrota(int tipoFrota){ this.tipoFrota = tipoFrota; }

    public boolean isEnviadoInicioEstadia() { return enviadoInicioEstadia; }

    public void setEnviadoInicioEstadia(boolean enviadoInicioEstadia) { this.enviadoInicioEstadia = enviadoInicioEstadia; }

    public boolean isEnviadoFimEstadia() { return enviadoFimEstadia; }

    public void setEnviadoFimEstadia(boolean enviado) { this.enviadoFimEstadia = enviado; }

}
