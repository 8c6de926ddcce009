package com.ellelor.communication.control;

/**
 * Description : abi健康设备操作接口
 */
public interface AbiProfile extends BaseProfile {
}
