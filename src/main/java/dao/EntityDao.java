/*
 * Common write contract: insert, update and delete one entity of type T.
 */
package dao;

public interface EntityDao<T> {

    void delete(T entity);
    void update(T entity);
    void insert(T entity);
}
