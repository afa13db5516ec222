/*
 * Handles bulk writes and per-mesh reads of the `application_key` table. Inserts and updates go
 * through statement adapters that bind each key's seven fields to numbered placeholders, and each
 * list is written inside one transaction, so either all keys are saved or none are. Clearing the
 * table reuses a shared prepared statement that is acquired before the transaction and released
 * after it. Loading runs a query filtered by mesh UUID and rebuilds each ApplicationKey from the
 * cursor, first through its constructor and then through setters.
 */
package no.nordicsemi.android.mesh.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.nordicsemi.android.mesh.ApplicationKey;

public final class ApplicationKeysDao_Impl implements ApplicationKeysDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<ApplicationKey> __insertionAdapterOfApplicationKey;

  private final EntityDeletionOrUpdateAdapter<ApplicationKey> __updateAdapterOfApplicationKey;

  /**
   * One pooled statement is shared between deleteAll calls. It must be released after each use so
   * that later calls can acquire it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ApplicationKeysDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfApplicationKey = new EntityInsertionAdapter<ApplicationKey>(db) {
      @Override
      public String createQuery() {
        // Same binding as the single-key insert: an id of 0 becomes NULL through nullif, and
        // conflicting rows are replaced.
        return "INSERT OR REPLACE INTO `application_key` (`bound_key_index`,`id`,`mesh_uuid`,`index`,`name`,`key`,`old_key`) VALUES (?,nullif(?, 0),?,?,?,?,?)";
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
      }
    };
    this.__updateAdapterOfApplicationKey = new EntityDeletionOrUpdateAdapter<ApplicationKey>(db) {
      @Override
      public String createQuery() {
        // The id fills both the SET list (position 2) and the WHERE clause (position 8), so each
        // key updates only the row carrying its own id.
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
        stmt.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so the keys of every mesh in the table are removed, not just
        // those of one mesh.
        final String _query = "DELETE FROM application_key";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<ApplicationKey> applicationKeys) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The adapter binds and executes the statement once per list element; an exception part way
      // through rolls back the keys already written in this call.
      __insertionAdapterOfApplicationKey.insert(applicationKeys);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final List<ApplicationKey> appKeys) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Each key is matched to its row by id; keys with no matching row are skipped silently, and
      // the others still commit.
      __updateAdapterOfApplicationKey.handleMultiple(appKeys);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released in the finally block
    // after it ends. The pooled statement is therefore returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ApplicationKey> loadApplicationKeys(final String meshUUID) {
    final String _sql = "SELECT * from application_key WHERE mesh_uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null meshUUID is bound as SQL NULL. Because `mesh_uuid = NULL` is never true in SQL, the
    // result is then an empty list.
    if (meshUUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, meshUUID);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop. A column missing from `SELECT
      // *` throws here rather than during reading.
      final int _cursorIndexOfBoundKeyIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "bound_key_index");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMeshUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "mesh_uuid");
      final int _cursorIndexOfKeyIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfOldKey = CursorUtil.getColumnIndexOrThrow(_cursor, "old_key");
      // The list is sized from the row count up front; with no matching rows it is returned empty,
      // not null.
      final List<ApplicationKey> _result = new ArrayList<ApplicationKey>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ApplicationKey _item;
        final int _tmpKeyIndex;
        _tmpKeyIndex = _cursor.getInt(_cursorIndexOfKeyIndex);
        final byte[] _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getBlob(_cursorIndexOfKey);
        }
        // Index and key go through the constructor; every other column is applied afterwards with
        // a setter. A NULL `key` column reaches the constructor as a null array.
        _item = new ApplicationKey(_tmpKeyIndex,_tmpKey);
        final int _tmpBoundNetKeyIndex;
        _tmpBoundNetKeyIndex = _cursor.getInt(_cursorIndexOfBoundKeyIndex);
        _item.setBoundNetKeyIndex(_tmpBoundNetKeyIndex);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpMeshUuid;
        if (_cursor.isNull(_cursorIndexOfMeshUuid)) {
          _tmpMeshUuid = null;
        } else {
          _tmpMeshUuid = _cursor.getString(_cursorIndexOfMeshUuid);
        }
        _item.setMeshUuid(_tmpMeshUuid);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final byte[] _tmpOldKey;
        if (_cursor.isNull(_cursorIndexOfOldKey)) {
          _tmpOldKey = null;
        } else {
          _tmpOldKey = _cursor.getBlob(_cursorIndexOfOldKey);
        }
        _item.setOldKey(_tmpOldKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally frees both even when reading
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed because all fields are stored as integers, text or blobs.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
