// Stand-in for the nRF Mesh library (not served): the Room database that holds the network's
// application keys (table application_key) behind ApplicationKeyDao_Impl and ApplicationKeysDao_Impl.
// No annotation processor runs here, so MeshKeyDatabase_Impl is written by hand. See README.
package no.nordicsemi.android.mesh.data

import android.content.Context
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

abstract class MeshKeyDatabase : RoomDatabase() {
    abstract fun applicationKeyDao(): ApplicationKeyDao

    abstract fun applicationKeysDao(): ApplicationKeysDao

    companion object {
        const val NAME = "mesh_keys.db"

        /** The library reads and writes keys on the caller's (main) thread. */
        @JvmStatic
        fun open(context: Context): MeshKeyDatabase =
            Room.databaseBuilder(context.applicationContext, MeshKeyDatabase::class.java, NAME)
                .allowMainThreadQueries()
                .build()
    }
}

class MeshKeyDatabase_Impl : MeshKeyDatabase() {
    private val applicationKeyDao by lazy { ApplicationKeyDao_Impl(this) }
    private val applicationKeysDao by lazy { ApplicationKeysDao_Impl(this) }

    override fun applicationKeyDao(): ApplicationKeyDao = applicationKeyDao

    override fun applicationKeysDao(): ApplicationKeysDao = applicationKeysDao

    /**
     * Opens the file through a plain callback with no schema identity check and an onUpgrade that
     * does nothing; a Room-generated helper checks the identity hash and fails on a version change
     * without a migration.
     */
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
        config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        db.execSQL(
                            "CREATE TABLE IF NOT EXISTS `application_key` (`bound_key_index` INTEGER NOT NULL, " +
                                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mesh_uuid` TEXT, `index` INTEGER NOT NULL, " +
                                "`name` TEXT, `key` BLOB, `old_key` BLOB)"
                        )
                    }

                    override fun onOpen(db: SupportSQLiteDatabase) {
                        internalInitInvalidationTracker(db)
                    }

                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
                })
                .build()
        )

    override fun createInvalidationTracker() = InvalidationTracker(this, emptyMap(), emptyMap(), "application_key")

    override fun clearAllTables() {
        openHelper.writableDatabase.execSQL("DELETE FROM `application_key`")
    }
}
