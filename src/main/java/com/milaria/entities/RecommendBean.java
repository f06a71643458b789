/*
 * Holds one recommended app entry. Its ordering puts entries with apkAvilible false before those
 * with it true, so sorting [true, false] yields [false, true].
 */
package com.milaria.entities;

import android.support.annotation.NonNull;

public class RecommendBean implements Comparable<RecommendBean>{
    public boolean isClick;
    public String title;
    public String imgUrl;
    public String apkUrl;
    public String packageName;
    public int realPosition;
    public boolean apkAvilible;


    @Override
    public int compareTo(@NonNull RecommendBean o) {
        if(apkAvilible){
            return o.apkAvilible ? 0 : 1;
        }
        if(o.apkAvilible){
            return -1;
        }
        return 0;
    }
}
