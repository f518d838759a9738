/*
 * Formats phone numbers by stripping the mask with removePhoneMask and then choosing a layout by
 * digit count: 8 or 9 digits have no area code, and 10 or 11 digits take the first two as area
 * code. Any other length returns the stripped digits unchanged, and null returns an empty string.
 */
package br.com.evmevo.entrega.core.formatting

class PhoneFormatImpl : PhoneFormat {

    private val stringFormatWithAreaCode = "(%s) %s-%s"
    private val stringFormatWithoutAreaCode = "%s-%s"

    override fun formatPhoneNumber(phoneNumber: String?): String {
        phoneNumber?.let { phone ->
            val phoneNumbers = phone.removePhoneMask()
            return when (phoneNumbers.length) {
                // With 8 digits, "12345678" becomes "1234-5678"; 9 digits split 5+4 instead.
                8 -> phoneWithoutAreaCodeMask(phoneNumbers)
                9 -> cellphoneWithoutAreaCodeMask(phoneNumbers)
                10 -> phoneWithAreaCodeMask(phoneNumbers.substring(0, 2), phoneNumbers.substring(2, 10))
                // With 11 digits, a 9 right after the area code takes the 5+4 split, so
                // "11987654321" becomes "(11) 98765-4321".
                11 -> if (phoneNumbers.substring(2, 3) == "9") {
                    cellphoneWithAreaCodeMask(phoneNumbers.substring(0, 2), phoneNumbers.substring(2, 11))
                } else {
                    // Otherwise the first digit after the area code is dropped, so "11312345678"
                    // becomes "(11) 1234-5678".
                    phoneWithExtraDigitAndAreaCodeMask(phoneNumbers.substring(0, 2), phoneNumbers.substring(2, 11))
                }
                else -> phoneNumbers
            }
        } ?: run {
            return ""
        }
    }

    private fun phoneWithoutAreaCodeMask(cleanPhone: String): String =
        String.format(stringFormatWithoutAreaCode, cleanPhone.substring(0, 4), cleanPhone.substring(4, 8))

    private fun cellphoneWithoutAreaCodeMask(cleanPhone: String): String =
        String.format(stringFormatWithoutAreaCode, cleanPhone.substring(0, 5), cleanPhone.substring(5, 9))

    private fun phoneWithAreaCodeMask(areaCode: String, cleanPhone: String): String =
        String.format(stringFormatWithAreaCode, areaCode, cleanPhone.substring(0, 4), cleanPhone.substring(4, 8))

    private fun phoneWithExtraDigitAndAreaCodeMask(areaCode: String, cleanPhone: String): String =
        String.format(stringFormatWithAreaCode, areaCode, cleanPhone.substring(1, 5), cleanPhone.substring(5, 9))

    private fun cellphoneWithAreaCodeMask(areaCode: String, cleanPhone: String): String =
        String.format(stringFormatWithAreaCode, areaCode, cleanPhone.substring(0, 5), cleanPhone.substring(5, 9))
}
