// Stand-in for the host (issue tracker) API: ActiveObjects, handing on to the net.java.ao EntityManager over HSQLDB.
package com.atlassian.activeobjects.external;

import java.sql.SQLException;
import java.util.Map;

import net.java.ao.DBParam;
import net.java.ao.EntityManager;
import net.java.ao.Query;
import net.java.ao.RawEntity;
import net.java.ao.builder.EntityManagerBuilder;
import net.java.ao.schema.Case;
import net.java.ao.schema.TableAnnotationTableNameConverter;
import net.java.ao.schema.UnderscoreFieldNameConverter;
import net.java.ao.schema.UnderscoreTableNameConverter;

import org.springframework.stereotype.Component;

@Component
public class ActiveObjects {

    public static final String DB_URL = System.getProperty("vacationmanager.db", "jdbc:hsqldb:mem:vacationmanager");

    /**
     * Table names here carry no plug-in prefix, unlike the host's ActiveObjects, which names each
     * table AO_ followed by a code for the plug-in.
     */
    private final EntityManager entityManager = EntityManagerBuilder
            .url(DB_URL).username("SA").password("")
            .none()
            .tableNameConverter(new TableAnnotationTableNameConverter(new UnderscoreTableNameConverter(Case.UPPER)))
            .fieldNameConverter(new UnderscoreFieldNameConverter(Case.UPPER))
            .build();

    private interface SqlCall<R> {
        R call() throws SQLException;
    }

    private static <R> R run(SqlCall<R> call) {
        try {
            return call.call();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @SafeVarargs
    public final void migrate(Class<? extends RawEntity<?>>... entities) {
        run(() -> {
            entityManager.migrate(entities);
            return null;
        });
    }

    public <T extends RawEntity<K>, K> T create(Class<T> type, DBParam... params) {
        return run(() -> entityManager.create(type, params));
    }

    public <T extends RawEntity<K>, K> T create(Class<T> type, Map<String, Object> params) {
        return run(() -> entityManager.create(type, params));
    }

    public <T extends RawEntity<K>, K> T get(Class<T> type, K key) {
        return run(() -> entityManager.get(type, key));
    }

    public <T extends RawEntity<K>, K> T[] find(Class<T> type) {
        return run(() -> entityManager.find(type));
    }

    public <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query) {
        return run(() -> entityManager.find(type, query));
    }

    public <K> int count(Class<? extends RawEntity<K>> type, Query query) {
        return run(() -> entityManager.count(type, query));
    }

    public void delete(RawEntity<?>... entities) {
        run(() -> {
            entityManager.delete(entities);
            return null;
        });
    }
}
