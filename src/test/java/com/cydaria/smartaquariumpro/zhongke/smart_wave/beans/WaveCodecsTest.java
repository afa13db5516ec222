/*
 * Round-trips each wave pump data-point codec against fixed hex strings. It covers a single slice,
 * the running mode as a run of slices, feed, preview, wave action, sync time and the three
 * presets. Slice encoding depends on ValueUtils.productId, which scales power for the water pump.
 * For that reason tearDown clears the field after each test.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp.DpCurMode;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp.DpFeed;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp.DpPreview;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp.DpSyncTime;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp.DpWaveAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The wave pump's data-point codecs: lowercase hex, 12-byte slices, big-endian fields. */
@RunWith(RobolectricTestRunner.class)
public class WaveCodecsTest {

    // gyre wave, pwm 50 in byte 1 (+128), power 20..75, freq 300, 01:00:00..01:59:59
    private static final String GYRE = "02b2144b012c000e10001c1f";
    /**
     * A second 24-hex-digit slice, joined with GYRE to build multi-slice strings.
     */
    private static final String CONSTANT = "00002828000000000000545f";

    @After
    public void tearDown() {
        ValueUtils.productId = null;
    }

    @Test
    public void sliceEncodesAndDecodesWithPwmInIdentityByte() {
        WaveOptionBean bean = new WaveOptionBean();
        // The time setters take hours, minutes and seconds, while the getters return seconds of
        // the day: 1:00:00 is 3600 and 1:59:59 is 7199.
        bean.setType(WaveOptionType.GYRE_WAVE.id);
        bean.setPwm(50);
        bean.setMinPower(20);
        bean.setMaxPower(75);
        bean.setFreq(300);
        bean.setStartTime(1, 0, 0);
        bean.setEndTime(1, 59, 59);
        assertEquals(GYRE, WaveOptionBean.encode(bean));

        // Decoding accepts uppercase hex.
        WaveOptionBean back = WaveOptionBean.decode(GYRE.toUpperCase());
        assertEquals(75, back.getMaxPower());
        assertEquals(300, back.getFreq());
        assertEquals(50, back.getPwm());
        assertEquals(3600, back.getStartTime());
        assertEquals(7199, back.getEndTime());
    }

    @Test
    public void waterPumpPowerIsScaledOnTheWire() {
        ValueUtils.productId = "lwlbhsifgw7ec8nk";
        WaveOptionBean bean = new WaveOptionBean();
        bean.setMinPower(2);
        bean.setMaxPower(50);
        // With the water-pump id the wire carries 0e and 42 for 2 and 50, yet the bean keeps 2 and
        // 50, so scaling happens only in encode. With the wave id, 50 and 100 go out unchanged as
        // 32 and 64.
        assertEquals("000e42", WaveOptionBean.encode(bean).substring(2, 8));
        assertEquals(2, bean.getMinPower());
        assertEquals(50, bean.getMaxPower());
        ValueUtils.productId = "icgtkgzy9gvaaixh";
        bean.setMinPower(50);
        bean.setMaxPower(100);
        assertEquals("003264", WaveOptionBean.encode(bean).substring(2, 8));
    }

    @Test
    public void curModeKeepsWholeSlicesOnly() {
        // CONSTANT + GYRE are two 12-byte slices; the trailing 0102 is two bytes, too short for a
        // slice. It is dropped, so encode gives back the two slices only.
        DpCurMode mode = DpCurMode.decode(CONSTANT + GYRE + "0102");
        assertEquals(2, mode.getOptions().size());
        assertEquals(WaveOptionType.GYRE_WAVE.id, mode.getOptions().get(1).getType());
        assertEquals(CONSTANT + GYRE, DpCurMode.encode(mode));
    }

    @Test
    public void feedSendsSixBytesAndReadsTenWithCountdown() {
        DpFeed feed = new DpFeed();
        feed.setDuration(125);
        // 125 is 0x7d. The command is state 01 or 00, then the duration in four bytes, then a
        // closing 00.
        assertEquals("010000007d00", DpFeed.encode(feed.start()));
        assertEquals("000000007d00", DpFeed.encode(feed.stop()));

        // A report adds a four-byte countdown before the final byte, here 0x3c = 60.
        DpFeed report = DpFeed.decode("010000007d0000003c00");
        assertEquals(125, report.getDuration());
        assertEquals(60, report.getCountDownTime());
        // A feed counts as finished when the state is 00 or the countdown is zero; a running feed
        // with time left is not finished.
        assertFalse(report.isFinished());
        assertTrue(DpFeed.decode("000000007d0000003c00").isFinished());
        assertTrue(DpFeed.decode("010000007d0000000000").isFinished());
    }

    @Test
    public void previewCarriesPwmForPulseAndIdentityOtherwise() {
        DpPreview preview = new DpPreview().start();
        preview.setType(WaveOptionType.PULSE_WAVE.id);
        preview.setIdentity(3);
        preview.setPwm(5);
        preview.setMinPower(10);
        preview.setMaxPower(100);
        preview.setFreq(1000);
        preview.setDuration(120);
        // For the pulse type, the byte after the type carries pwm 5 + 128 = 0x85. It is followed
        // by 10, 100, 1000 (03e8) and a four-byte duration of 120 (78).
        assertEquals("0101850a6403e800000078", DpPreview.encode(preview));
        assertEquals(5, DpPreview.decode("0101850a6403e800000078").getPwm());

        preview.setType(WaveOptionType.RANDOM_WAVE.id);
        // For the random type, the same byte carries the identity, 3, in place of the pwm.
        assertEquals("0105030a6403e800000078", DpPreview.encode(preview.start()));
    }

    @Test
    public void waveActionPrefixesActionAndIdentityToTheSlices() {
        DpWaveAction action = new DpWaveAction();
        action.setAction(2);
        action.setDpCurMode(DpCurMode.decode(GYRE));
        // Encoded as action byte 02, an identity byte 00, then the slices unchanged.
        assertEquals("0200" + GYRE, DpWaveAction.encode(action));

        DpWaveAction back = DpWaveAction.decode("0100" + CONSTANT + GYRE);
        assertEquals(1, back.getAction());
        assertEquals(2, back.getDpCurMode().getOptions().size());
    }

    @Test
    public void syncTimeIsMillisecondsOfTheDay() {
        DpSyncTime time = new DpSyncTime();
        // 12:34:56 is 45,296 s, or 45,296,000 ms, which is 0x02b32980.
        time.setTimestamp(((12 * 60 + 34) * 60 + 56) * 1000);
        assertEquals("02b32980", DpSyncTime.encode(time));
        DpSyncTime back = DpSyncTime.decode("02b32980");
        assertEquals(12, back.getHours());
        assertEquals(34, back.getMinutes());
        assertEquals(56, back.getSeconds());
    }

    @Test
    public void presetsCoverTheDayInSevenSlicesAndAreHandedOutAsCopies() {
        for (WaveCustomBean preset : new WaveCustomBean[]{WaveCustomBean.SPS, WaveCustomBean.LPS, WaveCustomBean.FOT}) {
            List<WaveOptionBean> slices = preset.getRawData();
            // Each preset has seven slices in lowercase hex. Each slice starts one second after
            // the previous one ends, from 0 through the last second of the day, so next ends at 24
            // * 3600 = 86400.
            assertEquals(7, slices.size());
            assertEquals(preset.getData().toLowerCase(), preset.getData());
            int next = 0;
            for (WaveOptionBean slice : slices) {
                assertEquals(next, slice.getStartTime());
                next = slice.getEndTime() + 1;
            }
            assertEquals(24 * 3600, next);

            // getPresetBean hands out a new object that is equal in content. The title is part of
            // that comparison, so renaming the copy makes the two differ.
            WaveCustomBean copy = WaveCustomBean.getPresetBean(preset.getId());
            assertNotSame(preset, copy);
            assertTrue(copy.areContentsTheSame(preset));
            copy.setTitle("mine");
            assertFalse(copy.areContentsTheSame(preset));
        }
        // Pins SPS byte for byte, so any change to that preset shows up here.
        assertEquals("00002828000000000000545f050032320000005460007e8f02b264640014007e90008c9f05003232"
                + "0000008ca000b6cf019e6464000300b6d000e0ff00006464000000e100010b2f040000460000010b3001517f",
                WaveCustomBean.SPS.getData());
        // An unknown id gives null.
        assertNull(WaveCustomBean.getPresetBean("XYZ"));
    }
}
