/*
 * Shows a two-page vertical pager of ArrangementDetailListFragment pages for the device in
 * ValueUtils.devId and routes device updates to them. Device updates arrive as EventBus String
 * messages, are parsed from JSON into a map and dispatched by key to the fragment on screen,
 * tracked as currentFragment by the pager adapter. History data is fetched once through
 * CurrencyDpHandle into static fields, and then every page is told to show it. onStart sends a
 * batch of commands each time the activity becomes visible, and initData also runs a firmware
 * check at most once per day per device.
 */
package com.cydaria.smartaquariumpro.zhongke;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.currency.CurrencyDpHandle;
import com.cydaria.smartaquariumpro.i8.m.I8SwitchFragment;
import com.cydaria.smartaquariumpro.manager.CommandManager;
import com.cydaria.smartaquariumpro.update.CheckFirmwareUpdate;
import com.cydaria.smartaquariumpro.utils.DpUtils;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.wdight.PowerExceptionView;
import com.cydaria.smartaquariumpro.wdight.VerticalViewPager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArrangementDetailActivity extends BaseActivity {

    VerticalViewPager viewPager;
    Fragment[] fragments = new Fragment[2];
    private ArrangementDetailListFragment currentFragment;
    private CommandManager commandManager;
    private Gson gson;
    private CheckFirmwareUpdate checkFirmwareUpdate;
    private PowerExceptionView powerExceptionView;
    private boolean isException;
    /**
     * Index of the page last selected; keys 107, 19 and 125 and the reloads in onRestart and on
     * scroll idle act only while this is 0.
     */
    private int currentPosition;
    private CurrencyDpHandle currencyDpHandle;
    /**
     * Static so that they outlive a single instance; gets is 0 before the history request
     * resolves, 1 after success and 2 after failure.
     */
    public static String today, sun;
    public static Map<String, Object> mMap;
    public static int gets;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_i8_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        viewPager = findViewById(R.id.v_view_pager);
        // Static state is reset here because a previous instance may have left old history values
        // behind.
        gets = 0;
        today = "";
        sun = "";
        mMap = new HashMap<>();
        // With no device id there is nothing to show, so the activity closes before registering
        // for events or building the pager.
        if (TextUtils.isEmpty(ValueUtils.devId)) {
            finish();
            return;
        }
        rightVisible(R.drawable.setting_white);
        EventBus.getDefault().register(this);
        viewPager.setAdapter(new VFragmentPagerAdapter(getSupportFragmentManager()));
        // isException is filled by getBundleExtras from the "exception" extra.
        if (isException) {
            showPowerExceptionView();
        }
        HashMap<String, Object> cmdData = new HashMap<>();
        cmdData.put("122","04");
        new CommandManager(ValueUtils.devId).sendCommand(cmdData);
    }

    /**
     * Runs only while gets is 0; each callback sets gets so that later calls from onStart skip the
     * request, then pushes the result to the pages.
     */
    public void getHistoryData() {
        if (gets == 0) {
            if (currencyDpHandle == null)
                currencyDpHandle = new CurrencyDpHandle(this);
            currencyDpHandle.add_ele(new CurrencyDpHandle.add_eleInterface() {
                @Override
                public void yes(String _today, String _sun, Map<String, Object> _mMap) {
                    today = _today;
                    sun = _sun;
                    mMap = _mMap;
                    gets = 1;
                    refreshHistoryFragments();
                }

                @Override
                public void no() {
                    gets = 2;
                    refreshHistoryFragments();
                }
            });
        }
    }

    /**
     * The finishing check stops fragments from being touched after the activity is closing; the
     * current page is refreshed first and skipped in the loop so it is not refreshed twice.
     */
    private void refreshHistoryFragments() {
        if (isFinishing())
            return;
        if (currentFragment != null)
            currentFragment.showHistoryData();
        if (fragments == null)
            return;
        for (Fragment fragment : fragments) {
            if (fragment instanceof ArrangementDetailListFragment && fragment != currentFragment) {
                ((ArrangementDetailListFragment) fragment).showHistoryData();
            }
        }
    }

    /**
     * Falls back to currentFragment when the position is out of range or its slot does not hold a
     * list fragment yet.
     */
    private ArrangementDetailListFragment historyFragmentAt(int position) {
        if (fragments != null && position >= 0 && position < fragments.length) {
            Fragment fragment = fragments[position];
            if (fragment instanceof ArrangementDetailListFragment)
                return (ArrangementDetailListFragment) fragment;
        }
        return currentFragment;
    }

    /**
     * One dialog view is reused; its listeners are set again on each call, so the latest handlers
     * replace the earlier ones.
     */
    private void showPowerExceptionView() {
        if (powerExceptionView == null)
            powerExceptionView = new PowerExceptionView(this);
        powerExceptionView.showDialog();
        powerExceptionView.okTv.setOnClickListener(view -> {
            // Confirming sends the power command with the stored "random" preference value, then
            // closes only the dialog.
            new CommandManager(ValueUtils.devId).sendCommand(DpUtils.I8_POWER, ShareUtils.getString(ArrangementDetailActivity.this, "random"));
            powerExceptionView.dismissDialog();
        });
        // Closing the dialog without confirming also closes the activity.
        powerExceptionView.closeIv.setOnClickListener(view -> {
            powerExceptionView.dismissDialog();
            finish();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(String message) {
        Log.i("vasrtfasdfasdfasdf", message);
        // A message equal to the device-name string means the name changed, so the title is read
        // again from the SDK's cached device bean.
        if (message != null && message.equals(getString(R.string.activity_device_name))) {
            setTitle(TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getName());
        } else if (currentFragment != null) {
            if (gson == null)
                gson = new Gson();
            // Any other message is treated as a JSON object; a null parse result becomes an empty
            // map so the size check below still works.
            HashMap<String, Object> allData = gson.fromJson(message, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            if (allData == null)
                allData = new HashMap<>();
            // Only small updates with fewer than six keys are dispatched; the else-if chain checks
            // keys in a fixed priority order and acts on the first one present.
            if (allData.size() < 6) {
                for (int i = 0; i < allData.size(); i++) {
                    if (allData.get("107") != null && currentPosition == 0) {
                        currentFragment.initData();
                    } else if (allData.get("19") != null && currentPosition == 0) {
                        // Gson parses JSON numbers into Double when the target is Object, which is
                        // why this cast holds.
                        double value = (Double) allData.get("19");
                        currentFragment.initPower(value);
                    } else if (allData.get("112") != null) {
                        currentFragment.initTitle();
                    } else if (allData.get("104") != null) {
                        currentFragment.initDelay((String) allData.get("104"));
                    }else if (allData.get("102") != null) {
                        currentFragment.initDelay2();
                    } else if (allData.get("124") != null) {
                        // Characters 4 and 5 of the value decide the dialog, so the value must be
                        // at least six characters long; for "abcd00ef" they are "00" and the
                        // dialog is dismissed, any other pair shows it.
                        if (("" + allData.get("124")).substring(4,6).equals("00")) {
                            if (powerExceptionView != null)
                                powerExceptionView.dismissDialog();
                        } else {
                            showPowerExceptionView();
                        }
                    }else if (allData.get("122") != null) {
                        String value = "" + allData.get("122");
                        // A new handler is made here rather than reusing the field, and the value
                        // is passed as a string.
                        CurrencyDpHandle currencyDpHandle = new CurrencyDpHandle(this);
                        currencyDpHandle.dp_122(ValueUtils.devId,value,true);
                    }else if (allData.get("125") != null && currentPosition == 0) {
                        String value = "" + allData.get("125");
                        currentFragment.voltageCurrent(value);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(I8SwitchFragment i8SwitchFragment) {
        viewPager.setCurrentItem(i8SwitchFragment.getIndex());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the activity reloads the first page's data, because it may have changed
        // while the activity was stopped.
        if (currentPosition == 0 && currentFragment != null) {
            currentFragment.initData();
        }
    }

    @Override
    protected void initData() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Recording the position first keeps the page-0 checks in helloEventBus and on
                // scroll idle accurate.
                currentPosition = position;
                ArrangementDetailListFragment fragment = historyFragmentAt(position);
                if (fragment != null) {
                    fragment.showHistoryData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When a swipe settles on the first page, its data is loaded again.
                if (state == ViewPager.SCROLL_STATE_IDLE && currentPosition == 0 && currentFragment != null) {
                    currentFragment.initData();
                }
            }
        });
        // commandManager is created here and used by onStart, so this must run before onStart.
        commandManager = new CommandManager(ValueUtils.devId);
        check();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(ValueUtils.devId)) {
            HashMap<String, Object> cmdData = new HashMap<>();
            // Each command carries the stored "random" preference value; key 104 gets it with an
            // "ff" prefix.
            cmdData.put("106", ShareUtils.getString(ArrangementDetailActivity.this, "random"));
            cmdData.put("104", "ff" + ShareUtils.getString(ArrangementDetailActivity.this, "random"));
            cmdData.put("111", ShareUtils.getString(ArrangementDetailActivity.this, "random"));
            cmdData.put("107", "00");
            commandManager.sendCommand(cmdData);
            // Starting the history fetch here means it is also attempted again on later starts if
            // it has not yet resolved.
            getHistoryData();
        }
    }

    private void check() {
        try {
            Calendar instance = Calendar.getInstance();
            // The date string is built from year, month (plus one, as Calendar months start at 0)
            // and day without padding, and is cached per device id.
            String date = instance.get(Calendar.YEAR) + "" + (instance.get(Calendar.MONTH) + 1) + instance.get(Calendar.DAY_OF_MONTH);
            String dateCache = ShareUtils.getString(this, "i8FirmwareUpdate" + ValueUtils.devId);
            if (TextUtils.isEmpty(dateCache) || !dateCache.equals(date)) {
                // The date is stored before the check runs, so a check that fails is not repeated
                // that day.
                ShareUtils.put(this, "i8FirmwareUpdate" + ValueUtils.devId, date);
                checkFirmwareUpdate = new CheckFirmwareUpdate(this, true);
                checkFirmwareUpdate.check(new CheckFirmwareUpdate.Updata() {
                    @Override
                    public void ok() {
                        // The OTA helper is destroyed and its field cleared in both outcomes once
                        // the result is known.
                        checkFirmwareUpdate.show();
                        if (checkFirmwareUpdate.iTuyaOta != null) {
                            checkFirmwareUpdate.iTuyaOta.onDestroy();
                            checkFirmwareUpdate.iTuyaOta = null;
                        }
                    }

                    @Override
                    public void no() {
                        if (checkFirmwareUpdate.iTuyaOta != null) {
                            checkFirmwareUpdate.iTuyaOta.onDestroy();
                            checkFirmwareUpdate.iTuyaOta = null;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The flag defaults to false when the extra is absent.
        isException = extras.getBoolean("exception");
    }

    @Override
    protected void back() {
        finish();
    }

    /**
     * The adapter builds both pages up front and keeps the fragments array and currentFragment in
     * step with what the FragmentManager actually shows.
     */
    class VFragmentPagerAdapter extends FragmentPagerAdapter {

        public VFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments[0] = ArrangementDetailListFragment.newInstance(0);
            fragments[1] = ArrangementDetailListFragment.newInstance(1);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore, the FragmentManager may return an existing fragment instead of the
            // one from getItem, so the array slot is replaced with the instance really in use.
            ArrangementDetailListFragment fragment = (ArrangementDetailListFragment) super.instantiateItem(container, position);
            if (position >= 0 && position < fragments.length) {
                fragments[position] = fragment;
            }
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Called for the page on screen, so currentFragment always points to the visible
            // fragment that incoming updates target.
            currentFragment = (ArrangementDetailListFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever the data set
            // changes, so the pages are rebuilt.
            return POSITION_NONE;
        }
    }
}
