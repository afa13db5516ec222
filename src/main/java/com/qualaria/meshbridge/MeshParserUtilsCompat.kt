package com.qualaria.meshbridge

/**
 * 从 model id 的高 16 位提取 company id。
 */
internal object MeshParserUtilsCompat {
    /**
     * The unsigned shift keeps the result non-negative; 0x12345678 gives 0x1234.
     */
    fun companyId(modelId: Int): Int = (modelId ushr 16) and 0xFFFF
}
