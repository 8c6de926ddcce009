package com.ellelor.igluco.model.progress.dao;

/**
 * 这是在Progress页面下，Trends子页面需要的所有数据的抽象定义的类。
 *
 */
public interface TrendsDao {
}
