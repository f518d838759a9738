/*
 * Driver status with two values: PRIMARIO is coded 1 and SECUNDARIO is coded 2.
 */
package br.com.evmevo.entrega.model.domain;

public enum StatusMotorista {
    PRIMARIO(1)
    , SECUNDARIO(2);

    private int valor;

    StatusMotorista(final int valor) { this.valor = valor; }

    public int getValor() {
        return valor;
    }
}
