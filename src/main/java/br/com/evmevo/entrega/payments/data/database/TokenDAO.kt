/*
 * Room queries for the stored Token, which DonusApiClient reads on every request.
 */
package br.com.evmevo.entrega.payments.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.evmevo.entrega.payments.data.model.Token

@Dao
interface TokenDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun persistToken(token: Token)

    /**
     * Returns null when the table is empty; with several rows, which one comes back has no set
     * order.
     */
    @Query("SELECT * FROM token limit 1")
    suspend fun getToken(): Token?

    @Query("DELETE FROM token")
    suspend fun deleteToken()
}
