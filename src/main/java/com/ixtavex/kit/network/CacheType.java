package com.ixtavex.kit.network;

public enum CacheType {
    NoCache,// 不需要缓存
    NetworkFirst,// 网络优先
    LocalFirst// 缓存获取优先
}
