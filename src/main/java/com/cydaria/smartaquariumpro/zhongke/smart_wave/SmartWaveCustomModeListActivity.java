/*
 * Shows a device's wave modes: three preset tags and a four-column grid of custom modes read from
 * a local store. On each resume, after a 100 ms delay, it calls queryDeviceInfo and diffs the
 * stored modes into the adapter. When onQueryDeviceResponse arrives, a mode query is published on
 * dp "106", and each dp "101" report is decoded into a DpCurMode whose lowercase hex string checks
 * the matching preset tag and grid cell. Taps open the edit screen for a preset or custom mode. A
 * long press offers rename or delete, which write through the store and update the adapter's list
 * in place.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveCustomBean;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp.DpCurMode;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp.DpGetMode;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.service.LocalUserCustomWaveStore;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.service.UserCustomWaveStore;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.dialog.TextEditDialog;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.recyclerview.BingoClickHelper;
import com.cydaria.smartaquariumpro.zhongke.util.ProductDeviceTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 智能造浪模式列表页面
 */
public class SmartWaveCustomModeListActivity extends BaseSmartWaveActivity {
    /**
     * Log tag for the DpCurMode report messages in onDpCurModeUpdate.
     */
    private static final String TAG = SmartWaveCustomModeListActivity.class.getName();

    /**
     * Bar高度
     */
    private static final int ACTION_BAR_SIZE = 56;

    /**
     * 列数
     */
    private static final int SPAN_COUNT = 4;

    /**
     * 返回
     */
    private View mViewBack;

    /**
     * 图标
     */
    private ImageView mViewIcon;

    /**
     * 名称
     */
    private TextView mViewName;

    /**
     * SPS 预设标签
     */
    private CheckedTextView mViewSps;

    /**
     * LPS 预设标签
     */
    private CheckedTextView mViewLps;

    /**
     * FOT 预设标签
     */
    private CheckedTextView mViewFot;

    /**
     * 新增自定义标签
     */
    private View mViewCustom;

    /**
     * 定义模式列表
     */
    private RecyclerView mViewCustomModeList;

    /**
     * 定义模式适配器
     */
    private CustomModeAdapter mCustomModeAdapter;

    /**
     * 自存定义模式存储服务
     */
    private UserCustomWaveStore mUserCustomWaveStore = new LocalUserCustomWaveStore();

    /**
     * Dp Cur Mode 缓存
     */
    private DpCurMode dpCurMode;

    /**
     * Launches with a plain intent and no extras, so the screen works from whatever device state
     * the base activity keeps.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SmartWaveCustomModeListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Detaches the click helper that initListeners attached, then drops the adapter and store;
     * onDpCurModeUpdate, getCustomItem and setDataSet check the adapter for null and return early
     * after this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BingoClickHelper.removeFrom(mViewCustomModeList);
        this.mCustomModeAdapter = null;
        this.mUserCustomWaveStore = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means modes saved or renamed on the edit screen appear on return, and
        // setDataSet turns the reload into item-level diff updates instead of a full rebind.
        postDelay(() -> {
            queryDeviceInfo();
            setDataSet(mUserCustomWaveStore.getAll(getApplicationContext()));
        }, 100);
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.smart_wave_activity_custom_mode_list;
    }

    @Override
    protected void initView() {
        mViewBack = findViewById(R.id.view_back);
        DisplayMetrics metrics = QMUIDisplayHelper.getDisplayMetrics(this);
        ImageView viewIcon = findViewById(R.id.view_icon);
        ConstraintLayout.LayoutParams iconLp = (ConstraintLayout.LayoutParams) viewIcon.getLayoutParams();
        // The icon is made square, with a side equal to the screen width minus its own start and
        // end margins.
        int iconWidth = metrics.widthPixels - (iconLp.getMarginStart() + iconLp.getMarginEnd());
        iconLp.width = iconWidth;
        iconLp.height = iconWidth;
        // Centres the square vertically in the screen, then shifts it up by the action bar height
        // in pixels; the 0.5f rounds the dp conversion. Example: height 1920, side 1000, density 3
        // gives 460 - 168.5 = 291.5, cast to 291.
        iconLp.topMargin = (int) ((metrics.heightPixels - iconWidth) / 2 - (metrics.density * ACTION_BAR_SIZE + 0.5f));
        viewIcon.setLayoutParams(iconLp);
        mViewIcon = viewIcon;
        ConstraintLayout iconWrapper = findViewById(R.id.view_icon_wrapper);
        ViewGroup.LayoutParams warpLp = iconWrapper.getLayoutParams();
        // The wrapper is given two thirds of the screen height, e.g. 1920 gives 1280 px, with
        // integer division.
        warpLp.height = 2 * metrics.heightPixels / 3;
        iconWrapper.setLayoutParams(warpLp);
        mViewName = (TextView) findViewById(R.id.view_name);
        mViewSps = (CheckedTextView) findViewById(R.id.view_sps);
        mViewLps = (CheckedTextView) findViewById(R.id.view_lps);
        mViewFot = (CheckedTextView) findViewById(R.id.view_fot);
        mViewCustom = findViewById(R.id.view_custom);
        GridLayoutManager lm = new GridLayoutManager(this, SPAN_COUNT);
        mViewCustomModeList = (RecyclerView) findViewById(R.id.view_custom_mode_list);
        // Nested scrolling is off and the size is fixed, so the grid is laid out inside the page's
        // own scrolling.
        mViewCustomModeList.setNestedScrollingEnabled(false);
        mViewCustomModeList.setHasFixedSize(true);
        mViewCustomModeList.setLayoutManager(lm);
        // Adds 16dp vertical gaps between rows; see SpaceItemDecoration for which items get a top
        // gap.
        mViewCustomModeList.addItemDecoration(new SpaceItemDecoration(QMUIDisplayHelper.dpToPx(16)));
        mViewCustomModeList.setAdapter(mCustomModeAdapter = new CustomModeAdapter());
        //若是水泵产品id则隐藏SPS LPS FOT
        if (ProductDeviceTool.isWaterPump(ValueUtils.productId)) {
            ((TextView) findViewById(R.id.tv_bar_title)).setText(R.string.water_pump);
            // For water pump products the title changes and the three preset containers are
            // hidden, so only custom modes are shown.
            findViewById(R.id.fl_sps).setVisibility(View.GONE);
            findViewById(R.id.fl_lps).setVisibility(View.GONE);
            findViewById(R.id.fl_fot).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        mViewName.setText(getDeviceName());
    }

    @Override
    protected void initListeners() {
        // All three preset tags share one handler, which tells them apart by view identity.
        mViewBack.setOnClickListener(v -> finish());
        mViewSps.setOnClickListener(this::onPresetItemClicked);
        mViewLps.setOnClickListener(this::onPresetItemClicked);
        mViewFot.setOnClickListener(this::onPresetItemClicked);
        // Opens the edit screen through start, without a mode id, unlike customEdit and
        // presetEdit, which both pass one.
        mViewCustom.setOnClickListener(v -> SmartWaveCustomModeEditActivity.start(this));
        // The helper is attached to the RecyclerView itself and removed again in onDestroy.
        BingoClickHelper lm = BingoClickHelper.addTo(mViewCustomModeList);
        lm.setOnItemClickListener(this::onCustomItemClicked);
        lm.setOnItemLongClickListener(this::onCustomItemLongClicked);
    }

    /**
     * The icon is refreshed once the base class has created the device; onQueryDeviceResponse
     * refreshes it again.
     */
    @Override
    protected void createTuyaDevice() {
        super.createTuyaDevice();
        updateViewIcon();
    }

    /**
     * Loads the device icon URL with Glide, but only while the activity is alive, the view exists
     * and mTuyaDeviceBean is set.
     */
    private void updateViewIcon() {
        if (!isActivityAlive() || mViewIcon == null) {
            return;
        }
        if (mTuyaDeviceBean != null) {
            String iconUrl = mTuyaDeviceBean.getIconUrl();
            Glide.with(this).load(iconUrl).into(mViewIcon);
        }
    }

    /**
     * Builds a DpGetMode that asks for dp 101 with identity 0, encodes it and publishes it on dp
     * "106"; onDpUpdate then picks up dp "101" reports.
     */
    private void publishDpGetMode() {
        DpGetMode dpGetMode = new DpGetMode();
        // Parsing the string yields 101, the same key that onDpUpdate looks up.
        dpGetMode.setQueryDp(Integer.parseInt("101"));
        dpGetMode.setIdentity(0);
        publishDps("106", DpGetMode.encode(dpGetMode));
    }

    @Override
    public void onDpUpdate(String devId, String dpStr) {
        super.onDpUpdate(devId, dpStr);
        // Only the "101" key is handled here; other dps go no further than super. The decoded mode
        // is cached in the dpCurMode field before it is passed on.
        JSONObject dpJson = JSON.parseObject(dpStr);
        if (dpJson.containsKey("101")) {
            DpCurMode dpCurMode = DpCurMode.decode(dpJson.getString("101"));
            onDpCurModeUpdate(this.dpCurMode = dpCurMode);
        }
    }

    @Override
    protected void onQueryDeviceResponse(DeviceBean deviceBean) {
        super.onQueryDeviceResponse(deviceBean);
        publishDpGetMode();
        updateViewIcon();
    }

    /**
     * 【DpCurMode 上报】
     */
    private void onDpCurModeUpdate(DpCurMode dpCurMode) {
        // Logs the report before the adapter check, so reports that arrive after onDestroy are
        // still logged.
        Log.d(TAG, "【DpCurMode 上报】");
        Log.d(TAG, dpCurMode.toString());
        if (this.mCustomModeAdapter == null) {
            return;
        }
        // Lowercasing makes the preset comparisons below, and the grid binding that also
        // lowercases both sides, case-insensitive.
        String rawHexStr = dpCurMode.getRawHexStr().toLowerCase();
        mCustomModeAdapter.setDpCurModeStr(rawHexStr);
        // Every cell is rebound, because any of them may gain or lose its checked state.
        mCustomModeAdapter.notifyDataSetChanged();
        // Each preset tag is checked only on an exact match, so a custom mode or an unknown mode
        // leaves all three unchecked.
        mViewFot.setChecked(WaveCustomBean.FOT.getData().toLowerCase().equals(rawHexStr));
        mViewLps.setChecked(WaveCustomBean.LPS.getData().toLowerCase().equals(rawHexStr));
        mViewSps.setChecked(WaveCustomBean.SPS.getData().toLowerCase().equals(rawHexStr));
    }

    @Nullable
    private WaveCustomBean getCustomItem(int index) {
        if (this.mCustomModeAdapter == null) {
            return null;
        }
        return this.mCustomModeAdapter.getItem(index);
    }

    private void onCustomItemClicked(RecyclerView parent, View child, int position) {
        WaveCustomBean item = getCustomItem(position);
        if (item == null) {
            return;
        }
        // Opens the edit screen for this custom mode by its id.
        SmartWaveCustomModeEditActivity.customEdit(this, item.getId());
    }

    /**
     * Returns false when no item exists at the position, and true once the popup is shown.
     */
    private boolean onCustomItemLongClicked(RecyclerView parent, View child, int position) {
        WaveCustomBean item = getCustomItem(position);
        if (item == null) {
            return false;
        }
        final int dimen192dp = QMUIDisplayHelper.dpToPx(192);
        final int dimen56dp = QMUIDisplayHelper.dpToPx(56);

        final View popupContent = getLayoutInflater().inflate(R.layout.smart_wave_custom_mode_list_activity_popup,
                null,
                false);
        PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setContentView(popupContent);
        popupWindow.setOutsideTouchable(true);
        // Places the popup as if it were 192dp wide and 56dp tall. The x offset centres it on the
        // cell: (width - 192dp) / 2 + paddingStart. The y offset lifts it above the cell by 56dp +
        // height + paddingTop + 16dp. Example: a 240 px cell at density 2 gives x = (240 - 384) /
        // 2 = -72 plus paddingStart.
        popupWindow.showAsDropDown(child,
                (child.getWidth() - dimen192dp) / 2 + child.getPaddingStart(),
                -dimen56dp - child.getHeight() - child.getPaddingTop() - QMUIDisplayHelper.dpToPx(16),
                Gravity.CENTER_HORIZONTAL);

        popupContent.findViewById(R.id.view_rename).setOnClickListener(v -> {
            final TextEditDialog dialog = new TextEditDialog(this);
            dialog.setTitleText(getString(R.string.rename));
            dialog.setEnterText(getString(R.string.enter));
            dialog.setCancelText(getString(R.string.btn_cancel));
            dialog.setInputText(item.getTitle());
            // An empty name shows a toast and returns without dismissing, so the dialog stays open
            // for another try.
            dialog.setOnEnterListener(dialog1 -> {
                String inputText = dialog1.getInputText();
                if (TextUtils.isEmpty(inputText)) {
                    showToast(getString(R.string.please_input_name));
                    return;
                }
                // The title is changed on the item object in place and then saved, so the
                // adapter's list already holds the new title.
                item.setTitle(inputText);
                if (mUserCustomWaveStore != null) {
                    mUserCustomWaveStore.save(this, item);
                }
                dialog1.dismiss();
                // The position is checked again because the list may have been reloaded or
                // shortened while the dialog was open.
                if (mCustomModeAdapter != null && position >= 0 && position < mCustomModeAdapter.getItemCount()) {
                    mCustomModeAdapter.notifyItemChanged(position);
                }
            });
            dialog.setOnCancelListener((TextEditDialog.OnCancelListener) dialog1 -> {
            });
            // The popup is dismissed before the dialog is shown, so they are never on screen
            // together.
            popupWindow.dismiss();
            dialog.show();
        });
        // Removes the mode from the store by id, then finds it in the adapter by indexOf rather
        // than the long-press position; if it is no longer there, only the store changes.
        popupContent.findViewById(R.id.view_delete).setOnClickListener(v -> {
            try {
                popupWindow.dismiss();
                if (mUserCustomWaveStore != null) {
                    mUserCustomWaveStore.remove(this, item.getId());
                }
                if (mCustomModeAdapter != null) {
                    int index = mCustomModeAdapter.getDataSet().indexOf(item);
                    if (index >= 0) {
                        mCustomModeAdapter.getDataSet().remove(index);
                        mCustomModeAdapter.notifyItemRemoved(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return true;
    }

    /**
     * Any view other than the SPS and LPS tags maps to FOT, and the edit screen opens for that
     * preset's id.
     */
    private void onPresetItemClicked(View v) {
        WaveCustomBean item;
        if (v == mViewSps) {
            item = WaveCustomBean.SPS;
        } else if (v == mViewLps) {
            item = WaveCustomBean.LPS;
        } else {
            item = WaveCustomBean.FOT;
        }
        SmartWaveCustomModeEditActivity.presetEdit(this, item.getId());
    }

    /**
     * Copies the incoming list and diffs it against the adapter's current list. Items are matched
     * by id and compared with areContentsTheSame, and moves are not detected. Example: old [A, B],
     * new [B, C] dispatches a removal of A and an insertion of C.
     */
    private void setDataSet(List<WaveCustomBean> dataSet) {
        if (mCustomModeAdapter == null) {
            return;
        }
        List<WaveCustomBean> oldDataSet = mCustomModeAdapter.getDataSet();
        List<WaveCustomBean> newDataSet = new ArrayList<>(dataSet);
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldDataSet.size();
            }

            @Override
            public int getNewListSize() {
                return newDataSet.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                WaveCustomBean oldItem = oldDataSet.get(oldItemPosition);
                WaveCustomBean newItem = newDataSet.get(newItemPosition);
                return Objects.equals(oldItem.getId(), newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                WaveCustomBean oldItem = oldDataSet.get(oldItemPosition);
                WaveCustomBean newItem = newDataSet.get(newItemPosition);
                return oldItem.areContentsTheSame(newItem);
            }
        }, false).dispatchUpdatesTo(mCustomModeAdapter);
        // The new list is stored only after the updates are dispatched, so during the diff
        // oldDataSet is still the adapter's contents.
        mCustomModeAdapter.setDataSet(newDataSet);
    }

    /**
     * Holds its items in one internal list; getDataSet hands out that live list, which the delete
     * handler changes directly before notifying.
     */
    private final class CustomModeAdapter extends RecyclerView.Adapter<WaveModeViewHolder> {

        /**
         * 数据集合
         */
        private final List<WaveCustomBean> dataSet = new ArrayList<>();

        /**
         * Lowercase hex of the device's current mode; when it is null or empty, no cell is
         * checked.
         */
        private String mDpCurModeStr;

        /**
         * A null list is ignored, so the current items stay in place; an empty list clears them.
         */
        public void setDataSet(List<WaveCustomBean> dataSet) {
            if (dataSet == null) {
                return;
            }
            this.dataSet.clear();
            this.dataSet.addAll(dataSet);
        }

        public List<WaveCustomBean> getDataSet() {
            return this.dataSet;
        }

        public String getDpCurModeStr() {
            return mDpCurModeStr;
        }

        public void setDpCurModeStr(String mDpCurModeStr) {
            this.mDpCurModeStr = mDpCurModeStr;
        }

        /**
         * Empties the list without notifying the RecyclerView.
         */
        public void clear() {
            dataSet.clear();
        }

        @NonNull
        @Override
        public WaveModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = getLayoutInflater().inflate(R.layout.smart_wave_activity_custom_mode_item, parent, false);
            return new WaveModeViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull WaveModeViewHolder holder, int position) {
            // Positions outside the list leave the holder as it was instead of throwing.
            WaveCustomBean item = getItem(position);
            if (item == null) {
                return;
            }
            holder.viewTitle.setText(item.getTitle());
            // Selected comes from the item's own flag, while checked reflects whether the item's
            // data equals the device's current mode, ignoring case.
            holder.viewTitle.setSelected(item.isSelected());
            if (TextUtils.isEmpty(mDpCurModeStr)) {
                holder.viewTitle.setChecked(false);
            } else {
                holder.viewTitle.setChecked(Objects.equals(mDpCurModeStr.toLowerCase(),
                        item.getData().toLowerCase()));
            }

        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        /**
         * Bounds-checked access: returns null for a negative position or one past the end.
         */
        @Nullable
        public WaveCustomBean getItem(int position) {
            if (position < 0 || position >= dataSet.size()) {
                return null;
            }
            return dataSet.get(position);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }
    }

    /**
     * Caches the CheckedTextView that onBindViewHolder writes the title and the selected and
     * checked states to.
     */
    private static class WaveModeViewHolder extends RecyclerView.ViewHolder {

        public CheckedTextView viewTitle;

        public WaveModeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.viewTitle = (CheckedTextView) itemView.findViewById(R.id.view_title);
        }
    }

    /**
     * Adds vertical spacing only: each item gets a bottom gap, and items in the first row also get
     * a top gap.
     */
    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int bottom = this.space;
            // Positions below SPAN_COUNT, 0 to 3, get the top gap; for example position 5 gets top
            // 0 and bottom space. A child with no adapter position reports -1, which also gets the
            // top gap.
            int top = position < SPAN_COUNT ? this.space : 0;
            outRect.set(0, top, 0, bottom);
        }
    }
}
