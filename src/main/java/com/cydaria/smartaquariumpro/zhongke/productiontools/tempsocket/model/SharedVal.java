/*
 * Holds two product id constants; both ids also appear in ProductUtils' name table.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model;

public class SharedVal {

//    温控插座
    public static final String CUR_PRODUCT_ID = "maanm7oydkewyydj";

//    另一品牌温控插座
    public static final String CUR_JY_PRODUCT_ID = "0riyagyxzeltpbyo";
}
