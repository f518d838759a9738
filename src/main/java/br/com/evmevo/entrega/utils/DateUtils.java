/*
 * Compares HH:mm service windows with a given time and shifts dates by whole days, using two
 * formatters held per instance. init keeps the default time zone; initForTests pins both
 * formatters to GMT.
 */
package br.com.evmevo.entrega.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private DateFormat timeFormat = new SimpleDateFormat("HH:mm");

    private DateUtils(){}

    private DateUtils(String timezone){

        dateFormat.setTimeZone(TimeZone.getTimeZone(timezone));

        timeFormat.setTimeZone(TimeZone.getTimeZone(timezone));

    }

    public static DateUtils init(){

        return new DateUtils();
    }

    public static DateUtils initForTests(){

        return new DateUtils("GMT");
    }

    private boolean verificaSeAHoraAtualEstaContidaNoIntervaloDasJanelasDeAtendimento(Date dataAtendimentoInicial, Date dataAtendimentoFinal, Date horaAtualParse) {
        if (horaAtualParse.getTime() >= dataAtendimentoInicial.getTime()
                && horaAtualParse.getTime() <= dataAtendimentoFinal.getTime()) {
            return true;
        } else {
            return false;
        }
    }

    public Boolean validaIntervaloDeAtendimento(String horaAtendInicial, String horaAtendFinal, Date horaAtual) {

        try {

            // Format-then-parse reduces the time to HH:mm on the formatter's base day, the same
            // day the window strings parse to, so only clock time is compared; e.g. 14:37:59
            // becomes 14:37.
            Date horaAtualFormatada = timeFormat.parse(timeFormat.format(horaAtual));
            Date dataAtendimentoInicial = timeFormat.parse(horaAtendInicial);
            Date dataAtendimentoFinal = timeFormat.parse(horaAtendFinal);

            return verificaSeAHoraAtualEstaContidaNoIntervaloDasJanelasDeAtendimento(dataAtendimentoInicial, dataAtendimentoFinal, horaAtualFormatada);
        } catch (ParseException | NullPointerException e) {
            // null, not false, marks an unparseable or null input; bounds are inclusive, and a
            // window whose end precedes its start matches no time.
            return null;
        }
    }

    public Date getFormattedDateFromIntervalOfDays(Date date, int amountOfDays) throws ParseException {

        Calendar calendario = Calendar.getInstance();

        calendario.setTime(date);
        calendario.add(Calendar.DAY_OF_YEAR, amountOfDays);

        Date validity = calendario.getTime();

        // Format-then-parse drops the time of day, giving midnight of the shifted day in
        // dateFormat's zone.
        return dateFormat.parse(dateFormat.format(validity));
    }
}
