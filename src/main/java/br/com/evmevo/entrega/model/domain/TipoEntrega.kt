package br.com.evmevo.entrega.model.domain

/**
 * Representa as possíveis opções do tipo de entregas.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class TipoEntrega {
    /**
     * The values are plain Ints. Nothing here checks that an annotated value is one of 0 to 3.
     */
    companion object {

        /**
         * Define se a entrega está sendo [ENTREGAR].
         */
        const val ENTREGAR = 0

        /**
         * Define se a entrega está sendo [DEVOLVER].
         */
        const val DEVOLVER = 1

        /**
         * Define se a entrega está sendo [RECOLHER].
         */
        const val RECOLHER = 2

        const val NAO_RECOLHER = 3
    }
}
