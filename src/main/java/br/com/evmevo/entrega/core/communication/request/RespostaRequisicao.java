/*
 * Handles the server's reply to a toll-fee upload: when the result field reads as "true", it opens
 * the database through PedagioController, marks the given tolls as sent and releases the database.
 * Missing, null or other values leave the tolls unchanged, and exceptions are logged instead of
 * reaching Volley.
 */
package br.com.evmevo.entrega.core.communication.request;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.controller.PedagioController;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.model.Pedagio;

import com.android.volley.Response;

import java.util.List;

import org.json.JSONObject;

class RespostaRequisicao implements Response.Listener<JSONObject> {

    private static final String RESULT = "CadastrarTaxasPedagiosResult";

    private List<Pedagio> pedagios;

    public RespostaRequisicao(List<Pedagio> pedagios) {
        this.pedagios = pedagios;
    }

    @Override
    public void onResponse(JSONObject response) {

        try {

            if (response.isNull(RESULT) || !response.has(RESULT)) {
                return;
            }

            if ("true".equals(response.getString(RESULT))) {

                // Declared outside the try so finally can release the database; it stays null if
                // the constructor throws, which the check below covers.
                PedagioController con = null;
                try {
                    con = new PedagioController(EntregaFacilApplication.getContext(), null);
                    con.openDatabase();

                    con.atualizarPedagiosEnviado(pedagios);

                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                } finally {
                    if (con != null) {
                        try {
                            // A failure while releasing is caught and logged here so it doesn't
                            // escape the listener.
                            con.releaseDatabase();
                        } catch (Exception e) {
                            ExceptionFormaterUtil.toLog(e);
                        }
                    }
                }
            }
        } catch(Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

}
