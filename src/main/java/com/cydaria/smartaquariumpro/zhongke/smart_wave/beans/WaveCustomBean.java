/*
 * Holds a named wave program whose options are stored as one concatenated string and converted to
 * and from a list of WaveOptionBean in 24-character records. The static initializer builds three
 * shared presets, SPS, LPS and FOT, once. initConfig gives each preset an id, a title and a
 * literal data string. A per-preset method then builds seven time-slot options and stores them
 * through setRawData. getPresetBean hands out copies of these presets by id, and equality is
 * offered both with and without the selected flag.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.beans;

import com.cydaria.smartaquariumpro.zhongke.smart_wave.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WaveCustomBean {

    /**
     * These shared presets must stay declared above the static block, because static initialisers
     * run in textual order and initConfig would otherwise find them null. Their setters are
     * public, which is why getPresetBean hands out copies rather than these objects.
     */
    public static final WaveCustomBean SPS = new WaveCustomBean();
    public static final WaveCustomBean LPS = new WaveCustomBean();
    public static final WaveCustomBean FOT = new WaveCustomBean();

    /**
     * getPresetBean matches on this value.
     */
    private String id;
    private String title;
    /**
     * Holds the concatenated option encodings, which getRawData reads back as consecutive
     * 24-character records.
     */
    private String data;
    /**
     * equals and hashCode count this flag, but areContentsTheSame ignores it and copy does not
     * carry it over.
     */
    private boolean selected;

    static {
        initConfig();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns false for null and for empty data. getRawData relies on it to return an empty list
     * instead of failing on null.
     */
    public boolean hasData() {
        return this.data != null && this.data.length() > 0;
    }

    public List<WaveOptionBean> getRawData() {
        if (!hasData()) return new ArrayList<>();
        List<WaveOptionBean> retList = new ArrayList<>();
        int index = 0;
        // Integer division drops any tail shorter than one record. For example, a 50-character
        // string yields 2 options, and its last 2 characters are never decoded.
        int total = data.length() / 24;
        while (index < total) {
            // Record i occupies characters 24*i up to 24*i+24, so the third record is
            // substring(48, 72).
            retList.add(WaveOptionBean.decode(data.substring(index * 24, index * 24 + 24)));
            index++;
        }
        return retList;
    }

    /**
     * Overwrites data with the encodings concatenated in list order. getRawData reads them back in
     * that order only if each encoding is 24 characters long. An empty list leaves data as an
     * empty string, for which hasData is false, and a null list throws.
     */
    public void setRawData(List<WaveOptionBean> list) {
        StringBuilder sb = new StringBuilder();
        for (WaveOptionBean item : list) {
            sb.append(WaveOptionBean.encode(item));
        }
        this.data = sb.toString();
    }

    /**
     * Compares id, title and data but not selected. Two beans that differ only in selection are
     * therefore the same here while equals calls them different. The argument must not be null.
     */
    public boolean areContentsTheSame(WaveCustomBean bean) {
        if (!Objects.equals(bean.getId(), this.getId())) {
            return false;
        }
        if (!Objects.equals(bean.getTitle(), this.getTitle())) {
            return false;
        }
        if (!Objects.equals(bean.getData(), this.getData())) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "WaveCustomBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", data='" + data + '\'' +
                ", selected=" + selected +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WaveCustomBean that = (WaveCustomBean) o;
        return selected == that.selected &&
                Objects.equals(id, that.id) &&
                Objects.equals(title, that.title) &&
                Objects.equals(data, that.data);
    }

    /**
     * Uses the same four fields as equals, so the hash changes when selected is toggled. A bean
     * used as a hash key must not be changed while it is stored.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, title, data, selected);
    }

    /**
     * The copy takes the id and title, then sets its data twice: setData copies the string, and
     * setRawData rewrites it from the decoded options. Data thus ends up in re-encoded form,
     * without any trailing partial record, and null data becomes an empty string. selected stays
     * false.
     */
    public WaveCustomBean copy() {
        WaveCustomBean bean = new WaveCustomBean();
        bean.setId(getId());
        bean.setTitle(getTitle());
        bean.setData(getData());
        bean.setRawData(getRawData());
        return bean;
    }

    /**
     * Finds a preset by exact, case-sensitive id match and returns a fresh copy, so setters called
     * on the result leave the shared preset alone. An unknown or null id returns null.
     */
    public static WaveCustomBean getPresetBean(String id) {
        if (SPS.getId().equals(id)) {
            return SPS.copy();
        } else if (LPS.getId().equals(id)) {
            return LPS.copy();
        } else if (FOT.getId().equals(id)) {
            return FOT.copy();
        }
        return null;
    }

    /**
     * Runs once from the static block. Each preset first gets a literal data string. Its config
     * method then builds an option list and calls setRawData, which replaces that literal with the
     * encoding of the built options.
     */
    private static void initConfig() {
        SPS.setId("SPS");
        SPS.setTitle("SPS");
        SPS.setData("00002828000000000000545F050032320000005460007E8F02B264640014007E90008C9F050032320000008CA000B6CF019E6464000300B6D000E0FF00006464000000E100010B2F040000460000010B3001517F");
        spsConfig();
        LPS.setId("LPS");
        LPS.setTitle("LPS");
        LPS.setData("00001E1E000000000000545F02B232640032005460007E8F050064640000007E90008C9F02B26464001E008CA000B6CF019E6464000300B6D000E0FF00005050000000E100010B2F040000460000010B3001517F");
        lpsConfig();
        FOT.setId("FOT");
        FOT.setTitle("FOT");
        FOT.setData("00001E1E000000000000545F02B23264001E005460007E8F040000640000007E90008C9F000064640000008CA000B6CF01BC6464000A00B6D000E0FF05003232000000E100010B2F040000460000010B3001517F");
        fotConfig();
    }

    /**
     * Builds the FOT program as seven back-to-back slots covering 00:00:00 to 23:59:59, starting
     * at hours 0, 6, 9, 10, 13, 16 and 19. Fields a slot does not set keep WaveOptionBean's
     * defaults. Tidal swell slots set only max power, and random-wave slots also set an identity
     * of constant wave.
     */
    private static void fotConfig() {
        WaveOptionBean option1 = new WaveOptionBean();
        WaveOptionBean option2 = new WaveOptionBean();
        WaveOptionBean option3 = new WaveOptionBean();
        WaveOptionBean option4 = new WaveOptionBean();
        WaveOptionBean option5 = new WaveOptionBean();
        WaveOptionBean option6 = new WaveOptionBean();
        WaveOptionBean option7 = new WaveOptionBean();

        option1.setStartTime(0,0,0);
        option1.setEndTime(5, 59, 59);
        option1.setType(WaveOptionType.CONSTANT_WAVE.id);
        option1.setMinPower(30);
        option1.setMaxPower(30);

        option2.setStartTime(6,0,0);
        option2.setEndTime(8, 59, 59);
        option2.setType(WaveOptionType.GYRE_WAVE.id);
        option2.setMinPower(50);
        option2.setMaxPower(100);
        option2.setFreq(30);
        option2.setPwm(50);

        option3.setStartTime(9,0,0);
        option3.setEndTime(9, 59, 59);
        option3.setType(WaveOptionType.TIDAL_SWELL.id);
        option3.setMaxPower(100);

        option4.setStartTime(10,0,0);
        option4.setEndTime(12, 59, 59);
        option4.setType(WaveOptionType.CONSTANT_WAVE.id);
        option4.setMinPower(100);
        option4.setMaxPower(100);

        option5.setStartTime(13,0,0);
        option5.setEndTime(15, 59, 59);
        option5.setType(WaveOptionType.PULSE_WAVE.id);
        option5.setMinPower(100);
        option5.setMaxPower(100);
        option5.setFreq(10);
        option5.setPwm(60);

        option6.setStartTime(16,0,0);
        option6.setEndTime(18, 59, 59);
        option6.setType(WaveOptionType.RANDOM_WAVE.id);
        option6.setIdentity(WaveOptionType.CONSTANT_WAVE.id);
        option6.setMinPower(50);
        option6.setMaxPower(50);

        option7.setStartTime(19,0,0);
        option7.setEndTime(23, 59, 59);
        option7.setType(WaveOptionType.TIDAL_SWELL.id);
        option7.setMaxPower(70);

        List<WaveOptionBean> list = new ArrayList<>();
        list.add(option1);
        list.add(option2);
        list.add(option3);
        list.add(option4);
        list.add(option5);
        list.add(option6);
        list.add(option7);
        // From here on, FOT's data is the encoding of the list above, not the literal set in
        // initConfig.
        FOT.setRawData(list);
        // Prints the preset's title, its data as hex, and its bytes to standard output. This runs
        // during class initialisation, so it happens once each time the class is loaded.
        System.out.println("-----" + FOT.getTitle() + "-----");
        byte[] data = ArrayUtil.hexToBytes(FOT.getData());
        // 16 进制
        System.out.println("十六进制：" + ArrayUtil.bytesToHexString(data, ""));

        System.out.println("Bytes ：" + ArrayUtil.bytesToString(data));
    }

    /**
     * Uses the same seven time slots as FOT, with LPS's own powers, modes, frequencies and pwm
     * values. Its result likewise replaces LPS's literal data.
     */
    private static void lpsConfig() {
        WaveOptionBean option1 = new WaveOptionBean();
        WaveOptionBean option2 = new WaveOptionBean();
        WaveOptionBean option3 = new WaveOptionBean();
        WaveOptionBean option4 = new WaveOptionBean();
        WaveOptionBean option5 = new WaveOptionBean();
        WaveOptionBean option6 = new WaveOptionBean();
        WaveOptionBean option7 = new WaveOptionBean();

        option1.setStartTime(0,0,0);
        option1.setEndTime(5, 59, 59);
        option1.setType(WaveOptionType.CONSTANT_WAVE.id);
        option1.setMinPower(30);
        option1.setMaxPower(30);

        option2.setStartTime(6,0,0);
        option2.setEndTime(8, 59, 59);
        option2.setType(WaveOptionType.GYRE_WAVE.id);
        option2.setMinPower(50);
        option2.setMaxPower(100);
        option2.setFreq(50);
        option2.setPwm(50);

        option3.setStartTime(9,0,0);
        option3.setEndTime(9, 59, 59);
        option3.setType(WaveOptionType.RANDOM_WAVE.id);
        option3.setIdentity(WaveOptionType.CONSTANT_WAVE.id);
        option3.setMinPower(100);
        option3.setMaxPower(100);

        option4.setStartTime(10,0,0);
        option4.setEndTime(12, 59, 59);
        option4.setType(WaveOptionType.GYRE_WAVE.id);
        option4.setMinPower(100);
        option4.setMaxPower(100);
        option4.setFreq(30);
        option4.setPwm(50);

        option5.setStartTime(13,0,0);
        option5.setEndTime(15, 59, 59);
        option5.setType(WaveOptionType.PULSE_WAVE.id);
        option5.setMinPower(100);
        option5.setMaxPower(100);
        option5.setFreq(3);
        option5.setPwm(30);

        option6.setStartTime(16,0,0);
        option6.setEndTime(18, 59, 59);
        option6.setType(WaveOptionType.CONSTANT_WAVE.id);
        option6.setMinPower(80);
        option6.setMaxPower(80);

        option7.setStartTime(19,0,0);
        option7.setEndTime(23, 59, 59);
        option7.setType(WaveOptionType.TIDAL_SWELL.id);
        option7.setMaxPower(70);

        List<WaveOptionBean> list = new ArrayList<>();
        list.add(option1);
        list.add(option2);
        list.add(option3);
        list.add(option4);
        list.add(option5);
        list.add(option6);
        list.add(option7);
        LPS.setRawData(list);
        System.out.println("-----" + LPS.getTitle() + "-----");
        byte[] data = ArrayUtil.hexToBytes(LPS.getData());
        // 16 进制
        System.out.println("十六进制：" + ArrayUtil.bytesToHexString(data, ""));

        System.out.println("Bytes ：" + ArrayUtil.bytesToString(data));
    }

    /**
     * Uses the same slot layout for SPS. Here option2 and option4 both use random wave with a
     * constant-wave identity at power 50.
     */
    private static void spsConfig() {
        WaveOptionBean option1 = new WaveOptionBean();
        WaveOptionBean option2 = new WaveOptionBean();
        WaveOptionBean option3 = new WaveOptionBean();
        WaveOptionBean option4 = new WaveOptionBean();
        WaveOptionBean option5 = new WaveOptionBean();
        WaveOptionBean option6 = new WaveOptionBean();
        WaveOptionBean option7 = new WaveOptionBean();

        option1.setStartTime(0,0,0);
        option1.setEndTime(5, 59, 59);
        option1.setType(WaveOptionType.CONSTANT_WAVE.id);
        option1.setMinPower(40);
        option1.setMaxPower(40);

        option2.setStartTime(6,0,0);
        option2.setEndTime(8, 59, 59);
        option2.setType(WaveOptionType.RANDOM_WAVE.id);
        option2.setIdentity(WaveOptionType.CONSTANT_WAVE.id);
        option2.setMinPower(50);
        option2.setMaxPower(50);

        option3.setStartTime(9,0,0);
        option3.setEndTime(9, 59, 59);
        option3.setType(WaveOptionType.GYRE_WAVE.id);
        option3.setMinPower(100);
        option3.setMaxPower(100);
        option3.setFreq(20);
        option3.setPwm(50);

        option4.setStartTime(10,0,0);
        option4.setEndTime(12, 59, 59);
        option4.setType(WaveOptionType.RANDOM_WAVE.id);
        option4.setIdentity(WaveOptionType.CONSTANT_WAVE.id);
        option4.setMinPower(50);
        option4.setMaxPower(50);

        option5.setStartTime(13,0,0);
        option5.setEndTime(15, 59, 59);
        option5.setType(WaveOptionType.PULSE_WAVE.id);
        option5.setMinPower(100);
        option5.setMaxPower(100);
        option5.setFreq(3);
        option5.setPwm(30);

        option6.setStartTime(16,0,0);
        option6.setEndTime(18, 59, 59);
        option6.setType(WaveOptionType.CONSTANT_WAVE.id);
        option6.setMinPower(100);
        option6.setMaxPower(100);

        option7.setStartTime(19,0,0);
        option7.setEndTime(23, 59, 59);
        option7.setType(WaveOptionType.TIDAL_SWELL.id);
        option7.setMaxPower(70);

        List<WaveOptionBean> list = new ArrayList<>();
        list.add(option1);
        list.add(option2);
        list.add(option3);
        list.add(option4);
        list.add(option5);
        list.add(option6);
        list.add(option7);
        SPS.setRawData(list);
        System.out.println("-----" + SPS.getTitle() + "-----");
        byte[] data = ArrayUtil.hexToBytes(SPS.getData());
        // 16 进制
        System.out.println("十六进制：" + ArrayUtil.bytesToHexString(data, ""));

        System.out.println("Bytes ：" + ArrayUtil.bytesToString(data));
    }
}
