package com.bravatia.youbusi.Model;

import com.bravatia.youbusi.bean.BannerBean;

/** 轮播图：url 与图片 path */
public class Carousel extends BannerBean.DataBean.CarouselsBean {
}
