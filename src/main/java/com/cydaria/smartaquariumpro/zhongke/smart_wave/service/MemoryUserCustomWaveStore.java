/*
 * Keeps custom waves in one static list shared by every instance, seeded when the class loads with
 * five entries of random wave data, so nothing outlives the process. The static generators build
 * that data by picking random WaveOptionGenerator options over consecutive time windows, encoding
 * each WaveOptionBean and joining the encodings back to back. The store methods work directly on
 * the shared list and find entries by id with a linear scan.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.service;

import android.content.Context;

import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveCustomBean;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveOptionBean;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveOptionGenerator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * 自定义波浪的列表
 **/
public class MemoryUserCustomWaveStore implements UserCustomWaveStore {

    /**
     * 数据源
     */
    private final static List<WaveCustomBean> dataSource = new ArrayList<>();

    static {
        // Each seed entry gets a random UUID as its id and data from the one-argument generator
        // with 20 requested waves.
        for (int i = 0; i < 5; i++) {
            WaveCustomBean waveCustomBean = new WaveCustomBean();
            waveCustomBean.setId(UUID.randomUUID().toString());
            waveCustomBean.setData(generateWaveCustomBeanData(20));
            waveCustomBean.setTitle("随机-" + i);
            dataSource.add(waveCustomBean);
        }
    }

    /**
     * Appends without checking ids, so saving an existing id again leaves two entries and getById
     * returns the first.
     */
    @Override
    public void save(Context context, WaveCustomBean waveCustomBean) {
        dataSource.add(waveCustomBean);
    }

    @Override
    public void remove(Context context, String id) {
        int index = getWaveCustomBeanIndex(id);
        if (index != -1) {
            dataSource.remove(index);
        }
    }

    @Override
    public void rename(Context context, String id, String name) {

    }

    @Override
    public void removeAll(Context context) {
        dataSource.clear();
    }

    /**
     * Returns the live shared list, so any change a caller makes alters the store directly.
     */
    @Override
    public List<WaveCustomBean> getAll(Context context) {
        return dataSource;
    }

    @Override
    public WaveCustomBean getById(Context context, String id) {
        int index = getWaveCustomBeanIndex(id);
        return index != -1 ? dataSource.get(index) : null;
    }


    /**
     * Returns the first index whose id equals the argument, or -1; stored ids must be non-null.
     */
    private int getWaveCustomBeanIndex(String id) {
        int index = -1;

        for (int i = 0, size = dataSource.size(); i < size; i++) {
            WaveCustomBean waveCustomBeanFocus = dataSource.get(i);
            if (waveCustomBeanFocus.getId().equals(id)) {
                index = i;
                break;
            }
        }

        return index;
    }


    /**
     * For positive ranges this returns an int in [min, max), since Math.random is below 1 and the
     * cast truncates; max is the first argument.
     */
    private static int randomInt(int max, int min) {
        return ((int) (Math.random() * (max - min) + min));
    }


    /**
     * Starts shortly before the current time of day: at 10:00:00 the time is 36000 s, the lower
     * bound is 36000 minus 300–599, say 35550, and the first start falls in [35550, 36000). Each
     * wave lasts 180–599 s, and the next one starts interval seconds after the previous end.
     */
    public static String generateWaveCustomBeanData(int waveCount, int interval) {
        String data = "";

        Calendar instance = Calendar.getInstance();
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int min = instance.get(Calendar.MINUTE);
        int s = instance.get(Calendar.SECOND);

        int startTime = 3600 * hour + 60 * min + s;

        int max = startTime - randomInt(600, 300);

        startTime = randomInt(startTime, max);


        int generatorSize = WaveOptionGenerator.Options.GENERATORS.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < waveCount; i++) {
            // 波浪持续时间
            int len = randomInt(600,180);
            int endTime = startTime + len;
            // 0x15180 is 86400 seconds; generation stops at the first wave that would end later
            // than that, so fewer than waveCount waves can be returned.
            if (endTime > 0x15180) { // 超过一天，不用生成新的了
                break;
            }

            int index = randomInt(generatorSize, 0);

            // 防止数组越界
            if (index >= generatorSize) {
                index = generatorSize - 1;
            }

            WaveOptionGenerator gen = WaveOptionGenerator.Options.GENERATORS[index];
            WaveOptionBean waveOptionBean = gen.generate(startTime, endTime);
            System.out.println("随机生成 -->" + waveOptionBean.toString());


            String encode = WaveOptionBean.encode(waveOptionBean);
            System.out.println("随机生成 -->" + encode);
            sb.append(encode);

            startTime = endTime + interval;


        }

        data = sb.toString();

        return data;
    }

    /**
     * Builds back-to-back waves from midnight, each lasting 3600–7199 s, and stops once an end
     * would pass 86399; with durations averaging 5400 s about 16 waves fit, so the 20 requested by
     * the seed loop usually yield fewer.
     */
    public static String generateWaveCustomBeanData(int waveCount) {
        String data = "";

        Calendar instance = Calendar.getInstance();
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int min = instance.get(Calendar.MINUTE);
        int s = instance.get(Calendar.SECOND);

        int startTime = 0;


        int generatorSize = WaveOptionGenerator.Options.GENERATORS.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < waveCount; i++) {
            // 波浪持续时间
            int len = randomInt(7200,3600);
            int endTime = startTime + len;
            if (endTime > 0x15180 - 1) { // 超过一天，不用生成新的了
                break;
            }

            int index = randomInt(generatorSize, 0);

            // 防止数组越界
            if (index >= generatorSize) {
                index = generatorSize - 1;
            }

            WaveOptionGenerator gen = WaveOptionGenerator.Options.GENERATORS[index];
            WaveOptionBean waveOptionBean = gen.generate(startTime, endTime);
            System.out.println("随机生成 -->" + waveOptionBean.toString());


            String encode = WaveOptionBean.encode(waveOptionBean);
            System.out.println("随机生成 -->" + encode);
            sb.append(encode);

            startTime = endTime;


        }

        data = sb.toString();

        return data;
    }
}
