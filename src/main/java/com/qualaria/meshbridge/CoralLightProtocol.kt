/*
 * Holds two fixed hex-string constants, with no logic of its own.
 */
package com.qualaria.meshbridge

object CoralLightProtocol {
    const val CARRIER_OP_CODE_HEX = "00"
    const val CLEAR_SETTINGS_PARAMS_HEX = "070000000A00000000000000"
}
