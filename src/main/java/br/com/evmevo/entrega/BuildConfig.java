package br.com.evmevo.entrega;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "br.com.evmevo.entrega";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1240400;
  public static final String VERSION_NAME = "v1.24.4";
  // Fields from build type: release
  public static final String APPCENTER_ANALYTICS_TOKEN = "";
  public static final int LOGIN_TIMEOUT = 30;
  public static final long JANELA_TEMPO_OCORRENCIA = 120000L;
  public static final long JANELA_TEMPO_FOXTROT = 60000L;
  public static final String SERVIDOR_CHECAR_VERSAO = "http://203.0.113.10:5668/api/";
}
