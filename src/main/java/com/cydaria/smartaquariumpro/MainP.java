/*
 * Makes a random code on construction: getNum(1000) yields 0 to 999, padded to four digits (7
 * becomes "0007"), then kept in randomValue and stored under "random".
 */
package com.cydaria.smartaquariumpro;

import android.content.Context;

import com.cydaria.smartaquariumpro.utils.ShareUtils;

import java.util.Random;

public class MainP {
    private Context context;
    private int random;
    public String randomValue;
    public  MainP(Context context){
        this.context=context;
        random=getNum(1000);
        randomValue= String.format("%04d", random);
         ShareUtils.put(context,"random",randomValue);
    }
    public int getNum(int max) {
        Random rand = new Random();
        int num=0;
        // A max of zero or less returns 0 instead of calling nextInt, which rejects bounds that
        // are not positive.
        if (max > 0) {
            num=rand.nextInt(max);
        }
        return num;
    }
}
