/*
 * Converts between hex text and bytes or integers for addresses and vendor model ids. Parsing
 * accepts 0x prefixes, and formatting always emits uppercase, zero-padded hex.
 */
package com.qualaria.meshbridge

object MeshHexUtils {
    fun parseHexBytes(hex: String): ByteArray {
        // Removes every occurrence, not just a leading one, so "0x0A 0x0B" becomes "0A0B" and
        // yields two bytes.
        val clean = hex.replace(" ", "")
            .replace("0x", "")
            .replace("0X", "")
        if (clean.isEmpty()) return byteArrayOf()
        // Odd length throws IllegalArgumentException; a non-hex pair throws NumberFormatException
        // from toInt.
        require(clean.length % 2 == 0) { "Invalid hex length" }
        return ByteArray(clean.length / 2) { index ->
            clean.substring(index * 2, index * 2 + 2).toInt(16).toByte()
        }
    }

    fun toHex(data: ByteArray?): String =
        if (data == null || data.isEmpty()) "" else data.joinToString(separator = "") { "%02X".format(it) }

    /**
     * Only one prefix is removed and nothing is masked, so "10000" gives 65536.
     */
    fun parseAddress(hex: String): Int = hex.trim().removePrefix("0x").removePrefix("0X").toInt(16)

    /**
     * Masks to 16 bits, so -1 prints as FFFF.
     */
    fun formatAddress(address: Int): String = "%04X".format(address and 0xFFFF)

    // Company id in the upper 16 bits, model id in the lower 16 bits
    fun vendorModelId(companyIdHex: String, modelIdHex: String): Int {
        return ((companyIdHex.toInt(16) and 0xFFFF) shl 16) or (modelIdHex.toInt(16) and 0xFFFF)
    }

    fun formatCompanyId(modelId: Int): String = "%04X".format(MeshParserUtilsCompat.companyId(modelId))

    fun formatModelId(modelId: Int): String = "%04X".format(modelId and 0xFFFF)
}
