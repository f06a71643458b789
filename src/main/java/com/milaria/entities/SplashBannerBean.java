/*
 * Splash banner settings; showAd starts false, numbers at zero, strings null.
 */
package com.milaria.entities;

public class SplashBannerBean {
    public String platfrom;
    public String asid;
    public boolean showAd = false;
    public int percent;
    public int ctime;
    public String appid;
}
