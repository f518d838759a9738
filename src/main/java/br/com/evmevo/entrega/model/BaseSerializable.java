package br.com.evmevo.entrega.model;

import br.com.evmevo.entrega.core.communication.GsonUtils;
import br.com.evmevo.entrega.core.database.BaseModel;

import java.io.Serializable;

/**
 * Base of the models that travel as JSON: fromJson reads a server answer into a new instance of the
 * concrete class, with the app's shared Gson.
 */
public class BaseSerializable<T> extends BaseModel implements Serializable {

    @SuppressWarnings("unchecked")
    public T fromJson(String json) {
        return (T) GsonUtils.getGson().fromJson(json, getClass());
    }
}
