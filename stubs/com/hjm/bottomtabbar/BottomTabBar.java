// Replacement for the BottomTabBar widget (not served): a fragment container above a row of tabs
// (icon + name); tapping a tab shows its Fragment (made once from its class) and hides the others,
// and calls OnTabChangeListener. See README.
package com.hjm.bottomtabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Stacks a fragment container, filling the free height, above a row of equal-width tabs whose
 * padding, icon and text sizes come from the scale that init computes as screen width over the
 * reference width. Adding the first tab selects it, so init must run before any addTabItem.
 * Selecting a tab hides every other tab's fragment, found by its class-name tag, and shows the
 * chosen one or creates and adds it. It then recolours all tabs and calls the listener;
 * reselecting the current tab does nothing.
 */
public class BottomTabBar extends LinearLayout {
    /** Fixed (not generated) so fragments restored after a re-creation find their container again. */
    private static final int CONTAINER_ID = 0x00B07AB0;
    private final FrameLayout container;
    private final LinearLayout tabRow;
    private final List<Tab> tabs = new ArrayList<>();
    private FragmentManager fragmentManager;
    private float scale = 1f;
    private int selectedColor = 0xFFF23D3D;
    private int unselectedColor = 0xFF626262;
    private int current = -1;
    private OnTabChangeListener listener;

    public interface OnTabChangeListener {
        void onTabChange(int position, String name, View view);
    }

    private static class Tab {
        String name;
        int selectedIcon;
        int unselectedIcon;
        Class<? extends Fragment> fragmentClass;
        View view;
        ImageView icon;
        TextView text;
    }

    public BottomTabBar(Context context) {
        this(context, null);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        container = new FrameLayout(context);
        container.setId(CONTAINER_ID);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        tabRow = new LinearLayout(context);
        tabRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** referenceWidth/Height: the design size the tab sizes are given in; they scale to this screen. */
    public BottomTabBar init(FragmentManager manager, double referenceWidth, double referenceHeight) {
        fragmentManager = manager;
        scale = (float) (getResources().getDisplayMetrics().widthPixels / referenceWidth);
        return this;
    }

    public BottomTabBar addTabItem(String name, int selectedIcon, int unselectedIcon, Class<? extends Fragment> fragmentClass) {
        final Tab tab = new Tab();
        tab.name = name;
        tab.selectedIcon = selectedIcon;
        tab.unselectedIcon = unselectedIcon;
        tab.fragmentClass = fragmentClass;
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        int pad = (int) (10 * scale);
        item.setPadding(0, pad, 0, pad);
        tab.icon = new ImageView(getContext());
        int iconSize = (int) (48 * scale);
        item.addView(tab.icon, new LayoutParams(iconSize, iconSize));
        tab.text = new TextView(getContext());
        tab.text.setText(name);
        tab.text.setGravity(Gravity.CENTER_HORIZONTAL);
        tab.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22 * scale);
        item.addView(tab.text);
        tab.view = item;
        final int position = tabs.size();
        item.setOnClickListener(v -> select(position));
        tabs.add(tab);
        tabRow.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (current < 0) {
            select(0);
        } else {
            paint();
        }
        return this;
    }

    /** Name colours of the selected and the other tabs. */
    public BottomTabBar setChangeColor(int selected, int unselected) {
        selectedColor = selected;
        unselectedColor = unselected;
        paint();
        return this;
    }

    public BottomTabBar setTabBarBackgroundColor(int color) {
        tabRow.setBackgroundColor(color);
        return this;
    }

    public BottomTabBar setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
        return this;
    }

    private void select(int position) {
        if (position == current) return;
        Tab tab = tabs.get(position);
        if (fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Tab t : tabs) {
                Fragment f = fragmentManager.findFragmentByTag(t.fragmentClass.getName());
                if (f != null && t != tab) ft.hide(f);
            }
            Fragment f = fragmentManager.findFragmentByTag(tab.fragmentClass.getName());
            if (f == null) {
                try {
                    f = tab.fragmentClass.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("cannot make " + tab.fragmentClass, e);
                }
                ft.add(container.getId(), f, tab.fragmentClass.getName());
            } else {
                ft.show(f);
            }
            ft.commitAllowingStateLoss();
        }
        current = position;
        paint();
        if (listener != null) listener.onTabChange(position, tab.name, tab.view);
    }

    private void paint() {
        for (int i = 0; i < tabs.size(); i++) {
            Tab t = tabs.get(i);
            boolean on = i == current;
            t.icon.setImageResource(on ? t.selectedIcon : t.unselectedIcon);
            t.text.setTextColor(on ? selectedColor : unselectedColor);
        }
    }
}
