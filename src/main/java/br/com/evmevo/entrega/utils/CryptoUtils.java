/*
 * Turns a route number and a date into a six-digit token. gerarToken makes both six nonzero
 * digits, raises each route digit to the matching date digit, reduces each power to one digit with
 * somarInts and writes it into the token right to left; log prints the steps only when showPlan is
 * true.
 */
package br.com.evmevo.entrega.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CryptoUtils {

	public static void main(String[] args) {
		gerarToken(34608, new Date(), false);
	}

	/**
	 * Repeated digit sum down to a single digit, e.g. 64 -> 10 -> 1; zero or negative input
	 * returns 0.
	 */
	public static long somarInts(long num) {
		long sum = 0;
		while (num > 0) {
			sum += num % 10;
			num /= 10;
		}
		if ((sum / 10) > 0) {
			sum = somarInts(sum);
		}
		return sum;
	}

	/**
	 * Position 0 is the leftmost digit: for 123, posicao 2 yields 3; a position outside the number
	 * returns 0.
	 */
	public static int obterDigitoNaPosicao(int base, int posicao) {
		int pos = comprimento(base) - 1;
		int digito;
		while (pos >= 0) {
			digito = base % 10;
			if (pos == posicao) {
				return digito;
			}
			base /= 10;
			pos--;
		}
		return 0;
	}

	public static int colocarDigitoNaPosicao(int base, int posicao, char d) {
		int tamanho = comprimento(base);
		int j = tamanho;
		int r = 0;
		for (int i = 0; i < tamanho; i++, j--) {
			int dig = obterDigitoNaPosicao(base, i);

			if (i == posicao) {
				r += (int) Math.pow(10, j - 1) * d;
			} else {
				r += (int) Math.pow(10, j - 1) * dig;
			}
		}

		return r;
	}

	public static int trocarDigitos(int base, int antigoDigito, int novoDigito) {
		int v = 0;
		int j = 1;
		while (base > 0) {
			int dig = base % 10;
			if (dig == antigoDigito)
				dig = novoDigito;
			v += dig * j;
			base /= 10;
			j *= 10;
		}

		return v;
	}

	public static int comprimento(int num) {
		return (int) (Math.log10(num) + 1);
	}

	public static int preencherExtremidadeDireita(int valor, int novoTamanho) {
		// Pads with the last digit, e.g. 34608 padded to length 6 gives 346088.
		return preencherExtremidadeDireita(valor, novoTamanho, (char) ((valor % 10)));
	}

	public static int preencherExtremidadeDireita(int valor, int novoTamanho, char d) {
		int originalTamanho = comprimento(valor);

		if (originalTamanho < novoTamanho) {
			int n = novoTamanho - originalTamanho;

			int resultado = (int) ((int) (Math.pow(10, n)) * valor);

			while (n > 0) {
				n--;
				int aux = (int) Math.pow(10, n);
				resultado += aux * d;
			}

			return resultado;
		}
		return -1;
	}

	public static int gerarToken(int numRota, Date data, boolean showPlan) {

		if (numRota < 0) {
			numRota *= -1;
		}

		// Every 0 in the ddMMyy string becomes 9, so each date digit is 1-9.
		String strDataAtual = new SimpleDateFormat("ddMMyy").format(data).replace("0", "9");

		int i = Integer.valueOf(strDataAtual);

		if (comprimento(numRota) < 6) {
			numRota = preencherExtremidadeDireita(numRota, 6);
			log(showPlan, "Preenchendo Extremidade com o ultimo digito no codigo Rota");
			log(showPlan, numRota + "");
		}
		
		final int substituto = 9;
		// Zeros in the padded route also become 9, e.g. 346088 -> 346988, so every base in the
		// power loop is at least 1.
		final int oredigitoAntigo = trocarDigitos(numRota, 0, substituto);

		if (numRota != oredigitoAntigo) {
			log(showPlan, "Trocando 0 por " + substituto + " no codigo Rota");
			log(showPlan, oredigitoAntigo + "");
		}

		numRota = oredigitoAntigo;

		log(showPlan, "Rota :" + numRota);
		log(showPlan, "Data :" + strDataAtual);
		
		
		log(showPlan, "===========================================");

		// Starts as 100000 so c already has six digits for colocarDigitoNaPosicao; every written
		// sum is 1-9, so that length holds.
		int c = preencherExtremidadeDireita(1, 6, (char) 0x0);
		int x = 6;
		for (int i_2 = 0; i_2 < 6; i_2++) {
			x--;
			int d1 = obterDigitoNaPosicao(numRota, i_2);
			int d2 = obterDigitoNaPosicao(i, i_2);

			long res = (long) Math.pow(d1, d2);
			log(showPlan, "Produto da potência do " + i_2 + " dig da rota(" + d1 + ") pelo " + i_2 + " dig da data("+d2+") : " + res);

			long sum = somarInts(res);

			log(showPlan, "Somando digitos :" + sum);


			// Input position i_2 lands at x = 5 - i_2, reversing the order; e.g. digits 4 and 3
			// give 64, summed to 1.
			c = colocarDigitoNaPosicao(c, x, (char) sum);
			
		}
		
		log(showPlan, "===========================================");
		log(showPlan, "Token :" + c);
		return c;
	}

	private static void log(boolean showPlan, String log) {
		if (showPlan)
			System.out.println(log);
	}

}
