/*
 * Maps ApplicationKey objects to rows of the `application_key` table for single-key insert, delete
 * and update. The constructor builds three statement adapters: each supplies an SQL string and a
 * bind method that copies the key's fields into the numbered placeholders. The public methods run
 * one adapter inside a transaction they open and close themselves, so a failed write is rolled
 * back rather than half applied.
 */
package no.nordicsemi.android.mesh.data;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import no.nordicsemi.android.mesh.ApplicationKey;

public final class ApplicationKeyDao_Impl implements ApplicationKeyDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<ApplicationKey> __insertionAdapterOfApplicationKey;

  private final EntityDeletionOrUpdateAdapter<ApplicationKey> __deletionAdapterOfApplicationKey;

  private final EntityDeletionOrUpdateAdapter<ApplicationKey> __updateAdapterOfApplicationKey;

  public ApplicationKeyDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfApplicationKey = new EntityInsertionAdapter<ApplicationKey>(db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL. A key whose id is still 0 is therefore inserted
        // with no explicit id, while an id of 5 is written as 5. OR REPLACE makes a row that
        // clashes on a unique or key column be overwritten instead of failing the insert.
        return "INSERT OR REPLACE INTO `application_key` (`bound_key_index`,`id`,`mesh_uuid`,`index`,`name`,`key`,`old_key`) VALUES (?,nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ApplicationKey value) {
        // Placeholder numbers follow the column list above, so positions 1 to 7 must stay in step
        // with it; null strings and byte arrays are bound as SQL NULL.
        stmt.bindLong(1, value.getBoundNetKeyIndex());
        stmt.bindLong(2, value.getId());
        if (value.getMeshUuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMeshUuid());
        }
        stmt.bindLong(4, value.getKeyIndex());
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, value.getKey());
        }
        if (value.getOldKey() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindBlob(7, value.getOldKey());
        }
      }
    };
    this.__deletionAdapterOfApplicationKey = new EntityDeletionOrUpdateAdapter<ApplicationKey>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `application_key` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ApplicationKey value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfApplicationKey = new EntityDeletionOrUpdateAdapter<ApplicationKey>(db) {
      @Override
      public String createQuery() {
        // The id is bound twice: at position 2 as a new value and at position 8 to pick the row.
        // For a key with id 5, row 5 is rewritten in place. OR REPLACE removes any other row that
        // would clash on a constraint.
        return "UPDATE OR REPLACE `application_key` SET `bound_key_index` = ?,`id` = ?,`mesh_uuid` = ?,`index` = ?,`name` = ?,`key` = ?,`old_key` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ApplicationKey value) {
        stmt.bindLong(1, value.getBoundNetKeyIndex());
        stmt.bindLong(2, value.getId());
        if (value.getMeshUuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMeshUuid());
        }
        stmt.bindLong(4, value.getKeyIndex());
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, value.getKey());
        }
        if (value.getOldKey() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindBlob(7, value.getOldKey());
        }
        // Only a row whose id matches is changed; a key whose id matches no row leaves the table
        // untouched without raising an error.
        stmt.bindLong(8, value.getId());
      }
    };
  }

  @Override
  public long insert(final ApplicationKey applicationKey) {
    // Room refuses to run this blocking call inside a suspending transaction. If the insert
    // throws, setTransactionSuccessful is skipped and endTransaction rolls back.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfApplicationKey.insertAndReturnId(applicationKey);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final ApplicationKey applicationKey) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Deletion matches on id alone, so the other fields of the passed key play no part; an
      // unmatched id deletes nothing.
      __deletionAdapterOfApplicationKey.handle(applicationKey);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final ApplicationKey applicationKey) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __updateAdapterOfApplicationKey.handle(applicationKey);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Every column maps directly to a long, string or blob, so no type converters are required.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
