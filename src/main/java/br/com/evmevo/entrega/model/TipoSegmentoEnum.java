/*
 * Gives each segment constant a display value through its own getValor override. ROTA yields
 * "Rota", while AS and ASVD yield their constant names unchanged.
 */
package br.com.evmevo.entrega.model;

public enum TipoSegmentoEnum {
    ROTA {
        @Override
        public String getValor() {
            return "Rota";
        }
    },
    AS {
        @Override
        public String getValor() {
            return "AS";
        }
    },
    ASVD {
        @Override
        public String getValor() {
            return "ASVD";
        }
    };

    abstract public String getValor();
}
