package br.com.evmevo.entrega.payments;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "br.com.evmevo.entrega.payments";
  public static final String API_DONUS_SECRET = "YOUR_CLIENT_SECRET";
  public static final String API_DONUS_CLIENT = "YOUR_CLIENT_ID";
  public static final String API_DONUS_URL = "https://api.payments.example/xml-database-api/";
  public static final String API_DONUS_URL_VERIFIER = "api.payments.example";
}
