// Stand-in for the host (issue tracker) API: work run by ActiveObjects.executeInTransaction.
package com.atlassian.sal.api.transaction;

public interface TransactionCallback<T> {
    T doInTransaction();
}
