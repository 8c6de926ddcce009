package com.ellelor.sdk.command.base;

/**
 * Description: 通用指令协议调用类
 */
public interface CommonBaseProtocol {
}
