/*
 * Lists the six wave types with their wire id, display string and color resources, and lower and
 * upper bounds for power, frequency and pwm. A bound is zero where a type has no such setting.
 * Each id equals the constant's declaration position, which valueOf(int) relies on.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.beans;

import com.cydaria.smartaquariumpro.R;

/**
 * 波浪选项类型 <br/>
 * <br/>
 * 波浪选项的具体参数详见 {@link WaveOptionBean}类的参数定义 <br/>
 * <br/>
 */
public enum WaveOptionType {

    /**
     * 恒定流
     */
    CONSTANT_WAVE(0x00, R.string.wave_constant, R.color.wave_constant, 0, 100, 0, 0, 0, 0),
    /**
     * 脉冲浪
     */
    PULSE_WAVE(0x01, R.string.wave_pulse, R.color.wave_pulse, 10, 100, 3, 100, 30, 70),
    /**
     * 环绕浪
     */
    GYRE_WAVE(0x02, R.string.wave_gyre, R.color.wave_gyre, 10, 100, 20, 300, 30, 70),
    /**
     * 营养传输
     */
    NUTRIENT_TRANSPORT(0x03, R.string.wave_nutrient_transport, R.color.wave_nutrient_transport, 50, 100, 0, 0, 0, 0),

    /**
     * 潮汐浪
     */
    TIDAL_SWELL(0x04, R.string.wave_tidal_swell, R.color.wave_tidal_swell, 50, 100, 0, 0, 0, 0),

    /**
     * 波浪随机，参见{@link WaveOptionBean#getIdentity()} 确定实际波浪类型
     */
    RANDOM_WAVE(0x05, R.string.wave_random, R.color.wave_random_wave, 0, 0, 0, 0, 0, 0),

    ;

    /**
     * Byte value written at offset 0 of the 12-byte record and matched against the decoded type.
     */
    public final int id;
    public final int titleResId;
    public final int colorResId;
    private final int powerLower;
    private final int powerUpper;
    public final int freqLower;
    public final int freqUpper;
    public final int pwmLower;
    public final int pwmUpper;

    WaveOptionType(int id, int titleResId, int colorResId, int powerLower, int powerUpper, int freqLower, int freqUpper, int pwmLower, int pwmUpper) {
        this.id = id;
        this.titleResId = titleResId;
        this.colorResId = colorResId;
        this.powerLower = powerLower;
        this.powerUpper = powerUpper;
        this.freqLower = freqLower;
        this.freqUpper = freqUpper;
        this.pwmLower = pwmLower;
        this.pwmUpper = pwmUpper;
    }

    public int getPowerLower() {
        return powerLower;
    }

    public int getPowerUpper() {
        return powerUpper;
    }

    /**
     * Looks up by position in values(), so it matches ids only while they stay 0–5 in declaration
     * order. Any id outside 0–5, negatives included, falls back to CONSTANT_WAVE, so 9 gives
     * CONSTANT_WAVE.
     */
    public static WaveOptionType valueOf(int id) {
        WaveOptionType[] values = WaveOptionType.values();
        if (id >= 0 && id < values.length) {
            return values[id];
        } else {
            return CONSTANT_WAVE;
        }
    }
}
