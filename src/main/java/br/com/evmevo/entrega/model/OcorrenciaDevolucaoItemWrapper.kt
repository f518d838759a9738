/*
 * Mutable holder for one delivery return record with no persistence annotations, and every field
 * starts at zero or null.
 */
package br.com.evmevo.entrega.model

class OcorrenciaDevolucaoItemWrapper {
    var codigoEntrega : Long = 0;
    var foxId : String? = null;
    var notasFiscais : List<OcorrenciaNotaFiscal>? = null;
    var sequenciaPrevista : Int = 0;
    var codigoMotivoDevolucao: Long = 0;
    var avaliacaoPDVEntrega: Int = 0;
    var observacaoAvaliacaoPDVEntrega: String? = null;
}
