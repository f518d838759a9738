/*
 * Contract between a stay-expense dialog's views and the object holding its data. Views register
 * with registrarView and redraw on IView.updateViews. The bus receives meal and lodging values and
 * names, evidence images as base64 strings, and reason and client selections by index, each with
 * an unselect counterpart. The meal value is a BigDecimal, while the overnight and lodging values
 * are doubles.
 */
package br.com.evmevo.entrega.view.dialog;

import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.MotivoEstadia;

import java.math.BigDecimal;
import java.util.List;

public interface IEstadiaDialogDataBus {

    interface IView {
        void updateViews();
    }

    void aoAlterarValorRefeicao(BigDecimal valor);

    void aoCapturarEvidenciaRefeicao(String base64);

    void aoFecharDialog();

    void aoAlterarNomeRestaurante(String nome);

    void aoAlterarNomeHotel(String nome);

    void aoAlterarValorPernoite(double valor);

    void aoAlterarValorHospedagem(double valor);

    void aoCapturarEvidenciaHospedagem(String base64);

    void onSelectMotivoEstadia(int selectedItem);

    void onSelectCliente(int selectedItem);

    void onUnSelectCliente();

    void onUnSelectMotivoEstadia();

    List<Entrega> getListaEntregas();

    List<MotivoEstadia> getListaMotivoEstadia();

    EnumStatusEnvio getStatusEnvio();

    int getPagesCount();

    String getEvidenciaHospedagem();

    String getEvidenciaRefeicao();

    void registrarView(IView view);
}
