/*
 * Stand-in for the Samsung Health Data SDK (com.samsung.android.sdk.healthdata), which is not
 * served by Maven Central and needs the Samsung Health app on the phone. It keeps the records in
 * memory and grants a permission only once it has been requested.
 */
package com.samsung.android.sdk.healthdata;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Inserts, updates, deletes and reads records. All records of a data type are kept in memory for
 * the life of the process.
 */
public class HealthDataResolver {
    private static final Map<String, List<HealthData>> records = new HashMap<>();

    /**
     * The store and handler are ignored here: results always reach their listener on the main
     * thread through HealthResultHolder, whereas the SDK delivers a request's result on the
     * handler it is given.
     */
    public HealthDataResolver(HealthDataStore store, Handler handler) {
    }

    private static List<HealthData> recordsOf(String dataType) {
        List<HealthData> list = records.get(dataType);
        if (list == null) {
            list = new ArrayList<>();
            records.put(dataType, list);
        }
        return list;
    }

    public HealthResultHolder<HealthResultHolder.BaseResult> insert(InsertRequest request) {
        synchronized (records) {
            recordsOf(request.dataType).addAll(request.data);
        }
        return done();
    }

    public HealthResultHolder<HealthResultHolder.BaseResult> update(UpdateRequest request) {
        synchronized (records) {
            for (HealthData record : recordsOf(request.dataType)) {
                if (request.filter == null || request.filter.matches(record)) {
                    record.values.putAll(request.data.values);
                }
            }
        }
        return done();
    }

    public HealthResultHolder<HealthResultHolder.BaseResult> delete(DeleteRequest request) {
        synchronized (records) {
            Iterator<HealthData> it = recordsOf(request.dataType).iterator();
            while (it.hasNext()) {
                if (request.filter == null || request.filter.matches(it.next())) {
                    it.remove();
                }
            }
        }
        return done();
    }

    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        synchronized (records) {
            MatrixCursor cursor = new MatrixCursor(request.properties);
            for (HealthData record : recordsOf(request.dataType)) {
                if (request.filter != null && !request.filter.matches(record)) {
                    continue;
                }
                Object[] row = new Object[request.properties.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = record.values.get(request.properties[i]);
                }
                cursor.addRow(row);
            }
            return new HealthResultHolder<>(new ReadResult(cursor));
        }
    }

    /**
     * Every insert, update and delete reports success here without checking any permission, while
     * the SDK refuses data access for types the app has not been granted.
     */
    private static HealthResultHolder<HealthResultHolder.BaseResult> done() {
        return new HealthResultHolder<>(
                new HealthResultHolder.BaseResult(HealthResultHolder.BaseResult.STATUS_SUCCESSFUL));
    }

    public static class ReadResult extends HealthResultHolder.BaseResult {
        private final Cursor cursor;

        ReadResult(Cursor cursor) {
            super(STATUS_SUCCESSFUL);
            this.cursor = cursor;
        }

        public Cursor getResultCursor() {
            return cursor;
        }
    }

    /**
     * Picks records by their property values.
     */
    public abstract static class Filter {

        abstract boolean matches(HealthData record);

        public static Filter and(final Filter... filters) {
            return new Filter() {
                @Override
                boolean matches(HealthData record) {
                    for (Filter filter : filters) {
                        if (!filter.matches(record)) {
                            return false;
                        }
                    }
                    return true;
                }
            };
        }

        public static <T> Filter eq(final String property, final T value) {
            return new Filter() {
                @Override
                boolean matches(HealthData record) {
                    Object stored = record.values.get(property);
                    if (stored instanceof Number && value instanceof Number) {
                        return ((Number) stored).doubleValue() == ((Number) value).doubleValue();
                    }
                    return stored != null && stored.equals(value);
                }
            };
        }

        public static <T extends Number> Filter greaterThanEquals(final String property, final T value) {
            return new Filter() {
                @Override
                boolean matches(HealthData record) {
                    Object stored = record.values.get(property);
                    return stored instanceof Number && ((Number) stored).doubleValue() >= value.doubleValue();
                }
            };
        }
    }

    public static class InsertRequest {
        private final String dataType;
        private final List<HealthData> data = new ArrayList<>();

        InsertRequest(String dataType) {
            this.dataType = dataType;
        }

        public void addHealthData(HealthData healthData) {
            data.add(healthData);
        }

        public static class Builder {
            private String dataType;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public InsertRequest build() {
                return new InsertRequest(dataType);
            }
        }
    }

    public static class UpdateRequest {
        private final String dataType;
        private final Filter filter;
        private final HealthData data;

        UpdateRequest(String dataType, Filter filter, HealthData data) {
            this.dataType = dataType;
            this.filter = filter;
            this.data = data;
        }

        public static class Builder {
            private String dataType;
            private Filter filter;
            private HealthData data;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public Builder setFilter(Filter filter) {
                this.filter = filter;
                return this;
            }

            public Builder setHealthData(HealthData data) {
                this.data = data;
                return this;
            }

            public UpdateRequest build() {
                return new UpdateRequest(dataType, filter, data);
            }
        }
    }

    public static class DeleteRequest {
        private final String dataType;
        private final Filter filter;

        DeleteRequest(String dataType, Filter filter) {
            this.dataType = dataType;
            this.filter = filter;
        }

        public static class Builder {
            private String dataType;
            private Filter filter;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public Builder setFilter(Filter filter) {
                this.filter = filter;
                return this;
            }

            public DeleteRequest build() {
                return new DeleteRequest(dataType, filter);
            }
        }
    }

    public static class ReadRequest {
        private final String dataType;
        private final String[] properties;
        private final Filter filter;

        ReadRequest(String dataType, String[] properties, Filter filter) {
            this.dataType = dataType;
            this.properties = properties;
            this.filter = filter;
        }

        public static class Builder {
            private String dataType;
            private String[] properties = new String[0];
            private Filter filter;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public Builder setProperties(String[] properties) {
                this.properties = properties;
                return this;
            }

            public Builder setFilter(Filter filter) {
                this.filter = filter;
                return this;
            }

            public ReadRequest build() {
                return new ReadRequest(dataType, properties, filter);
            }
        }
    }
}
