package br.com.evmevo.entrega.core.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.OcorrenciaController;
import br.com.evmevo.entrega.controller.recolha.MotivoNaoRecolha2Controller;
import br.com.evmevo.entrega.controller.recolha.RecolhaController;
import br.com.evmevo.entrega.model.Evidencia;
import br.com.evmevo.entrega.model.PosicaoAtual;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.model.recolha.INaoRecolherInterface;
import br.com.evmevo.entrega.model.recolha.MotivoNaoRecolha2;
import br.com.evmevo.entrega.model.recolha.Recolha;
import br.com.evmevo.entrega.view.activity.EvidenciaRecolhaActivity;
import br.com.evmevo.entrega.view.new_rota_fragment.EntregaWrapperHolder;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Classe Utilitária para o processo de Recolha do sistema.
 * @apiNote Essa classe possuí somente métodos utilitários, não incorpora nenhum estado de nenhuma classe e nem muda parâmetros.
 */
public class RecolhaUtils {

  /**
   * Método que cria uma instancia de Intent para coletar uma evidência de recolha.
   * @param contexto Contexto usado para consultar a recolha.
   * @param atividadeDeOrigem Qual activity irá invocar a intent.
   * @param codigoNegocioRecolha Código de negocio da recolha vinculada para ser consultado no banco.
   * @return Retorna uma instancia de intent para invocar a tela de coleta de evidencia da recolha.
   */
  public Intent gerarIntentColetarEvidencia(Context contexto, Activity atividadeDeOrigem, String codigoNegocioRecolha) {
    // Always returned, even when the lookup fails or finds no pickup. In that case it carries no
    // extras.
    Intent intentRecolha = new Intent(atividadeDeOrigem, EvidenciaRecolhaActivity.class);

    try {
      RecolhaController recolhaController = new RecolhaController(contexto, null);
      // Opened with a null second argument, as with every controller in this class.
      Recolha recolha = recolhaController.buscarRecolhaPorCodigoNegocio(codigoNegocioRecolha);

      if (recolha != null) {
        intentRecolha
                .putExtra("CODIGO_NEGOCIO_RECOLHA", recolha.getCodigoNegocioRecolha());
        // Receipt and addendum are optional, and each extra is added only when its document
        // exists. A document with null or empty content still adds the key, with a null value.
        if (recolha.getRecibo() != null) {
          intentRecolha.putExtra("RECIBO_RECOLHA", decodeDocumentoRecolha(recolha.getRecibo().getConteudo()));
        }
        if (recolha.getAditivo() != null) {
          intentRecolha.putExtra("ADITIVO_RECOLHA", decodeDocumentoRecolha(recolha.getAditivo().getConteudo()));
        }
      }
    } catch (Exception ex) {
      // Errors are only logged. The caller still gets the intent, possibly with only some extras
      // set.
      LoggerDados.gravaLog("Erro ao acessar recolha para coleta de evidência.", "ERROR", RecolhaUtils.class);
    }
    return intentRecolha;
  }

  /**
   * Método assíncrono para realizar o processamento da evidência de não recolha.
   * @param context Contexto em que a task deve ser executanda (não necessário passar heranças complexas, verifique se não está
   *                passando activities em cascata, vazamento de memória não permitido).
   * @param entrega Entrega vinculada com a não recolha.
   * @param motivo Motivo de não recolha da evidência.
   * @param codigoNegocioRecolha Código de negócio da recolha
   */
  public void processaNaoRecolha(final Context context,
                                 final EntregaWrapperHolder entrega,
                                 final MotivoNaoRecolha2 motivo,
                                 final String codigoNegocioRecolha) {

    // Runs on a background task, so this method returns before the evidence is recorded.
    new ProcessaNaoRecolhaAsyncTask(this, motivo, codigoNegocioRecolha, entrega, context).execute();

  }

  /**
   * Método que processa uma evidência da recolha:
   * <ul>
   *   <li>Conclui a recolha quando a evidência é do tipo RECOLHA_CONCLUIDA.</li>
   *   <li>Caso contrário, se preenchida, registra a ocorrência correspondente ao tipo da evidência.</li>
   * </ul>
   * @param context Contexto em que a task deve ser executanda (não necessário passar heranças complexas, verifique se não está
   *                passando activities em cascata, vazamento de memória não permitido).
   * @param entregaWrapper Entrega vinculada com a recolha.
   * @param evidenciaRecolha Evidência de recolha que vai ser processada.
   * @param ocorrenciaController Traz a instancia do controller de ocorrencia, caso seja nulo ela é instanciada dentro do método.
   * @throws Exception Erro ao concluir a recolha ou processar a ocorrência.
   */
  private void processaRecolha(final Context context,
                               final EntregaWrapperHolder entregaWrapper,
                               Evidencia evidenciaRecolha,
                               OcorrenciaController ocorrenciaController) throws Exception {

    TipoOcorrencia tipoOcorrencia;

    // A controller can be passed in so a batch of evidences reuses one instance.
    if (ocorrenciaController == null) {
      ocorrenciaController = new OcorrenciaController(context, null);
    }

    // A null evidence or delivery is ignored without error.
    if (evidenciaRecolha != null && entregaWrapper != null) {

      // A completed pickup only concludes the pickup by its code. No occurrence is recorded for
      // it.
      if (evidenciaRecolha.getTipo() == Evidencia.EvidenciaEnum.RECOLHA_CONCLUIDA) {
        RecolhaController recolhaController = new RecolhaController(context, null);
        recolhaController.concluirRecolha(evidenciaRecolha.getCodigoRecolha());
      } else if (evidenciaRecolha.isPreenchido()) {
        // The route id from preferences must parse as a long. Otherwise NumberFormatException
        // reaches the caller.
        evidenciaRecolha.setCodigoRota(Long.parseLong(RotaPreferenceHelper.getRotaId()));
        // Overwrites the evidence code with the delivery code, so every occurrence is tied to the
        // delivery.
        evidenciaRecolha.setCodigo(entregaWrapper.getCodigoEntrega());

        // Maps the evidence type to its occurrence type. Any other type yields null.
        switch (evidenciaRecolha.getTipo()) {
          case RECIBO:
            tipoOcorrencia = TipoOcorrencia.ACEITE_RECIBO_RECOLHA;
            break;
          case ADITIVO:
            tipoOcorrencia = TipoOcorrencia.ACEITE_ADITIVO_RECOLHA;
            break;
          case FOTO:
            tipoOcorrencia = TipoOcorrencia.FOTO_DOCUMENTO_RECOLHA;
            break;
          case FOTO_2:
            tipoOcorrencia = TipoOcorrencia.FOTO_FACHADA_RECOLHA;
            break;
          case ASSINATURA:
            tipoOcorrencia = TipoOcorrencia.ASSINATURA_DIGITAL_RECOLHA;
            break;
          case NAO_RECOLHA:
            tipoOcorrencia = TipoOcorrencia.MOTIVO_NAO_RECOLHA;
            break;
          default:
            tipoOcorrencia = null;
        }

        ocorrenciaController.processaOcorrencia(tipoOcorrencia, evidenciaRecolha);
      }

    }
  }

  /**
   * Método assíncrono para realizar o processamento da evidência de recolha.
   * @param context Contexto em que a task deve ser executanda (não necessário passar heranças complexas, verifique se não está
   *                passando activities em cascata, vazamento de memória não permitido).
   * @param entregaWrapper Entrega vinculada com a recolha.
   * @param evidenciasRecolha Lista de Evidência de recolha que vai ser processada.
   */
  public void processaRecolha(final Context context,
                               final EntregaWrapperHolder entregaWrapper,
                               List<Evidencia> evidenciasRecolha) throws Exception {

    // If any argument is null, nothing is started and no error is raised.
    if (context != null && entregaWrapper != null && evidenciasRecolha != null) {
      new ProcessaEvidenciaRecolhaAsyncTask(this, context, entregaWrapper, evidenciasRecolha).execute();
    }
  }

  /**
   * Classe para realizar o processamento de não recolha para o objeto MotivoNaoRecolha.
   */
  private static class ProcessaNaoRecolhaAsyncTask extends AsyncTask<Void, Integer, Void> {

    /**
     * A weak reference keeps a pending task from holding the context alive.
     * Each get() returns null once its referent is collected. The reason, pickup code, delivery
     * and utility are also held strongly below so they stay available until the task runs.
     */
    private WeakReference<RecolhaUtils> mInstance;
    private WeakReference<MotivoNaoRecolha2> motivo;
    private final RecolhaUtils instanciaRetida;
    private final MotivoNaoRecolha2 motivoRetido;
    private final String codigoRetido;
    private final EntregaWrapperHolder entregaRetida;
    private WeakReference<String> codigoNegocioRecolha;
    private WeakReference<EntregaWrapperHolder> entrega;
    private WeakReference<Context> context;


    ProcessaNaoRecolhaAsyncTask(RecolhaUtils instance,
                                MotivoNaoRecolha2 motivo,
                                String codigoNegocioRecolha,
                                EntregaWrapperHolder entregaWrapper,
                                Context context) {
      mInstance = new WeakReference<>(instance);
      this.motivo = new WeakReference<>(motivo);
      this.instanciaRetida = instance;
      this.motivoRetido = motivo;
      this.codigoRetido = codigoNegocioRecolha;
      this.entregaRetida = entregaWrapper;
      this.codigoNegocioRecolha = new WeakReference<>(codigoNegocioRecolha);
      this.entrega = new WeakReference<>(entregaWrapper);
      this.context = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Marked as filled so processaRecolha records it as a MOTIVO_NAO_RECOLHA occurrence, not a
        // concluded pickup.
        final Evidencia evidencia = new Evidencia();

        evidencia.setPreenchido(true);

        evidencia.setTipo(Evidencia.EvidenciaEnum.NAO_RECOLHA);
        evidencia.setMotivoNaoRecolha(motivo.get().getCodigo());
        evidencia.setCodigoRecolha(codigoNegocioRecolha.get());

        // Position is optional. Without it, latitude and longitude stay unset and the evidence is
        // still processed.
        final PosicaoAtual  posicao = LocationUtil.getInstance().getCurrentLocation();

        if (posicao != null){
            evidencia.setLatitude(posicao.getLatitude());
            evidencia.setLongitude(posicao.getLongitude());
        }

        // Failures are only logged with the reason and pickup code. Nothing is reported back to
        // the screen.
        try {
          final OcorrenciaController ocorrenciaController = new OcorrenciaController(context.get(), null);
          mInstance.get().processaRecolha(context.get(), entrega.get(), evidencia, ocorrenciaController);
        } catch (Exception ex) {
          LoggerDados.gravaLog("Houve um erro ao processar o motivo de não recolha: " + motivo.get().getMotivo() + " para a recolha: " + codigoNegocioRecolha.get(), "ERROR", getClass());
        }
      return null;
    }
  }

  /**
   * Classe para realizar o processamento de recolha para a classe Evidencia.
   */
  private static class ProcessaEvidenciaRecolhaAsyncTask extends AsyncTask<Void, Integer, Void> {

    private WeakReference<RecolhaUtils> mInstance;
    private WeakReference<EntregaWrapperHolder> entrega;
    private WeakReference<Context> context;
    private WeakReference<List<Evidencia>> evidenciasRecolha;
    // Held strongly so the utility, delivery and list stay available until the task runs.
    private final RecolhaUtils instanciaRetida;
    private final EntregaWrapperHolder entregaRetida;
    private final List<Evidencia> evidenciasRetidas;


    ProcessaEvidenciaRecolhaAsyncTask(RecolhaUtils instance,
                                      Context context,
                                      EntregaWrapperHolder entrega,
                                      List<Evidencia> evidenciasRecolha) {

      mInstance = new WeakReference<>(instance);
      this.entrega = new WeakReference<>(entrega);
      this.context = new WeakReference<>(context);
      this.evidenciasRecolha = new WeakReference<>(evidenciasRecolha);
      this.instanciaRetida = instance;
      this.entregaRetida = entrega;
      this.evidenciasRetidas = evidenciasRecolha;
    }

    @Override
    protected Void doInBackground(Void... params) {

      // Nothing is done if the context was already collected.
      if (context.get() != null && evidenciasRecolha.get() != null){
        try {            
          final OcorrenciaController ocorrenciaController = new OcorrenciaController(context.get(), null);
          Evidencia evidencia;

          // One controller serves the whole list. An exception on one evidence skips all the ones
          // after it.
          for (Evidencia recolha: evidenciasRecolha.get()){
            evidencia = recolha;
            mInstance.get().processaRecolha(context.get(), entrega.get(), evidencia, ocorrenciaController);
          }

        } catch (Exception ex) {
          LoggerDados.gravaLog("Houve um erro ao processar as evidências de recolha da entrega: " +
            ((entrega.get() != null) ? entrega.get().getCodigoEntrega() : "" ), "ERROR", RecolhaUtils.class);
        }
      }
      return null;
    }
  }

  /**
   * Método de chamada de motivos de não ocorrência de recolha.
   *
   * @param context Contexto em que a task deve ser executanda (não necessário passar heranças complexas, verifique se não está
   *                passando activities em cascata, vazamento de memória não permitido).
   * @param codigoNegocioRecolha Código de negócio da recolha
   * @param naoRecolher Instancia de interface para notificar o motivo de não recolha confirmado.
   */
  public void abrirMotivosNaoRecolha(final Context context,
                                     final String codigoNegocioRecolha,
                                     final INaoRecolherInterface naoRecolher) {

    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("Escolha um motivo para a não recolha");
    builder.setCancelable(true);

    try {
      final MotivoNaoRecolha2Controller motivoNaoRecolha2Controller = new MotivoNaoRecolha2Controller(context, null);
      final List<MotivoNaoRecolha2> itens = motivoNaoRecolha2Controller.selectAll();

      // Kept index-aligned with itens so the tapped position maps back to the same reason. A null
      // item leaves a null label at that position.
      final String opcoes[] = new String[itens.size()];

      for (int i = 0; i < itens.size(); i++) {
        if (itens.get(i) != null){
          opcoes[i] = itens.get(i).getMotivo();
        }
      }

      builder.setItems(opcoes, (dialog, which) -> {
        // Only an index within the list is acted on.
        if (which < itens.size()) {
          confirmarMotivoNaoRecolha(context, itens.get(which), naoRecolher, codigoNegocioRecolha);
        }
      });

      // If loading the reasons fails, no dialog is shown and the error is only logged.
      builder.show();
    } catch (Exception e) {
      ExceptionFormaterUtil.toLog(e);
    }
  }


  /**
   * Método utilizado para realizar a confirmação do usuário quanto ao MotivoNaoRecolha2 escolhido.
   * @param context Contexto em que a task deve ser executanda (não necessário passar heranças complexas, verifique se não está
   *                passando activities em cascata, vazamento de memória não permitido).
   * @param motivoNaoRecolha2 Motivo de não recolha escolhido pelo usuário
   * @param naoRecolher   Instancia de interface para notificar o motivo de não recolha confirmado.
   * @param codigoNegocioRecolha Código de negócio da recolha
   */
  private void confirmarMotivoNaoRecolha(final Context context,
                                         final MotivoNaoRecolha2 motivoNaoRecolha2,
                                         final INaoRecolherInterface naoRecolher,
                                         final String codigoNegocioRecolha) {
    AlertDialog.Builder alertaDialog = new AlertDialog.Builder(context);
    alertaDialog.setCancelable(true);
    alertaDialog.setTitle("Confirmar");
    alertaDialog.setMessage("Tem certeza que deseja não realizar a recolha com motivo \""+ motivoNaoRecolha2.getMotivo() +"\"");

    // Only "Sim" notifies the listener. Cancelling or choosing "Não" just closes the dialog.
    alertaDialog.setPositiveButton("Sim", (dialog1, which) -> naoRecolher.NaoRecolher(motivoNaoRecolha2, codigoNegocioRecolha));

    alertaDialog.setNegativeButton(R.string.nao, (dialog1, which) -> dialog1.dismiss());

    alertaDialog.show();
  }

  /**
   * Método utilitário para decodificar Base64 de um documento em relação a recolha em uma String utilizável.
   * @param documento documento a ser decodificado.
   * @return Texto do documento decodificado UTF_8, ou null se o documento for nulo ou vazio.
   * @apiNote A conversão é em UTF-8.
   */
  private String decodeDocumentoRecolha(String documento) {
    byte[] data;
    String stringDocumento = null;

    // Null or empty input returns null without decoding.
    if (documento != null && !documento.isEmpty()) {
      // For example, "aGk=" decodes to the bytes of "hi". Malformed Base64 makes Base64.decode
      // throw IllegalArgumentException.
      data = Base64.decode(documento, Base64.DEFAULT);
      stringDocumento = new String(data, StandardCharsets.UTF_8);
    }
    return stringDocumento;
  }
}
