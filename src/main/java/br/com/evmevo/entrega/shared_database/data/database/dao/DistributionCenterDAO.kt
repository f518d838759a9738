/*
 * Finds distribution centers by id or by the company and branch pair, and writes them. persist
 * returns nothing, so the generated id is only available by reading the row back, for example
 * through findByCompanyAndBranch.
 */
package br.com.evmevo.entrega.shared_database.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import br.com.evmevo.entrega.shared_database.data.model.DistributionCenter

@Dao
interface DistributionCenterDAO {

    /**
     * Both strings must match exactly, and SQLite compares TEXT case-sensitively by default; the
     * composite index on companyId and branchId serves this filter, and with several matches only
     * the first row is returned.
     */
    @Query(
        value = "SELECT * FROM DistributionCenter where companyId = :companyId AND branchId = :branchId"
    )
    suspend fun findByCompanyAndBranch(companyId: String, branchId: String): DistributionCenter?

    @Query(
        value = "SELECT * from DistributionCenter where id = :id"
    )
    suspend fun getById(id: Long): DistributionCenter?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun persist(distributionCenter: DistributionCenter)

    @Delete
    suspend fun delete(distributionCenter: DistributionCenter)

    @Update
    suspend fun update(distributionCenter: DistributionCenter)
}
