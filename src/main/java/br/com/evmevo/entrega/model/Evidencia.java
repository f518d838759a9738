/*
 * Describes one evidence step with an id, description, int image, EvidenciaEnum type and required
 * flag, plus an answer, date, position, route and codigoNF or codigoRecolha values that callers
 * fill in later. The constructors chain: the four-argument one sets the core fields, the
 * five-argument one adds obrigatorio, and the two six-argument overloads each add either codigoNF
 * or codigoRecolha. It is a plain Serializable bean with no ORMLite mapping and no validation.
 */
package br.com.evmevo.entrega.model;

import java.io.Serializable;

public class Evidencia implements Serializable {
    private int id;
    private long codigo;
    private String descricao;
    private int imagem;
    /**
     * Starts as an empty string, so getResposta returns "" rather than null unless a caller stores
     * null explicitly.
     */
    private String resposta = "";
    private long codigoNF;
    private String data;
    private EvidenciaEnum tipo;
    /**
     * The field keeps the is prefix, but its accessors are isPreenchido and setPreenchido; every
     * new instance starts unfilled (false).
     */
    private boolean isPreenchido;
    private long motivoNaoRecolha;
    private String codigoRecolha;
    private double latitude;
    private double longitude;
    private long codigoRota;
    private boolean obrigatorio;

    public Evidencia(int id, String descricao, int imagem, EvidenciaEnum tipo) {
        setId(id);
        setDescricao(descricao);
        setImagem(imagem);
        setTipo(tipo);
    }

    public Evidencia(int id, String descricao, int imagem, EvidenciaEnum tipo, boolean obrigatorio) {
        this(id, descricao, imagem, tipo);
        setObrigatorio(obrigatorio);
    }

    /**
     * The six-argument overloads differ only in their last parameter: a long picks this one, while
     * a String or a literal null picks the codigoRecolha one, because null cannot convert to long.
     */
    public Evidencia(int id, String descricao, int imagem, EvidenciaEnum tipo, boolean obrigatorio, long codigoNF) {
        this(id, descricao, imagem, tipo, obrigatorio);
        setCodigoNF(codigoNF);
    }

    public Evidencia(int id, String descricao, int imagem, EvidenciaEnum tipo, boolean obrigatorio, String codigoRecolha) {
        this(id, descricao, imagem, tipo, obrigatorio);
        setCodigoRecolha(codigoRecolha);
    }

    /**
     * Leaves tipo and descricao null, id, imagem and the numeric codes at 0, and resposta as the
     * empty string.
     */
    public Evidencia() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCodigo() {
        return codigo;
    }

    public void setCodigo(long codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean isPreenchido() {
        return isPreenchido;
    }

    public void setPreenchido(boolean preenchido) {
        isPreenchido = preenchido;
    }

    public int getImagem() {
        return imagem;
    }

    public void setImagem(int imagem) {
        this.imagem = imagem;
    }

    public String getResposta() {
        return resposta;
    }

    public void setResposta(String resposta) {
        this.resposta = resposta;
    }

    public EvidenciaEnum getTipo() {
        return tipo;
    }

    public void setTipo(EvidenciaEnum tipo) {
        this.tipo = tipo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getMotivoNaoRecolha() {
        return motivoNaoRecolha;
    }

    public void setMotivoNaoRecolha(long motivoNaoRecolha) {
        this.motivoNaoRecolha = motivoNaoRecolha;
    }

    public String getCodigoRecolha() {
        return codigoRecolha;
    }

    public void setCodigoRecolha(String codigoRecolha) {
        this.codigoRecolha = codigoRecolha;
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

    public long getCodigoRota(){
        return codigoRota;
    }

    public void setCodigoRota(long codigoRota){
        this.codigoRota = codigoRota;
    }

    public long getCodigoNF() {
        return codigoNF;
    }

    public void setCodigoNF(long codigoNF) {
        this.codigoNF = codigoNF;
    }

    public boolean isObrigatorio() {
        return obrigatorio;
    }

    public void setObrigatorio(boolean obrigatorio) {
        this.obrigatorio = obrigatorio;
    }

    /**
     * Nested enum listing twelve evidence kinds; Java serialization writes enum constants by name,
     * so renaming a constant breaks Evidencia objects serialized earlier.
     */
    public enum EvidenciaEnum {
        MENU, ASSINATURA, FOTO, TOKEN, QRCODE, FOTO_2, TERMO, PROMISSORIA, RECIBO, ADITIVO, NAO_RECOLHA, RECOLHA_CONCLUIDA
    }
}
