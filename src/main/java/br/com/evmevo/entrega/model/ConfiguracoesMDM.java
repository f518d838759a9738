/*
 * Holds one set of device-management settings as an ORMLite row: menu visibility flags, route
 * start and depot finish rules, navigation-assistant alert distances and timing, working-hours
 * control, the token, photo and signature switches for the mobile app, and stay and interjourney
 * thresholds. Every @DatabaseField names its column through one of the string constants, so those
 * constants, not the Java field names, fix the stored schema. Some settings are public fields used
 * directly, and others are private behind plain getters and setters. clone copies a subset of
 * settings from another instance into this one in place, rather than building a new object.
 */
package br.com.evmevo.entrega.model;

import br.com.evmevo.entrega.core.database.BaseModel;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = ConfiguracoesMDM.TABLE_NAME)
public class ConfiguracoesMDM extends BaseModel implements Serializable {

    /**
     * ORMLite creates and queries the table under this exact literal, so editing it points the
     * class at a different table and leaves rows saved under the old name unread.
     */
    public static final String TABLE_NAME =  "CONDIGURACAO_MDM";
    /**
     * Each string here is the real column name on the device, not just a label, so renaming one
     * makes ORMLite look for a column that existing rows lack; the names must also stay distinct,
     * since two fields mapped to one column would collide.
     */
    public static final String COLUMN_GPS_INICIO = "EXIGIR_GPS_INICIO_ROTA";
    public static final String COLUMN_SENHA_MOTORISTA = "MENU_PARADAS";
    public static final String COLUMN_DETALHES = "EXIBIR_MENU_DETALHES_ROTA";
    public static final String COLUMN_PARADAS = "EXIBIR_MENU_PARADAS";
    public static final String COLUMN_MINUTOS = "MINUTOS_PARADO_DEPOSITO_PARA_DESLIGAR";
    public static final String COLUMN_FINALIZAR_AUTO = "FINALIZAR_AUTOMATICAMENTE_DEPOSITO";
    public static final String COLUMN_ATIVAR_AST_NAVE = "ATIVAR_ASIST_NAVEGACAO";
    public static final String COLUMN_RAIO_ANTES_PONTO = "RAIO_ANTECEDENTE_ALERTA_PERIGO";
    public static final String COLUMN_QTD_METROS_BUSCA = "QTD_METROS_BUSCA_ALERTA";
    public static final String COLUMN_TEMPO_ATUALIZACAO = "TEMPO_ATUALIZACAO_ALERTAS";
    public static final String COLUMN_RAIO_ALERTAS = "RAIO_BUSCA_ALERTAS";
    public static final String COLUMN_CONTROLE_JORNADA = "ATIVAR_CONTROLE_JORNADA";
    public static final String COLUMN_UTILIZAR_TOKEN_MOBILE = "UTILIZAR_TOKEN_MOBILE";
    public static final String COLUMN_UTILIZAR_FOTO_MOBILE = "UTILIZAR_FOTO_MOBILE";
    public static final String COLUMN_UTILIZAR_ASSINATURA_MOBILE = "UTILIZAR_ASSINATURA_MOBILE";
    /**
     * From here on the values repeat the constant name including its COLUMN_ prefix, so the stored
     * column names in this group carry that prefix too.
     */
    public static final String COLUMN_PERCENTUAL_DISPERSAO_TAXA_DESCARGA = "COLUMN_PERCENTUAL_DISPERSAO_TAXA_DESCARGA";
    public static final String COLUMN_MINUTOS_PREVISTO_ESTADIA = "COLUMN_MINUTOS_PREVISTO_ESTADIA";
    public static final String COLUMN_PERCENTUAL_DISPERSAO_ESTADIA = "COLUMN_PERCENTUAL_DISPERSAO_ESTADIA";
    public static final String COLUMN_TIPO_AUSENCIA_ESTADIA = "COLUMN_TIPO_AUSENCIA_ESTADIA";
    public static final String COLUMN_TIPO_TIVERGENCIA_ESTADIA = "COLUMN_TIPO_TIVERGENCIA_ESTADIA";
    public static final String COLUMN_MINUTOS_INTERJORNADA = "COLUMN_MINUTOS_INTERJORNADA";
    public static final String COLUMN_TIPO_INTERJORNADA_INCOMPLETA = "COLUMN_TIPO_INTERJORNADA_INCOMPLETA";

    /**
     * The interjornada and estadia fields have no accessors and are read and written directly;
     * clone does not assign them, so they keep this object's own values when settings are copied
     * in.
     */
    @DatabaseField(columnName = COLUMN_MINUTOS_INTERJORNADA)
    public long minutosInterjornada;

    @DatabaseField(columnName = COLUMN_TIPO_INTERJORNADA_INCOMPLETA)
    public long tipoInterjornadaIncompleta;


    @DatabaseField(columnName = COLUMN_MINUTOS_PREVISTO_ESTADIA)
    public long minutosPrevistoEstadia;

    @DatabaseField(columnName = COLUMN_PERCENTUAL_DISPERSAO_ESTADIA)
    public long percentualDispersaoEstadia;

    @DatabaseField(columnName = COLUMN_TIPO_AUSENCIA_ESTADIA)
    public long tipoAusenciaEstadia;

    @DatabaseField(columnName = COLUMN_TIPO_TIVERGENCIA_ESTADIA)
    public long tipoDivergenciaEstadia;

    @DatabaseField(columnName = COLUMN_DETALHES)
    private boolean exibirMenuDetalhesRota;
    @DatabaseField(columnName = COLUMN_PARADAS)
    private boolean exibirMenuParadas;
    /**
     * Still mapped to its column and still copied by clone, but no getter or setter is declared,
     * so other classes cannot read or change it through this type.
     */
    @DatabaseField(columnName = COLUMN_GPS_INICIO)
    @Deprecated
    private boolean exigirGpsInicioRota;
    @DatabaseField(columnName = COLUMN_SENHA_MOTORISTA)
    private boolean exigirSenhaMotorista;
    @DatabaseField(columnName = COLUMN_FINALIZAR_AUTO)
    private boolean finalizarRotaAutomaticamenteDeposito;
    @DatabaseField(columnName = COLUMN_ATIVAR_AST_NAVE)
    private boolean ativarAssistenteNavegacao;
    @DatabaseField(columnName = COLUMN_MINUTOS)
    private int minutosParadoDepositoParaDesligar;

    /**
     * The alert settings are longs and their setters assign without any range check, so zero or
     * negative values are stored exactly as given.
     */
    @DatabaseField(columnName = COLUMN_RAIO_ANTES_PONTO)
    private long raioAntecedenteAlertaPerigo;

    @DatabaseField(columnName = COLUMN_QTD_METROS_BUSCA)
    private long qtdMetrosBuscaAlerta;

    @DatabaseField(columnName = COLUMN_RAIO_ALERTAS)
    private long raioBuscaAlertas;

    @DatabaseField(columnName = COLUMN_TEMPO_ATUALIZACAO)
    private long tempoAtualizacaoAlertas;

    @DatabaseField(columnName = COLUMN_CONTROLE_JORNADA)
    private boolean ativarControleJornada;

    /**
     * These security switches are public and are also copied by clone, so a caller can set them
     * directly or take them over from another instance.
     */
    @DatabaseField(columnName = COLUMN_UTILIZAR_TOKEN_MOBILE)
    public boolean utilizarTokenMobile;

    @DatabaseField(columnName = COLUMN_UTILIZAR_FOTO_MOBILE)
    public boolean utilizarFotoMobile;

    @DatabaseField(columnName = COLUMN_UTILIZAR_ASSINATURA_MOBILE)
    public boolean utilizarAssinaturaMobile;

    /**
     * Reachable both as a public field and through its getter and setter; both routes read and
     * write the same int.
     */
    @DatabaseField(columnName = COLUMN_PERCENTUAL_DISPERSAO_TAXA_DESCARGA)
    public int percentualDispersaoTaxaDescarga;

    @SerializedName("MinutosFrequenciaEnvioReordenacaoFoxtrot")
    public int MinutosFrequenciaEnvioReordenacaoFoxtrot;


    public boolean isAtivarControleJornada() {
        return ativarControleJornada;
    }

    public void setAtivarControleJornada(boolean antivarControleJornada) {
        this.ativarControleJornada = antivarControleJornada;
    }

    public long getRaioBuscaAlertas() {
        return raioBuscaAlertas;
    }

    public void setRaioBuscaAlertas(long raioBuscaAlertas) {
        this.raioBuscaAlertas = raioBuscaAlertas;
    }

    public long getTempoAtualizacaoAlertas() {
        return tempoAtualizacaoAlertas;
    }

    public void setTempoAtualizacaoAlertas(long tempoAtualizacaoAlertas) {
        this.tempoAtualizacaoAlertas = tempoAtualizacaoAlertas;
    }

    public long getQtdMetrosBuscaAlerta() {
        return qtdMetrosBuscaAlerta;
    }

    public void setQtdMetrosBuscaAlerta(long qtdMetrosBuscaAlerta) {
        this.qtdMetrosBuscaAlerta = qtdMetrosBuscaAlerta;
    }

    public long getRaioAntecedenteAlertaPerigo() {
        return raioAntecedenteAlertaPerigo;
    }

    public void setRaioAntecedenteAlertaPerigo(long raioAntecedenteAlertaPerigo) {
        this.raioAntecedenteAlertaPerigo = raioAntecedenteAlertaPerigo;
    }

    public boolean isAtivarAssistenteNavegacao() {
        return ativarAssistenteNavegacao;
    }

    public void setAtivarAssistenteNavegacao(boolean ativarAssistenteNavegacao) {
        this.ativarAssistenteNavegacao = ativarAssistenteNavegacao;
    }

    public int getMinutosParadoDepositoParaDesligar() {
        return minutosParadoDepositoParaDesligar;
    }

    public void setMinutosParadoDepositoParaDesligar(int minutosParadoDepositoParaDesligar) {
        this.minutosParadoDepositoParaDesligar = minutosParadoDepositoParaDesligar;
    }

    public boolean isFinalizarRotaAutomaticamenteDeposito() {
        return finalizarRotaAutomaticamenteDeposito;
    }

    public void setFinalizarRotaAutomaticamenteDeposito(boolean finalizarRotaAutomaticamenteDeposito) {
        this.finalizarRotaAutomaticamenteDeposito = finalizarRotaAutomaticamenteDeposito;
    }

    public boolean isExigirSenhaMotorista() {
        return exigirSenhaMotorista;
    }

    public void setExigirSenhaMotorista(boolean exigirSenhaMotorista) {
        this.exigirSenhaMotorista = exigirSenhaMotorista;
    }

    public boolean isExibirMenuDetalhesRota() {
        return exibirMenuDetalhesRota;
    }

    public void setExibirMenuDetalhesRota(boolean exibirMenuDetalhesRota) {
        this.exibirMenuDetalhesRota = exibirMenuDetalhesRota;
    }

    public boolean isExibirMenuParadas() {
        return exibirMenuParadas;
    }

    public void setExibirMenuParadas(boolean exibirMenuParadas) {
        this.exibirMenuParadas = exibirMenuParadas;
    }

    public int getPercentualDispersaoTaxaDescarga() {
        return percentualDispersaoTaxaDescarga;
    }

    public void setPercentualDispersaoTaxaDescarga(int percentualDispersaoTaxaDescarga) {
        this.percentualDispersaoTaxaDescarga = percentualDispersaoTaxaDescarga;
    }

    /**
     * Overwrites this object's fields with those of cloneObj and returns nothing; a null argument
     * throws NullPointerException on the first field read. A field is carried over only if it is
     * assigned below. For example, if this holds raioBuscaAlertas 500 and cloneObj holds 1000,
     * afterwards this holds 1000, while minutosInterjornada and the estadia fields keep whatever
     * this object had before.
     */
    public void clone(ConfiguracoesMDM cloneObj){
        this.exibirMenuParadas = cloneObj.exibirMenuParadas;
        this.exibirMenuDetalhesRota = cloneObj.exibirMenuDetalhesRota;
        this.exigirGpsInicioRota = cloneObj.exigirGpsInicioRota;
        this.exigirSenhaMotorista = cloneObj.exigirSenhaMotorista;
        this.finalizarRotaAutomaticamenteDeposito = cloneObj.finalizarRotaAutomaticamenteDeposito;
        this.minutosParadoDepositoParaDesligar = cloneObj.minutosParadoDepositoParaDesligar;

        this.ativarAssistenteNavegacao = cloneObj.ativarAssistenteNavegacao;
        this.raioAntecedenteAlertaPerigo = cloneObj.raioAntecedenteAlertaPerigo;
        this.qtdMetrosBuscaAlerta = cloneObj.qtdMetrosBuscaAlerta;
        this.tempoAtualizacaoAlertas=cloneObj.tempoAtualizacaoAlertas;
        this.raioBuscaAlertas=cloneObj.raioBuscaAlertas;
        this.ativarControleJornada=cloneObj.ativarControleJornada;

        /** Campos que controlam a utilização dos mecanismos de segurança do sistema mobile **/
        this.utilizarTokenMobile = cloneObj.utilizarTokenMobile;
        this.utilizarFotoMobile = cloneObj.utilizarFotoMobile;
        this.utilizarAssinaturaMobile = cloneObj.utilizarAssinaturaMobile;
        this.percentualDispersaoTaxaDescarga = cloneObj.percentualDispersaoTaxaDescarga;
    }
}
