package br.com.evmevo.entrega.model.domain

/**
 * Representa os tipos possíveis de um [DialogType].
 */
enum class DialogType(var value: Int) {

    /**
     * Define o tipo de [DialogType] de sucesso.
     */
    SUCCESS(0),

    /**
     * Define o tipo de [DialogType] de erro.
     */
    ERROR(1);

    /**
     * fromInt throws NoSuchElementException for any value other than 0 or 1, because first finds
     * no match.
     */
    companion object {

        /**
         * Cria uma instância de [DialogType] a partir do seu valor.
         */
        fun fromInt(value: Int): DialogType = DialogType.values().first { it.value == value }

    }

}
