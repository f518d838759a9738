/*
 * Token parsed by Gson from getToken and stored by Room in the token table; since the access token
 * is the primary key, REPLACE overwrites only a row with the same one.
 */
package br.com.evmevo.entrega.payments.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.util.Date

@Entity(tableName = "token")
data class Token(
    @PrimaryKey @SerializedName("access_token") val accessToken: String,
    @SerializedName("expires_in") val expiresIn: Long,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("refresh_expires_in") val refreshExpiresIn: Long,
    val createDate: Date?
)
