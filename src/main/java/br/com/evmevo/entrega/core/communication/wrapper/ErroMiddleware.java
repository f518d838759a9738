/*
 * Holds the server's error text: Gson fills erro from the "Erro" key when the inherited fromJson
 * parses a refused answer.
 */
package br.com.evmevo.entrega.core.communication.wrapper;

import com.google.gson.annotations.SerializedName;

import br.com.evmevo.entrega.model.BaseSerializable;

/**
 * The server's refusal body: {"Erro": "message"}.
 */
public class ErroMiddleware extends BaseSerializable<ErroMiddleware> {

    @SerializedName("Erro")
    private String erro;

    public String getErro() {
        return erro;
    }
}
