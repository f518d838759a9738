/*
 * Turns app events into Ocorrencia rows stored through ORMLite, then batches the pending rows into
 * one JSON message that is posted in the background. The events include GPS positions, deliveries,
 * returns, stops, stays, loan-contract and pickup evidence, and survey answers. Callers enter
 * through processaOcorrencia, which casts the payload according to its TipoOcorrencia and routes
 * it to a builder that fills type-specific fields. Every builder hands its object to
 * geraOcorrencia, which stamps location, IMEI, timestamp, route and plate, advances an odometer
 * kept in RotaPreferenceHelper, and saves the row and its child lists through inserir. It then
 * calls criarEnvelopeParaEnvio, which reads, serializes and deletes the selected rows before an
 * AsyncTask posts them. Nothing is stored while RotaPreferenceHelper has no route id, and rows
 * flagged as not sendable wait until habilitaEnvioOcorrenciasNaoAutorizadas releases them.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.addons.foxtrot.model.OcorrenciaFoxtrot;
import br.com.evmevo.entrega.core.common.AppUtil;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.FirebaseAnalyticsHelper;
import br.com.evmevo.entrega.core.common.LocationUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.communication.CommandBase;
import br.com.evmevo.entrega.core.communication.GsonUtils;
import br.com.evmevo.entrega.core.communication.Postador;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.AtivoDeGiro;
import br.com.evmevo.entrega.model.Avaliacao;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.EntregaOrdenacao;
import br.com.evmevo.entrega.model.EnvioTaxaDescarga;
import br.com.evmevo.entrega.model.Estadia;
import br.com.evmevo.entrega.model.Evento;
import br.com.evmevo.entrega.model.Evidencia;
import br.com.evmevo.entrega.model.EvidenciaTrocaNotaFiscalWrapper;
import br.com.evmevo.entrega.model.NotaFiscal;
import br.com.evmevo.entrega.model.Ocorrencia;
import br.com.evmevo.entrega.model.OcorrenciaDevolucaoItemWrapper;
import br.com.evmevo.entrega.model.OcorrenciaNotaFiscal;
import br.com.evmevo.entrega.model.PDVMotivo;
import br.com.evmevo.entrega.model.ParteMensagem;
import br.com.evmevo.entrega.model.Pergunta;
import br.com.evmevo.entrega.model.PosicaoAtual;
import br.com.evmevo.entrega.model.ResultadoPesquisa;
import br.com.evmevo.entrega.model.TrocaEquipe;
import br.com.evmevo.entrega.model.domain.TipoEvento;
import br.com.evmevo.entrega.model.domain.TipoFechamentoRota;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.position.service.WatchDog;
import br.com.evmevo.entrega.utils.ImagemUtils;
import br.com.evmevo.entrega.view.adapter.AtivoGiroWrapper;
import br.com.evmevo.entrega.view.new_rota_fragment.EntregaWrapperHolder;
import br.com.evmevo.entrega.view.new_rota_fragment.RoteirizadorFoxTrot;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The instance lock is taken by processaOcorrencia, inserir and both geraOcorrencia overloads.
 * Java monitors are reentrant, so the dispatcher's nested calls into geraOcorrencia and inserir do
 * not block on themselves. The unchecked suppression covers the cast of the ORDENACAO payload to
 * List<EntregaOrdenacao> and the generic varargs used by the AsyncTask.
 */
@SuppressWarnings("unchecked")
public class OcorrenciaController extends BaseController {
    /**
     * Being static, this is shared by every controller instance in the process. It holds the last
     * position given to either processaPosicoes overload, including positions seen while no route
     * is active. The single-argument overload compares against it to drop exact repeats.
     */
    private static PosicaoAtual posicaoUltimaPosicao;

    /**
     * Construtor
     *
     * @param contexto Contexto da aplicação
     * @param database Banco de dados
     * @throws Exception Erro de Exceção
     */
    public OcorrenciaController(Context contexto, BaseDatabase database) throws Exception {
        // Only the base state is set up here. Methods that need the database check getDatabase()
        // and call openDatabase themselves when it is null.
        super(contexto, database);
    }

    /**
     * Insere occorrência
     *
     * @param ocorrencia Ocorrência
     * @throws Exception Erro de Exceção
     */
    public synchronized void inserir(Ocorrencia ocorrencia) throws Exception {

        // An earlier call may have released the handle, so it is reopened when null.
        // releaseDatabase runs at the end of this method, including when the occurrence is null.
        if (getDatabase() == null)
            openDatabase();

        Dao<Ocorrencia, Long> dao = getControllerDAO(Ocorrencia.class);

        if (ocorrencia != null) {
            // The parent row is created before any child so that each child, whose back-reference
            // is set just before it is saved, points at an occurrence that already exists.
            dao.create(ocorrencia);
            // Each of the four child lists is optional: a null list is skipped and an empty one
            // saves nothing. Invoices and survey answers are saved with atualizar, while rotating
            // assets and delivery orderings are saved with inserir.
            if (ocorrencia.listaNotaFiscal != null) {
                // Each child controller is built on this controller's context and current database
                // handle, so the children are written through the same database object as the
                // parent.
                OcorrenciaNotaFiscalController ocorrenciaNotaFiscalController = new OcorrenciaNotaFiscalController(getContext(), getDatabase());
                for (OcorrenciaNotaFiscal nf : ocorrencia.listaNotaFiscal) {
                    nf.ocorrencia = ocorrencia;
                    ocorrenciaNotaFiscalController.atualizar(nf);
                }
            }

            if (ocorrencia.ItensBonusAsRecolhidos != null) {
                AtivoGiroController ativoGiroController = new AtivoGiroController(getContext(), getDatabase());
                for (AtivoDeGiro ativoDeGiro : ocorrencia.ItensBonusAsRecolhidos) {
                    ativoDeGiro.ocorrencia = ocorrencia;
                    ativoGiroController.inserir(ativoDeGiro);
                }
            }

            // These ordering rows are the only children that deleterOcorrencia removes again once
            // the occurrence has been serialized for sending.
            if (ocorrencia.ListaEntregasOrdenadas != null) {
                EntregaOrdenacaoController entregaOrdenacaoController = new EntregaOrdenacaoController(getContext(), getDatabase());
                for (EntregaOrdenacao entregaOrdenacao : ocorrencia.ListaEntregasOrdenadas) {
                    entregaOrdenacao.ocorrencia = ocorrencia;
                    entregaOrdenacaoController.inserir(entregaOrdenacao);
                }
            }

            // The survey answers come from processaRespostasFormularioAvaliacao, which attaches
            // only the questions of the first category.
            if (ocorrencia.getRespostaBlitzMotoristas() != null) {
                PerguntaController perguntaController = new PerguntaController(getContext(), getDatabase());
                for (Pergunta pergunta : ocorrencia.getRespostaBlitzMotoristas()) {
                    pergunta.ocorrencia = ocorrencia;
                    perguntaController.atualizar(pergunta);
                }
            }
        }
        releaseDatabase();
    }

    /**
     * Processar ocorrência baseada no tipo
     *
     * @param tipoOcorrencia Tipo da ocorrência
     * @param ocorrencia Ocorrência
     * @throws Exception Erro de Exceção
     */
    public void processaOcorrencia(TipoOcorrencia tipoOcorrencia, Object ocorrencia) throws Exception {
        // The lock on this instance is held across the whole switch. Two events handed to the same
        // controller are therefore built, stored and batched one after the other, never
        // interleaved.
        synchronized (this) {
            // Each branch casts the payload to the type its handler needs, so a mismatched object
            // raises ClassCastException before anything is stored. A type with no case raises
            // UnsupportedOperationException. For example, POSICAO needs a PosicaoAtual, the stop
            // cases need a Date, and SAIDA_RAIO needs a Long that is unboxed to long, so a null
            // Long throws NullPointerException.
            switch (tipoOcorrencia) {
                case POSICAO:
                    processaPosicoes((PosicaoAtual) ocorrencia);
                    break;
                case ENTREGA_REALIZADA:
                    processaEntregaRealizada((Entrega) ocorrencia);
                    break;
                case DEVOLUCAO:
                    processaDevolucao((Entrega) ocorrencia);
                    break;
                case DEVOLUCAO_ITEM:
                    processaDevolucao((OcorrenciaDevolucaoItemWrapper) ocorrencia);
                    break;
                case ENTREGA_REALIZADA_ITEM:
                    processaEntregaRealizada((OcorrenciaDevolucaoItemWrapper) ocorrencia);
                    break;
                case INICIO_ESPERA:
                    // All eight start and end stop cases go through processaParada and pass their
                    // own constant, so only the stored type code differs between them.
                    processaParada(TipoOcorrencia.INICIO_ESPERA, (Date) ocorrencia);
                    break;
                case FIM_ESPERA:
                    processaParada(TipoOcorrencia.FIM_ESPERA, (Date) ocorrencia);
                    break;
                case SAIDA_REVENDA:
                    // SAIDA_REVENDA, INICIO_ESTADIA and CANCELAMENTO_ESTADIA ignore the payload
                    // object entirely.
                    processaSaidaRevenda();
                    break;
                case CHEGADA_REVENDA:
                    processaChegadaRevenda((TipoFechamentoRota) ocorrencia);
                    break;
                case INICIO_DESCANSO:
                    processaParada(TipoOcorrencia.INICIO_DESCANSO, (Date) ocorrencia);
                    break;
                case FIM_DESCANSO:
                    processaParada(TipoOcorrencia.FIM_DESCANSO, (Date) ocorrencia);
                    break;
                case INICIO_REFEICAO:
                    processaParada(TipoOcorrencia.INICIO_REFEICAO, (Date) ocorrencia);
                    break;
                case FIM_REFEICAO:
                    processaParada(TipoOcorrencia.FIM_REFEICAO, (Date) ocorrencia);
                    break;
                case INICIO_REPOUSO:
                    processaParada(TipoOcorrencia.INICIO_REPOUSO, (Date) ocorrencia);
                    break;
                case FIM_REPOUSO:
                    processaParada(TipoOcorrencia.FIM_REPOUSO, (Date) ocorrencia);
                    break;
                case INICIO_MANUTENCAO:
                    processaParada(TipoOcorrencia.INICIO_MANUTENCAO, (Date) ocorrencia);
                    break;
                case FIM_MANUTENCAO:
                    processaParada(TipoOcorrencia.FIM_MANUTENCAO, (Date) ocorrencia);
                    break;
                case RECEBIMENTO:
                    processaOcorrenciaRecebimento((EntregaWrapperHolder) ocorrencia);
                    break;
                case PESQUISA_ENTREGA:
                    processaOcorrenciaPesquisa((ResultadoPesquisa) ocorrencia);
                    break;
                case PDV_CRITICO:
                    processaOcorrenciaMotivoPDV((PDVMotivo) ocorrencia);
                    break;
                case INICIO_ESTADIA:
                    processaOcorrenciaEstadia();
                    break;
                case CANCELAMENTO_ESTADIA:
                    processaOcorrenciaCancelamentoEstadia();
                    break;
                case FIM_ESTADIA:
                    processaOcorrenciaFimEstadia((Estadia) ocorrencia);
                    break;
                case FOTO_COMPROVANTE_HOSPEDAGEM_ESTADIA:
                    processaOcorrenciaHospedagem((Estadia) ocorrencia);
                    break;
                case FOTO_COMPROVANTE_ALIMENTACAO_ESTADIA:
                    processaOcorrenciaAlimentacao((Estadia) ocorrencia);
                    break;
                case INTEGRACAO_FOXTROT:
                    processaOcorrenciaFoxtrot((OcorrenciaFoxtrot) ocorrencia);
                    break;
                case LOG_EVENTOS_MOBILE:
                    // Only LOG_EVENTOS_MOBILE, DESCARGA and TROCA_MOTORISTA hand the incoming type
                    // on to their builder, which stores it as the occurrence type.
                    processaOcorrenciaEvento(tipoOcorrencia, (Evento) ocorrencia);
                    break;
                case DESCARGA:
                    processaOcorrenciaDescarga(tipoOcorrencia, (EnvioTaxaDescarga) ocorrencia);
                    break;
                case TROCA_MOTORISTA:
                    processaOcorrenciaTrocaDeMotorista(tipoOcorrencia, (TrocaEquipe) ocorrencia);
                    break;
                case EVIDENCIA_TROCA_NOTA_FISCAL:
                    processaOcorrenciaEvidenciaTrocaNotaFiscal((EvidenciaTrocaNotaFiscalWrapper) ocorrencia);
                    break;
                case ORDENACAO:
                    // The list's element type is not checked by this cast. A wrong element
                    // surfaces only later, when inserir iterates the list.
                    processaOcorrenciaOrdenacao((List<EntregaOrdenacao>) ocorrencia);
                    break;
                case SAIDA_RAIO:
                    processaSaidaRaio((Long) ocorrencia);
                    break;
                case ACEITE_CONTRATO_COMODATO:
                    processaAceiteContratoComodato((Evidencia) ocorrencia);
                    break;
                case ACEITE_PROMISSORIA_COMODATO:
                    processaAceitePromissoriaComodato((Evidencia) ocorrencia);
                    break;
                case ASSINATURA_DIGITAL_COMODATO:
                    processaAssinaturaDigitalComodato((Evidencia) ocorrencia);
                    break;
                case FOTO_DOCUMENTO_CLIENTE_COMODATO:
                    processaFotoDocumentoClienteComodato((Evidencia) ocorrencia);
                    break;
                case FOTO_ESTABELECIMENTO_COMODATO:
                    processaFotoEstabelecimentoComodato((Evidencia) ocorrencia);
                    break;
                case CODIGO_BARRAS_COMODATO:
                    processaCodigoBarrasComodato((Evidencia) ocorrencia);
                    break;
                case BONUS_AS:
                    processaBonusAs((AtivoGiroWrapper) ocorrencia);
                    break;
                case EVIDENCIA_DEVOLUCAO_AVARIA:
                    processaEvidenciaDevolucaoAvaria((Entrega) ocorrencia);
                    break;
                case PREVISAO_CHEGADA_DEPOSITO_FOXTROT:
                    processaPrevisaoDeChegadaDeposito((Ocorrencia) ocorrencia);
                    break;
                case PREVISAO_CHEGADA_CLIENTE:
                    processaPrevisaoDeChegada((Ocorrencia) ocorrencia);
                    break;
                case FOTO_FACHADA_RECOLHA:
                    processaFotoFachadaRecolha((Evidencia) ocorrencia);
                    break;
                case FOTO_DOCUMENTO_RECOLHA:
                    processaFotoDocumentoRecolha((Evidencia) ocorrencia);
                    break;
                case ASSINATURA_DIGITAL_RECOLHA:
                    processaAssinaturaDigitalRecolha((Evidencia) ocorrencia);
                    break;
                case ACEITE_ADITIVO_RECOLHA:
                    processaAditivoRecolha((Evidencia) ocorrencia);
                    break;
                case ACEITE_RECIBO_RECOLHA:
                    processaReciboRecolha((Evidencia) ocorrencia);
                    break;
                case MOTIVO_NAO_RECOLHA:
                    processaMotivoNaoRecolha((Evidencia) ocorrencia);
                    break;
                case RESPOSTA_FORMULARIO_AVALIACAO:
                    processaRespostasFormularioAvaliacao((Avaliacao) ocorrencia);
                    break;
                default:
                    throw new UnsupportedOperationException();
            }

            // The watchdog is woken only when the handler returns normally. An exception thrown
            // from any branch skips this call.
            WatchDog.wake(getContext());
        }
    }

    /**
     * Processar ocorrência estresse baseada no código da rota e placa
     * @param ocorrencia Ocorrência
     * @param codigoRota Código da rota
     * @param placa      Placa da rota
     * @throws Exception Erro de Exceção
     */
    public void processaEstresseOcorrencia(Object ocorrencia, long codigoRota, String placa) throws Exception {
        // This path bypasses the dispatcher: it takes no instance lock here, applies no
        // duplicate-position filter and wakes no watchdog. Route code and plate come from the
        // arguments, but a route id must still exist in preferences for anything to be stored.
        processaPosicoes((PosicaoAtual) ocorrencia, codigoRota, placa);
    }

    /**
     * Processa ocorrência baseada em uma lista de respostas do formulário de avaliação
     *
     * @param avaliacao Avaliação
     * @throws Exception Erro de Exceção
     */
    private void processaRespostasFormularioAvaliacao(Avaliacao avaliacao) throws Exception {
        // A null evaluation and an evaluation with no categories both produce no occurrence.
        // getCategorias itself must not return null.
        if (avaliacao != null) {
            if (avaliacao.getCategorias().size() != 0) {
                Ocorrencia ocorrencia = new Ocorrencia();
                ocorrencia.setTipo(TipoOcorrencia.RESPOSTA_FORMULARIO_AVALIACAO.getValor());
                ocorrencia.setCodigo(avaliacao.getCodigo());
                ocorrencia.setPodeEnviar(true);
                // The categories are copied into a list only to read index 0, so answers from any
                // further category are left out. Which category counts as first follows the
                // iteration order of the collection returned by getCategorias.
                ocorrencia.setRespostaBlitzMotoristas(new ArrayList<>(avaliacao.getCategorias()).get(0).getPerguntas());
                geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
            }
        }
    }

    /**
     * Processa ocorrência baseada em uma evidência de aceite no contrato de comodato
     * @param evidencia Evidência
     * @throws Exception Erro de Exceção
     */
    private void processaAceiteContratoComodato(Evidencia evidencia) throws Exception {
        // Like the other evidence handlers, this one takes route, invoice code and timestamp from
        // the evidence and builds a position from its coordinates only. Since data is already set,
        // geraOcorrencia keeps the evidence time instead of stamping the current time.
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setCodigoRota(evidencia.getCodigoRota());
        ocorrencia.setCodigo(evidencia.getCodigoNF());
        ocorrencia.setData(evidencia.getData());
        // podeEnviar is not set here, so this row is selected for sending only if its stored flag
        // is not false. buscaParteMensagem accepts rows whose flag is null.
        ocorrencia.setTipo(TipoOcorrencia.ACEITE_CONTRATO_COMODATO.getValor());

        PosicaoAtual posicaoAtual = new PosicaoAtual();
        posicaoAtual.setLatitude(evidencia.getLatitude());
        posicaoAtual.setLongitude(evidencia.getLongitude());

        geraOcorrencia(ocorrencia, posicaoAtual);
    }

    /**
     * Processa ocorrência baseada em uma evidência de aceite na promissória do comodato
     * @param evidencia Evidência
     * @throws Exception Erro de Exceção
     */
    private void processaAceitePromissoriaComodato(Evidencia evidencia) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setCodigoRota(evidencia.getCodigoRota());
        ocorrencia.setCodigo(evidencia.getCodigoNF());
        ocorrencia.setData(evidencia.getData());
        ocorrencia.setTipo(TipoOcorrencia.ACEITE_PROMISSORIA_COMODATO.getValor());

        PosicaoAtual posicaoAtual = new PosicaoAtual();
        posicaoAtual.setLatitude(evidencia.getLatitude());
        posicaoAtual.setLongitude(evidencia.getLongitude());

        geraOcorrencia(ocorrencia, posicaoAtual);
    }

    /**
     * Processa ocorrência baseada em uma evidência de assinatura digital no comodato
     * @param evidencia Evidência
     * @throws Exception Erro de Exceção
     */
    private void processaAssinaturaDigitalComodato(Evidencia evidencia) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setCodigoRota(evidencia.getCodigoRota());
        ocorrencia.setCodigo(evidencia.getCodigoNF());
        ocorrencia.setData(evidencia.getData());
        ocorrencia.setTipo(TipoOcorrencia.ASSINATURA_DIGITAL_COMODATO.getValor());
        // The signature response is stored as it arrives. The photo handlers, by contrast, pass
        // their path through ImagemUtils to resize and encode it.
        ocorrencia.setImagem(evidencia.getResposta());

        PosicaoAtual posicaoAtual = new PosicaoAtual();
        posicaoAtual.setLatitude(evidencia.getLatitude());
        posicaoAtual.setLongitude(evidencia.getLongitude());

        geraOcorrencia(ocorrencia, posicaoAtual);
    }

    /**
     * Processa ocorrencia baseada em uma evidência de foto do documento do cliente no comodato
     * @param evidencia Evidência
     * @throws Exception Erro de Exceção
     */
    private void processaFotoDocumentoClienteComodato(Evidencia evidencia) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setCodigoRota(evidencia.getCodigoRota());
        ocorrencia.setCodigo(evidencia.getCodigoNF());
        ocorrencia.setData(evidencia.getData());
        ocorrencia.setTipo(TipoOcorrencia.FOTO_DOCUMENTO_CLIENTE_COMODATO.getValor());
        // The photo is encoded and the row marked sendable only when a non-empty path is present.
        // Without a photo the row is still stored, with no image and the flag left unset.
        if (evidencia.getResposta() != null && !evidencia.getResposta().isEmpty()) {
            ocorrencia.setImagem(ImagemUtils.encondeResizeImage(evidencia.getResposta()));
            ocorrencia.setPodeEnviar(true);
        }

        PosicaoAtual posicaoAtual = new PosicaoAtual();
        posicaoAtual.setLatitude(evidencia.getLatitude());
        posicaoAtual.setLongitude(evidencia.getLongitude());

        geraOcorrencia(ocorrencia, posicaoAtual);
    }

    /**
     * Processa ocorrência baseada em uma evidência de foto do estabelecimento no comodato
     * @param evidencia Evidência
     * @throws Exception Erro de Exceção
     */
    private void processaFotoEstabelecimentoComodato(Evidencia evidencia) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setCodigoRota(evidencia.getCodigoRota());
        ocorrencia.setCodigo(evidencia.getCodigoNF());
        ocorrencia.setData(evidencia.getData());
        ocorrencia.setTipo(TipoOcorrencia.FOTO_ESTABELECIMENTO_COMODATO.getValor());
        if (evidencia.getResposta() != null && !evidencia.getResposta().isEmpty()) {
            ocorrencia.setImagem(ImagemUtils.encondeResizeImage(evidencia.getResposta()));
            ocorrencia.setPodeEnviar(true);
        }

        PosicaoAtual posicaoAtual = new PosicaoAtual();
        posicaoAtual.setLatitude(evidencia.getLatitude());
        posicaoAtual.setLongitude(evidencia.getLongitude());

        geraOcorrencia(ocorrencia, posicaoAtual);
    }

    /**
     * Processa ocorrência baseada em uma evidência de código de barras no comodato
     * @param evidencia Evidência
     * @throws Exception Erro de Exceção
     */
    private void processaCodigoBarrasComodato(Evidencia evidencia) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setCodigoRota(evidencia.getCodigoRota());
        ocorrencia.setCodigo(evidencia.getCodigoNF());
        ocorrencia.setData(evidencia.getData());
        ocorrencia.setTipo(TipoOcorrencia.CODIGO_BARRAS_COMODATO.getValor());
        // The barcode read is carried in the description field, not in the image.
        ocorrencia.setDescricao(evidencia.getResposta());

        PosicaoAtual posicaoAtual = new PosicaoAtual();
        posicaoAtual.setLatitude(evidencia.getLatitude());
        posicaoAtual.setLongitude(evidencia.getLongitude());

        geraOcorrencia(ocorrencia, posicaoAtual);
    }

    /**
     * Processa ocorrência de saída do raio do cliente
     * @param cdEntrega Código da entrega
     * @throws Exception Erro de Exceção
     */
    private void processaSaidaRaio(long cdEntrega) throws Exception {
        // The only payload is the delivery code. Coordinates come from the device's current
        // location at the moment the event is handled.
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setTipo(TipoOcorrencia.SAIDA_RAIO.getValor());
        ocorrencia.setCodigoEntrega(cdEntrega);
        ocorrencia.setPodeEnviar(true);

        geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
    }

    /**
     * Processar ocorrência baseada na foto na troca de nota fiscal
     *
     * @param evidencia Evidência
     * @throws Exception Erro de Exceção
     */
    private void processaOcorrenciaEvidenciaTrocaNotaFiscal(EvidenciaTrocaNotaFiscalWrapper evidencia) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setTipo(TipoOcorrencia.EVIDENCIA_TROCA_NOTA_FISCAL.getValor());
        ocorrencia.setCodigo(evidencia.getCodigo());
        // The image is optional. The row is explicitly held back either way, so when image-send
        // control is on it waits for habilitaEnvioOcorrenciasNaoAutorizadas.
        if (evidencia.getImagem() != null && !evidencia.getImagem().isEmpty())
            ocorrencia.setImagem(ImagemUtils.encondeResizeImage(evidencia.getImagem()));
        ocorrencia.setPodeEnviar(false);

        geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
    }

    /**
     * Processar ocorrência baseada na ordenação das entregas
     *
     * @param entregaOrdenacaoWrapperList Lista de ordenação das entregas
     * @throws Exception Erro de Exceção
     */
    private void processaOcorrenciaOrdenacao(List<EntregaOrdenacao> entregaOrdenacaoWrapperList) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setTipo(TipoOcorrencia.ORDENACAO.getValor());
        // The list is attached as given. inserir later links each entry to the new occurrence and
        // saves it.
        ocorrencia.setListaEntregasOrdenadas(entregaOrdenacaoWrapperList);
        ocorrencia.setPodeEnviar(true);

        geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
    }

    /**
     * Processar ocorrência baseada em um evento
     *
     * @param tipoOcorrencia Tipo da ocorrência
     * @param evento         Evento
     * @throws Exception Erro de Exceção
     */
    private void processaOcorrenciaEvento(final TipoOcorrencia tipoOcorrencia, Evento evento) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setTipo(tipoOcorrencia.getValor());
        ocorrencia.setTipoEvento(evento.getTipoEvento());
        ocorrencia.setPodeEnviar(true);
        // The code is looked up in TipoEvento and its name is read for this log line, before the
        // occurrence is stored.
        Log.i(getClass().getSimpleName(), "processaOcorrenciaEvento: Evento de " + TipoEvento.getByCodigo(evento.getTipoEvento()).name());
        ocorrencia.setDataDesligamento(evento.getDataDesligamento());

        geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
    }

    /**
     * Processar ocorrência baseada no evento de integração com o Foxtrot
     *
     * @param integracao Integrando com o FoxTrot
     * @throws Exception Erro de Exceção
     */
    private void processaOcorrenciaFoxtrot(OcorrenciaFoxtrot integracao) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setTipo(TipoOcorrencia.INTEGRACAO_FOXTROT.getValor());
        // The integration type and the received object are carried in the tipoPesquisa and
        // criticaPDV fields of the occurrence.
        ocorrencia.tipoPesquisa = integracao.getTipoIntegracao();
        ocorrencia.criticaPDV = integracao.getObjetoRecebido();
        ocorrencia.setPodeEnviar(true);

        geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
    }

    /**
     * Processar ocorrência de início de estadia
     *
     * @throws Exception Erro de Exceção
     */
    private void processaOcorrenciaEstadia() throws Exception {
        // Start and cancellation of a stay carry only their type plus the stamps that
        // geraOcorrencia adds.
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setTipo(TipoOcorrencia.INICIO_ESTADIA.getValor());
        ocorrencia.setPodeEnviar(true);

        geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
    }

    /**
     * Processar ocorrência de cancelamento de estadia
     *
     * @throws Exception Erro de Exceção
     */
    private void processaOcorrenciaCancelamentoEstadia() throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setTipo(TipoOcorrencia.CANCELAMENTO_ESTADIA.getValor());
        ocorrencia.setPodeEnviar(true);

        geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
    }

    /**
     * Processar ocorrência de hospedagem da estadia
     *
     * @param estadia Estadia
     * @throws Exception Erro de Exceção
     */
    private void processaOcorrenciaHospedagem(Estadia estadia) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setTipo(TipoOcorrencia.FOTO_COMPROVANTE_HOSPEDAGEM_ESTADIA.getValor());
        // Hotel name and amount go into descricao and valor. The receipt photo is optional, and
        // the row is always held back as not sendable. The meal handler below follows the same
        // pattern.
        ocorrencia.setDescricao(estadia.getNomeHotel());
        ocorrencia.setValor(estadia.getValorHotel());
        if (estadia.getFotoDiariaHospedagem() != null && !estadia.getFotoDiariaHospedagem().isEmpty())
            ocorrencia.setImagem(ImagemUtils.encondeResizeImage(estadia.getFotoDiariaHospedagem()));
        ocorrencia.setPodeEnviar(false);

        geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
    }

    /**
     * Processar ocorrência de alimentação da estadia
     *
     * @param estadia Estadia
     * @throws Exception Erro de Exceção
     */
    private void processaOcorrenciaAlimentacao(Estadia estadia) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setTipo(TipoOcorrencia.FOTO_COMPROVANTE_ALIMENTACAO_ESTADIA.getValor());
        ocorrencia.setDescricao(estadia.getNomeRestaurante());
        ocorrencia.setValor(estadia.getValorRestaurante());
        if (estadia.getFotoRefeicao() != null && !estadia.getFotoRefeicao().isEmpty())
            ocorrencia.setImagem(ImagemUtils.encondeResizeImage(estadia.getFotoRefeicao()));
        ocorrencia.setPodeEnviar(false);

        geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
    }

    /**
     * Processar ocorrência de estadia finalizada
     *
     * @param estadia Estadia
     * @throws Exception Erro de Exceção
     */
    private void processaOcorrenciaFimEstadia(Estadia estadia) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setTipo(TipoOcorrencia.FIM_ESTADIA.getValor());
        // The reason code goes into codigo, the customer code into codigoEntrega and the stay
        // amount into valor.
        ocorrencia.setCodigo(estadia.getCdMotivo());
        ocorrencia.setCodigoEntrega(estadia.getCdCliente());
        ocorrencia.setValor(estadia.getVlEstadia());
        ocorrencia.setPodeEnviar(true);

        geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
    }

    /**
     * Processar ocorrência da pesquisa de entrega
     *
     * @param resultado Pesquisa de entrega
     * @throws Exception Erro de Exceção
     */
    private void processaOcorrenciaPesquisa(ResultadoPesquisa resultado) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setCodigoEntrega(resultado.getCodigoEntrega());
        ocorrencia.setTipo(TipoOcorrencia.PESQUISA_ENTREGA.getValor());
        // The survey code is stored in tipoPesquisa next to the delivery code.
        ocorrencia.tipoPesquisa = resultado.getCodigoPesquisa();
        ocorrencia.setPodeEnviar(true);

        geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
    }

    /**
     * Processa ocorrência baseada em uma entrega recebida
     *
     * @param entrega Dados da Entrega
     * @throws Exception Erro de Exceção
     */
    private void processaOcorrenciaRecebimento(EntregaWrapperHolder entrega) throws Exception {
        // One holder can yield up to three rows: a badge photo, a signature and a token, each
        // passed through geraOcorrencia separately on the same object. The data timestamp set
        // during the first save stays on the object, so the later rows reuse it.
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setTipo(TipoOcorrencia.RECEBIMENTO.getValor());
        ocorrencia.setCodigoEntrega(entrega.getCodigoEntrega());

        String fotoResponsavel = entrega.getFotoResponsavel();
        // The badge photo is resized and encoded, the signature field is cleared, and the row is
        // held back from sending.
        if (!TextUtils.isEmpty(fotoResponsavel)) {
            ocorrencia.arquivoRecebimentoCracha = ImagemUtils.encondeResizeImage(fotoResponsavel);
            ocorrencia.arquivoRecebimentoAssinatura = null;
            ocorrencia.setPodeEnviar(false);

            geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
        }

        // The signature is stored without re-encoding and the badge field is cleared, so this save
        // carries only the signature. It is also held back.
        String assinatura = entrega.getAssinatura();
        if (!TextUtils.isEmpty(assinatura)) {
            ocorrencia.arquivoRecebimentoCracha = null;
            ocorrencia.arquivoRecebimentoAssinatura = assinatura;
            ocorrencia.setPodeEnviar(false);
            geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
        }

        String tokenInformado = entrega.getTokenInformado();
        // The token row clears both file fields and is the only one of the three marked sendable.
        if (!TextUtils.isEmpty(tokenInformado)) {
            ocorrencia.arquivoRecebimentoCracha = null;
            ocorrencia.arquivoRecebimentoAssinatura = null;
            ocorrencia.tokenInformado = tokenInformado;
            ocorrencia.setPodeEnviar(true);
            geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
        }
    }

    /**
     * Processa ocorrência baseada no objeto PDVMotivo
     *
     * @param resultado PDV Motivo
     * @throws Exception Erro de Exceção
     */
    private void processaOcorrenciaMotivoPDV(PDVMotivo resultado) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setCodigoEntrega(resultado.getCodigoEntrega());
        ocorrencia.setTipo(TipoOcorrencia.PDV_CRITICO.getValor());
        ocorrencia.setCriticaPDV(resultado.getMotivo());
        ocorrencia.setCdCategoriaPdvCritico(resultado.getCdCategoriaPdvCritico());
        // Category and reason are always stored. The row is marked sendable only when an
        // attachment name is present, in which case the attachment is encoded as the image.
        if (!TextUtils.isEmpty(resultado.getNomeAnexo())) {
            ocorrencia.setImagem(ImagemUtils.encondeResizeImage(resultado.getNomeAnexo()));
            ocorrencia.setPodeEnviar(true);
        }

        geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
    }

    /**
     * Processar ocorrência baseada no envio de taxa de descarga
     *
     * @param tipoOcorrencia     Tipo da ocorrência
     * @param envioTaxaDescarga  Dados do envio da taxa de descarga
     * @throws Exception Erro de Exceção
     */
    private void processaOcorrenciaDescarga(final TipoOcorrencia tipoOcorrencia, EnvioTaxaDescarga envioTaxaDescarga) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setCodigoEntrega(envioTaxaDescarga.getCodigoEntrega());
        ocorrencia.setTipo(tipoOcorrencia.getValor());
        ocorrencia.setValorTotalTaxaDescarga(envioTaxaDescarga.getValorTotal());
        ocorrencia.setValorUnitarioTaxaDescarga(envioTaxaDescarga.getValorUnitario());
        ocorrencia.setTipoTaxaDescarga(envioTaxaDescarga.getTipoTaxaDescarga());
        // The fee row is always sendable, and the receipt photo is added only when a path is
        // given.
        ocorrencia.setPodeEnviar(true);
        String caminhoArquivo = envioTaxaDescarga.getCaminhoArquivo();
        if (!TextUtils.isEmpty(caminhoArquivo)) {
            ocorrencia.setImagem(ImagemUtils.encondeResizeImage(caminhoArquivo));
        }

        geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
    }

    /**
     * Processar a ocorrência de troca de motorista na equipe do caminhão
     *
     * @param tipoOcorrencia Tipo da ocorrência
     * @param trocaEquipe    Dados da troca de motorista
     * @throws Exception Erro de Exceção
     */
    private void processaOcorrenciaTrocaDeMotorista(final TipoOcorrencia tipoOcorrencia, TrocaEquipe trocaEquipe) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setTipo(tipoOcorrencia.getValor());
        // The CPF and the start and end of the driving period are copied straight from the team
        // change.
        ocorrencia.setCpfMotorista(trocaEquipe.getCpf());
        ocorrencia.setDataInicioPeriodoDirigindo(trocaEquipe.getDataInicioPeriodoDirigindo());
        ocorrencia.setDataFimPeriodoDirigindo(trocaEquipe.getDataFimPeriodoDirigindo());
        ocorrencia.setPodeEnviar(true);

        geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
    }

    /**
     * Processa a ocorrência de parada baseada no tipo da ocorrência
     *
     * @param tipoOcorrencia Tipo de ocorrência
     * @param data           Data
     * @throws Exception Erro de Exceção
     */
    public void processaParada(final TipoOcorrencia tipoOcorrencia, Date data) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setTipo(tipoOcorrencia.getValor());
        ocorrencia.setPodeEnviar(true);
        // With a null date, data stays empty and geraOcorrencia stamps the current time. Otherwise
        // the date is formatted in the device's default time zone, with milliseconds and no zone
        // suffix.
        if (data != null) {
            ocorrencia.setData(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(data));
        }

        PosicaoAtual localAtual = LocationUtil.getInstance().getCurrentLocation();

        // Without a current location no stop occurrence is stored at all. There is no fallback to
        // a stored row without coordinates.
        if (localAtual != null)
            geraOcorrencia(ocorrencia, localAtual);
    }

    /**
     * Processa a ocorrência de saída de revenda
     *
     * @throws Exception Erro de Exceção
     */
    private void processaSaidaRevenda() throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setTipo(TipoOcorrencia.SAIDA_REVENDA.getValor());
        ocorrencia.setPodeEnviar(true);

        // Every held row is released before this event is stored, so the batch that geraOcorrencia
        // triggers sends them together with the SAIDA_REVENDA row.
        habilitaEnvioOcorrenciasNaoAutorizadas();

        PosicaoAtual posicaoAtualAux = null;

        // Unlike the other handlers, a failure to read the location is logged and swallowed here.
        // The event is then stored without coordinates.
        try {
            posicaoAtualAux = LocationUtil.getInstance().getCurrentLocation();
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLogTipo(ex, RoteirizadorFoxTrot.class, "ERRO_FOXTROT");
        }

        geraOcorrencia(ocorrencia, posicaoAtualAux);
    }

    /**
     * Processa a  ocorrência de chegada na revenda
     *
     * @param tipoFechamentoRota Tipo de fechamento de rota
     * @throws Exception Erro de Exceção
     */
    private void processaChegadaRevenda(TipoFechamentoRota tipoFechamentoRota) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setTipo(TipoOcorrencia.CHEGADA_REVENDA.getValor());
        // The route-closing type's value is stored in codigo. As with stops, nothing is stored
        // when no location is available.
        ocorrencia.setCodigo(tipoFechamentoRota.getValue());
        ocorrencia.setPodeEnviar(true);

        PosicaoAtual localAtual = LocationUtil.getInstance().getCurrentLocation();

        if (localAtual != null)
            geraOcorrencia(ocorrencia, localAtual);
    }

    /**
     * Processa a  ocorrência de devolução da nota fiscal
     *
     * @param entrega Entrega
     * @throws Exception Erro de Exceção
     */
    private void processaDevolucao(Entrega entrega) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setTipo(TipoOcorrencia.DEVOLUCAO.getValor());
        ocorrencia.setCodigoEntrega(entrega.getCodigoEntrega());
        ocorrencia.setCodigoMotivoDevolucao(entrega.getCodigoMotivoDevolucao());
        ocorrencia.setAvaliacaoPDVEntrega(entrega.getAvaliacaoPDVEntrega());
        ocorrencia.setObservacaoAvaliacaoPDVEntrega(entrega.getObservacaoAvaliacaoPDVEntrega());
        ocorrencia.setPodeEnviar(true);
        // The suggested next delivery and the routing date are read from preferences at this
        // moment. The sequence comes from the delivery itself.
        ocorrencia.setCodigoEntregaPrevista(RotaPreferenceHelper.obterSugestaoProximaEntregaFoxtrot());
        ocorrencia.setDataRoteirizacaoOrdemMobile(RotaPreferenceHelper.obterDataRoteirizacaoOrdemMobile());
        ocorrencia.setSequenciaFoxtrot(entrega.getSequenciaPrevista());

        geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());

        // The analytics event is sent after geraOcorrencia returns, and geraOcorrencia returns
        // whether or not the row was stored.
        FirebaseAnalyticsHelper.sendEvent("DEVOLUCAO");
    }

    /**
     * Processa a  ocorrência de devolução da nota fiscal
     *
     * @param devolucao OcorrenciaDevolucaoItemWrapper
     * @throws Exception Erro de Exceção
     */
    private void processaDevolucao(OcorrenciaDevolucaoItemWrapper devolucao) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setTipo(TipoOcorrencia.DEVOLUCAO.getValor());
        ocorrencia.setCodigoEntrega(devolucao.getCodigoEntrega());
        ocorrencia.setCodigoMotivoDevolucao(devolucao.getCodigoMotivoDevolucao());
        // Item-level returns attach the invoice list. inserir links each invoice to the new
        // occurrence and saves it with atualizar.
        ocorrencia.listaNotaFiscal = devolucao.getNotasFiscais();
        ocorrencia.setCodigoEntregaPrevista(RotaPreferenceHelper.obterSugestaoProximaEntregaFoxtrot());
        ocorrencia.setDataRoteirizacaoOrdemMobile(RotaPreferenceHelper.obterDataRoteirizacaoOrdemMobile());
        ocorrencia.setSequenciaFoxtrot(devolucao.getSequenciaPrevista());
        ocorrencia.setPodeEnviar(true);

        geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());

        FirebaseAnalyticsHelper.sendEvent("DEVOLUCAO");
    }

    /**
     * Processar ocorrência de evidência de devolução de avaria
     *
     * @param entrega Dados da entrega
     * @throws Exception Erro de Exceção
     */
    private void processaEvidenciaDevolucaoAvaria(Entrega entrega) throws Exception {
        // One occurrence is produced per invoice that has a photo path; invoices without one are
        // skipped. getRota must not be null for invoices that have a photo.
        for (NotaFiscal nf : entrega.getNotasFiscais()) {
            if (!TextUtils.isEmpty(nf.getCaminhoFotoMotivo())) {
                Ocorrencia ocorrencia = new Ocorrencia();
                ocorrencia.setTipo(TipoOcorrencia.EVIDENCIA_DEVOLUCAO_AVARIA.getValor());
                ocorrencia.setCodigoRota(entrega.getRota().getCodigoRota());
                ocorrencia.setCodigoEntrega(entrega.getCodigoEntrega());
                ocorrencia.setCodigo(nf.getCodigoNF());
                ocorrencia.setImagem(ImagemUtils.encondeResizeImage(nf.getCaminhoFotoMotivo()));
                // The invoice's own evidence date is kept as the occurrence time. podeEnviar is
                // not set.
                ocorrencia.setData(nf.getDataEvidencia());

                geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
            }
        }
    }

    /**
     * Processa a  ocorrência de entrega realizada com sucesso
     *
     * @param entrega Entrega
     * @throws Exception Erro de Exceção
     */
    private void processaEntregaRealizada(Entrega entrega) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setTipo(TipoOcorrencia.ENTREGA_REALIZADA.getValor());
        ocorrencia.setCodigoEntrega(entrega.getCodigoEntrega());
        ocorrencia.setAvaliacaoPDVEntrega(entrega.getAvaliacaoPDVEntrega());
        ocorrencia.setObservacaoAvaliacaoPDVEntrega(entrega.getObservacaoAvaliacaoPDVEntrega());
        ocorrencia.setCodigoEntregaPrevista(RotaPreferenceHelper.obterSugestaoProximaEntregaFoxtrot());
        ocorrencia.setDataRoteirizacaoOrdemMobile(RotaPreferenceHelper.obterDataRoteirizacaoOrdemMobile());
        ocorrencia.setSequenciaFoxtrot(entrega.getSequenciaPrevista());
        ocorrencia.setPodeEnviar(true);
        // The row is stored before the analytics event is sent. The item-level overload below
        // sends no event.
        geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());

        FirebaseAnalyticsHelper.sendEvent("ENTREGA");
    }

    /**
     * Processa a  ocorrência de entrega realizada por item
     *
     * @param entrega OcorrenciaDevolucaoItemWrapper
     * @throws Exception Erro de Exceção
     */
    private void processaEntregaRealizada(OcorrenciaDevolucaoItemWrapper entrega) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setTipo(TipoOcorrencia.ENTREGA_REALIZADA.getValor());
        ocorrencia.setCodigoEntrega(entrega.getCodigoEntrega());
        ocorrencia.listaNotaFiscal = entrega.getNotasFiscais();
        ocorrencia.setAvaliacaoPDVEntrega(entrega.getAvaliacaoPDVEntrega());
        ocorrencia.setObservacaoAvaliacaoPDVEntrega(entrega.getObservacaoAvaliacaoPDVEntrega());
        ocorrencia.setPodeEnviar(true);
        ocorrencia.setCodigoEntregaPrevista(RotaPreferenceHelper.obterSugestaoProximaEntregaFoxtrot());
        ocorrencia.setDataRoteirizacaoOrdemMobile(RotaPreferenceHelper.obterDataRoteirizacaoOrdemMobile());
        ocorrencia.setSequenciaFoxtrot(entrega.getSequenciaPrevista());
        geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
    }

    /**
     * Processar ocorrência de posição baseada na posição atual
     *
     * @param posicao PosicaoAtual
     * @throws Exception Erro de Exceção
     */
    private void processaPosicoes(PosicaoAtual posicao) throws Exception {

        // With no active route, the position is only remembered and nothing is stored. The first
        // fix after a route starts is therefore compared with the last one seen before it.
        if (RotaPreferenceHelper.getRotaId() == null)
            posicaoUltimaPosicao = posicao;
        else {
            // Posição repetida não gera nova ocorrência
            if (posicaoUltimaPosicao != null
                    && posicaoUltimaPosicao.getLatitude() == posicao.getLatitude()
                    && posicaoUltimaPosicao.getLongitude() == posicao.getLongitude())
                return;

            Ocorrencia ocorrencia = new Ocorrencia();
            ocorrencia.setPodeEnviar(true);
            ocorrencia.setTipo(TipoOcorrencia.POSICAO.getValor());
            // data is the moment of processing and dataGPS is the time of the fix. Because data is
            // set here, geraOcorrencia does not overwrite it.
            ocorrencia.setData(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()));
            ocorrencia.setDataGPS(posicao.getData());
            geraOcorrencia(ocorrencia, posicao);

            posicaoUltimaPosicao = posicao;
        }
        posicaoUltimaPosicao = posicao;
    }

    /**
     * Processar ocorrência de posição baseada na posição atual, codigo da rota e placa
     *
     * @param posicao    PosicaoAtual
     * @param codigoRota Código da rota
     * @param placa      Placa do veículo
     * @throws Exception Erro de Exceção
     */
    private void processaPosicoes(PosicaoAtual posicao, long codigoRota, String placa) throws Exception {

        // Unlike the single-argument overload, this one stores every fix, including exact repeats.
        if (RotaPreferenceHelper.getRotaId() == null)
            posicaoUltimaPosicao = posicao;
        else {
            Ocorrencia ocorrencia = new Ocorrencia();
            ocorrencia.setPodeEnviar(true);
            ocorrencia.setTipo(TipoOcorrencia.POSICAO.getValor());
            ocorrencia.setData(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()));
            ocorrencia.setDataGPS(posicao.getData());
            geraOcorrencia(ocorrencia, posicao, codigoRota, placa);

            posicaoUltimaPosicao = posicao;
        }
        posicaoUltimaPosicao = posicao;
    }

    /**
     * Gera a ocorrência da entrega
     *
     * @param entrega Dados da entrega
     * @throws Exception Erro de Exceção
     */
    public void geraOcorrenciaEvidenciaEntrega(EntregaWrapperHolder entrega) throws Exception {
        // The database is opened before dispatch and released in finally, so the handle is let go
        // even when the dispatch throws.
        openDatabase();
        try {
            processaOcorrencia(TipoOcorrencia.RECEBIMENTO, entrega);
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Libera o envio das ocorrências retidas (PODE_ENVIAR = false)
     *
     * @throws Exception Erro de Exceção
     */
    public void habilitaEnvioOcorrenciasNaoAutorizadas() throws Exception {

        // A single UPDATE sets PODE_ENVIAR to true on every row where it is false. Rows whose flag
        // is null are not matched and are left as they are.
        if (getDatabase() == null) openDatabase();
        Dao<Ocorrencia, Long> dao = getControllerDAO(Ocorrencia.class);

        try {
            UpdateBuilder<Ocorrencia, Long> UpdateBuilder = dao.updateBuilder();
            UpdateBuilder.where().eq("PODE_ENVIAR", false);
            UpdateBuilder.updateColumnValue("PODE_ENVIAR", true);

            // The number of rows changed is written to the data log. Failures are logged, not
            // rethrown, and the handle is released in every case.
            int ups = UpdateBuilder.update();

            LoggerDados.gravaLog("SYS - Ocorrencias represadas: " + ups, "Info", OcorrenciaController.class);

        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Processa a ocorrência de bonus As
     *
     * @param ativoGiroWrapper Ativo de Giro
     * @throws Exception Erro de Exceção
     */
    private void processaBonusAs(AtivoGiroWrapper ativoGiroWrapper) throws Exception {
        // A null wrapper is ignored. The collected assets are attached for inserir to save, and
        // the row is marked sendable only when an image path is present.
        if (ativoGiroWrapper != null) {
            Ocorrencia ocorrencia = new Ocorrencia();
            ocorrencia.setTipo(TipoOcorrencia.BONUS_AS.getValor());
            ocorrencia.setCodigoEntrega(ativoGiroWrapper.getCdEntrega());
            ocorrencia.setCodigoMotivoNaoRecolha(ativoGiroWrapper.getMotivoNaoRecolha());
            ocorrencia.ItensBonusAsRecolhidos = ativoGiroWrapper.getAtivoGiroLista();
            if (!TextUtils.isEmpty(ativoGiroWrapper.getImagem())) {
                ocorrencia.setImagem(ImagemUtils.encondeResizeImage(ativoGiroWrapper.getImagem()));
                ocorrencia.setPodeEnviar(true);
            }

            geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
        }
    }

    /**
     * Gerar a ocorrência baseada na localização atual, códido da rota e placa do veículo
     *
     * @param ocorrencia Ocorrência a ser enviada
     * @param posicao    Posição Atual
     * @param codigoRota Código da rota
     * @param placa      Placa do veículo
     * @throws Exception Erro de Exceção
     */
    private synchronized void geraOcorrencia(final Ocorrencia ocorrencia, PosicaoAtual posicao, long codigoRota, String placa) throws Exception {
        // A null position leaves speed, coordinates and GPS time unset. Speed is rounded to a
        // whole number, so 12.6 becomes 13.
        if (posicao != null) {
            ocorrencia.setVelocidade(Math.round(posicao.getVelocidade()));
            ocorrencia.setLongitude(posicao.getLongitude());
            ocorrencia.setLatitude(posicao.getLatitude());
            ocorrencia.setDataGPS(posicao.getData());
        }
        if (RotaPreferenceHelper.isHabilitarReodernacaoEntrega())
            ocorrencia.setSequenciaRealizada(RotaPreferenceHelper.getSequenciaEntregaAtual());
        // The device IMEI is added before the try block, so a failure reading it propagates to the
        // caller instead of being logged.
        ocorrencia.setImei(AppUtil.getIMEI(getContext()));

        try {
            // A timestamp is added only when the handler did not already set one.
            if (ocorrencia.getData() == null)
                ocorrencia.setData(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()));

            // The odometer advances only while a route is active and the stored total is below
            // 300. Once the total reaches 300, both the total and the previous coordinates stop
            // changing.
            if (RotaPreferenceHelper.getRotaId() != null && RotaPreferenceHelper.getDistanciaTotal() < 300) {

                // The default step of 10 is used when there is no previous pair or no position for
                // this event.
                long distanciaDesdePosicaoAnterior = 10L;

                double latAnterior = RotaPreferenceHelper.getLatAnterior();
                double longAnterior = RotaPreferenceHelper.getLongAnterior();

                // A stored latitude or longitude of exactly 0 is treated as having no previous
                // point.
                if (latAnterior != 0 && longAnterior != 0 && posicao != null) {
                    Location localAtual = new Location("LocalizacaoAtual");
                    localAtual.setLatitude(ocorrencia.getLatitude());
                    localAtual.setLongitude(ocorrencia.getLongitude());
                    Location localAnterior = new Location("LocalizacaoAnterior");
                    localAnterior.setLatitude(latAnterior);
                    localAnterior.setLongitude(longAnterior);

                    // Location.distanceTo gives metres as a float, which is rounded here. For
                    // example, with a stored total of 120 and a distance of 35.6, the step is 36
                    // and the new total of 156 becomes both the odometer and the stored value.
                    distanciaDesdePosicaoAnterior = Math.round(localAtual.distanceTo(localAnterior));
                }

                long distanciaTotal = RotaPreferenceHelper.getDistanciaTotal() + distanciaDesdePosicaoAnterior;
                ocorrencia.setPlacaVeiculo(placa);
                ocorrencia.setCodigoRota(codigoRota);
                ocorrencia.setOdometro(distanciaTotal);
                RotaPreferenceHelper.setDistanciaTotal(distanciaTotal);
                // The current coordinates are saved as floats, and the next call measures its
                // distance from these saved values.
                RotaPreferenceHelper.setLatAnterior((float) ocorrencia.getLatitude());
                RotaPreferenceHelper.setLongAnterior((float) ocorrencia.getLongitude());
            }

            // The row is stored and a send is attempted only while a route id exists. In this
            // overload, route code and plate come from the arguments.
            if (RotaPreferenceHelper.getRotaId() != null) {
                ocorrencia.setPlacaVeiculo(placa);
                ocorrencia.setCodigoRota(codigoRota);
                inserir(ocorrencia);
                // A send batch is built after every stored occurrence, so each event flushes
                // everything pending at that moment.
                criarEnvelopeParaEnvio();
            }
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
        }
    }

    /**
     * Gerar a ocorrência baseada na localização atual
     *
     * @param ocorrencia Ocorrência a ser enviada
     * @param posicao    Posição atual
     * @throws Exception Erro de Exceção
     */
    private synchronized void geraOcorrencia(final Ocorrencia ocorrencia, PosicaoAtual posicao) throws Exception {
        if (posicao != null) {
            ocorrencia.setVelocidade(Math.round(posicao.getVelocidade()));
            ocorrencia.setLongitude(posicao.getLongitude());
            ocorrencia.setLatitude(posicao.getLatitude());
            ocorrencia.setDataGPS(posicao.getData());
        }
        if (RotaPreferenceHelper.isHabilitarReodernacaoEntrega())
            ocorrencia.setSequenciaRealizada(RotaPreferenceHelper.getSequenciaEntregaAtual());
        ocorrencia.setImei(AppUtil.getIMEI(getContext()));

        try {
            if (ocorrencia.getData() == null)
                ocorrencia.setData(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()));

            if (RotaPreferenceHelper.getRotaId() != null && RotaPreferenceHelper.getDistanciaTotal() < 300) {

                long distanciaDesdePosicaoAnterior = 10L;

                double latAnterior = RotaPreferenceHelper.getLatAnterior();
                double longAnterior = RotaPreferenceHelper.getLongAnterior();

                if (latAnterior != 0 && longAnterior != 0 && posicao != null) {
                    Location localAtual = new Location("LocalizacaoAtual");
                    localAtual.setLatitude(ocorrencia.getLatitude());
                    localAtual.setLongitude(ocorrencia.getLongitude());
                    Location localAnterior = new Location("LocalizacaoAnterior");
                    localAnterior.setLatitude(latAnterior);
                    localAnterior.setLongitude(longAnterior);

                    distanciaDesdePosicaoAnterior = Math.round(localAtual.distanceTo(localAnterior));
                }

                long distanciaTotal = RotaPreferenceHelper.getDistanciaTotal() + distanciaDesdePosicaoAnterior;
                // The plate is read from the authentication preferences rather than passed in.
                String placa = AuthHelper.getPlacaPreference(EntregaFacilApplication.getContext());
                ocorrencia.setPlacaVeiculo(placa);

                // The route id is parsed as a number. A non-numeric id throws inside the try and
                // is only logged.
                ocorrencia.setCodigoRota(Long.parseLong(RotaPreferenceHelper.getRotaId()));
                ocorrencia.setOdometro(distanciaTotal);
                RotaPreferenceHelper.setDistanciaTotal(distanciaTotal);
                RotaPreferenceHelper.setLatAnterior((float) ocorrencia.getLatitude());
                RotaPreferenceHelper.setLongAnterior((float) ocorrencia.getLongitude());
            }

            // The route id is read again here, so this check reflects preferences after the
            // odometer block, not a value captured earlier.
            String rotaId = RotaPreferenceHelper.getRotaId();

            if (rotaId != null) {
                String placa = AuthHelper.getPlacaPreference(EntregaFacilApplication.getContext());
                ocorrencia.setPlacaVeiculo(placa);

                ocorrencia.setCodigoRota(Long.valueOf(rotaId));
                inserir(ocorrencia);
                criarEnvelopeParaEnvio();
            }
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
        }
    }

    /**
     * Criar envelope para envio
     *
     * @throws Exception Erro de Exceção
     */
    private void criarEnvelopeParaEnvio() throws Exception {
        // The rows are read, serialized and deleted on the calling thread. Only the post itself
        // runs in the AsyncTask.
        ArrayList<ParteMensagem> partes = buscaParteMensagem();
        CriaEnvelopeParaEnvioTask envelopeTask = new CriaEnvelopeParaEnvioTask();
        envelopeTask.execute(partes);
    }

    /**
     * Buscar mensagem de ocorrência
     *
     * @return parte da mensagem obtida de uma lista de ocorrências
     * @throws Exception Erro de Exceção
     */
    private ArrayList<ParteMensagem> buscaParteMensagem() throws Exception {
        List<Ocorrencia> listaModelo;
        Gson gson = GsonUtils.getGson();

        if (getDatabase() == null) openDatabase();
        Dao<Ocorrencia, Long> dao = getControllerDAO(Ocorrencia.class);
        ArrayList<ParteMensagem> listaRetorno = new ArrayList<>();

        try {
            // With image-send control on, only rows whose flag is true or null are taken, and held
            // rows stay in the table. With it off, every row is taken, held ones included.
            if (AuthHelper.getHabilitaControleEnvioIMG()) {
                listaModelo = dao.queryBuilder().where().ne("PODE_ENVIAR", false).or().isNull("PODE_ENVIAR").query();
            } else {
                listaModelo = dao.queryBuilder().query();
            }

            // All selected rows go into one part as a single JSON array. An empty selection still
            // produces a part, whose content Gson writes as [].
            ParteMensagem parteMensagem = new ParteMensagem();
            parteMensagem.setConteudo(gson.toJson(listaModelo));

            listaRetorno.add(parteMensagem);
            // The full serialized content is written to the data log on every batch.
            LoggerDados.gravaLog("SYS - Ocorrencia Gerada : " + parteMensagem.getConteudo(), "Info", OcorrenciaController.class);

            // Each row is deleted right after being serialized, so rows removed here are not
            // selected by a later batch. If the query fails, the method returns an empty list.
            for (Ocorrencia ocorrencia : listaModelo) {
                deletarOcorrencia(dao, ocorrencia);
            }
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
        } finally {
            releaseDatabase();
        }

        return listaRetorno;
    }

    /**
     * Deletar ocorrência
     *
     * @param dao        DAO da classe Ocorrência
     * @param ocorrencia Ocorrênica
     * @throws Exception Erro de Exceção
     */
    private void deletarOcorrencia(Dao<Ocorrencia, Long> dao, Ocorrencia ocorrencia) throws Exception {
        // Only the ordering children are deleted here, before the parent row. Other child lists
        // are not removed by this method.
        if (ocorrencia.ListaEntregasOrdenadas != null && !ocorrencia.ListaEntregasOrdenadas.isEmpty()) {
            EntregaOrdenacaoController entregaOrdenacaoController = new EntregaOrdenacaoController(getContext(), getDatabase());
            for (EntregaOrdenacao entregaOrdenacao : ocorrencia.ListaEntregasOrdenadas) {
                entregaOrdenacaoController.deletarEntregaOrdenacao(entregaOrdenacao);
            }
        }
        dao.delete(ocorrencia);
    }

    /**
     * Processar ocorrência de previsão de chegada ao cliente
     *
     * @param ocorrencia Ocorrência
     * @throws Exception Erro de Exceção
     */
    private void processaPrevisaoDeChegada(Ocorrencia ocorrencia) throws Exception {
        // The caller builds this occurrence. Only the type is overwritten, and every other field
        // it already holds is kept.
        ocorrencia.setTipo(TipoOcorrencia.PREVISAO_CHEGADA_CLIENTE.getValor());

        geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
    }

    /**
     * Processar ocorrência de previsão de chegada ao Depósito
     *
     * @param ocorrencia Ocorrência
     * @throws Exception Erro de Exceção
     */
    private void processaPrevisaoDeChegadaDeposito(Ocorrencia ocorrencia) throws Exception {
        ocorrencia.setTipo(TipoOcorrencia.PREVISAO_CHEGADA_DEPOSITO_FOXTROT.getValor());

        geraOcorrencia(ocorrencia, LocationUtil.getInstance().getCurrentLocation());
    }

    /**
     * Processar ocorrência de motivo da não recolha
     *
     * @param evidencia Evidência do recolha
     * @throws Exception Erro de Exceção
     */
    private void processaMotivoNaoRecolha(Evidencia evidencia) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setCodigoRota(evidencia.getCodigoRota());
        // For pickup evidence, the pickup code goes into descricao and the evidence code into
        // codigoEntrega. The non-pickup reason is stored in its own field.
        ocorrencia.setDescricao(evidencia.getCodigoRecolha());
        ocorrencia.setCodigoEntrega(evidencia.getCodigo());
        ocorrencia.setData(evidencia.getData());
        ocorrencia.setTipo(TipoOcorrencia.MOTIVO_NAO_RECOLHA.getValor());
        ocorrencia.setCodigoMotivoNaoRecolha(evidencia.getMotivoNaoRecolha());

        PosicaoAtual posicaoAtual = new PosicaoAtual();
        posicaoAtual.setLatitude(evidencia.getLatitude());
        posicaoAtual.setLongitude(evidencia.getLongitude());

        geraOcorrencia(ocorrencia, posicaoAtual);
    }

    /**
     * Processar ocorrência do Recibo do recolha
     *
     * @param evidencia Evidência do recolha
     * @throws Exception Erro de Exceção
     */
    private void processaReciboRecolha(Evidencia evidencia) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setCodigoRota(evidencia.getCodigoRota());
        ocorrencia.setDescricao(evidencia.getCodigoRecolha());
        ocorrencia.setCodigoEntrega(evidencia.getCodigo());
        ocorrencia.setData(evidencia.getData());
        ocorrencia.setTipo(TipoOcorrencia.ACEITE_RECIBO_RECOLHA.getValor());

        PosicaoAtual posicaoAtual = new PosicaoAtual();
        posicaoAtual.setLatitude(evidencia.getLatitude());
        posicaoAtual.setLongitude(evidencia.getLongitude());

        geraOcorrencia(ocorrencia, posicaoAtual);
    }

    /**
     * Processar ocorrência do Aditivo do recolha
     *
     * @param evidencia Evidência do recolha
     * @throws Exception Erro de Exceção
     */
    private void processaAditivoRecolha(Evidencia evidencia) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setCodigoRota(evidencia.getCodigoRota());
        ocorrencia.setDescricao(evidencia.getCodigoRecolha());
        ocorrencia.setCodigoEntrega(evidencia.getCodigo());
        ocorrencia.setData(evidencia.getData());
        ocorrencia.setTipo(TipoOcorrencia.ACEITE_ADITIVO_RECOLHA.getValor());

        PosicaoAtual posicaoAtual = new PosicaoAtual();
        posicaoAtual.setLatitude(evidencia.getLatitude());
        posicaoAtual.setLongitude(evidencia.getLongitude());

        geraOcorrencia(ocorrencia, posicaoAtual);
    }

    /**
     * Processar ocorrência da Assinatura digital do recolha
     *
     * @param evidencia Evidência do recolha
     * @throws Exception Erro de Exceção
     */
    private void processaAssinaturaDigitalRecolha(Evidencia evidencia) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setCodigoRota(evidencia.getCodigoRota());
        ocorrencia.setDescricao(evidencia.getCodigoRecolha());
        ocorrencia.setCodigoEntrega(evidencia.getCodigo());
        ocorrencia.setData(evidencia.getData());
        ocorrencia.setTipo(TipoOcorrencia.ASSINATURA_DIGITAL_RECOLHA.getValor());
        // As with the loan-contract signature, the response is stored without resizing.
        ocorrencia.setImagem(evidencia.getResposta());

        PosicaoAtual posicaoAtual = new PosicaoAtual();
        posicaoAtual.setLatitude(evidencia.getLatitude());
        posicaoAtual.setLongitude(evidencia.getLongitude());

        geraOcorrencia(ocorrencia, posicaoAtual);
    }

    /**
     * Processar ocorrência de Foto do documento do recolha
     *
     * @param evidencia Evidência do recolha
     * @throws Exception Erro de Exceção
     */
    private void processaFotoDocumentoRecolha(Evidencia evidencia) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setCodigoRota(evidencia.getCodigoRota());
        ocorrencia.setDescricao(evidencia.getCodigoRecolha());
        ocorrencia.setCodigoEntrega(evidencia.getCodigo());
        ocorrencia.setData(evidencia.getData());
        ocorrencia.setTipo(TipoOcorrencia.FOTO_DOCUMENTO_RECOLHA.getValor());
        // The photo is encoded and the row marked sendable only when a path is present. Otherwise
        // the row is stored without an image and with the flag unset.
        if (!TextUtils.isEmpty(evidencia.getResposta())) {
            ocorrencia.setImagem(ImagemUtils.encondeResizeImage(evidencia.getResposta()));
            ocorrencia.setPodeEnviar(true);
        }

        PosicaoAtual posicaoAtual = new PosicaoAtual();
        posicaoAtual.setLatitude(evidencia.getLatitude());
        posicaoAtual.setLongitude(evidencia.getLongitude());

        geraOcorrencia(ocorrencia, posicaoAtual);
    }

    /**
     * Processar ocorrência de foto da fachada do recolha
     *
     * @param evidencia Evidência do recolha
     * @throws Exception Erro de Exceção
     */
    private void processaFotoFachadaRecolha(Evidencia evidencia) throws Exception {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setCodigoRota(evidencia.getCodigoRota());
        ocorrencia.setDescricao(evidencia.getCodigoRecolha());
        ocorrencia.setCodigoEntrega(evidencia.getCodigo());
        ocorrencia.setData(evidencia.getData());
        ocorrencia.setTipo(TipoOcorrencia.FOTO_FACHADA_RECOLHA.getValor());
        if (!TextUtils.isEmpty(evidencia.getResposta())) {
            ocorrencia.setImagem(ImagemUtils.encondeResizeImage(evidencia.getResposta()));
            ocorrencia.setPodeEnviar(true);
        }

        PosicaoAtual posicaoAtual = new PosicaoAtual();
        posicaoAtual.setLatitude(evidencia.getLatitude());
        posicaoAtual.setLongitude(evidencia.getLongitude());

        geraOcorrencia(ocorrencia, posicaoAtual);
    }

    /*
     * Tarefa assíncrona para criar um envelope para envio de uma ocorrência
     */
    static class CriaEnvelopeParaEnvioTask extends AsyncTask<ArrayList<ParteMensagem>, Void, Void> {

        /**
         * Being a static nested class, the task holds no reference to the controller. It uses only
         * the first list passed to execute and posts it under the PROCESSA_OCORRENCIAS command to
         * the ProcessaCommando path built from WebServiceConfig. Any failure is logged, and the
         * task returns no result.
         */
        @Override
        protected Void doInBackground(ArrayList<ParteMensagem>... params) {
            try {
                if (params.length > 0) {
                    ArrayList<ParteMensagem> massa = params[0];
                    Postador.CriaEnvelope(CommandBase.PROCESSA_OCORRENCIAS, WebServiceConfig.getFullFrag() + "/ProcessaCommando", massa);
                }

            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex);
            }

            return null;
        }
    } /*----------------- Fim CriaEnvelopeParaEnvioTask ----------------------- */

}
