/*
 * Lets the user build or edit a daily wave schedule for a pump. The schedule is a list of time
 * slices, each with a wave type and power, frequency and pwm values, drawn as colored arcs on a
 * 24-hour ring. Tapping an arc selects a slice and shows it in the edit panel, a second panel
 * slides up to compose a new slice, and a row of type chips retypes whichever slice is being
 * edited. Both panels are one holder class that writes straight into the shared current slice,
 * while the activity checks for overlaps and redraws the ring. Saving stores the schedule locally;
 * publishing sends it to the device and then to linked slave devices.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveActionBean;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveCustomBean;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveOptionBean;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveOptionGenerator;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveOptionType;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp.DpCurMode;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp.DpPreview;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp.DpWaveAction;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.helper.ColorHelper;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.service.LocalUserCustomWaveStore;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.service.LocalUserWaveActionStore;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.service.UserCustomWaveStore;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.service.UserWaveActionStore;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.BingoCircleSeekBar;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.BingoDoubleSeekBar;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.BingoPwmSeekBar;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.BingoSingleSeekBar;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.dialog.TextEditDialog;
import com.cydaria.smartaquariumpro.zhongke.util.AppLogTool;
import com.cydaria.smartaquariumpro.zhongke.util.ProductDeviceTool;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class SmartWaveCustomModeEditActivity extends BaseSmartWaveActivity {

    private static final String TAG = SmartWaveCustomModeEditActivity.class.getName();
    /**
     * Cap on how many slices the ring may hold. addWaveOptionBean compares it with the list size
     * before adding, so the add is refused only when the list already holds more than this many
     * entries.
     */
    private static final int ARC_SEGMENT_MAX = 18;

    /**
     * Intent extra keys. A missing or empty id makes initData create a new schedule rather than
     * load one.
     */
    private static final String PARAM_CUSTOM_ID = "id";
    private static final String PARAM_IS_PRESET = "isPreset";

    /**
     * Opens an existing user schedule from the local store. The preset flag is false, so a rename
     * is written to the store at once and a save overwrites the stored entry with the same id.
     */
    public static void customEdit(Context context, String id) {
        Intent intent = new Intent(context, SmartWaveCustomModeEditActivity.class);
        intent.putExtra(PARAM_CUSTOM_ID, id);
        intent.putExtra(PARAM_IS_PRESET, false);
        context.startActivity(intent);
    }

    /**
     * Opens a built-in preset by id. Because the preset flag is set, renames stay in memory and a
     * save stores the result under a fresh UUID, leaving the preset id unused.
     */
    public static void presetEdit(Context context, String id) {
        Intent intent = new Intent(context, SmartWaveCustomModeEditActivity.class);
        intent.putExtra(PARAM_CUSTOM_ID, id);//预设模式转换为自定义模式, 需要生成新的ID
        intent.putExtra(PARAM_IS_PRESET, true);
        context.startActivity(intent);
    }

    /**
     * Opens the editor with no extras, so initData builds a new schedule with a random id and the
     * default title.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SmartWaveCustomModeEditActivity.class);
        context.startActivity(intent);
    }

    private View mViewBack;
    private TextView mViewTitle;
    private TextView mViewName;
    private View mViewSave;
    private CheckedTextView mViewStatus;
    private ImageView mViewWave;
    private View mViewPublish;
    private CheckedTextView mViewAction;

    /**
     * True when an id came in the intent; decides whether initData preselects the first slice or
     * opens the add panel.
     */
    private boolean mIsEdit;
    private String mUserCustomOptionsId;
    private boolean mIsPreset;//是否为预设模式
    /**
     * The schedule being edited; its title is shown in the header and its raw data is replaced by
     * mWaveOptionBeans on save.
     */
    private WaveCustomBean mWaveCustomBean;
    /**
     * Slices kept sorted by start time after every load and add, so list positions match the arc
     * positions handed to the circle seek bar.
     */
    private List<WaveOptionBean> mWaveOptionBeans = new ArrayList<>();

    private ViewGroup mViewWaveOptions;

    private BingoCircleSeekBar mCircleSeekBar;
    /**
     * Set by showAddModeView. While true, arc taps are ignored, updateWaveParamsEditView targets
     * the add-panel holder and chip taps only retype the draft slice.
     */
    private boolean mAddModeViewVisible;
    /**
     * Position of the selected slice in mWaveOptionBeans, or -1 when none is selected. The overlap
     * check skips this position so a slice is not compared with itself, and updateWaveView shows
     * no wave image while it is -1.
     */
    private int mEditWaveOptionIndex = -1;
    /**
     * The slice the panels and preview work on. When an arc is selected it is the list element
     * itself, so edits made by the holder change the stored schedule in place; in add mode it is a
     * detached draft that only enters the list through addWaveOptionBean.
     */
    private WaveOptionBean mCurrentEditWaveOptionBean;
    private View mViewEditParams;
    private View mViewAddParams;
    private UserCustomWaveStore mCustomWaveStore = new LocalUserCustomWaveStore();
    private UserWaveActionStore mWaveActionStore = new LocalUserWaveActionStore();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Removes the touch holders from every chip and the edit-panel listeners before the views go
     * away. The edit holder is nulled after detaching, so nothing may call it once this has run.
     */
    @Override
    protected void onDestroy() {
        WaveOptionViewHolder.detachAll(mViewWaveOptions);
        mWaveOptionEditModeParamsHolder.detach();
        mWaveOptionEditModeParamsHolder = null;
        mCustomWaveStore = null;
        mWaveActionStore = null;
        super.onDestroy();
    }

    /**
     * Device info is fetched shortly after each resume; the reply arrives in
     * onQueryDeviceResponse, which fills in the device name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        postDelay(this::queryDeviceInfo, 100);
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.smart_wave_activity_custom_mode_edit;
    }

    /**
     * Binds the header views, then builds the chip row, the ring and both parameter panels. The
     * holders are attached here, so they have views before initData and initListeners use them.
     */
    @Override
    protected void initView() {
        mViewBack = findViewById(R.id.view_back);
        mViewTitle = findViewById(R.id.view_title);
        mViewName = findViewById(R.id.view_name);
        mViewSave = findViewById(R.id.view_save);
        mViewStatus = findViewById(R.id.view_status);
        mViewWave = findViewById(R.id.view_wave);
        mViewPublish = findViewById(R.id.view_publish);
        initWaveOptionListView();
        initWaveCircleSeekBarView();
        initWaveParamsEditView();
        initWaveParamsAddView();
    }

    /**
     * Loads or creates the schedule, draws it on the ring and chooses the starting panel. It needs
     * mCircleSeekBar and both holders, which initView sets up.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        mUserCustomOptionsId = intent.getStringExtra(PARAM_CUSTOM_ID);
        mIsPreset = intent.getBooleanExtra(PARAM_IS_PRESET, false);
        mIsEdit = !TextUtils.isEmpty(mUserCustomOptionsId);//是编辑还是新建
        // A preset comes from WaveCustomBean's built-in set, a user schedule from the local store;
        // either lookup may yield null, and then the list keeps its empty initial value.
        if (mIsEdit) {
            if (mIsPreset) {
                mWaveCustomBean = WaveCustomBean.getPresetBean(mUserCustomOptionsId);
            } else {
                mWaveCustomBean = mCustomWaveStore.getById(getApplicationContext(), mUserCustomOptionsId);
            }
        } else {
            mWaveCustomBean = new WaveCustomBean();
            mWaveCustomBean.setId(UUID.randomUUID().toString());
            mWaveCustomBean.setTitle(getString(R.string.custom_define));
        }
        //排序
        if (mWaveCustomBean != null) {
            mWaveOptionBeans = mWaveCustomBean.getRawData();
            // Sorting by start time in seconds puts the slices in clockwise order, which the arc
            // indices used everywhere else depend on.
            Collections.sort(mWaveOptionBeans, (o1, o2) -> Integer.compare(o1.getStartTime(), o2.getStartTime()));
        }
        //渲染到UI上
        mCircleSeekBar.setDataSet(transform(mWaveOptionBeans));
        //设置默认编辑状态模块
        if (mIsEdit) {
            // In edit mode the first slice is selected and the edit panel opens with the delete
            // action showing.
            mEditWaveOptionIndex = 0;
            setEditWaveOptionBean(mWaveOptionBeans.get(mEditWaveOptionIndex));
            updateWaveParamsEditView(true);
            // Opening the arc and chip is delayed by 500 ms. The type id of the selected slice is
            // passed to openWaveOptionView, which treats its argument as a child position in the
            // chip row.
            postDelay(() -> {
                mCircleSeekBar.openArcSegment(mEditWaveOptionIndex);
                int id = mCurrentEditWaveOptionBean.getType();
                openWaveOptionView(id);
            }, 500);
        } else {
            // For a new schedule the default constant-wave slice becomes the current bean, and the
            // edit panel shows it without the delete action.
            setEditWaveOptionBean(getDefaultEditOptionBean());
            updateWaveParamsEditView(false);
            postDelay(() -> {
                openWaveOptionView(0);
            }, 500);
        }
        updateCustomTitle();
        // With no slices the add panel is raised at once so the user starts by composing one.
        setShowAddModeView(canShowAddModeView());
    }

    /**
     * True only when the schedule has no slices. That decides whether the add panel must open on
     * its own and whether its close button is hidden.
     */
    private boolean canShowAddModeView() {
        return mWaveOptionBeans.size() <= 0;
    }

    @Override
    protected void initListeners() {
        mViewBack.setOnClickListener(v -> {
            finish();
        });
        mViewSave.setOnClickListener(this::onViewSaveClick);
        mViewTitle.setOnClickListener(this::onViewTitleClick);
        mViewPublish.setOnClickListener(v -> {
            publishDpCurMode();
        });
        mCircleSeekBar.setOnBingoCircleSeekBarListener(mOnBingoCircleSeekBarChangeListener);
        // Validates a start or end time picked in the edit panel before the holder writes it into
        // the real slice. Checks run only while the panel shows the delete action, that is while
        // an existing slice is selected; otherwise the time is accepted unchecked.
        mWaveOptionEditModeParamsHolder.setOnWaveOptionBeanChangeListener(new WaveOptionParamsHolder.OnWaveOptionParamsChangeListener() {
            @Override
            public boolean timeChanged(WaveOptionBean optionBean) {
                boolean repeat = false;
                if (mWaveOptionEditModeParamsHolder.isIsDelOperator()) {
                    // An end at or before the start is refused. With 02:00 picked as start against
                    // an end of 01:59:59, the start of 7200 s exceeds 7199 s, so the toast shows
                    // and the time is kept.
                    if (optionBean.getStartTime() >= optionBean.getEndTime()) {
                        showToast(getString(R.string.wave_time_err_tip));
                        return false;
                    }
                    // The overlap check receives a copy carrying the new time, and skips the
                    // selected slice's own position so the slice does not clash with its old
                    // times.
                    repeat = checkTimeSliceIsRepeat(optionBean);
                    if (repeat) {
                        showToast(getString(R.string.time_cannot_repeat));
                    } else {
                        // Returning true lets the holder write the time into the list element; the
                        // ring is redrawn 200 ms later so it reads the updated slice.
                        postDelay(() -> updateWaveOptionBean(), 200);
                    }
                }
                return !repeat;
            }

            @Override
            public void powerChange(WaveOptionBean optionBean) {

            }

            @Override
            public void freqChange(WaveOptionBean optionBean) {

            }
        });

        // The operator button of the edit panel is the delete action: chips are collapsed and the
        // selected slice is removed, which also clears the selection.
        mWaveOptionEditModeParamsHolder.setOnOperatorClickListener((view, holder) -> {
            closeAllWaveOptionView();
            removeWaveOptionBean(mEditWaveOptionIndex);
        });
        // Both panels preview the current slice on the device through the same call.
        mWaveOptionEditModeParamsHolder.setOnPreviewClickListener((view, holder) -> {
            publishDpPreviewStart();
        });
        mWaveOptionAddModeParamsHolder.setOnPreviewClickListener((view, holder) -> {
            publishDpPreviewStart();
        });
        // Same time rules as the edit panel but always enforced, since the draft is compared with
        // every existing slice while mEditWaveOptionIndex is -1 in add mode.
        mWaveOptionAddModeParamsHolder.setOnWaveOptionBeanChangeListener(new WaveOptionParamsHolder.OnWaveOptionParamsChangeListener() {
            @Override
            public boolean timeChanged(WaveOptionBean optionBean) {
                if (optionBean.getStartTime() >= optionBean.getEndTime()) {
                    showToast(getString(R.string.wave_time_err_tip));
                    return false;
                }
                boolean repeat = checkTimeSliceIsRepeat(optionBean);
                if (repeat) {
                    showToast(getString(R.string.time_cannot_repeat));
                } else {
                    postDelay(() -> updateWaveOptionBean(), 200);
                }
                return !repeat;
            }

            @Override
            public void powerChange(WaveOptionBean optionBean) {

            }

            @Override
            public void freqChange(WaveOptionBean optionBean) {

            }
        });
    }

    /**
     * Two holders of the same class: the edit one shows the operator button, the add one shows the
     * current type name and the save/close buttons.
     */
    private WaveOptionParamsHolder mWaveOptionEditModeParamsHolder = new WaveOptionParamsHolder(false);
    private WaveOptionParamsHolder mWaveOptionAddModeParamsHolder = new WaveOptionParamsHolder(true);

    /**
     * Binds one parameter panel to the slice given by setWaveOptionBean. Time pickers and seek
     * bars write straight into that bean, and time changes are first approved by the listener.
     * updateView must be called after the bean or operator flag changes so the visible controls
     * and their ranges follow the slice type.
     */
    private static class WaveOptionParamsHolder {

        public interface OnWaveOptionParamsChangeListener {
            boolean timeChanged(WaveOptionBean optionBean);

            void powerChange(WaveOptionBean optionBean);

            void freqChange(WaveOptionBean optionBean);
        }

        public interface OnPreviewClickListener {
            void onClick(View v, WaveOptionParamsHolder holder);
        }

        public interface OnOperatorClickListener {
            void onClick(View v, WaveOptionParamsHolder holder);
        }


        /**
         * Usually the same object as the activity's current slice, so writes here change it, and
         * through it the list element when one is selected.
         */
        private WaveOptionBean mEditBean;
        /**
         * True when the panel edits an existing slice; shows the delete button and turns on the
         * activity's time validation in edit mode.
         */
        private boolean mIsDelOperator;
        private OnWaveOptionParamsChangeListener mOnWaveOptionBeanChangeListener;
        private OnPreviewClickListener mOnPreviewClickListener;
        private OnOperatorClickListener mOnOperatorClickListener;
        /**
         * Fixed at construction; the add panel never wires the operator button and shows the type
         * title instead.
         */
        private final boolean isAddView;
        private View mRootView;
        private TextView mViewStartTime;
        private TextView mViewEndTime;
        private BingoSingleSeekBar mViewPowerSeekBar;
        private TextView mViewPowerLower;
        private TextView mViewPowerUpper;
        private BingoDoubleSeekBar mViewPowerDoubleSeekBar;
        private BingoSingleSeekBar mViewFreqSeekBar;
        private TextView mViewFreqLower;
        private TextView mViewFreqUpper;
        private BingoPwmSeekBar mViewPwmSeekBar;
        private TextView mViewPwmLower;
        private TextView mViewPwmUpper;
        private TextView mViewOperator;
        private TextView mViewPreview;
        private View mViewModeAdd;
        private TextView mViewCurMode;

        public WaveOptionParamsHolder(boolean isAddView) {
            this.isAddView = isAddView;
        }

        public WaveOptionBean getWaveOptionBean() {
            return mEditBean;
        }

        public void setWaveOptionBean(WaveOptionBean optionBean) {
            mEditBean = optionBean;
        }

        public boolean isIsDelOperator() {
            return mIsDelOperator;
        }

        public void setIsDelOperator(boolean isDelOperator) {
            mIsDelOperator = isDelOperator;
        }

        public void setOnWaveOptionBeanChangeListener(OnWaveOptionParamsChangeListener onWaveOptionBeanChangeListener) {
            mOnWaveOptionBeanChangeListener = onWaveOptionBeanChangeListener;
        }

        public void setOnPreviewClickListener(OnPreviewClickListener onPreviewClickListener) {
            mOnPreviewClickListener = onPreviewClickListener;
        }

        public void setOnOperatorClickListener(OnOperatorClickListener onOperatorClickListener) {
            mOnOperatorClickListener = onOperatorClickListener;
        }

        /**
         * Looks up all controls under rootView and installs their listeners. It must run before
         * updateView or detach, since both use these views directly; every bean read in the
         * listeners happens at event time, so the bean can be swapped later.
         */
        public void attach(View rootView) {
            mRootView = rootView;
            mViewStartTime = rootView.findViewById(R.id.view_start_time);
            mViewEndTime = rootView.findViewById(R.id.view_end_time);
            mViewPowerSeekBar = rootView.findViewById(R.id.view_power_seekbar);
            mViewPowerDoubleSeekBar = rootView.findViewById(R.id.view_power_double_seekbar);
            mViewPowerLower = rootView.findViewById(R.id.view_power_lower);
            mViewPowerUpper = rootView.findViewById(R.id.view_power_upper);
            mViewFreqSeekBar = rootView.findViewById(R.id.view_freq_seekbar);
            mViewFreqLower = rootView.findViewById(R.id.view_freq_lower);
            mViewFreqUpper = rootView.findViewById(R.id.view_freq_upper);
            mViewPwmSeekBar = rootView.findViewById(R.id.view_pwm_seekbar);
            mViewPwmLower = rootView.findViewById(R.id.view_pwm_lower);
            mViewPwmUpper = rootView.findViewById(R.id.view_pwm_upper);
            mViewOperator = rootView.findViewById(R.id.view_operator);
            mViewPreview = rootView.findViewById(R.id.view_preview);
            mViewModeAdd = rootView.findViewById(R.id.view_mode_add_btn);
            mViewCurMode = rootView.findViewById(R.id.view_mode);
            mViewStartTime.setOnClickListener(v -> {
                Resources resources = v.getResources();
                // Picker result: only hour and minute are used, and the start second is always set
                // to 0.
                TimePickerBuilder builder = new TimePickerBuilder(v.getContext(), (date, v2) -> {
                    Calendar selectCalendar = Calendar.getInstance();
                    selectCalendar.setTime(date);
                    int hourOfDay = selectCalendar.get(Calendar.HOUR_OF_DAY);
                    int minute = selectCalendar.get(Calendar.MINUTE);
                    if (mOnWaveOptionBeanChangeListener != null) {
                        // The new time goes onto a copy first so the listener can check overlap
                        // without touching the real slice; only an accepted time is written back
                        // and shown.
                        WaveOptionBean copyBean = mEditBean.copy();
                        copyBean.setStartTime(hourOfDay, minute, 0);
                        boolean res = mOnWaveOptionBeanChangeListener.timeChanged(copyBean);
                        if (res) {
                            mEditBean.setStartTime(hourOfDay, minute, 0);
                            mViewStartTime.setText(String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute));
                        }
                    } else {
                        mViewStartTime.setText(String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute));
                    }
                });
                // Only the hour and minute wheels are enabled, and the picker opens on the slice's
                // current start.
                builder.setLabel("", "", "", resources.getString(R.string.label_hour), resources.getString(R.string.label_minute), resources.getString(R.string.label_second));
                builder.setType(new boolean[]{false, false, false, true, true, false});
                builder.setSubmitColor(v.getResources().getColor(R.color.new_blue));
                builder.setCancelColor(v.getResources().getColor(R.color.new_blue));
                TimePickerView pv = builder.build();
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, mEditBean.getStartHour());
                calendar.set(Calendar.MINUTE, mEditBean.getStartMinutes());
                pv.setDate(calendar);
                pv.show();
            });
            mViewEndTime.setOnClickListener(v -> {
                Resources resources = v.getResources();
                TimePickerBuilder builder = new TimePickerBuilder(v.getContext(), (date, v2) -> {
                    Calendar selectCalendar = Calendar.getInstance();
                    selectCalendar.setTime(date);
                    int hourOfDay = selectCalendar.get(Calendar.HOUR_OF_DAY);
                    int minute = selectCalendar.get(Calendar.MINUTE);
                    if (mOnWaveOptionBeanChangeListener != null) {
                        WaveOptionBean copyBean = mEditBean.copy();
                        // End times carry second 59 so a slice covers its whole last minute; 01:59
                        // becomes 01:59:59.
                        copyBean.setEndTime(hourOfDay, minute, 59);
                        boolean res = mOnWaveOptionBeanChangeListener.timeChanged(copyBean);
                        if (res) {
                            mEditBean.setEndTime(hourOfDay, minute, 59);
                            mViewEndTime.setText(String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute));
                        }
                    } else {
                        mViewEndTime.setText(String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute));
                    }
                });
                builder.setLabel("", "", "", resources.getString(R.string.label_hour), resources.getString(R.string.label_minute), resources.getString(R.string.label_second));
                builder.setType(new boolean[]{false, false, false, true, true, false});
                builder.setSubmitColor(v.getResources().getColor(R.color.new_blue));
                builder.setCancelColor(v.getResources().getColor(R.color.new_blue));
                TimePickerView pv = builder.build();
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, mEditBean.getEndHour());
                calendar.set(Calendar.MINUTE, mEditBean.getEndMinutes());
                pv.setDate(calendar);
                pv.show();
            });
            // Power is committed when the drag ends, not on every step. The mapping depends on the
            // slice type.
            mViewPowerSeekBar.setOnBingoSeekBarChangeListener(new BaseOnBingoSingleSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(BingoSingleSeekBar seekBar) {
                    BingoSingleSeekBar.ProgressInfo progressInfo = seekBar.getProgressInfo();
                    int progress = seekBar.getProgress();
                    WaveOptionType type = WaveOptionType.valueOf(mEditBean.getType());
                    switch (type) {
                        case PULSE_WAVE:
                        case GYRE_WAVE:
                            break;
                        // Constant wave stores the raw progress as both max and min power, giving
                        // a flat level.
                        case CONSTANT_WAVE:
                            mEditBean.setMaxPower(progress);
                            mEditBean.setMinPower(progress);
                            break;
                        case NUTRIENT_TRANSPORT:
                            // Maps the 0–100 position onto the type's power range. With a
                            // hypothetical range of 20 to 100, position 50 gives 50/100 × 80 + 20
                            // = 60.
                            int maxPower = (int) ((progressInfo.progress / 100f) * (type.getPowerUpper() - type.getPowerLower()) + type.getPowerLower());
                            mEditBean.setMaxPower(maxPower);
                            // This type always keeps a min power of 20 whatever the bar shows.
                            mEditBean.setMinPower(20);
                            Log.d(TAG, "营养传输：" + mEditBean.toString());
                            break;
                        case TIDAL_SWELL:
                            // Same range mapping; the min power is fixed at 0 for this type.
                            int tidalMaxPower = (int) ((progressInfo.progress / 100f) * (type.getPowerUpper() - type.getPowerLower()) + type.getPowerLower());
                            mEditBean.setMaxPower(tidalMaxPower);
                            mEditBean.setMinPower(0);
                            break;
                    }
                }
            });
            // Label shown on the bar. It uses the same range mapping as the listener, so the label
            // equals the power that will be stored; pulse and gyre use the double bar and get an
            // empty label here.
            mViewPowerSeekBar.setFormatter(progressInfo -> {
                WaveOptionType type = WaveOptionType.valueOf(mEditBean.getType());
                String val = "";
                switch (type) {
                    case PULSE_WAVE:
                    case GYRE_WAVE:
                        break;
                    case TIDAL_SWELL:
                    case NUTRIENT_TRANSPORT:
                        val = (int) Math.floor((progressInfo.progress / 100f) * (type.getPowerUpper() - type.getPowerLower()) + type.getPowerLower()) + "";
                        break;
                    case CONSTANT_WAVE:
                        val = progressInfo.progress + "";
                        break;
                }
                return val;
            });
            // The two thumbs set min and max power through the range mapping, rounded down, and
            // the listener's powerChange is then told.
            mViewPowerDoubleSeekBar.setOnBingoSeekBarChangeListener(new BaseOnBingoDoubleSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(BingoDoubleSeekBar bingoSeekBar) {
                    super.onStopTrackingTouch(bingoSeekBar);
                    float startProgress = bingoSeekBar.getStartProgress();
                    float endProgress = bingoSeekBar.getEndProgress();
                    WaveOptionType type = WaveOptionType.valueOf(mEditBean.getType());
                    // For example, with a range of 10 to 100 and the start thumb at 25, min power
                    // becomes floor(0.25 × 90 + 10) = 32.
                    mEditBean.setMinPower((int) Math.floor((startProgress / 100f) * (type.getPowerUpper() - type.getPowerLower()) + type.getPowerLower()));
                    mEditBean.setMaxPower((int) Math.floor((endProgress / 100f) * (type.getPowerUpper() - type.getPowerLower()) + type.getPowerLower()));
                    notifyParamsChange();
                }
            });
            // Label for whichever thumb is asked, using the same mapping as the stored value.
            mViewPowerDoubleSeekBar.setFormatter((progressInfo, isStart) -> {
                String val = "";
                WaveOptionType type = WaveOptionType.valueOf(mEditBean.getType());
                if (isStart) {
                    val = (int) Math.floor((progressInfo.startProgress / 100f) * (type.getPowerUpper() - type.getPowerLower()) + type.getPowerLower()) + "";
                } else {
                    val = (int) Math.floor((progressInfo.endProgress / 100f) * (type.getPowerUpper() - type.getPowerLower()) + type.getPowerLower()) + "";
                }
                return val;
            });
            // Frequency is stored live as the bar moves, from its fraction across the type's
            // frequency range.
            mViewFreqSeekBar.setOnBingoSeekBarChangeListener(new BaseOnBingoSingleSeekBarChangeListener() {
                @Override
                public void onProgressChanged(BingoSingleSeekBar seekBar, BingoSingleSeekBar.ProgressInfo progressInfo, boolean fromUser) {
                    super.onProgressChanged(seekBar, progressInfo, fromUser);
                    WaveOptionType type = WaveOptionType.valueOf(mEditBean.getType());
                    if (type == WaveOptionType.PULSE_WAVE) {
                        // Pulse wave keeps the exact mapped value.
                        int pfreq = (int) (progressInfo.percent * (type.freqUpper - type.freqLower) + type.freqLower);
                        mEditBean.setFreq(pfreq);
                    } else {
                        // Other types round down to a multiple of ten: a mapped value of 57 gives
                        // 5, stored as 50.
                        int gfreq = (int) ((progressInfo.percent * (type.freqUpper - type.freqLower) + type.freqLower) / 10f);
                        mEditBean.setFreq(gfreq * 10);
                    }
                }
            });
            // Labels show the stored value divided by ten. Pulse keeps one decimal (57 shows 5.7)
            // while other types use integer division (57 shows 5).
            mViewFreqSeekBar.setFormatter(progressInfo -> {
                WaveOptionType type = WaveOptionType.valueOf(mEditBean.getType());
                String val;
                if (type == WaveOptionType.PULSE_WAVE) {
                    val = (int) Math.floor((progressInfo.progress / 100f) * (type.freqUpper - type.freqLower) + type.freqLower) / 10f + "";
                } else {
                    val = (int) Math.floor((progressInfo.progress / 100f) * (type.freqUpper - type.freqLower) + type.freqLower) / 10 + "";
                }
                return val;
            });
            // Pwm takes the bar progress directly on every change, labelled as a percent.
            mViewPwmSeekBar.setOnBingoSeekBarChangeListener(new BaseOnBingoPwmSeekBarChangeListener() {
                @Override
                public void onProgressChanged(BingoPwmSeekBar seekBar, BingoPwmSeekBar.ProgressInfo progressInfo, boolean fromUser) {
                    super.onProgressChanged(seekBar, progressInfo, fromUser);
                    mEditBean.setPwm(progressInfo.progress);
                }
            });
            mViewPwmSeekBar.setFormatter(progressInfo -> progressInfo.progress + "%");
            mViewPreview.setOnClickListener(v -> {
                if (mOnPreviewClickListener != null) {
                    mOnPreviewClickListener.onClick(v, this);
                }
            });
            // Only the edit panel wires the operator button; the add panel's save and close
            // buttons are wired by the activity.
            if (!isAddView) {
                mViewOperator.setOnClickListener(v -> {
                    if (mOnOperatorClickListener != null) {
                        mOnOperatorClickListener.onClick(mRootView, this);
                    }
                });
            }
        }

        /**
         * INVISIBLE rather than GONE keeps the panel's space in the layout when no slice is being
         * edited.
         */
        public void visible() {
            mRootView.setVisibility(View.VISIBLE);
        }

        public void invisible() {
            mRootView.setVisibility(View.INVISIBLE);
        }

        /**
         * Drops listeners and view references so the panel no longer holds the activity's views.
         * After this, updateView and the pickers must not run.
         */
        public void detach() {
            mRootView = null;
            mOnWaveOptionBeanChangeListener = null;
            mViewStartTime.setOnClickListener(null);
            mViewEndTime.setOnClickListener(null);
            mViewOperator.setOnClickListener(null);
            mViewPreview.setOnClickListener(null);
            mViewPowerSeekBar.setOnBingoSeekBarChangeListener(null);
            mViewPowerDoubleSeekBar.setOnBingoSeekBarChangeListener(null);
            mViewFreqSeekBar.setOnBingoSeekBarChangeListener(null);
            mViewPwmSeekBar.setOnBingoSeekBarChangeListener(null);
            mViewStartTime = null;
            mViewEndTime = null;
            mViewPowerSeekBar = null;
            mViewPowerDoubleSeekBar = null;
            mViewFreqSeekBar = null;
            mViewPowerUpper = null;
            mViewPowerLower = null;
            mViewFreqLower = null;
            mViewFreqUpper = null;
            mViewPwmSeekBar = null;
            mViewPwmLower = null;
            mViewPwmUpper = null;
            mViewPreview = null;
            mViewOperator = null;
        }


        /**
         * Refreshes the panel for the current bean: first which controls the type needs, then
         * their values, then the operator button or type title.
         */
        private void updateView() {
            //初始化View Visible
            resetViewVisible();
            //初始化View Data
            resetViewData();
            if (!isAddView) {
                updateOperatorView();
            } else {
                WaveOptionType type = WaveOptionType.valueOf(getWaveOptionBean().getType());
                mViewCurMode.setText(type.titleResId);
            }
        }

        private void updateOperatorView() {
            // The button is shown as delete only when editing an existing slice; otherwise it is
            // hidden.
            if (mIsDelOperator) {
                mViewOperator.setVisibility(View.VISIBLE);
                mViewOperator.setText(R.string.delete);
            } else {
                mViewOperator.setVisibility(View.INVISIBLE);
                mViewOperator.setText(R.string.add);
            }
        }

        /**
         * Chooses the controls for the slice type. The parents of the seek bars are hidden so
         * their labels go with them.
         */
        private void resetViewVisible() {
            //设置参数范围
            WaveOptionType type = WaveOptionType.valueOf(mEditBean.getType());

            View viewFreqLayout = (View) mViewFreqSeekBar.getParent();
            View viewPowerLayout = (View) mViewPowerSeekBar.getParent();
            View viewPwmLayout = (View) mViewPwmSeekBar.getParent();
            mViewPowerSeekBar.setMaxValue(type.getPowerUpper());
            mViewPowerSeekBar.setMinValue(type.getPowerLower());
            // Single-level types use the single power bar; pulse and gyre use the min/max bar plus
            // frequency and pwm rows; random wave hides every parameter row.
            switch (type) {
                case TIDAL_SWELL:
                case CONSTANT_WAVE:
                case NUTRIENT_TRANSPORT:
                    mViewPowerDoubleSeekBar.setVisibility(View.INVISIBLE);
                    viewFreqLayout.setVisibility(View.INVISIBLE);
                    mViewPowerSeekBar.setVisibility(View.VISIBLE);
                    viewPowerLayout.setVisibility(View.VISIBLE);
                    viewPwmLayout.setVisibility(View.INVISIBLE);
                    break;
                case PULSE_WAVE:
                case GYRE_WAVE:
                    mViewPowerSeekBar.setVisibility(View.INVISIBLE);
                    mViewPowerDoubleSeekBar.setVisibility(View.VISIBLE);
                    viewPowerLayout.setVisibility(View.VISIBLE);
                    viewFreqLayout.setVisibility(View.VISIBLE);
                    viewPwmLayout.setVisibility(View.VISIBLE);
                    break;
                case RANDOM_WAVE:
                    viewFreqLayout.setVisibility(View.INVISIBLE);
                    viewPowerLayout.setVisibility(View.INVISIBLE);
                    viewPwmLayout.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        /**
         * Puts the bean's values onto the controls, converting stored values back into 0–100 bar
         * positions with the inverse of the listener mapping.
         */
        private void resetViewData() {
            //时间
            mViewStartTime.setText(String.format(Locale.getDefault(), "%02d:%02d", mEditBean.getStartHour(), mEditBean.getStartMinutes()));
            mViewEndTime.setText(String.format(Locale.getDefault(), "%02d:%02d", mEditBean.getEndHour(), mEditBean.getEndMinutes()));
            //设置参数范围
            WaveOptionType type = WaveOptionType.valueOf(mEditBean.getType());
            mViewPowerSeekBar.setMaxValue(type.getPowerUpper());
            mViewPowerSeekBar.setMinValue(type.getPowerLower());

            int progress;
            switch (type) {
                case CONSTANT_WAVE:
                    mViewPowerLower.setText(MessageFormat.format("{0}%", type.getPowerLower()));
                    mViewPowerUpper.setText(MessageFormat.format("{0}%", type.getPowerUpper()));
                    // Constant wave stores the same value as min and max, so the min power is
                    // enough to place the thumb.
                    mViewPowerSeekBar.setProgress(mEditBean.getMinPower());
                    break;
                case PULSE_WAVE:
                    mViewPowerLower.setText(MessageFormat.format("{0}%", type.getPowerLower()));
                    mViewPowerUpper.setText(MessageFormat.format("{0}%", type.getPowerUpper()));
                    // Inverse mapping: with a range of 10 to 100, a min power of 55 gives (55 −
                    // 10) / 90 × 100 = 50.
                    mViewPowerDoubleSeekBar.setStartProgress((int) ((mEditBean.getMinPower() - type.getPowerLower()) * 1f / (type.getPowerUpper() - type.getPowerLower()) * 100));
                    mViewPowerDoubleSeekBar.setEndProgress((int) ((mEditBean.getMaxPower() - type.getPowerLower()) * 1f / (type.getPowerUpper() - type.getPowerLower()) * 100));
                    mViewFreqLower.setText(MessageFormat.format("{0}", type.freqLower / 10f));
                    mViewFreqUpper.setText(MessageFormat.format("{0}", type.freqUpper / 10f));
                    mViewFreqSeekBar.setProgress((int) ((mEditBean.getFreq() - type.freqLower) * 1f / (type.freqUpper - type.freqLower) * 100));
                    updatePwmView(type);
                    break;
                case GYRE_WAVE:
                    mViewPowerLower.setText(MessageFormat.format("{0}%", type.getPowerLower()));
                    mViewPowerUpper.setText(MessageFormat.format("{0}%", type.getPowerUpper()));
                    mViewPowerDoubleSeekBar.setStartProgress((mEditBean.getMinPower() - type.getPowerLower()));
                    mViewPowerDoubleSeekBar.setEndProgress(mEditBean.getMaxPower());
                    mViewFreqLower.setText(MessageFormat.format("{0}", type.freqLower / 10f));
                    mViewFreqUpper.setText(MessageFormat.format("{0}", type.freqUpper / 10f));
                    progress = (int) ((mEditBean.getFreq() - type.freqLower) * 1f / (type.freqUpper - type.freqLower) * 100);
                    mViewFreqSeekBar.setProgress(progress);
                    updatePwmView(type);
                    break;
                case NUTRIENT_TRANSPORT:
                case TIDAL_SWELL:
                    mViewPowerLower.setText(MessageFormat.format("{0}%", type.getPowerLower()));
                    mViewPowerUpper.setText(MessageFormat.format("{0}%", type.getPowerUpper()));
                    // These types place the single thumb from max power, the value their listener
                    // writes.
                    mViewPowerSeekBar.setProgress((int) ((mEditBean.getMaxPower() - type.getPowerLower()) * 1f / (type.getPowerUpper() - type.getPowerLower()) * 100));
                    break;
            }
        }

        /**
         * Pwm row shows a fixed 0%–100% scale; the thumb starts at the type's pwm lower bound when
         * the slice has no pwm yet.
         */
        private void updatePwmView(WaveOptionType type) {
            int progress;
            mViewPwmLower.setText(MessageFormat.format("{0}%", 0));
            mViewPwmUpper.setText(MessageFormat.format("{0}%", 100));
            progress = type.pwmLower;
            // A stored pwm of 0 counts as unset and falls back to the lower bound.
            if (mEditBean.getPwm() > 0) {
                progress = mEditBean.getPwm();
            }
            //crop
            if (progress < type.pwmLower) {
                progress = type.pwmLower;
            } else if (progress > type.pwmUpper) {
                progress = type.pwmUpper;
            }
            mViewPwmSeekBar.setProgress(progress);
        }

        /**
         * Notifies the activity that power changed; the activity's handlers for this do nothing.
         */
        private void notifyParamsChange() {
            if (mOnWaveOptionBeanChangeListener != null) {
                mOnWaveOptionBeanChangeListener.powerChange(mEditBean);
            }
        }

        /**
         * Empty adapters so each seek bar listener above overrides only the callback it needs.
         */
        private static class BaseOnBingoSingleSeekBarChangeListener implements BingoSingleSeekBar.OnBingoSingleSeekBarChangeListener {

            @Override
            public void onProgressChanged(BingoSingleSeekBar seekBar, BingoSingleSeekBar.ProgressInfo progressInfo, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(BingoSingleSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(BingoSingleSeekBar seekBar) {

            }
        }

        private static class BaseOnBingoPwmSeekBarChangeListener implements BingoPwmSeekBar.OnBingoSeekBarChangeListener {

            @Override
            public void onProgressChanged(BingoPwmSeekBar seekBar, BingoPwmSeekBar.ProgressInfo progressInfo, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(BingoPwmSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(BingoPwmSeekBar seekBar) {

            }
        }

        private static class BaseOnBingoDoubleSeekBarChangeListener implements BingoDoubleSeekBar.OnBingoDoubleSeekBarChangeListener {

            @Override
            public void onProgressChanged(BingoDoubleSeekBar bingoSeekBar, BingoDoubleSeekBar.ProgressInfo progressInfo, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(BingoDoubleSeekBar bingoSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(BingoDoubleSeekBar bingoSeekBar) {

            }
        }
    }

    /**
     * Default slice: constant wave at full max power from 00:00:00 to 01:59:59. It is used for a
     * new schedule and as the first draft when the list is empty.
     */
    private WaveOptionBean getDefaultEditOptionBean() {
        WaveOptionBean optionBean = new WaveOptionBean();
        optionBean.setType(WaveOptionType.CONSTANT_WAVE.id);
        optionBean.setFreq(100);
        optionBean.setMinPower(0);
        optionBean.setMaxPower(100);
        optionBean.setPwm(50);
        optionBean.setStartTime(0, 0, 0);
        optionBean.setEndTime(1, 59, 59);
        return optionBean;
    }

    private WaveOptionBean getSelectedWaveBean() {
        if (mCurrentEditWaveOptionBean != null) {
            return mCurrentEditWaveOptionBean.copy();
        }
        return getDefaultEditOptionBean();
    }

    /**
     * Reused animators; showAddModeView cancels and retargets mAnimatorOfAddMode on each call, so
     * a new call replaces a running slide.
     */
    private ValueAnimator mAnimatorOfAddMode = ValueAnimator.ofFloat(0, 0);
    private ValueAnimator mAnimatorOfEditMode = ValueAnimator.ofFloat(0, 0);

    /**
     * Handles taps on the ring's arcs by selecting or deselecting slices.
     */
    private final BingoCircleSeekBar.OnBingoCircleSeekBarChangeListener mOnBingoCircleSeekBarChangeListener = new BingoCircleSeekBar.OnBingoCircleSeekBarChangeListener() {
        @Override
        public void onProgressChanged(BingoCircleSeekBar seekBar, BingoCircleSeekBar.ProgressInfo progressInfo, boolean fromUser) {
        }

        @Override
        public void onArcSegmentTouch(BingoCircleSeekBar seekBar, BingoCircleSeekBar.ArcSegment segment, int idx) {
            // Arc taps are ignored while the add panel is up, so the draft stays the current bean.
            if (mAddModeViewVisible) {
                return;
            }
            // The tapped list element becomes the current bean, so panel edits apply to it in
            // place.
            WaveOptionBean optionBean = getWaveOptionByIndex(idx);
            setEditWaveOptionBean(optionBean);
            // Tapping the selected slice again deselects it. The current bean is replaced by a
            // copy, so later panel edits no longer touch the list.
            if (idx == mEditWaveOptionIndex) {
                mEditWaveOptionIndex = -1;
                if (mCurrentEditWaveOptionBean != null) {
                    setEditWaveOptionBean(mCurrentEditWaveOptionBean.copy());
                }
            } else {
                mEditWaveOptionIndex = idx;
            }
            // An arc that was closed is opened and the edit panel shows the slice with the delete
            // action and its type chip raised. An open arc is closed, chips collapse and the panel
            // drops the delete action.
            if (!segment.isOpen()) {
                mCircleSeekBar.openArcSegment(idx);
                updateWaveParamsEditView(true);
                closeAllWaveOptionView();
                if (optionBean != null) {
                    openWaveOptionView(optionBean.getType());
                }
            } else {
                mCircleSeekBar.closeArgSegment(idx);
                closeAllWaveOptionView();
                updateWaveParamsEditView(false);
            }
            updateWaveView();
        }

        @Override
        public void onStartTrackingTouch(BingoCircleSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(BingoCircleSeekBar seekBar) {

        }
    };

    /**
     * Every change of the current bean also refreshes the wave image.
     */
    private void setEditWaveOptionBean(WaveOptionBean optionBean) {
        mCurrentEditWaveOptionBean = optionBean;
        updateWaveView();
    }

    /**
     * Shows the picture for the current slice's type; no picture is shown while no slice is
     * selected, even when a draft bean exists.
     */
    private void updateWaveView() {
        if (mCurrentEditWaveOptionBean == null || mEditWaveOptionIndex == -1) {
            mViewWave.setImageDrawable(null);
        } else {
            int resId = 0;
            WaveOptionType type = WaveOptionType.valueOf(mCurrentEditWaveOptionBean.getType());
            switch (type) {
                case TIDAL_SWELL:
                    resId = R.drawable.smart_wave_tidal_swell;
                    break;
                case CONSTANT_WAVE:
                    resId = R.drawable.smart_wave_constant_wave;
                    break;
                case PULSE_WAVE:
                    resId = R.drawable.smart_wave_pulse_wave;
                    break;
                case GYRE_WAVE:
                    resId = R.drawable.smart_wave_gyre_wave;
                    break;
                case NUTRIENT_TRANSPORT:
                    resId = R.drawable.smart_wave_nutrient;
                    break;
                case RANDOM_WAVE:
                    resId = R.drawable.smart_wave_random;
                    break;
            }
            mViewWave.setImageResource(resId);
        }
    }

    /**
     * Validates the add panel's draft, then inserts it and selects it. Each failed check shows a
     * toast and leaves the list unchanged.
     */
    private void addWaveOptionBean(WaveOptionBean optionBean) {
        if (optionBean.getStartTime() >= optionBean.getEndTime()) {
            showToast(getString(R.string.wave_time_err_tip));
            return;
        }
        // With 19 or more existing slices the add is refused.
        if (mWaveOptionBeans.size() > ARC_SEGMENT_MAX) {
            showToast(getString(R.string.time_slice_max_value));
            return;
        }
        //检查是否重复
        if (checkTimeSliceIsRepeat(optionBean)) {
            showToast(getString(R.string.time_cannot_repeat));
            return;
        }
        mWaveOptionBeans.add(optionBean);
        // After sorting, the new slice is found again by lastIndexOf so its arc can be opened at
        // its sorted position.
        Collections.sort(mWaveOptionBeans, (o1, o2) -> Integer.compare(o1.getStartTime(), o2.getStartTime()));
        mCircleSeekBar.setDataSet(transform(mWaveOptionBeans));
        mEditWaveOptionIndex = mWaveOptionBeans.lastIndexOf(optionBean);
        mCircleSeekBar.openArcSegment(mEditWaveOptionIndex);
        // A non-empty list makes canShowAddModeView false, so this slides the add panel away and
        // sets mAddModeViewVisible back to false before the edit panel is refreshed.
        setShowAddModeView(canShowAddModeView());
        updateWaveParamsEditView(true);
        updateWaveView();
    }

    /**
     * Removes the slice at idx when it is in range, redraws the ring and clears the selection. The
     * add panel is then raised if the list became empty.
     */
    private void removeWaveOptionBean(int idx) {
        int size = mWaveOptionBeans.size();
        if (idx >= 0 && idx < size) {
            mWaveOptionBeans.remove(idx);
            mCircleSeekBar.setDataSet(transform(mWaveOptionBeans));
            mEditWaveOptionIndex = -1;
            updateWaveParamsEditView(false);

            updateWaveView();
        }
        setShowAddModeView(canShowAddModeView());
    }

    /**
     * Redraws the ring from the list and reopens the selected arc; needed after a slice's time or
     * type changed in place.
     */
    private void updateWaveOptionBean() {
        mCircleSeekBar.setDataSet(transform(mWaveOptionBeans));
        mCircleSeekBar.openArcSegment(mEditWaveOptionIndex);
    }

    /**
     * Builds one arc per slice, keeping list order, so arc indices equal list positions.
     */
    private List<BingoCircleSeekBar.ArcSegment> transform(List<WaveOptionBean> optionBeanList) {
        List<BingoCircleSeekBar.ArcSegment> result = new ArrayList<>();
        for (WaveOptionBean optionBean : optionBeanList) {
            result.add(transform(optionBean));
        }
        return result;
    }

    private BingoCircleSeekBar.ArcSegment transform(WaveOptionBean optionBean) {
        // Maps minutes of the day onto degrees with 1439 minutes as a full turn. For
        // 06:00–11:59:59, 360 and 719 minutes give about 90.1° and 179.9°, so the sweep is about
        // 89.8°.
        final int max = 24 * 60 - 1;
        int startTime = optionBean.getMinutesOfStartTime();
        int endTime = optionBean.getMinutesOfEndTime();
        float startAngle = startTime / (float) max * 360;
        float endAngle = endTime / (float) max * 360;
        BingoCircleSeekBar.ArcSegment segment = new BingoCircleSeekBar.ArcSegment();
        segment.setStartAngle(startAngle);
        segment.setSweepAngle(endAngle - startAngle);
        segment.setThickness(mCircleSeekBar.getRingThickness());
        segment.setMode(BingoCircleSeekBar.AnimationMode.ZOOM_IN_OUT);
        segment.setScale(1.5f);
        // Arc color is the type's color at 90% alpha, matching the tint of its chip.
        segment.setColor(ColorHelper.setColorAlpha(ContextCompat.getColor(this, WaveOptionType.valueOf(optionBean.getType()).colorResId), 0.9f));
        return segment;
    }

    /**
     * True when targetTime lies inside the slice, both ends included, in minutes of the day.
     */
    private boolean checkTimeSliceInWaveOptionSlice(final int targetTime, WaveOptionBean optionBean) {
        return targetTime >= optionBean.getMinutesOfStartTime() && targetTime <= optionBean.getMinutesOfEndTime();
    }

    /**
     * Reports an overlap between the span and any slice other than the selected one. Three
     * inclusive tests catch every case: the new start inside a slice, the new end inside a slice,
     * or a slice starting inside the new span. Against an existing 02:00–03:59 (120–239), a span
     * of 04:00–05:59 (240–359) passes, while 03:59–05:00 fails because 239 lies inside.
     */
    private boolean checkTimeSliceIsRepeat(int startTime, int endTime) {
        int idx = 0;
        for (WaveOptionBean optionBean : mWaveOptionBeans) {
            if (idx != mEditWaveOptionIndex) {
                if (checkTimeSliceInWaveOptionSlice(startTime, optionBean)) {
                    return true;
                }
                if (checkTimeSliceInWaveOptionSlice(endTime, optionBean)) {
                    return true;
                }
                // an existing slice lying fully inside the new one
                int otherStart = optionBean.getMinutesOfStartTime();
                if (otherStart >= startTime && otherStart <= endTime) {
                    return true;
                }
            }
            ++idx;
        }
        return false;
    }

    /**
     * Converts the slice to minutes of the day before testing overlap, so seconds are ignored;
     * slices that only touch in the same minute count as overlapping.
     */
    private boolean checkTimeSliceIsRepeat(WaveOptionBean curOptionBean) {
        int startTime = curOptionBean.getMinutesOfStartTime();
        int endTime = curOptionBean.getMinutesOfEndTime();
        return checkTimeSliceIsRepeat(startTime, endTime);
    }

    /**
     * Shows the current bean on whichever panel is active. The panel hides when there is no bean,
     * and isDelOpr decides whether it acts on an existing slice.
     */
    private void updateWaveParamsEditView(boolean isDelOpr) {
        WaveOptionParamsHolder holder;
        if (mAddModeViewVisible) {
            holder = mWaveOptionAddModeParamsHolder;
        } else {
            holder = mWaveOptionEditModeParamsHolder;
        }
        if (mCurrentEditWaveOptionBean == null) {
            holder.invisible();
        } else {
            holder.visible();
            holder.setWaveOptionBean(mCurrentEditWaveOptionBean);
            holder.setIsDelOperator(isDelOpr);
            holder.updateView();
        }
    }

    /**
     * Returns null for an index outside the list instead of throwing.
     */
    private WaveOptionBean getWaveOptionByIndex(int idx) {
        int size = mWaveOptionBeans.size();
        if (idx >= 0 && idx < size) {
            return mWaveOptionBeans.get(idx);
        }
        return null;
    }

    /**
     * Renames the schedule through a text dialog. An empty name is refused with a toast; user
     * schedules are renamed in the store at once, presets only in memory until saved.
     */
    private void onViewTitleClick(View v) {
        TextEditDialog.create(this)
                .setTitleText(getString(R.string.scene_name1))
                .setEnterText(getString(R.string.enter))
                .setInputText(mWaveCustomBean.getTitle())
                .setCancelVisibility(View.GONE)
                .setOnEnterListener(textEditDialog -> {
                    if (TextUtils.isEmpty(textEditDialog.getInputText())) {
                        showToast(getString(R.string.scene_name_cannot_empty));
                    } else {
                        mWaveCustomBean.setTitle(textEditDialog.getInputText());
                        updateCustomTitle();
                        if (!mIsPreset) {
                            mCustomWaveStore.rename(this, mWaveCustomBean.getId(), mWaveCustomBean.getTitle());
                        }
                    }
                })
                .setWidthScale(0.65f)
                .show();
    }

    /**
     * Stores the current slices and closes the screen. With no slices the toast is shown and, for
     * a user schedule, its stored entry is removed; the screen still closes.
     */
    private void onViewSaveClick(View v) {
        mWaveCustomBean.setRawData(mWaveOptionBeans);
        if (mWaveOptionBeans.size() <= 0) {
            showToast(getString(R.string.time_slice_cannot_empty));
            if (!mIsPreset) {
                mCustomWaveStore.remove(getApplicationContext(), mUserCustomOptionsId);
            }
        } else {
            // A preset receives a new UUID right before saving, so the result is stored as a
            // separate user schedule.
            if (mIsPreset) {
                mWaveCustomBean.setId(UUID.randomUUID().toString());//将预设模式转换为自定义
            }
            mCustomWaveStore.save(getApplicationContext(), mWaveCustomBean);
        }
        finish();
    }

    /**
     * Hooks a touch holder onto each type chip. Chips are found by a tag equal to the type's
     * localized title, so every type needs a chip carrying that tag.
     */
    private void initWaveOptionListView() {
        mViewWaveOptions = findViewById(R.id.view_wave_mode_options);
        // Water-pump products hide three of the chips; those chips are still tinted and get
        // holders below.
        if (ProductDeviceTool.isWaterPump(ValueUtils.productId)) {
            mViewWaveOptions.findViewById(R.id.view_wave_nutrient_transport).setVisibility(View.GONE);
            mViewWaveOptions.findViewById(R.id.view_wave_tidal_swell).setVisibility(View.GONE);
            mViewWaveOptions.findViewById(R.id.view_random).setVisibility(View.GONE);
        }
        for (WaveOptionType type : WaveOptionType.values()) {
            View view = mViewWaveOptions.findViewWithTag(getString(type.titleResId));
            view.getBackground().setTint(ColorHelper.setColorAlpha(ContextCompat.getColor(this, type.colorResId), 0.9f));
            WaveOptionViewHolder.attach(view, type, mOnWaveOptionViewTouchListener);
        }
    }

    private WaveOptionViewHolder getWaveOptionViewHolder(WaveOptionType type) {
        return (WaveOptionViewHolder) mViewWaveOptions.findViewWithTag(getString(type.titleResId)).getTag(R.string.wave_mode_option_view_holder);
    }

    /**
     * The ring that draws the slices as arcs; used from initData on.
     */
    private void initWaveCircleSeekBarView() {
        mCircleSeekBar = findViewById(R.id.view_wave_cir_seekbar);
    }

    /**
     * Raising the panel prepares a draft: the selection is cleared, the edit panel drops its
     * delete action, all arcs close and a fresh draft becomes the current bean. Lowering only
     * slides the panel away.
     */
    private void setShowAddModeView(boolean visible) {
        if (visible) {
            //init params
            mEditWaveOptionIndex = -1;
            mWaveOptionEditModeParamsHolder.setIsDelOperator(false);
            mWaveOptionEditModeParamsHolder.updateView();
            mCircleSeekBar.closeAllArcSegment();
            WaveOptionBean addModeWaveOptionBean;
            if (mWaveOptionBeans.isEmpty()) {
                addModeWaveOptionBean = getDefaultEditOptionBean();
            } else {
                // The draft copies the last slice's settings and starts one second after its end,
                // in seconds of the day. A last slice ending at 01:59:59 (7199) gives a draft from
                // 02:00:00 to 02:59:59.
                addModeWaveOptionBean = mWaveOptionBeans.get(mWaveOptionBeans.size() - 1).copy();
                int startTime = addModeWaveOptionBean.getEndTime() + 1;
                // A last slice ending at 23:59:59 would give a start of 86400, so the start falls
                // back to 22:59:59; the end is then 82799 + 3599 = 86398, that is 23:59:58.
                if (startTime >= 24 * 60 * 60) {
                    addModeWaveOptionBean.setStartTime(22, 59, 59);
                } else {
                    addModeWaveOptionBean.setStartTime(startTime);
                }
                addModeWaveOptionBean.setEndTime(addModeWaveOptionBean.getStartTime() + 60 * 60 - 1);
                // Any end past midnight is clipped to 23:59:59.
                if (addModeWaveOptionBean.getEndTime() >= 24 * 60 * 60) {
                    addModeWaveOptionBean.setEndTime(23, 59, 59);
                }
            }
            setEditWaveOptionBean(addModeWaveOptionBean);
            mWaveOptionAddModeParamsHolder.setWaveOptionBean(addModeWaveOptionBean);
            mWaveOptionAddModeParamsHolder.updateView();
        }
        showAddModeView(visible);
    }

    /**
     * The edit panel is always visible; its add button raises the add panel.
     */
    private void initWaveParamsEditView() {
        mViewEditParams = findViewById(R.id.view_wave_params_edit);
        mViewEditParams.setVisibility(View.VISIBLE);
        mWaveOptionEditModeParamsHolder.attach(mViewEditParams);
        View viewAdd = mViewEditParams.findViewById(R.id.view_mode_add_btn);
        viewAdd.setOnClickListener(v -> setShowAddModeView(true));
    }

    /**
     * Sets up the add panel, which slides up from below the edit panel.
     */
    private void initWaveParamsAddView() {
        mViewAddParams = findViewById(R.id.view_wave_params_add);
        mWaveOptionAddModeParamsHolder.attach(mViewAddParams);
        // Returning true for the panel itself swallows touches that land on its background, so
        // they do not reach the views behind it.
        mViewAddParams.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return view == mViewAddParams;
            }
        });
        // Runs once after the first layout, when the panel's height is known. When slices exist
        // the panel is moved down by its height at once, so the first hide has nothing to animate.
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!canShowAddModeView()) {
                    float target = mViewAddParams.getHeight();
                    mViewAddParams.setTranslationY(target);
                }
                // The listener removes itself before calling setShowAddModeView, so later layouts
                // do not run it again.
                mViewAddParams.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setShowAddModeView(canShowAddModeView());
            }
        };
        mViewAddParams.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        View viewSave = mViewAddParams.findViewById(R.id.view_mode_save_btn);
        // Save passes the current bean, which is the draft while the panel is up.
        viewSave.setOnClickListener(v -> {
            addWaveOptionBean(mCurrentEditWaveOptionBean);
        });
        View viewClose = mViewAddParams.findViewById(R.id.view_mode_close_btn);
        viewClose.setOnClickListener(v -> {
            setShowAddModeView(false);
        });
    }

    /**
     * Slides the add panel between translation 0 (shown) and its own height (hidden below), always
     * starting from the current translation so a reversed slide does not jump.
     */
    private void showAddModeView(boolean visible) {
        mAddModeViewVisible = visible;
        float srcTranslationY;
        float dstTranslationY;
        if (mAddModeViewVisible) {
            srcTranslationY = mViewAddParams.getTranslationY();
            dstTranslationY = 0;
        } else {
            srcTranslationY = mViewAddParams.getTranslationY();
            dstTranslationY = mViewAddParams.getHeight();
        }
        // The close button is hidden while the list is empty, so the panel cannot be dismissed
        // before at least one slice exists.
        View close = mViewAddParams.findViewById(R.id.view_mode_close_btn);
        if (mWaveOptionBeans.isEmpty()) {
            close.setVisibility(View.INVISIBLE);
        } else {
            close.setVisibility(View.VISIBLE);
        }
        // Old update listeners are removed before retargeting; otherwise a stale listener would
        // keep moving the panel.
        mAnimatorOfAddMode.removeAllUpdateListeners();
        mAnimatorOfAddMode.cancel();
        mAnimatorOfAddMode.setFloatValues(srcTranslationY, dstTranslationY);
        mAnimatorOfAddMode.addUpdateListener(animation -> {
            float val = (float) animation.getAnimatedValue();
            mViewAddParams.setTranslationY(val);
        });
        mAnimatorOfAddMode.setDuration(200);
        mAnimatorOfAddMode.start();
    }

    /**
     * Refreshes the online badge whenever the device status changes.
     */
    @Override
    public void onStatusChanged(String devId, boolean online) {
        super.onStatusChanged(devId, online);
        updateViewStatus();
    }

    /**
     * Fills in the device name once the query started in onResume has answered.
     */
    @Override
    protected void onQueryDeviceResponse(DeviceBean bean) {
        super.onQueryDeviceResponse(bean);
        updateViewName();
    }

    /**
     * The null checks let these run from device callbacks before the views are bound.
     */
    private void updateCustomTitle() {
        if (mViewTitle == null) {
            return;
        }
        mViewTitle.setText(mWaveCustomBean.getTitle());
    }

    private void updateViewName() {
        if (mViewName == null) {
            return;
        }
        mViewName.setText(getDeviceName());
    }

    private void updateViewStatus() {
        if (mViewStatus == null) {
            return;
        }
        mViewStatus.setChecked(isOnline());
        mViewStatus.setText(getString(isOnline() ? R.string.online : R.string.offline));
    }

    private String getWaveOptionName() {
        return mWaveCustomBean.getTitle();
    }

    /**
     * Handles a press on a type chip: all chips collapse, the pressed one widens, and the current
     * slice is retyped with fresh defaults when its type differs.
     */
    private final WaveOptionViewHolder.OnWaveOptionViewTouchListener mOnWaveOptionViewTouchListener = new WaveOptionViewHolder.OnWaveOptionViewTouchListener() {
        @Override
        public void onTouch(View view) {
            WaveOptionViewHolder holder = (WaveOptionViewHolder) view.getTag(R.string.wave_mode_option_view_holder);
            WaveOptionType type = holder.getWaveOptionType();
            closeAllWaveOptionView();
            holder.open();
            // In add mode only the draft changes; the ring is not redrawn because the draft is not
            // in the list yet.
            if (mAddModeViewVisible) {
                if (type.id != mCurrentEditWaveOptionBean.getType()) {
                    mCurrentEditWaveOptionBean.setType(type.id);
                    //特殊处理
                    resetEditWaveOption(mCurrentEditWaveOptionBean);
                    setEditWaveOptionBean(mCurrentEditWaveOptionBean);
                    updateWaveParamsEditView(false);
                }
            } else {
                // With an existing slice selected, the list element itself is retyped, so the ring
                // is redrawn to show the new color and the panel keeps its delete action.
                if (mWaveOptionEditModeParamsHolder.isIsDelOperator()) {
                    if (type.id != mCurrentEditWaveOptionBean.getType()) {
                        //找出当前WaveOption, 重新赋值Type
                        mCurrentEditWaveOptionBean.setType(type.id);
                        //特殊处理
                        resetEditWaveOption(mCurrentEditWaveOptionBean);
                        setEditWaveOptionBean(mCurrentEditWaveOptionBean);
                        //update view
                        updateWaveOptionBean();
                        updateWaveParamsEditView(true);
                    }
                } else {
                    // With nothing selected, only the detached current bean changes.
                    if (type.id != mCurrentEditWaveOptionBean.getType()) {
                        mCurrentEditWaveOptionBean.setType(type.id);
                        //特殊处理
                        resetEditWaveOption(mCurrentEditWaveOptionBean);
                        setEditWaveOptionBean(mCurrentEditWaveOptionBean);
                        updateWaveParamsEditView(false);
                    }
                }
            }
        }

        // Resets the slice to the new type's defaults: lowest frequency and full power range.
        // Constant wave then sets its min power to half the upper power, and random wave takes
        // identity, frequency and power from WaveOptionGenerator.Random.next().
        private void resetEditWaveOption(WaveOptionBean optionBean) {
            WaveOptionType type = WaveOptionType.valueOf(optionBean.getType());
            //init freq & power
            optionBean.setFreq(type.freqLower);
            optionBean.setMaxPower(type.getPowerUpper());
            optionBean.setMinPower(type.getPowerLower());
            switch (type) {
                case CONSTANT_WAVE:
                    optionBean.setMinPower((int) (type.getPowerUpper() * 0.5));
                    break;
                case RANDOM_WAVE:
                    WaveOptionBean bean = WaveOptionGenerator.Random.next();
                    optionBean.setIdentity(bean.getType());
                    optionBean.setFreq(bean.getFreq());
                    optionBean.setMaxPower(bean.getMaxPower());
                    optionBean.setMinPower(bean.getMinPower());
                    break;
            }
        }
    };

    /**
     * Keeps a chip's type and width animation, stored on the chip under the tag key
     * R.string.wave_mode_option_view_holder so the touch listener and the close loop can find it
     * from the view.
     */
    private static class WaveOptionViewHolder {

        public interface OnWaveOptionViewTouchListener {
            void onTouch(View view);
        }

        private WaveOptionAnimation animation;
        private WaveOptionType waveOptionType;

        public WaveOptionViewHolder(View view, WaveOptionType waveOptionType, OnWaveOptionViewTouchListener listener) {
            this.waveOptionType = waveOptionType;
            this.animation = new WaveOptionAnimation(view);
            // Returning false lets the press still reach the chip's other handling; the activity
            // is notified only on ACTION_DOWN.
            view.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (listener != null) {
                        listener.onTouch(v);
                    }
                }
                return false;
            });
        }

        public void attach() {
            animation.attach();
        }

        public void detach() {
            animation.detach();
            this.animation = null;
        }

        public void open() {
            if (animation.isOpen) {
                return;
            }
            animation.startOpenAnimation();
        }

        public void close() {
            if (!animation.isOpen) {
                return;
            }
            animation.startCloseAnimation();
        }

        public WaveOptionType getWaveOptionType() {
            return waveOptionType;
        }

        /**
         * Creates the holder and stores it on the view's tag, which getWaveOptionViewHolder reads
         * back later.
         */
        public static void attach(View view, WaveOptionType type, OnWaveOptionViewTouchListener listener) {
            WaveOptionViewHolder holder = new WaveOptionViewHolder(view, type, listener);
            holder.attach();
            view.setTag(R.string.wave_mode_option_view_holder, holder);
        }

        /**
         * Views without a holder tag are skipped, so detachAll can pass every child of the row.
         */
        public static void detach(View view) {
            Object o = view.getTag(R.string.wave_mode_option_view_holder);
            if (!(o instanceof WaveOptionViewHolder)) {
                return;
            }
            ((WaveOptionViewHolder) o).detach();
            view.setTag(R.string.wave_mode_option_view_holder, null);
        }

        public static void detachAll(ViewGroup parent) {
            int count = parent.getChildCount();
            for (int i = 0; i < count; ++i) {
                View child = parent.getChildAt(i);
                detach(child);
            }
        }

    }

    /**
     * Widens a chip to 1.1 times its original layout width when opened and back when closed.
     * isOpen is flipped before the animation starts, so repeated open or close calls return early.
     */
    private static class WaveOptionAnimation {

        public interface OnAnimationUpdateListener {
            void onAnimationUpdate(WaveOptionAnimation animation);
        }

        private static final int DURATION = 500;
        private final float scale;
        private ValueAnimator animator;
        private boolean isOpen = false;
        private final int originalWidth;
        private WeakReference<View> mView;

        private WaveOptionAnimation(View view) {
            mView = new WeakReference<View>(view);
            animator = ValueAnimator.ofFloat(0, 0);
            scale = 1.1f;
            // The width is read from the layout params at construction, so the chip must already
            // have them; a chip 200 px wide opens to 220 px.
            originalWidth = view.getLayoutParams().width;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void attach() {

        }

        /**
         * Cancels any running animation and drops the view; the holder must not be opened or
         * closed afterwards.
         */
        public void detach() {
            mView = null;
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }

        public void startOpenAnimation() {
            startOpenAnimation(null);
        }

        public void startOpenAnimation(OnAnimationUpdateListener listener) {
            if (isOpen) {
                return;
            }
            isOpen = true;
            startAnimation(listener);
        }

        public void startCloseAnimation() {
            startCloseAnimation(null);
        }

        public void startCloseAnimation(OnAnimationUpdateListener listener) {
            if (!isOpen) {
                return;
            }
            isOpen = false;
            startAnimation(listener);
        }

        private void startAnimation() {
            startAnimation(null);
        }

        /**
         * Animates the width from its present value, not from the closed width, so a close during
         * an open reverses from where it is.
         */
        private void startAnimation(OnAnimationUpdateListener listener) {
            ViewGroup.LayoutParams layoutParams = mView.get().getLayoutParams();
            int src = layoutParams.width;
            int dst;
            if (isOpen) {
                dst = (int) (originalWidth * scale);
            } else {
                dst = originalWidth;
            }
            final int target = dst;
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator.setFloatValues(src, dst);
            // ease-in-out with overshoot
            animator.setInterpolator(input -> {
                // Each half of the curve is scaled by 2 and the result halved, so the input range
                // 0–1 maps to 0–1 with a swing past both ends.
                if (input < 0.5) {
                    return (float) (Math.pow(input * 2, 2) * (7.189819f * input - 2.5949094f) / 2);
                } else {
                    return (float) ((Math.pow(input * 2 - 2, 2) * (3.5949094f * (input * 2 - 2) + 2.5949094f) + 2) / 2);
                }
            });
            // Each frame writes the width back through setLayoutParams so the row lays out again.
            // When the value reaches the target exactly, the animator is stopped.
            animator.addUpdateListener(animation -> {
                float val = (float) animation.getAnimatedValue();
                layoutParams.width = (int) val;
                mView.get().setLayoutParams(layoutParams);
                if (val == target) {
                    animator.cancel();
                    animator.removeAllUpdateListeners();
                }
                if (listener != null) {
                    listener.onAnimationUpdate(this);
                }
            });
            animator.setDuration(DURATION);
            animator.start();
        }
    }

    private void onDpPreviewUpdate(DpPreview dpPreview) {
    }

    /**
     * Logs every report; when the JSON carries key "104", that value is decoded as a DpPreview and
     * passed on.
     */
    @Override
    public void onDpUpdate(String devId, String str) {
        super.onDpUpdate(devId, str);
        JSONObject jsonObject = JSON.parseObject(str);
        Log.d(TAG, "【DP 上报】");
        Log.d(TAG, str);
        if (jsonObject.containsKey("104")) {
            String data = jsonObject.getString("104");
            DpPreview dpPreview = DpPreview.decode(data);
            onDpPreviewUpdate(dpPreview);
        }
    }

    /**
     * After the schedule reaches this device, it is sent to every linked slave whose action is set
     * to sync or async; others are skipped.
     */
    private void publishDpWaveAction() {

        for (WaveActionBean waveActionBean : mWaveActionStore.getByMasterDevId(this, getTYDeviceId())) {
            if (!waveActionBean.isAsync() && !waveActionBean.isSync()) {
                continue;
            }
            // Action code 1 goes with sync, 2 with async.
            publishDpWaveAction(waveActionBean.getSlaveDevId(), waveActionBean.isSync() ? 1 : 2);
        }
    }

    /**
     * Wraps the current slices in a DpCurMode inside a DpWaveAction, with identity 0 and the given
     * action code, and publishes it to the slave under key "105".
     */
    private void publishDpWaveAction(final String slaveDevId, final int actionType) {
        DpCurMode dpCurMode = new DpCurMode();
        dpCurMode.setOptions(mWaveOptionBeans);
        DpWaveAction dpWaveAction = new DpWaveAction();
        dpWaveAction.setAction(actionType);
        dpWaveAction.setIdentity(0);
        dpWaveAction.setDpCurMode(dpCurMode);
        publishDps(slaveDevId, "105", DpWaveAction.encode(dpWaveAction), (deviceId, dps, msg) ->
                showToast(getString(R.string.device_command_publish_succ))
        , (deviceId, dps, msg, error) -> {
            showToast(getString(R.string.device_command_publish_err));
        });
    }

    /**
     * Publishes the current slices under key "101" to this device. Only on success are the linked
     * slaves updated, so a failed send never reaches them.
     */
    private void publishDpCurMode() {
        DpCurMode dpCurMode = new DpCurMode();
        dpCurMode.setOptions(mWaveOptionBeans);
        Log.d("worksq","下发=>"+dpCurMode.toString());
        AppLogTool.getInstance().info("pump_publish",dpCurMode.toString());
        publishDps("101", DpCurMode.encode(dpCurMode), (deviceId, dps, msg) -> {
                    showToast(getString(R.string.device_command_publish_succ));
                    publishDpWaveAction();
                }
                , (deviceId, dps, msg, error) -> {
                    showToast(getString(R.string.device_command_publish_err));
                });
    }

    /**
     * Sends the current slice's parameters under key "104" so the device can play it briefly, with
     * a fixed duration of 120; opr selects start or stop.
     */
    private void publishDpPreview(boolean opr) {
        DpPreview dpPreview = new DpPreview();
        dpPreview.start();
        dpPreview.setType(mCurrentEditWaveOptionBean.getType());
        dpPreview.setIdentity(mCurrentEditWaveOptionBean.getIdentity());
        dpPreview.setFreq(mCurrentEditWaveOptionBean.getFreq());
        dpPreview.setMaxPower(mCurrentEditWaveOptionBean.getMaxPower());
        dpPreview.setMinPower(mCurrentEditWaveOptionBean.getMinPower());
        dpPreview.setPwm(mCurrentEditWaveOptionBean.getPwm());
        dpPreview.setDuration(120);
        if (opr) {
            dpPreview.start();
        } else {
            dpPreview.stop();
        }
        Log.d(TAG, "预览下发:" + dpPreview.toString());
        publishDps("104", DpPreview.encode(dpPreview), (deviceId, dps, msg) ->
                        showToast(getString(R.string.device_command_publish_succ))
                , (deviceId, dps, msg, error) -> {
                    showToast(getString(R.string.device_command_publish_err));
                });
    }

    private void publishDpPreviewStart() {
        publishDpPreview(true);
    }

    private void publishDpPreviewStop() {
        publishDpPreview(false);
    }

    /**
     * Reads the holder from the chip at child position idx; returns null when that child has none.
     */
    private WaveOptionViewHolder getWaveOptionViewHolder(int idx) {
        Object o = mViewWaveOptions.getChildAt(idx).getTag(R.string.wave_mode_option_view_holder);
        if (o instanceof WaveOptionViewHolder) {
            return (WaveOptionViewHolder) o;
        }
        return null;
    }

    /**
     * Widens the chip at that child position; does nothing when it has no holder.
     */
    public void openWaveOptionView(int idx) {
        WaveOptionViewHolder holder = getWaveOptionViewHolder(idx);
        if (holder == null) {
            return;
        }
        holder.open();
    }

    private void closeWaveOptionView(int idx) {
        WaveOptionViewHolder holder = getWaveOptionViewHolder(idx);
        if (holder == null) {
            return;
        }
        holder.close();
    }

    /**
     * Collapses every chip in the row; chips already closed return early inside the holder.
     */
    private void closeAllWaveOptionView() {
        final int count = mViewWaveOptions.getChildCount();
        for (int i = 0; i < count; ++i) {
            closeWaveOptionView(i);
        }
    }
}
