package br.com.evmevo.entrega.core.communication;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.controller.EnvelopeController;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.model.Envelope;
import br.com.evmevo.entrega.model.ParteMensagem;

import java.util.ArrayList;
import java.util.Date;

/**
 * Classe que cria envelopes baseados nas mensagens recebidas.
 */
public class Postador {
    /**
     * Cria o envelope com um conteúdo a partir de uma lista de partes
     * da mensagem.
     *
     * @param cmd               o comando a ser enviado para o WS
     * @param endpoint          o endpoint a ser acessado
     * @param partesDaMensagem  a lista de partes da mensagem
     */
    public static void CriaEnvelope(ICommandBaseContract cmd, String endpoint, ArrayList<ParteMensagem> partesDaMensagem) throws Exception {
        // Parts are joined in list order with no separator; an empty list yields empty content
        // that is still stored.
        StringBuilder builder = new StringBuilder();
        for (ParteMensagem parteMensagem : partesDaMensagem) {
            builder.append(parteMensagem.getConteudo());
        }

        envelopar(cmd, endpoint, builder.toString());
    }

    /**
     * Cria o envelope com um conteúdo a partir de uma parte da mensagem.
     *
     * @param cmd               o comando a ser enviado para o WS
     * @param endpoint          o endpoint a ser acessado
     * @param parteDaMensagem   parte da mensagem
     */
    public static void CriaEnvelope(ICommandBaseContract cmd, String endpoint, ParteMensagem parteDaMensagem) throws Exception {
        envelopar(cmd, endpoint, parteDaMensagem.getConteudo());
    }

    /**
     * Método central para a criação do envelope.
     * Este método faz a escrita do envelope no banco e entrega-o para a Central de Postagens
     * proceder com o envio.
     *
     * @param cmd       O comando do envelope
     * @param endpoint  o endpoint da mensagem
     * @param content   o conteudo, já significativo, da mensagem
     */
    private static void envelopar(ICommandBaseContract cmd, String endpoint, String content) {
        //Gravando o envelope na base
        EnvelopeController envelopeController = null;
        // Failures are logged and then passed on to the caller.
        try{
            envelopeController = new EnvelopeController(EntregaFacilApplication.getContext(), null);

            envelopeController.openDatabase();

            Envelope envelope = new Envelope();
            // The posting date is the moment the envelope is created.
            envelope.setDataPostagem(new Date());
            envelope.setCommand(cmd.getValor());
            envelope.setEndpoint(endpoint);
            // New envelopes always start as AGUARDANDO.
            envelope.setStatusPostagem(StatusPostagem.AGUARDANDO.getValor());
            envelope.setConteudo(content);

            // The central is notified only after the insert succeeds; if the insert throws,
            // nothing is announced.
            envelopeController.inserirEnvelope(envelope);

            //Avisando a central para executar o próximo envio
            CentralPostagem.getInstance().verificaEnvelopesParaEnvio();

        }catch(Exception ex){
            ExceptionFormaterUtil.toLog(ex);
            throw new RuntimeException(ex);
        }finally{
            // Runs on every path so the database opened above is released; a failure while
            // releasing is only logged.
            try {
                if (envelopeController != null) {
                    envelopeController.releaseDatabase();
                }
            }catch (Exception ex){
                LoggerDados.gravaLog("Exception: CriaEnvelope" + ex, "Erro: ", Postador.class);
            }
        }
    }
}
