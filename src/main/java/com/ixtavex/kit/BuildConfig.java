package com.ixtavex.kit;

public final class BuildConfig {

}
