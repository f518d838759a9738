/*
 * Stores a message tied to a route in table MENSAGEM: sender, recipient, text, send date, status,
 * vehicle plate, route code and optional coordinates. The message code, a parent code and an
 * original-message code are plain numbers, not ORMLite foreign objects, so loading a message never
 * loads the others. No field has @SerializedName, so any Gson mapping uses the field names under
 * Gson's naming policy. toString yields only the message code.
 */
package br.com.evmevo.entrega.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = Mensagem.TABLE_NAME)
public class Mensagem extends BaseSerializable<Mensagem> implements Serializable {

    // NOME DA TABELA
    public static final String TABLE_NAME = "MENSAGEM";
    public static final String COLUMN_DE = "REMETENTE";
    public static final String COLUMN_PARA = "DESTINATARIO";
    public static final String COLUMN_TEXTO = "TEXTO";
    public static final String COLUMN_DATA = "DATA_ENVIO";
    public static final String COLUMN_STATUS = "STATUS";
    public static final String COLUMN_PLACA = "PLACA";
    public static final String COLUMN_COD_ROTA = "CODIGO_ROTA";
    public static final String COLUMN_CODIGO = "CODIGO";
    public static final String COLUMN_CODIGO_PAI = "CODIGO_PAI";
    public static final String COLUMN_LATITUDE = "LATITUDE";
    public static final String COLUMN_LONGITUDE = "LONGITUDE";
    public static final String COLUMN_COD_MSG_ORIGINAL = "COD_MSG_ORIGINAL";

    /**
     * Primitive long, so an unset code reads as 0 rather than null, and toString then returns "0".
     */
    @DatabaseField(columnName = Mensagem.COLUMN_CODIGO)
    private long codigoMensagem;

    /**
     * Plain number, not a foreign field; fetching the parent message needs a separate query by
     * this value.
     */
    @DatabaseField(columnName = Mensagem.COLUMN_CODIGO_PAI)
    private long codigoPai;

    @DatabaseField(columnName = Mensagem.COLUMN_DE)
    private String usuario;

    @DatabaseField(columnName = Mensagem.COLUMN_PARA)
    private String para;


    @DatabaseField(columnName = Mensagem.COLUMN_TEXTO)
    private String texto;

    /**
     * No dataType is given, so ORMLite stores DATA_ENVIO with its default Date handling.
     */
    @DatabaseField(columnName = Mensagem.COLUMN_DATA)
    private Date data;

    /**
     * Status is a bare int; this class defines no meaning for its values.
     */
    @DatabaseField(columnName = Mensagem.COLUMN_STATUS)
    private int status;

    @DatabaseField(columnName = Mensagem.COLUMN_PLACA)
    private String placaVeiculo;

    /**
     * Route code is kept as a String, not a foreign Rota, so nothing here checks that the route
     * exists.
     */
    @DatabaseField(columnName = Mensagem.COLUMN_COD_ROTA)
    private String codigoRota;

    /**
     * Boxed Double so a message without a position keeps null coordinates instead of 0.0, which
     * would be a real point on the map.
     */
    @DatabaseField(columnName = Mensagem.COLUMN_LATITUDE)
    private Double latitude;

    @DatabaseField(columnName = Mensagem.COLUMN_LONGITUDE)
    private Double longitude;

    @DatabaseField(columnName = Mensagem.COLUMN_COD_MSG_ORIGINAL)
    private long codigoMensagemOriginal;

    // GETTERS AND SETTERS

    public long getCodigoMensagem() {
        return codigoMensagem;
    }

    public void setCodigoMensagem(long codigoMensagem) {
        this.codigoMensagem = codigoMensagem;
    }

    public long getCodigoPai() {
        return codigoPai;
    }

    public void setCodigoPai(long codigoPai) {
        this.codigoPai = codigoPai;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getPara() {
        return para;
    }

    public void setPara(String para) {
        this.para = para;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPlacaVeiculo() {
        return placaVeiculo;
    }

    public void setPlacaVeiculo(String placaVeiculo) {
        this.placaVeiculo = placaVeiculo;
    }

    public String getCodigoRota() {
        return codigoRota;
    }

    public void setCodigoRota(String codigoRota) {
        this.codigoRota = codigoRota;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public long getCodigoMensagemOriginal() {
        return codigoMensagemOriginal;
    }

    public void setCodigoMensagemOriginal(long codigoMensagemOriginal) {
        this.codigoMensagemOriginal = codigoMensagemOriginal;
    }

    @Override
    public String toString() {
        // Concatenating with an empty string turns the long into decimal text, e.g. 1234 gives
        // "1234".
        return codigoMensagem+"";
    }
}
