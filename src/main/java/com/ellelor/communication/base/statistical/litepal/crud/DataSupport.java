package com.ellelor.communication.base.statistical.litepal.crud;

/**
 * Base of the SDK's stored records (statistics, device counters). The records are kept by the
 * classes that build them; this base adds no members.
 */
public abstract class DataSupport {
}
