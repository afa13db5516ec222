package com.cydaria.smartaquariumpro.i8.m;

/**
 * EventBus event that turns the power strip's pages: index 0 is the outlet list, 1 the page below.
 */
public class I8SwitchFragment {
    private int index;

    public I8SwitchFragment(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
