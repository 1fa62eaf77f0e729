/*
 * Holds one list item as a serializable bag of public fields, and supplies static factories that
 * build fixed lists of labelled items. Each factory allocates a new ArrayList and walks a local
 * string array in order. It creates one DataBase per label with title set and returns the list, so
 * entries from separate calls are never shared. Three of the seven factories also copy one shared
 * url into every entry, and the rest leave url null. Every other field keeps its declared default
 * until a caller assigns it.
 */
package com.garrodex.wkDownloader.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataBase implements Serializable {
    public String url;
    public String thumbUrl;
    public String title;
    public String info;
    public String video;
    public String path;
    /**
     * Width and height text default to the string "0" rather than null, while imageSize, like the
     * other strings, stays null until assigned.
     */
    public String imageHigh = "0";
    public String imageWidth = "0";
    public String imageSize;
    /**
     * h, w and scale are floats starting at 0; scale is private and reachable only through
     * getScale and setScale.
     */
    public float h = 0;
    public float w = 0;
    private float scale = 0;
    /**
     * position is an int, so it reads 0 until set; no factory here assigns it.
     */
    public int position;
    /**
     * No factory here sets isVideo, so every built entry reports false.
     */
    public boolean isVideo = false;

    /**
     * Each call builds a new list of 34 entries in array order, so an entry's index equals its
     * label's index in titles. Every entry gets the same url.
     */
    public static List<DataBase> dataTitle(){
        List<DataBase> list = new ArrayList<>();
        String[] titles = {"热门","推荐","动态","最新","动漫","风景","美女","小清新","科技","游戏","明星","动物","汽车","体育","2k壁纸","4k壁纸","5k壁纸","8k壁纸","电脑壁纸","平板壁纸","精选配图","精选头像","精选表情","友圈背景","绘画","古风","CospLay","插画","情侣","氢壁纸","滑稽","美食","全面屏","文字控"};
        int len  = titles.length;
        for (int i = 0; i < len; i++) {
            DataBase data = new DataBase();
            data.title = titles[i];
            data.url = "https://scpic.chinaz.net/files/pic/pic9/202204/apic40229.jpg";
            list.add(data);
        }
        return list;
    }
    /**
     * Same pattern with 20 labels. Changing the order of titles changes each entry's position.
     */
    public static List<DataBase> searchTitle(){
        List<DataBase> list = new ArrayList<>();
        String[] titles = {"热门壁纸","热门推荐","发现推荐","动态壁纸","花瓣","堆糖","百度","手机壁纸","头像","全面屏","平板壁纸","朋友圈背景","2k壁纸","4k壁纸","搜狗","360","夸克","配图","精选配图","必应"};
        int len  = titles.length;
        for (int i = 0; i < len; i++) {
            DataBase data = new DataBase();
            data.title = titles[i];
            data.url = "https://scpic.chinaz.net/files/pic/pic9/202204/apic40229.jpg";
            list.add(data);
        }
        return list;
    }
    /**
     * Five entries carrying only a title; url stays null here, unlike the dataTitle and
     * searchTitle entries.
     */
    public static List<DataBase> soutuHomeSearchAdapter(){
        List<DataBase> list = new ArrayList<>();
        String[] titles = {"微软识图","百度识图","360识图","Google识图","tineye识图"};
        int len  = titles.length;
        for (int i = 0; i < len; i++) {
            DataBase data = new DataBase();
            data.title = titles[i];
            list.add(data);
        }
        return list;
    }
    /**
     * Eighteen entries, each given the same url as the dataTitle entries.
     */
    public static List<DataBase> pluginTitle(){
        List<DataBase> list = new ArrayList<>();
        String[] titles = {"推荐","自定义","桌面贴纸","头像照片","每日一言","每日一诗","简约文字","二次元","海贼王","火影忍者","龙珠","柯南","斗罗大陆","斗破苍穹","一人之下","狐妖小红娘","传武","百炼成神"};
        int len  = titles.length;
        for (int i = 0; i < len; i++) {
            DataBase data = new DataBase();
            data.title = titles[i];
            data.url = "https://scpic.chinaz.net/files/pic/pic9/202204/apic40229.jpg";
            list.add(data);
        }
        return list;
    }
    /**
     * Eight title-only entries with url left null.
     */
    public static List<DataBase> redactCommonUseTitle(){
        List<DataBase> list = new ArrayList<>();
        String[] titles = {"图片编辑","图片加滤镜","图片拼接","电影台词","无损压缩","图片文字化","图片取色","图片加水印"};
        int len  = titles.length;
        for (int i = 0; i < len; i++) {
            DataBase data = new DataBase();
            data.title = titles[i];
            list.add(data);
        }
        return list;
    }
    /**
     * Another eight title-only entries, where index i holds titles[i].
     */
    public static List<DataBase> redactExtendFunctionTitle1(){
        List<DataBase> list = new ArrayList<>();
        String[] titles = {"图片像素化","毛玻璃图片生成","LowPoly图片生成","图片转素描画","GIF图片分解","搞笑创意图片生成器","html转图片","文字生成图片"};
        int len  = titles.length;
        for (int i = 0; i < len; i++) {
            DataBase data = new DataBase();
            data.title = titles[i];
            list.add(data);
        }
        return list;
    }
    /**
     * Sixteen title-only entries, built the same way with url left null.
     */
    public static List<DataBase> redactExtendFunctionTitle2(){
        List<DataBase> list = new ArrayList<>();
        String[] titles = {"PDF转图片","pornhub风格图片生成","图片转ASCll字符","图片占位符","图片格式转换","图片转BASE64","Youtube风格图片生成","图片加包浆","圆角图片生成","图片EXIF信息查看","图片文字提取","图片无损放大","图片尺寸缩放","AI人工智能图片放大","图片去水印方法","在线抠图"};
        int len  = titles.length;
        for (int i = 0; i < len; i++) {
            DataBase data = new DataBase();
            data.title = titles[i];
            list.add(data);
        }
        return list;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
