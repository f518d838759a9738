/*
 * Collects validation errors for four phone fields as nullable message resource ids, where null
 * means that field passed.
 */
package br.com.evmevo.entrega.customer_details.domain.exception

class InvalidPhoneNumbersException(
    var phone1MessageId: Int? = null,
    var phone2MessageId: Int? = null,
    var phone3MessageId: Int? = null,
    var cellPhoneMessageId: Int? = null
) : Exception() {

    /**
     * True as soon as any of the four ids is set.
     */
    fun hasError(): Boolean {
        return phone1MessageId != null || phone2MessageId != null || phone3MessageId != null || cellPhoneMessageId != null
    }
}
