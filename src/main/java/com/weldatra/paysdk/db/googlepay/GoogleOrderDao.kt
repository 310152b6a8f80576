/*
 * Room access to GoogleOrder rows. The two lookups each return at most one row, or null when
 * nothing matches. Insert replaces a row on conflict, and delete removes a given row.
 */
package com.weldatra.paysdk.db.googlepay

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface GoogleOrderDao {
    @Query("SELECT * FROM GoogleOrder WHERE orderId = :orderId LIMIT 0,1")
    fun findByOrderId(orderId: String): GoogleOrder?

    @Query("SELECT * FROM GoogleOrder WHERE googleOrderId = :googleId LIMIT 0,1")
    fun findByGoogleId(googleId: String): GoogleOrder?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg order: GoogleOrder)

    /**
     * Room finds the row to delete by its primary key id, not by the order id fields.
     */
    @Delete
    fun delete(order: GoogleOrder)
}
