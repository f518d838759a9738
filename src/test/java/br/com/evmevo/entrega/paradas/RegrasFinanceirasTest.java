/*
 * Checks the unloading-fee arithmetic of CalculoTaxaDescarga and the money parsing and formatting
 * of MoneyUtils and NumberFormatUtil as plain calls, with no screen or server. Each call gets a
 * fresh delivery from entrega(), whose two invoices add up to 100 boxes, so every fee example
 * rests on that count.
 */
package br.com.evmevo.entrega.paradas;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import br.com.evmevo.entrega.core.calculations.CalculoTaxaDescarga;
import br.com.evmevo.entrega.core.common.NumberFormatUtil;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.NotaFiscal;
import br.com.evmevo.entrega.model.TaxaDescarga;
import br.com.evmevo.entrega.model.TipoTaxaDescargaEnum;
import br.com.evmevo.entrega.utils.MoneyUtils;

/** The unloading-fee calculation and the money text the fee and toll screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RegrasFinanceirasTest {

    /** A delivery of two invoices, 60 and 40 boxes. */
    private static Entrega entrega() {
        NotaFiscal a = new NotaFiscal();
        a.setVolumeCaixaNotaFiscal(60);
        NotaFiscal b = new NotaFiscal();
        b.setVolumeCaixaNotaFiscal(40);
        Entrega e = new Entrega();
        e.setNotasFiscais(Arrays.asList(a, b));
        return e;
    }

    /**
     * The suggested fee multiplies the approved average by the count for the chosen type. For
     * example, 100 boxes × 1,50 gives 150, while the per-delivery average is returned as it is.
     */
    @Test
    public void taxaSugeridaPorCaixaPaletePartidoContaInteiroEPorEntrega() {
        TaxaDescarga media = new TaxaDescarga();
        media.setValorMedioCaixa(1.5);
        media.setValorMedioPalete(40);
        media.setValorMedioEntrega(25);
        assertEquals(150.0, CalculoTaxaDescarga.calcularValorSugeridoTaxa(entrega(), media, TipoTaxaDescargaEnum.CAIXA), 1e-9);
        // Three pallets at the 40 average give 120.
        assertEquals(120.0, CalculoTaxaDescarga.calcularValorSugeridoTaxa(entrega(), media, TipoTaxaDescargaEnum.PALETE), 1e-9); // 100/42 -> 3
        assertEquals(25.0, CalculoTaxaDescarga.calcularValorSugeridoTaxa(entrega(), media, TipoTaxaDescargaEnum.ENTREGA), 1e-9);
        // With no averages the suggestion is 0 rather than a failure.
        assertEquals(0.0, CalculoTaxaDescarga.calcularValorSugeridoTaxa(entrega(), null, TipoTaxaDescargaEnum.CAIXA), 0);
    }

    @Test
    public void valorUnitarioDoValorDigitadoEFaixaAceita() {
        // This is the reverse direction: the typed text is parsed and divided by the same count.
        // So 150 / 100 boxes = 1,50, and 100 / 3 pallets = 33,333…, which is kept as 33,33.
        assertEquals(1.5, CalculoTaxaDescarga.retornarValorUnitario(entrega(), "R$150,00", TipoTaxaDescargaEnum.CAIXA), 1e-9);
        assertEquals(33.33, CalculoTaxaDescarga.retornarValorUnitario(entrega(), "R$100,00", TipoTaxaDescargaEnum.PALETE), 1e-9);
        assertEquals(25.0, CalculoTaxaDescarga.retornarValorUnitario(entrega(), "R$25,00", TipoTaxaDescargaEnum.ENTREGA), 1e-9);
        // Empty text gives 0, and so does a delivery with no invoices, rather than a quotient.
        assertEquals(0.0, CalculoTaxaDescarga.retornarValorUnitario(entrega(), "", TipoTaxaDescargaEnum.CAIXA), 0);
        assertEquals(0.0, CalculoTaxaDescarga.retornarValorUnitario(new Entrega(), "R$10,00", TipoTaxaDescargaEnum.CAIXA), 0);
        // The accepted range is the average plus or minus the percentage, so 200 ± 10 % gives 220
        // and 180.
        assertEquals(220.0, CalculoTaxaDescarga.retornarValorMaximo(200, 10), 1e-9);
        assertEquals(180.0, CalculoTaxaDescarga.retornarValorMinimo(200, 10), 1e-9);
    }

    @Test
    public void valorPorPaleteArredondaMeioCentavoParaCima() {
        NotaFiscal nota = new NotaFiscal();
        nota.setVolumeCaixaNotaFiscal(80);
        Entrega duasPaletes = new Entrega();
        duasPaletes.setNotasFiscais(Arrays.asList(nota));
        // 80 boxes make two pallets, so 100,05 / 2 = 50,025, which must round half up to 50,03 and
        // not down to 50,02.
        assertEquals(50.03, CalculoTaxaDescarga.retornarValorUnitario(duasPaletes, "R$100,05", TipoTaxaDescargaEnum.PALETE), 1e-9);
    }

    @Test
    public void dinheiroDigitadoEFormatadoEmReais() {
        // The Brazilian grouping (dot for thousands, comma for decimals) and the reversed one both
        // parse to 1234,56. A bare currency sign parses to 0.
        assertEquals(1234.56, MoneyUtils.parseValorDigitado("R$1.234,56"), 1e-9);
        assertEquals(1234.56, MoneyUtils.parseValorDigitado("R$ 1,234.56"), 1e-9);
        assertEquals(0.0, MoneyUtils.parseValorDigitado("R$"), 0);
        // Formatting goes the other way, with two decimals and Brazilian separators.
        assertEquals("1.234,50", NumberFormatUtil.formattDoubleToString(1234.5));
        // formataValor reads a comma decimal and can put a non-breaking space after R$, which the
        // replace turns into a plain space. Empty input shows N/D.
        assertEquals("R$ 12,50", MoneyUtils.formataValor("12,5").replace('\u00A0', ' '));
        assertEquals("N/D", MoneyUtils.formataValor(""));
    }
}
