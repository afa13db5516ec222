/*
 * Plain holder of one year string and its list of MontBean month entries.
 */
package com.cydaria.smartaquariumpro.i8.m;

import java.util.List;

public class PowerBean {

    public String year;

    public List<MontBean> monthS;

}
