/*
 * Sending states that the dialog data buses report through getEnvioStatus and getStatusEnvio.
 */
package br.com.evmevo.entrega.view.dialog;

public enum EnumStatusEnvio {
    PARADO, ENVIANDO, ENVIADO_COM_SUCESSO, FALHA_NO_ENVIO;
}
