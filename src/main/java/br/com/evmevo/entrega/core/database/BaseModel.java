package br.com.evmevo.entrega.core.database;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base of every ORMLite entity: the generated key that BaseDaoImpl looks rows up by (column "id").
 */
public class BaseModel {

    @DatabaseField(generatedId = true, columnName = "id")
    protected Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
