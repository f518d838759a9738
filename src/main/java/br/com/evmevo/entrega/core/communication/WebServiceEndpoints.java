/*
 * Relative endpoint paths that are appended to the base from WebServiceConfig.getFullFrag() to
 * form request URLs.
 */
package br.com.evmevo.entrega.core.communication;

public class WebServiceEndpoints {

    /**
     * Every path starts with '/', and the base from getFullFrag ends in MobileWeb with no slash,
     * so this leading slash supplies the separator between the two.
     */
    public static final String ENVIA_COMMAND = "/ProcessaCommando";

    public static final String AUTENTICA = "/AutenticarUsuario";

    public static final String ENVIAR_INFO_SISTEMA = "/AtualizarInformacoesJSON";

    public static final String ENVIAR_BACKUP_BANCO = "/UploadDatabaseMobile";

    public static final String VERIFICA_HORA = "/VerificaHora";

    public static final String VALIDAR_DISPOSITIVO = "/ValidarDispositivo";

    public static final String POSICAO_PREVISTO_REALIZADO = "/PosicoesPrevistosRealizados";

    public static final String BUSCAR_MENSAGENS = "/BuscarListaMensagensJSON";

    public static final String BUSCAR_STATUS_DEVOLUCOES = "/BuscarStatusDevolucoesJSON";

    public static final String BUSCAR_LISTA_MOTIVOS_DEVOLUCAO = "/BuscarListaMotivoDevolucao";

    public static final String BUSCAR_LISTA_MOTIVOS_PNP = "/BuscarListaMotivoPnp";

    public static final String BUSCAR_LISTA_MOTIVOS_ESTADIA = "/BuscarListaMotivoEstadia";

    public static final String VERIFICAR_ATUALIZACAO_APP = "/VerificarAtualizacaoApp";

    public static final String ATUALIZAR_ULTIMA_POSICAO_VEICULO = "/AtualizarUltimaPosicaoVeiculo";

    public static final String BUSCAR_ROTA = "/BuscarRotaComTaxaGeral";

    public static final String BUSCAR_PNP_TRATAR = "/BuscarPNPsTratar";

    /**
     * EnviarJustificativasPNP posts its JSON here, with codigoParada, codigoMotivo, justificativa
     * and dataJustificativa as string fields.
     */
    public static final String ENVIAR_JUSTIFICATIVA_PNP = "/JustificarPNPMotorista";

    public static final String BUSCAR_LISTA_CATEGORIAS_PDV_CRITICO = "/BuscarCategoriasPdvCritico";

    public static final String BUSCAR_MOTIVOS_NAO_RECOLHA = "/AtualizarMotivosNaoRecolhaRastreada";

    public static final String ENVIAR_TEMPO_DURACAO_ROTA = "/InformarTempoDuracaoRota";

    public static final String ENVIAR_MENSAGENS = "/EnviarMensagensPost";

    public static final String BUSCAR_LISTA_MOTIVOS_NAO_RECOLHA = "/BuscarMotivosNaoRecolha";

    public static final String BUSCAR_DEPOSITOS = "/BuscarDepositos";

    public static final String BUSCAR_CONFIGURACOES = "/CarregarConfiguracoes";

    public static final String ENVIAR_PEDAGIO = "/CadastrarTaxasPedagios";

    public static final String ATUALIZAR_INFORMACOES_TAXA_DESCARGA = "/AtualizarTaxaDescargaClienteAprovadas";

}
