/*
 * Formats, parses and compares dates, mixing java.util Date and SimpleDateFormat with Joda-Time
 * DateTime. Many methods catch their own exceptions, log them and return a fallback such as 00:00,
 * the current time, midnight today, null or an empty string. The two regex fields drive
 * verificarSeDiferencaNasPrevisoesChegadaUltrapassamLimiteConfiguracao, which accepts two full
 * date-times or two bare times and compares their gap with a configured limit.
 */
package br.com.evmevo.entrega.core.common;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtil {

   /**
    * Matches H:mm or HH:mm times from 0:00 to 23:59.
    */
   private static String fullHour = "^([0-1]?[0-9]|2[0-3]):[0-5][0-9]$";
   /**
    * Matches dd/MM/yyyy H:mm with years 1000 to 2999; day and month are range-checked separately,
    * not as a valid pair.
    */
   private static String fullDateRegex = "^(0[1-9]|[12][0-9]|3[01])/(0[1-9]|1[012])/[12][0-9]{3} ([0-1]?[0-9]|2[0-3]):[0-5][0-9]$";

   private DateUtil() {
   }

   /**
    * Uses the default time zone; a null date throws inside the try and gives 00:00.
    */
   public static String parseDateToTime(Date dateTime) {
      try {
         SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
         return sdf.format(dateTime);
      } catch (Exception e) {
         ExceptionFormaterUtil.toLog(e);
         return "00:00";
      }
   }

   public static String formatarDateEHora(Date dateTimes) {
      if (dateTimes != null) {
         SimpleDateFormat sdf = new SimpleDateFormat("dd'/'MM'/'yyyy HH:mm:ss");

         return sdf.format(dateTimes);
      } else {
         return "Data não encontrada";
      }
   }

   public static String getDuracaoEntreDatas(Date initialDate, Date finalDate) {

      if (initialDate != null && finalDate != null) {

         long differenceInMilliseconds = finalDate.getTime() - initialDate.getTime();

         // Each unit is taken modulo the next larger one, so the parts add up: 90061000 ms gives
         // "1 dias 01:01:01".
         long differenceInSeconds = (differenceInMilliseconds / 1000) % 60;
         long differenceInMinutes = (differenceInMilliseconds / (60 * 1000)) % 60;

         long differenceInHours = (differenceInMilliseconds / (60L * 60 * 1000)) % 24;

         int dayMultiplier = 24 * 60 * 60 * 1000;
         int differenceInDays = (int) (differenceInMilliseconds / dayMultiplier);

         String seconds = String.format("%02d", differenceInSeconds);
         String minutes = String.format("%02d", differenceInMinutes);
         String hours = String.format("%02d", differenceInHours);

         if (differenceInDays > 0) {

            return differenceInDays + " dias " + hours + ":" + minutes + ":" + seconds;
         }

         return hours + ":" + minutes + ":" + seconds;

      }

      // A null start or end date gives an empty string.
      return "";
   }

   public static Date parseFromAmericanISOString(String strDate) {
      // Parsed in the default time zone, with no Z or offset in the pattern.
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

      // Defaults to now, so an unparsable string yields the current time after logging.
      Date now = new Date();

      try {
         now = formatter.parse(strDate);
      } catch (ParseException e) {
         ExceptionFormaterUtil.toLog(e);

         LoggerDados.gravaLog("Exception: " + e, "Erro: ", DateUtil.class);
      }

      return now;
   }

   public static String toAmericanISOString(Date date) {
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

      String     dataFormatada = null;

      try {
         dataFormatada = formatter.format(date);
      } catch (Exception e) {
         ExceptionFormaterUtil.toLog(e);

         LoggerDados.gravaLog("Exception: " + e, "Erro: ", DateUtil.class);
      }

      // Stays null when formatting fails, for example on a null date.
      return dataFormatada;
   }

   public static DateTime parseDateTime(String date, String format) {
      DateTimeFormatter formatter = DateTimeFormat.forPattern(format);
      DateTime          now       = new DateTime();
      DateTime          result;

      try {
         DateTime givenDate = formatter.parseDateTime(date);
         // Keeps only the parsed hour and minute, placed on today's date with seconds zeroed:
         // 14:30 becomes today at 14:30:00.
         result = new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), givenDate.getHourOfDay(), givenDate.getMinuteOfHour(), 0);
      } catch (Exception e) {
         ExceptionFormaterUtil.toLog(e);

         // Any parse failure falls back to midnight today.
         result = new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), 0, 0, 0);
      }

      return result;
   }

   public static DateTime parseDateToDateTime(Date date) {
      DateTime result;

      try {
         result = new DateTime(date);
      } catch (Exception e) {
         ExceptionFormaterUtil.toLog(e);

         result = null;
      }

      return result;
   }

   public static String getFormatDateUTC() {
      org.joda.time.DateTime _dateTime = new org.joda.time.DateTime(DateTimeZone.UTC);

      // Joda's toString gives ISO-8601 text with milliseconds and the UTC offset.
      return _dateTime.toString();
   }

   public static String getCurrentDate() {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

      return simpleDateFormat.format(new Date());
   }

   public static String formattedDateWithYear(String dateToFormat) {
      String dateFormatted = "";

      SimpleDateFormat sdfSent = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
      // Input is read as UTC but output uses the default zone, so the shown time moves by the
      // device's offset; the output keeps only day, month and time.
      sdfSent.setTimeZone(TimeZone.getTimeZone("UTC"));

      SimpleDateFormat sdfChange = new SimpleDateFormat("dd/MM HH:mm");

      try {
         Date newDate = sdfSent.parse(dateToFormat);
         dateFormatted = sdfChange.format(newDate);
      } catch (ParseException e) {
         // On a parse failure the empty string is returned.
         Log.e("", e.getLocalizedMessage(), e);
      }

      return dateFormatted;
   }

   public static boolean verificarSeDiferencaNasPrevisoesChegadaUltrapassamLimiteConfiguracao(String dataPrevisaoNova, String dataPrevisaoAntiga) {
      boolean ultrapassaConfiguracao = false;

      try {
         // Starts as now so the time-only branch keeps today's date.
         Date dDataNova = Calendar.getInstance().getTime();
         Date dDataAntiga = null;

         // Both strings must match the same format. Mixed or unmatched formats leave dDataAntiga
         // null and the result false, and a null argument throws inside the try and also gives
         // false.
         if(dataPrevisaoNova.matches(DateUtil.fullDateRegex) && dataPrevisaoAntiga.matches(DateUtil.fullDateRegex)) {

             SimpleDateFormat timeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

            dDataNova = timeFormat.parse(dataPrevisaoNova);
            dDataAntiga = timeFormat.parse(dataPrevisaoAntiga);

         } else if(dataPrevisaoNova.matches(DateUtil.fullHour) && dataPrevisaoAntiga.matches(DateUtil.fullHour)) {

             SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

            Date parsedDate = timeFormat.parse(dataPrevisaoNova);

            // The deprecated Date setters overwrite only the time of day in the default zone and
            // keep today's date.
            dDataNova.setHours(parsedDate.getHours());
            dDataNova.setMinutes(parsedDate.getMinutes());
            dDataNova.setSeconds(0);

            Date parsedDateOld = timeFormat.parse(dataPrevisaoAntiga);

            // Separate instance so the old time does not overwrite the new one
            dDataAntiga = Calendar.getInstance().getTime();
            dDataAntiga.setHours(parsedDateOld.getHours());
            dDataAntiga.setMinutes(parsedDateOld.getMinutes());
            dDataAntiga.setSeconds(0);
         }

         // Order of the two dates does not matter: the absolute difference in milliseconds is
         // compared with the value from ConfiguracaoMDMHelper.
         if(dDataNova != null && dDataAntiga != null && (Math.abs(dDataNova.getTime() - dDataAntiga.getTime()) > ConfiguracaoMDMHelper.obterFrequenciaMinutosEnvioReordenacao())) {
            ultrapassaConfiguracao = true;
         }

      } catch(Exception e) {
         ExceptionFormaterUtil.toLog(e);
      }

      return ultrapassaConfiguracao;
   }
}
