/*
 * Holds one ad's fields. The note inside explains every field except autoRate and
 * redirectAutoRate, which are plain ints that start at zero.
 */
package com.milaria.entities;

public class SelfAdData {
    /*
    title：广告标题
    imgUrl:广告图片链接
    apkUrl:广告-操作链接
    eventUrl:广告事件链接
    events:点击+展示事件
    redirectUrl:跨域链接
    operationType: 操作类型
    */
    public String title;
    public String imgUrl;
    public String eventUrl;
    public String apkUrl;
    public String apkname;
    public String redirectUrl;
    public String events;
    public int operationType;


    public int autoRate;
    public int redirectAutoRate;
}
