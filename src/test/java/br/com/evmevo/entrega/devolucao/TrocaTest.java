/*
 * Tests the product exchange feature. dadosComTroca turns exchanges on for the unit and adds one
 * reason and two products, each tied to one customer code. Two tests open the form dialog from the
 * exchange tab's button, fill customer, SKU, reason, quantity and unit, and check the command "7"
 * the StubServer receives. One test stores a Troca straight through TrocaController. Another opens
 * a card's exchange icon and checks the names shown for a trade already in the route.
 */
package br.com.evmevo.entrega.devolucao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.TrocaController;
import br.com.evmevo.entrega.model.ItemTrocaReposicao;
import br.com.evmevo.entrega.model.Troca;
import br.com.evmevo.entrega.view.new_rota_fragment.TrocaFragment;
import stubs.server.StubServer;

/** The driver registers a product exchange for a customer of the route, from the Troca tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class TrocaTest {

    private StubServer servidor;
    private Telas telas;

    /**
     * telas is null in the test that uses no screens, so only the fields that were set get closed.
     */
    @After
    public void parar() {
        if (telas != null) telas.fechar();
        if (servidor != null) servidor.stop();
    }

    /** The shared data with trades on: one reason, and each customer's SKUs. */
    private static JsonObject dadosComTroca() {
        JsonObject dados = Telas.dados();
        JsonObject unidade = dados.getAsJsonArray("unidades").get(0).getAsJsonObject();
        // Without HabilitarTroca set, the tests do not rely on the exchange tab being there.
        unidade.getAsJsonObject("ConfiguracaoUnidade").addProperty("HabilitarTroca", true);
        unidade.add("motivosTroca", JsonParser.parseString("[{\"codigo\":3,\"descricao\":\"Produto vencido\"}]"));
        // Product 7002 is listed only for customer 5002 and 7009 only for 5001. After Cliente 2 is
        // picked, the tests wait for "Refrigerante 2L" to appear.
        unidade.add("produtosTroca", JsonParser.parseString("[{\"codigo\":7002,\"descricao\":\"Refrigerante 2L\",\"codigosClientes\":[5002]},"
                + "{\"codigo\":7009,\"descricao\":\"Água 500ml\",\"codigosClientes\":[5001]}]"));
        return dados;
    }

    @Test
    public void registraTrocaComSkuEMotivo() throws Exception {
        servidor = StubServer.start(0, dadosComTroca());
        telas = Telas.rota(servidor);

        Fragment aba = abaDeTrocas();
        assertNotNull(aba);
        telas.clicar(aba.requireView().findViewById(R.id.fab));
        // The form is looked for among every shown dialog, because its own loading dialogs open
        // after it.
        telas.esperar(30000, () -> formulario() != null);
        View d = formulario().getWindow().getDecorView();
        telas.esperar(30000, () -> ((Spinner) d.findViewById(R.id.sp_cliente)).getCount() > 2);   // customers loaded
        ((Spinner) d.findViewById(R.id.sp_cliente)).setSelection(2);       // Cliente 2
        AutoCompleteTextView sku = d.findViewById(R.id.sp_sku);
        telas.esperar(30000, () -> tem(sku.getAdapter(), "Refrigerante 2L"));   // the customer's SKUs loaded
        sku.setText("Refrigerante 2L");
        android.widget.ListView sugestoes = new android.widget.ListView(telas.topo());   // the field's drop-down
        sugestoes.setAdapter(sku.getAdapter());
        // The position search ends because tem has already confirmed the text is in the adapter.
        int pos = 0;
        while (!sugestoes.getItemAtPosition(pos).toString().equals("Refrigerante 2L")) pos++;
        // Calls the field's listener the way a tap on the suggestion would, with the row position
        // also used as the id.
        sku.getOnItemClickListener().onItemClick(sugestoes, sku, pos, pos);
        ((Spinner) d.findViewById(R.id.sp_motivo)).setSelection(1);
        ((EditText) d.findViewById(R.id.et_quantidade)).setText("4");
        ((Spinner) d.findViewById(R.id.sp_unidade)).setSelection(2);       // CX
        telas.clicar(d.findViewById(R.id.bt_salvar));
        // The exchange is checked as the first command "7" the server received.
        telas.esperar(15000, () -> !servidor.commands("7").isEmpty());

        JsonObject t = servidor.commands("7").get(0).getAsJsonObject();
        assertEquals(5002, t.get("CodigoClienteNegocio").getAsLong());
        // The route code arrives as a string.
        assertEquals("1001", t.get("codigoRota").getAsString());
        JsonObject item = t.getAsJsonArray("ItensTrocaReposicao").get(0).getAsJsonObject();
        assertEquals(7002, item.get("CodigoProdutoNegocio").getAsLong());
        assertEquals(3, item.get("CodigoJustificativaNegocio").getAsLong());
        assertEquals(4, item.get("Quantidade").getAsInt());
        assertEquals("CX", item.get("Unidade").getAsString());
        final View lista = aba.requireView();   // the tab lists the customer with a pending trade
        // The tab is laid out on every poll so newly added rows exist before its texts are read.
        telas.esperar(30000, () -> { Telas.medir(lista); return Telas.textos(lista).contains("Cliente 2"); });
    }

    /** A SKU typed in full, without tapping its suggestion, is sent with that product's code. */
    @Test
    public void skuDigitadoSemTocarNaSugestao() throws Exception {
        servidor = StubServer.start(0, dadosComTroca());
        telas = Telas.rota(servidor);

        Fragment aba = abaDeTrocas();
        telas.clicar(aba.requireView().findViewById(R.id.fab));
        telas.esperar(30000, () -> formulario() != null);
        View d = formulario().getWindow().getDecorView();
        telas.esperar(30000, () -> ((Spinner) d.findViewById(R.id.sp_cliente)).getCount() > 2);
        ((Spinner) d.findViewById(R.id.sp_cliente)).setSelection(2);       // Cliente 2
        AutoCompleteTextView sku = d.findViewById(R.id.sp_sku);
        telas.esperar(30000, () -> tem(sku.getAdapter(), "Refrigerante 2L"));
        // Unlike the test above, the field's listener is never called; only the text is set.
        sku.setText("Refrigerante 2L");
        ((Spinner) d.findViewById(R.id.sp_motivo)).setSelection(1);
        ((EditText) d.findViewById(R.id.et_quantidade)).setText("4");
        ((Spinner) d.findViewById(R.id.sp_unidade)).setSelection(2);       // CX
        telas.clicar(d.findViewById(R.id.bt_salvar));
        telas.esperar(15000, () -> !servidor.commands("7").isEmpty());

        JsonObject item = servidor.commands("7").get(0).getAsJsonObject().getAsJsonArray("ItensTrocaReposicao").get(0).getAsJsonObject();
        assertEquals(7002, item.get("CodigoProdutoNegocio").getAsLong());
    }

    /** A trade made on the phone has no server code; stored again as the sync stores those the server has not listed, it keeps its item. */
    @Test
    public void trocaSemCodigoGravadaComSeuItem() throws Exception {
        // No server or screens here. The reset is still needed so the controller opens a fresh
        // database.
        Telas.novoProcesso();
        Troca troca = new Troca();
        troca.setCodigoTrocaReposicaoNegocio(0);
        troca.setCodigoClienteNegocio(5002);
        troca.setItensTrocaReposicao(new java.util.ArrayList<>(java.util.List.of(new ItemTrocaReposicao(7002, 3, 4, "CX"))));
        // The controller works on the application without any screen.
        TrocaController controller = new TrocaController(RuntimeEnvironment.getApplication(), null);
        controller.inserir(troca);

        // Reading back by customer code 5002 must find exactly the one trade, with its item and
        // quantity 4.
        java.util.List<Troca> gravadas = controller.buscarTrocasPorCliente(5002L);
        assertEquals(1, gravadas.size());
        assertEquals(4, gravadas.get(0).getItensTrocaReposicao().get(0).getQuantidade().intValue());
    }

    /** Goes to the route screen's last tab and returns its trade fragment (null if none). */
    private Fragment abaDeTrocas() throws Exception {
        ViewPager abas = telas.topo().findViewById(R.id.viewPager);
        // The exchange tab is the pager's last page. The 500 ms wait lets its fragment be created.
        abas.setCurrentItem(abas.getAdapter().getCount() - 1);
        telas.esperar(500);
        Fragment aba = null;
        // If more than one TrocaFragment is present, the last one the manager lists is returned.
        for (Fragment f : ((FragmentActivity) telas.topo()).getSupportFragmentManager().getFragments())
            if (f instanceof TrocaFragment) aba = f;
        return aba;
    }

    /** The form (the progress dialogs of its loads come after it). */
    private static android.app.Dialog formulario() {
        android.app.Dialog form = null;
        for (android.app.Dialog x : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (x.isShowing() && x.findViewById(R.id.sp_cliente) != null) form = x;
        return form;
    }

    private static boolean tem(android.widget.ListAdapter lista, String texto) {
        // A null adapter counts as empty. Matching uses equality on each item's toString.
        for (int i = 0; lista != null && i < lista.getCount(); i++) if (texto.equals(lista.getItem(i).toString())) return true;
        return false;
    }

    /** The route card's trade icon lists the customer's pending trades with their product and reason names. */
    @Test
    public void cartaoListaTrocasPendentesComSkuEMotivo() throws Exception {
        JsonObject dados = dadosComTroca();
        // The route already has one trade for customer 5002. The codes of its product 7002 and
        // reason 3 must be shown as the names from produtosTroca and motivosTroca.
        dados.getAsJsonArray("rotas").get(0).getAsJsonObject().add("trocas", JsonParser.parseString("[{\"CodigoTrocaReposicao\":61,\"CodigoTrocaReposicaoNegocio\":61,"
                + "\"CodigoClienteNegocio\":5002,\"ItensTrocaReposicao\":[{\"CodigoProdutoNegocio\":7002,\"CodigoJustificativaNegocio\":3,\"Quantidade\":4,\"Unidade\":\"CX\"}]}]"));
        servidor = StubServer.start(0, dados);
        telas = Telas.rota(servidor);

        telas.clicar(telas.cartao("Cliente 2").findViewById(R.id.iv_troca));
        // Waits until the dialog both exists and shows the quantity line, because its rows may
        // fill in after it opens.
        telas.esperar(10000, () -> Telas.dialogo() != null && Telas.comTexto(Telas.dialogo().getWindow().getDecorView(), "Quantidade: 4") != null);
        View lista = Telas.dialogo().getWindow().getDecorView();
        // Laid out before searching so the dialog's list rows exist.
        Telas.medir(lista);
        assertNotNull(Telas.comTexto(lista, "SKU: Refrigerante 2L"));
        assertNotNull(Telas.comTexto(lista, "Justificativa: Produto vencido"));
    }
}
