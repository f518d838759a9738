/*
 * Sends stored envelopes to the web service, one command type per round, and keeps chaining rounds
 * until the queue is empty. verificaEnvelopesParaEnvio checks the network and route flags, then
 * calls processaEnvelopaEnviaPorComando for each type in a fixed order and stops at the first one
 * that posted. That method joins all envelopes of the type into one command and posts it with
 * Volley. On success RespostaRequisicao deletes the sent envelopes and starts the next round;
 * ErroRequisicao only releases the round. liberaNovaRequisiscao waits 2 s and zeroes the stored
 * send time, and every path that ends a round calls it.
 */
package br.com.evmevo.entrega.core.communication;

import android.content.Context;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.controller.EnvelopeController;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.ConectividadeUtil;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.communication.model.Command;
import br.com.evmevo.entrega.core.communication.model.CommandWrapper;
import br.com.evmevo.entrega.model.Envelope;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class CentralPostagem {
    /**
     * The lock on the class stops two threads from each creating their own instance.
     */
    public static CentralPostagem getInstance() {
        synchronized (CentralPostagem.class) {
            if (instance == null)
                instance = new CentralPostagem();
            return instance;
        }
    }


    private static CentralPostagem instance;

    /**
     * Verifica envelopes para enviar para o Web Service.
     * @apiNote Quando inserido um novo tipo de envelope deve entrar aqui o novo processo para enviar ao ws.
     */
    public synchronized void verificaEnvelopesParaEnvio() {
        if (!ConectividadeUtil.isNetworkAvailable(EntregaFacilApplication.getContext()))
            return;

        if (!RotaPreferenceHelper.isPodeEnviarOcorrencia()) {
            return;
        }

        if (RotaPreferenceHelper.isBloquearEnvioOcorrencia()) {
            return;
        }

        // Stores the start of this round as the send time; liberaNovaRequisiscao sets it back to 0
        // when the round ends.
        RotaPreferenceHelper.setPrefHorarioEnvioOcorrencias(new Date().getTime());

        boolean enviouEnvelope = false;

        // The order sets the priority: arrival notices, then exchanges, then occurrences, then
        // digital signatures. A type is tried only while no type before it returned true, so each
        // round posts at most one batch.
        if (RotaPreferenceHelper.isHabilitarReodernacaoEntrega()) {
          enviouEnvelope = processaEnvelopaEnviaPorComando(CommandBase.PROCESSA_ESTOU_A_CAMINHO);
        }

      if (AuthHelper.isHabilitarTroca()) {
        if (!enviouEnvelope) {
          enviouEnvelope = processaEnvelopaEnviaPorComando(CommandBase.PROCESSA_TROCA);
        }
      }

        if (!enviouEnvelope) {
          enviouEnvelope = processaEnvelopaEnviaPorComando(CommandBase.PROCESSA_OCORRENCIAS);
        }

        if (!enviouEnvelope) {
          enviouEnvelope = processaEnvelopaEnviaPorComando(CommandBase.PROCESSA_ASSINATURA_DIGITAL);
        }

        // When nothing was posted, no response will come back to release the round, so it is
        // released here.
        if (!enviouEnvelope) {
          liberaNovaRequisiscao();
        }
    }

  private boolean processaEnvelopaEnviaPorComando(final CommandBase commandBase) {
    Context context = EntregaFacilApplication.getContext();
    EnvelopeController controller = null;

    try {
      controller = new EnvelopeController(context, null);

      controller.openDatabase();

      List<Envelope> envelopes = controller.getEnvelopes(commandBase);

      // Returning false lets the caller go on to the next command type.
      if (envelopes.isEmpty()) {
        controller.releaseDatabase();
        return false;
      }

      // The first envelope supplies the command code and endpoint for the whole batch fetched for
      // commandBase.
      Envelope envelopePrincipal = envelopes.get(0);
      // Cria um único comando que agrupa o conteúdo de todos os envelopes.
      final CommandWrapper cw = new CommandWrapper();
      cw.setComando(new Command());
      cw.getComando().setCodigoCommand(Integer.toString(envelopePrincipal.getCommand()));
      cw.getComando().setCodigoGuid(UUID.randomUUID().toString());

      final ArrayList<Envelope> listaEnvelopes = new ArrayList<>(envelopes);

      // Digital signature contents are joined without surrounding brackets; every other type is
      // sent as one JSON array.
      boolean habilitarChaves = (envelopePrincipal.getCommand() != CommandBase.PROCESSA_ASSINATURA_DIGITAL.getValor());

      cw.getComando().setConteudo(agrupaConteudoEnvelope(listaEnvelopes, habilitarChaves));

      LoggerDados.gravaLog("SYS - Envelope enviado: " + commandBase.getDescription() + " - Conteúdo: " + cw.toString(), "Info", CentralPostagem.class);

      final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, envelopePrincipal.getEndpoint(), new JSONObject(cw.toString()), new RespostaRequisicao(listaEnvelopes.toArray(new Envelope[0])), new ErroRequisicao()) {

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
          try {
            // Any status other than 200 becomes a ParseError, so Volley hands it to ErroRequisicao
            // instead of RespostaRequisicao.
            if (response.statusCode == 200) {

              return super.parseNetworkResponse(response);
            } else {
              throw new IllegalAccessException("Request retornou status code diferente de 200");
            }
          } catch (Exception e) {
            liberaNovaRequisiscao();
            LoggerDados.gravaLog("Erro ao fazer parse do NetworkResponse da CentralPostagem Exception:" + cw.getComando().getConteudo() + " verificaEnvelopesParaEnvio " + e.getMessage(), "Erro", getClass());
            return Response.error(new ParseError(e));
          }
        }

        // Volley answers on the main thread. The listeners below touch the database, pause 2 s and
        // send the next batch, so they run on a thread of their own.
        @Override
        protected void deliverResponse(JSONObject response) {
          new Thread(() -> super.deliverResponse(response), "CentralPostagem").start();
        }

        @Override
        public void deliverError(VolleyError error) {
          new Thread(() -> super.deliverError(error), "CentralPostagem").start();
        }
      };

      // 64 s timeout and no retries. Envelopes are deleted only on success, so a failed batch
      // stays stored for a later round.
      request.setRetryPolicy(new DefaultRetryPolicy(64000, 0, 0.0F));

      EntregaFacilApplication.getInstance().addToRequestQueue(request);

      return true;
    } catch (Exception ex) {
      // Returning true after a failure keeps the remaining types from being tried in this same
      // round.
      liberaNovaRequisiscao();
      ExceptionFormaterUtil.toLog(ex);
      return true;
    } finally {
      try {
        if (controller != null)
          controller.releaseDatabase();
      } catch (Exception error) {
        ExceptionFormaterUtil.toLog(error);
      }
    }
  }

  /**
   * Worked example: with brackets, contents "[a,b]", "" and "c" give "[a,b,c]"; without brackets
   * they give "a,b,c". Null and empty contents are skipped.
   */
  private String agrupaConteudoEnvelope(final ArrayList<Envelope> listaEnvelopes, final boolean habilitarChaves) {
    final StringBuilder strEnvelopePrincipal = new StringBuilder();

    if (habilitarChaves) {
      strEnvelopePrincipal.append("[");
    }

    for (int i = 0; i < listaEnvelopes.size(); i++) {
      String conteudo = listaEnvelopes.get(i).getConteudo();

      if (conteudo == null || conteudo.isEmpty()) {
        continue;
      }

      // A leading '[' marks an array, so its first and last characters are cut and its items merge
      // into the outer list.
      if (conteudo.charAt(0) == '[') {
        conteudo = conteudo.substring(1, conteudo.length() - 1);
      }

      if (!conteudo.trim().isEmpty()) {
        // The comma goes before every content but the first kept one, so skipped contents leave none behind.
        if (strEnvelopePrincipal.length() > (habilitarChaves ? 1 : 0)) {
          strEnvelopePrincipal.append(",");
        }
        strEnvelopePrincipal.append(conteudo);
      }
    }

    if (habilitarChaves) {
      strEnvelopePrincipal.append("]");
    }

    return strEnvelopePrincipal.toString();
  }

  private void liberaNovaRequisiscao() {
        try {
            // The 2 s pause spaces out successive batches; on interrupt the flag is set again so
            // callers can still see it.
            Thread.sleep(2000);
        }catch (InterruptedException e) {
            ExceptionFormaterUtil.toLog(e);
            Thread.currentThread().interrupt();
        }
        RotaPreferenceHelper.setPrefHorarioEnvioOcorrencias(0);
    }

    class RespostaRequisicao implements Response.Listener<JSONObject> {
        /**
         * Holds the batch's envelopes so they are removed only after the server accepted them.
         */
        private List<Envelope> listaEnvelope = new ArrayList<>();

        RespostaRequisicao(Envelope ... env){
            this.listaEnvelope.addAll(Arrays.asList(env));
        }

        @Override
        public void onResponse(JSONObject response) {
            EnvelopeController envelopeController = null;

            try {
                envelopeController = new EnvelopeController(EntregaFacilApplication.getContext(), null);

                envelopeController.openDatabase();

                for (Envelope envelope: listaEnvelope){
                    envelopeController.removerEnvelope(envelope);
                }
            }catch (Exception ex){
                ExceptionFormaterUtil.toLog(ex);
            } finally {
                try {
                    if (envelopeController != null)
                        envelopeController.releaseDatabase();
                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }
            }
          // After the delete the next round starts right away on this worker thread, so batches
          // keep going until every type is empty.
          liberaNovaRequisiscao();
          CentralPostagem.getInstance().verificaEnvelopesParaEnvio();
        }
    }

    class ErroRequisicao implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
          // The envelopes are kept on failure; the round is only released so that a later call can
          // try again.
          liberaNovaRequisiscao();
          LoggerDados.gravaLog("LIB Erro no response: " + error, "Info", getClass());
        }
    }
}
