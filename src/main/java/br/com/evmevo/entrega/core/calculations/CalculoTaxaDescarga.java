/*
 * Computes unloading fees for a delivery from its invoices' box volumes, in three modes: per box,
 * per pallet, or a flat amount per delivery. calcularTotalVolumeNotaFiscal sums the boxes, and
 * calcularQuantidadeTotalNotaFiscal turns that sum into billable units rounded up. The public
 * methods then either multiply a configured average rate by those units to suggest a fee, or
 * divide a typed fee by them to get a unit price. retornarValorMaximo and retornarValorMinimo
 * widen a total by a percentage into an upper and lower bound.
 */
package br.com.evmevo.entrega.core.calculations;

import android.text.TextUtils;

import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.NotaFiscal;
import br.com.evmevo.entrega.model.TaxaDescarga;
import br.com.evmevo.entrega.model.TipoTaxaDescargaEnum;
import br.com.evmevo.entrega.utils.MoneyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CalculoTaxaDescarga {

   /**
    * Boxes per pallet, used to turn box volume into a pallet count; it is a double, so the
    * division keeps its fraction before rounding.
    */
   private static final double QUANT_CAIXAS_POR_PALETE = 42;

   public static double calcularValorSugeridoTaxa(final Entrega entrega, final TaxaDescarga taxaDescarga, final TipoTaxaDescargaEnum tipoTaxaDescargaEnum) {
      double valorSugeridoTaxa = 0;
      double qtdTotalVolumeNotafiscal;
      double valorMedioDispersao;

      // Any null argument gives a suggested fee of 0.
      if (taxaDescarga != null && entrega != null && tipoTaxaDescargaEnum != null) {

         switch (tipoTaxaDescargaEnum) {
            case CAIXA:
               valorMedioDispersao = taxaDescarga.getValorMedioCaixa();
               qtdTotalVolumeNotafiscal = CalculoTaxaDescarga.calcularQuantidadeTotalNotaFiscal(entrega, tipoTaxaDescargaEnum);
               // Example: an average of 2.50 per box and 85 boxes gives 212.50.
               valorSugeridoTaxa = valorMedioDispersao * qtdTotalVolumeNotafiscal;
               break;
            case PALETE:
               valorMedioDispersao = taxaDescarga.getValorMedioPalete();
               qtdTotalVolumeNotafiscal = CalculoTaxaDescarga.calcularQuantidadeTotalNotaFiscal(entrega, tipoTaxaDescargaEnum);
               // Example: 85 boxes become ceil(85 / 42) = 3 pallets, so an average of 30.00 per
               // pallet gives 90.00.
               valorSugeridoTaxa = valorMedioDispersao * qtdTotalVolumeNotafiscal;
               break;
            case ENTREGA:
               // Flat mode ignores the invoice volume entirely.
               valorSugeridoTaxa = taxaDescarga.getValorMedioEntrega();
               break;
         }
      }

      return valorSugeridoTaxa;
   }

   static double calcularQuantidadeTotalNotaFiscal(final Entrega entrega, final TipoTaxaDescargaEnum tipoTaxaDescargaEnum) {
      double qtdTotalVolumeNotafiscal = CalculoTaxaDescarga.calcularTotalVolumeNotaFiscal(entrega);

      // Compares the enum's numeric value, not the constant. Only pallet mode divides; every other
      // mode counts boxes.
      if (tipoTaxaDescargaEnum.getValor() == TipoTaxaDescargaEnum.PALETE.getValor()) {
         qtdTotalVolumeNotafiscal = qtdTotalVolumeNotafiscal / CalculoTaxaDescarga.QUANT_CAIXAS_POR_PALETE;
      }
      // Rounds partial units up, so 1 box counts as one unit and 43 boxes count as 2 pallets.
      return Math.ceil(qtdTotalVolumeNotafiscal);
   }

   static double calcularTotalVolumeNotaFiscal(final Entrega entrega) {
      double qtdTotalVolumeNotafiscal = 0;

      // A null delivery or a null invoice list gives a volume of 0; otherwise each invoice's box
      // volume is added.
      if (entrega != null && entrega.getNotasFiscais() != null) {
         List<NotaFiscal> listaNotaFiscals = new ArrayList<>(entrega.getNotasFiscais());
         for (NotaFiscal notaFiscal : listaNotaFiscals) {
            qtdTotalVolumeNotafiscal = qtdTotalVolumeNotafiscal + notaFiscal.getVolumeCaixaNotaFiscal();
         }
      }
      return qtdTotalVolumeNotafiscal;
   }

   /**
    * Needs a non-null mode, because switching on a null enum throws NullPointerException.
    */
   public static double retornarValorUnitario(final Entrega entrega, final String taxaDescargaInformada, final TipoTaxaDescargaEnum tipoTaxaDescarga) {
      double valorUnitario = 0;

      switch (tipoTaxaDescarga) {
         case CAIXA:
            valorUnitario = CalculoTaxaDescarga.retornarValorUnitarioCaixa(entrega, taxaDescargaInformada);
            break;
         case PALETE:
            valorUnitario = CalculoTaxaDescarga.retornarValorUnitarioPalete(entrega, taxaDescargaInformada);
            break;
         case ENTREGA:
            valorUnitario = CalculoTaxaDescarga.retornarValorUnitarioEntrega(taxaDescargaInformada);
            break;
      }
      return valorUnitario;
   }

   static double retornarValorUnitarioCaixa(final Entrega entrega, final String taxaDescargaInformada) {
      double valorCaixa = 0;

      double quantidade = CalculoTaxaDescarga.calcularQuantidadeTotalNotaFiscal(entrega, TipoTaxaDescargaEnum.CAIXA);

      // An empty typed value or a quantity of zero returns 0, which also avoids dividing by zero.
      if (!TextUtils.isEmpty(taxaDescargaInformada) && quantidade != 0) {
         double valorDigitado = MoneyUtils.parseValorDigitado(taxaDescargaInformada);
         // Not rounded, unlike the pallet case: 100.00 over 3 boxes gives 33.333...
         valorCaixa = valorDigitado / quantidade;
      }
      return valorCaixa;
   }

   static double retornarValorUnitarioPalete(final Entrega entrega, final String taxaDescargaInformada) {
      double valorUnitario = 0;

      double quantidade = CalculoTaxaDescarga.calcularQuantidadeTotalNotaFiscal(entrega, TipoTaxaDescargaEnum.PALETE);

      if (!TextUtils.isEmpty(taxaDescargaInformada) && quantidade != 0) {
         double valorDigitado = MoneyUtils.parseValorDigitado(taxaDescargaInformada);
         // Rounded half-up to two decimals: 100.00 over 3 pallets gives 33.33.
         valorUnitario = BigDecimal.valueOf(valorDigitado / quantidade).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
      }
      return valorUnitario;
   }

   static double retornarValorUnitarioEntrega(final String taxaDescargaInformada) {
      double valorUnitario = 0;

      if (!TextUtils.isEmpty(taxaDescargaInformada)) {
         // The typed value is the unit price itself, since a delivery counts as one unit.
         valorUnitario = MoneyUtils.parseValorDigitado(taxaDescargaInformada);
      }
      return valorUnitario;
   }

   public static double retornarValorMaximo(final double valorTotal, final double percentualTaxaDispercao) {
      double resultado;

      // Example: a total of 200 with 10 percent gives 220.
      resultado = (valorTotal) * (1 + (percentualTaxaDispercao / 100));

      return resultado;
   }

   public static double retornarValorMinimo(final double valorTotal, final double percentualTaxaDispercao) {
      double resultado;

      // Example: a total of 200 with 10 percent gives 180; a percentage above 100 gives a negative
      // minimum.
      resultado = (valorTotal) * (1 - (percentualTaxaDispercao / 100));

      return resultado;
   }
}
