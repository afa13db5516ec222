/*
 * Produces WaveOptionBean entries with randomised power and frequency for a given start and end
 * time in seconds. Options holds one generator per wave type, plus one that picks among the other
 * five. GENERATORS lists them at indexes equal to their WaveOptionType ids, and Random picks an
 * index from that array. Powers go through the bean's setters, so on a water pump they are
 * converted to the device scale at generation time. No generator sets pwm, so it stays 0.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.beans;

/**
 * 波浪选项生成器接口 <br/>
 *
 * 固定的时间转换为秒
 * 0 => 00：00：00
 * 3600 => 01：00：00
 *
 */
public interface WaveOptionGenerator {

    /**
     * startTime and endTime are seconds of the day and are copied unchanged into the bean.
     */
    WaveOptionBean generate(int startTime, int endTime);

    /**
     * 生成器类的工具类<br/>
     * 1. 请注意最小值和最大值是离散数，不应该存在小数
     *
     */
    class Random {

        /**
         * 获取指定区间的随机数
         */
        public static int randomInt(int max, int min) {
            // Rounding makes both bounds reachable, but each with half the chance of the inner
            // values. For example, max 5 and min 0 yield 0–5, with 0 and 5 each at about one
            // tenth. Note that max comes first.
            return (int) (Math.round(Math.random() * (max - min)) + min);
        }

        public static WaveOptionBean next(int startTime, int endTime) {
            // With six generators this picks 0–5, so the random-wave generator is included.
            int next = randomInt(Options.GENERATORS.length - 1, 0);

            return Options.GENERATORS[next].generate(startTime, endTime);
        }

        public static WaveOptionBean next() {
            // Bound 4 keeps the pick within 0–4 and leaves out the random-wave slot at index 5;
            // the bean gets 0 for both times.
            int next = randomInt(Options.GENERATORS.length - 2, 0);//波浪类型随机数除去随机波
            return Options.GENERATORS[next].generate(0, 0);
        }
    }

    /**
     * 生成器类的实现，用于具体实现各个波浪选项类型的选项生成器
     */
    class Options {
        /**
         * Truncation makes max exclusive for these non-negative ranges, so randomInt(100, 10)
         * gives 10–99; Random.randomInt rounds instead.
         */
        private static int randomInt(int max, int min) {
            return (int) ((Math.random() * (max - min) + min));
        }

        // ---------------------------------------------------------------------
        public static final WaveOptionGenerator ConstantWaveGenerator = (startTime, endTime) -> {
            // Min and max share one value, giving a flat power of 10–99 percent.
            int power = randomInt(100, 10);

            WaveOptionBean waveOptionBean = new WaveOptionBean();
            waveOptionBean.setType(WaveOptionType.CONSTANT_WAVE.id);
            waveOptionBean.setIdentity(0);
            waveOptionBean.setMinPower(power);
            waveOptionBean.setMaxPower(power);
            waveOptionBean.setFreq(0);
            waveOptionBean.setStartTime(startTime);
            waveOptionBean.setEndTime(endTime);
            return waveOptionBean;
        };

        public static final WaveOptionGenerator PulseWaveGenerator = (startTime, endTime) -> {
            int minPower = randomInt(50, 20);
            int maxPower = randomInt(80, 60);

            // Frequency comes from the pulse type's bounds, giving 3–99 after truncation.
            int freq = randomInt(WaveOptionType.PULSE_WAVE.freqUpper, WaveOptionType.PULSE_WAVE.freqLower);

            WaveOptionBean waveOptionBean = new WaveOptionBean();
            waveOptionBean.setType(WaveOptionType.PULSE_WAVE.id);
            waveOptionBean.setIdentity(0);
            waveOptionBean.setMinPower(minPower);
            waveOptionBean.setMaxPower(maxPower);
            waveOptionBean.setFreq(freq);
            waveOptionBean.setStartTime(startTime);
            waveOptionBean.setEndTime(endTime);
            return waveOptionBean;
        };

        public static final WaveOptionGenerator GyreWaveGenerator = (startTime, endTime) -> {
            int minPower = randomInt(50, 20);
            int maxPower = randomInt(100, 75);
            // Gyre frequency is set here to 2–119 rather than read from WaveOptionType.
            int freq = randomInt(120, 2);

            WaveOptionBean waveOptionBean = new WaveOptionBean();
            waveOptionBean.setType(WaveOptionType.GYRE_WAVE.id);
            waveOptionBean.setIdentity(0);
            waveOptionBean.setMinPower(minPower);
            waveOptionBean.setMaxPower(maxPower);
            waveOptionBean.setFreq(freq);
            waveOptionBean.setStartTime(startTime);
            waveOptionBean.setEndTime(endTime);
            return waveOptionBean;
        };

        public static final WaveOptionGenerator NutrientTransportWaveGenerator = (startTime, endTime) -> {
            int power = randomInt(100, 50);

            WaveOptionBean waveOptionBean = new WaveOptionBean();
            waveOptionBean.setType(WaveOptionType.NUTRIENT_TRANSPORT.id);
            waveOptionBean.setIdentity(0);
            // Minimum is fixed at 20 percent, and maximum ranges from 50 to 99.
            waveOptionBean.setMinPower(20);
            waveOptionBean.setMaxPower(power);
            waveOptionBean.setFreq(0);
            waveOptionBean.setStartTime(startTime);
            waveOptionBean.setEndTime(endTime);
            return waveOptionBean;
        };

        public static final WaveOptionGenerator TidalSwellWaveGenerator = (startTime, endTime) -> {
            int power = randomInt(100, 75);

            WaveOptionBean waveOptionBean = new WaveOptionBean();
            waveOptionBean.setType(WaveOptionType.TIDAL_SWELL.id);
            waveOptionBean.setIdentity(0);
            // Minimum is fixed at 0, which getPower keeps as 0 on a water pump; maximum ranges
            // from 75 to 99.
            waveOptionBean.setMinPower(0);
            waveOptionBean.setMaxPower(power);
            waveOptionBean.setFreq(0);
            waveOptionBean.setStartTime(startTime);
            waveOptionBean.setEndTime(endTime);
            return waveOptionBean;
        };

        public static final WaveOptionGenerator RandomWaveGenerator = (startTime, endTime) -> {
            WaveOptionGenerator[] generators = {
                    ConstantWaveGenerator,
                    PulseWaveGenerator,
                    GyreWaveGenerator,
                    NutrientTransportWaveGenerator,
                    TidalSwellWaveGenerator
            };
            // The index is 0–4 because randomInt excludes the upper bound. Each array position
            // equals the chosen type's WaveOptionType id, which is why it is stored as identity.
            int next = randomInt(generators.length, 0);
            // The chosen generator sets its own type and identity 0; only its powers, frequency
            // and times survive the two overrides below.
            WaveOptionBean waveOptionBean = generators[next].generate(startTime, endTime);
            waveOptionBean.setType(WaveOptionType.RANDOM_WAVE.id);//类型强制改为波浪随机
            waveOptionBean.setIdentity(next);//将随机生成的波浪类型放入到波浪随机中
            return waveOptionBean;
        };

        public static final WaveOptionGenerator[] GENERATORS;

        static {
            // Slots must stay in WaveOptionType id order with the random-wave generator last,
            // since Random.next() excludes the final index and the identity set by
            // RandomWaveGenerator relies on the same order. The lambda fields above are
            // initialised first, in textual order, so none of these slots is null.
            GENERATORS = new WaveOptionGenerator[6];
            GENERATORS[0] = ConstantWaveGenerator;
            GENERATORS[1] = PulseWaveGenerator;
            GENERATORS[2] = GyreWaveGenerator;
            GENERATORS[3] = NutrientTransportWaveGenerator;
            GENERATORS[4] = TidalSwellWaveGenerator;
            GENERATORS[5] = RandomWaveGenerator;
        }
    }

}
