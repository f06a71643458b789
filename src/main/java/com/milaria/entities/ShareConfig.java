/*
 * Share settings holder; sharing starts off with empty title, content and logo.
 */
package com.milaria.entities;

public class ShareConfig{
    public boolean shareFlag = false;
    public String shareName;
    public String shareTitle = "";
    public String shareContent="";
    public String shareLogoUrl="";
}
