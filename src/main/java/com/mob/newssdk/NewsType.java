package com.mob.newssdk;

/**
 * 资讯类型
 */
public class NewsType {
    /**
     * 文章
     */
    public static final int ARTICLE = 1;
    /**
     *  视频
     */
    public static final int VIDEO = 2;
    /**
     * 广告
     */
    public static final int AD = 3;
}
