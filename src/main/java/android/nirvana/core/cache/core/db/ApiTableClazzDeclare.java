package android.nirvana.core.cache.core.db;

import java.util.ArrayList;

/**
 * A module's tables: the @_DB_TABLE columns interfaces it keeps rows in.
 */
public interface ApiTableClazzDeclare {
    ArrayList<Class<?>> getTableClazzDeclare();
}
