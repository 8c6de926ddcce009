package brivaza.androidBg.start;

public final class BuildConfig {
}
