/*
 * Room database holding the single GoogleOrder table at schema version 1, and handing out its DAO.
 */
package com.weldatra.paysdk.db.googlepay

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [GoogleOrder::class], version = 1, exportSchema = false)
abstract class GoogleOrderDatabase : RoomDatabase() {
    abstract fun googleOrderDao(): GoogleOrderDao?
}
