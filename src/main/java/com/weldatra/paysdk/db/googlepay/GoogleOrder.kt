/*
 * Room entity for one stored row that links an SDK order id to a Google order id and a product id;
 * id is assigned by Room when left at 0.
 */
package com.weldatra.paysdk.db.googlepay

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class GoogleOrder(@PrimaryKey(autoGenerate = true) val id: Int = 0,
                       @ColumnInfo val orderId: String,
                       @ColumnInfo val googleOrderId: String,
                       @ColumnInfo val productId: String)
