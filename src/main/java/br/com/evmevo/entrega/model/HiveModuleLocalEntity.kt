/*
 * Persists one module as a row of the HIVE_MODULE table through ORMLite, holding a code, a name
 * and its configuration as a JSON text. The parsed map hashConfig is not a database column and
 * starts empty, so setupHashConfig must run after config is set or loaded. Until then getStr,
 * getBool and getInt only return their fallback values.
 */
package br.com.evmevo.entrega.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable
import org.json.JSONObject

@DatabaseTable(tableName = HiveModuleLocalEntity.TABLE_NAME)
class HiveModuleLocalEntity() : BaseSerializable<HiveModuleLocalEntity>(), Serializable {

    companion object {
        const val TABLE_NAME = "HIVE_MODULE"
        const val COLUMN_CODE = "CODE"
        const val COLUMN_NAME = "NAME"
        const val COLUMN_CONFIG = "CONFIG"
    }

    constructor(code: Int, name: String, config: String) : this() {
        this.code = code
        this.name = name
        this.config = config
    }

    @DatabaseField(columnName = COLUMN_NAME)
    var name: String = ""

    @DatabaseField(columnName = COLUMN_CONFIG)
    var config: String = ""
    var hashConfig: HashMap<String, String> = HashMap<String, String>()

    @DatabaseField(columnName = COLUMN_CODE)
    var code: Int = 0

    fun setupHashConfig() {
        // An empty config returns early and leaves any earlier hashConfig in place.
        if (this.config.isEmpty()) return;
        // Malformed JSON throws here and is not caught, so hashConfig stays as it was.
        val jsonObject = JSONObject(this.config)

        val result: MutableMap<String, String> = mutableMapOf()
        val keysItr: Iterator<String> = jsonObject.keys()
        while (keysItr.hasNext()) {
            val key = keysItr.next()
            val value = jsonObject.get(key)
            // Every value is flattened to text: 5 becomes "5", true becomes "true" and a nested
            // object becomes its JSON text.
            result[key] = value.toString()
        }
        this.hashConfig = HashMap(result)
    }

    fun getStr(name: String): String {
        var str = "";
        try {
            // For a key absent from the map, Kotlin's toString on null gives the text "null", not
            // "".
            str = hashConfig.get(name).toString()
        } catch (e: Exception) {
        }
        return str;
    }

    fun getBool(name: String): Boolean {
        var bool: Boolean = false;
        try {
            // Only "true", in any letter case, gives true: "TRUE" gives true, while "1" or a
            // missing key gives false.
            bool = hashConfig.get(name).toBoolean();
        } catch (e: Exception) {

        }
        return bool;
    }

    fun getInt(name: String): Int {
        var int: Int = 0;
        try {
            // A missing key gives 0, and text such as "1.5" fails to parse, so the catch also
            // leaves 0.
            int = hashConfig.get(name)?.toInt() ?: 0
        } catch (e: Exception) {

        }
        return int;
    }
}
